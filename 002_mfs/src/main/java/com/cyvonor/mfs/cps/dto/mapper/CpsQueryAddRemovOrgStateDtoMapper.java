/*
 * Maps one org state-tag communicator DTO onto the CPS response type or onto the add, remove or
 * query result type, whichever method the caller picks. All four conversions go through
 * getModelMapper, which returns a fresh mapper with ambiguity ignored, so the same DTO can feed
 * several result types.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsAddOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsQueryOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;

import org.modelmapper.ModelMapper;

/**
 * Static converters from org state-tag communicator records (add, remove and query) to the CPS
 * response and result types.
 */
public class CpsQueryAddRemovOrgStateDtoMapper {

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// Ambiguous matches are skipped, so a result-type property that matches several DTO
		// properties stays unset.
		modelMapper.getConfiguration().setAmbiguityIgnored(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsQueryAddRemovOrgStateDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsAddOrgStateTagResultDTO toCpsAddOrgStateTagResultDTO(CpsQueryAddRemovOrgStateDTO dto) {
		return getModelMapper().map(dto, CpsAddOrgStateTagResultDTO.class);
	}

	public static CpsRemoveOrgStateTagResultDTO toCpsRemoveOrgStateTagResultDTO(CpsQueryAddRemovOrgStateDTO dto) {
		return getModelMapper().map(dto, CpsRemoveOrgStateTagResultDTO.class);
	}

	public static CpsQueryOrgStateTagResultDTO toCpsQueryOrgStateTagResultDTO(CpsQueryAddRemovOrgStateDTO dto) {
		return getModelMapper().map(dto, CpsQueryOrgStateTagResultDTO.class);
	}
}
