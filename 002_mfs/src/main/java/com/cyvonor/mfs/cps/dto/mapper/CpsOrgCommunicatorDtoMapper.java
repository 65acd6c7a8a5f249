/*
 * Converts organization communicator DTOs into the CPS response and org result types, and each
 * conversion builds its own ModelMapper, so none share configuration.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

import org.modelmapper.ModelMapper;

/**
 * Static converters from organization communicator records to the CPS response and result types.
 */
public class CpsOrgCommunicatorDtoMapper {

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// A destination property matching more than one source property is left unmapped instead
		// of raising an error.
		modelMapper.getConfiguration().setAmbiguityIgnored(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsOrgCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsOrgResultDTO toCpsOrgResultDTO(CpsOrgCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsOrgResultDTO.class);
	}
}
