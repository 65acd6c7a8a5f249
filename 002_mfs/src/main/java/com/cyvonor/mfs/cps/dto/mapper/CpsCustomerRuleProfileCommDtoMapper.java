/*
 * Converts customer rule-profile communicator records from entity to DTO, and from DTO to the CPS
 * response and change-rule-profile result types. Each ModelMapper-based conversion builds its own
 * mapper through getModelMapper, so calls share no mapping state. mapDtoToEntity instead copies
 * onto an existing entity through ObjectToObjectCopier.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerRuleProfileComm;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;

/**
 * Static converters for customer rule-profile communicator records, between entity, DTO and the
 * CPS response and result types.
 */
public class CpsCustomerRuleProfileCommDtoMapper {

	/**
	 * The list is mapped through an array type, and Arrays.asList makes the result fixed-size, so
	 * add or remove throws UnsupportedOperationException.
	 */
	public static List<CpsCustomerRuleProfileCommDTO> fromEntityList(List<CpsCustomerRuleProfileComm> entityList) {
		return Arrays.asList(getModelMapper().map(entityList, CpsCustomerRuleProfileCommDTO[].class));
	}

	public static void mapDtoToEntity(CpsCustomerRuleProfileCommDTO dto, CpsCustomerRuleProfileComm entity) {
		try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			// Any copy failure is rethrown wrapped in an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static CpsCustomerRuleProfileCommDTO fromEntity(CpsCustomerRuleProfileComm entity) {
		return getModelMapper().map(entity, CpsCustomerRuleProfileCommDTO.class);
	}

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// Field matching is left off here, so properties are matched through accessors only.
		modelMapper.getConfiguration().setAmbiguityIgnored(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsCustomerRuleProfileCommDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsChangeCustRuleProfileResultDTO toCpsChangeCustRuleProfileResultDTO(CpsCustomerRuleProfileCommDTO dto) {
		return getModelMapper().map(dto, CpsChangeCustRuleProfileResultDTO.class);
	}
}
