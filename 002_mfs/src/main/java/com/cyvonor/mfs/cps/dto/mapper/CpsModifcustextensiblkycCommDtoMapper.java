/*
 * Converts ModifyCustExtensibleKYC communicator DTOs into the CPS response and result types by
 * ModelMapper property matching, with a new mapper built for every call.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;

import org.modelmapper.ModelMapper;

/**
 * Static converters from ModifyCustExtensibleKYC communicator records to the CPS response and
 * result types.
 */
public class CpsModifcustextensiblkycCommDtoMapper {

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// Ambiguous destination properties are skipped rather than failing, and with field
		// matching off, properties are found through accessors.
		modelMapper.getConfiguration().setAmbiguityIgnored(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsModifcustextensiblkycCommDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsModifyCustExtensibleKYCCommunicatorResultDTO toCpsModifyCustExtensibleKYCCommunicatorResultDTO(
			CpsModifcustextensiblkycCommDTO dto) {
		return getModelMapper().map(dto, CpsModifyCustExtensibleKYCCommunicatorResultDTO.class);
	}
}
