/*
 * Converts customer MSISDN-change communicator records between the persistence entity, its DTO and
 * the common CPS response and change-MSISDN result DTOs. Whole-object conversions go through a
 * fresh ModelMapper, while mapDtoToEntity and mapEntityToDTO update an existing instance through
 * ObjectToObjectCopier and wrap any failure in IllegalStateException. This mapper leaves
 * ModelMapper field matching at its default, so properties match through getters and setters. The
 * result conversion returns null for a null DTO.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeMsisdnCommunicator;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCustomerChangeMsisdnCommunicatorDtoMapper {

	public static List<CpsCustomerChangeMsisdnCommunicatorDTO> fromEntityList(
			List<CpsCustomerChangeMsisdnCommunicator> entityList) {
		// Maps the list into a DTO array and exposes it through Arrays.asList as a fixed-size
		// list.
		return Arrays.asList(getModelMapper().map(entityList, CpsCustomerChangeMsisdnCommunicatorDTO[].class));
	}

	public static Page<CpsCustomerChangeMsisdnCommunicatorDTO> fromPage(
			Page<CpsCustomerChangeMsisdnCommunicator> entityPage, Pageable pageable) {
		// Carries over the entity page's total count rather than the size of the converted
		// content, so paging totals stay correct.
		return new PageImpl<CpsCustomerChangeMsisdnCommunicatorDTO>(fromEntityList(entityPage.getContent()), pageable,
				entityPage.getTotalElements());
	}

	public static CpsCustomerChangeMsisdnCommunicator toEntity(CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsCustomerChangeMsisdnCommunicator.class);
	}

	public static void mapDtoToEntity(CpsCustomerChangeMsisdnCommunicatorDTO dto,
			CpsCustomerChangeMsisdnCommunicator entity) {
		try {
			// Copies into the caller's entity instance; the message names the direction, and the
			// original exception is kept as cause.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy DTO properties to entity", e);
		}
	}

	public static CpsCustomerChangeMsisdnCommunicatorDTO fromEntity(CpsCustomerChangeMsisdnCommunicator entity) {
		return getModelMapper().map(entity, CpsCustomerChangeMsisdnCommunicatorDTO.class);
	}

	public static void mapEntityToDTO(CpsCustomerChangeMsisdnCommunicator entity,
			CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		try {
			// Performs the reverse direction, filling the supplied DTO from the entity.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy entity properties to DTO", e);
		}
	}

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// Only ambiguity is relaxed here. Field matching stays off, so a property is mapped only
		// when it has accessors on both sides.
		modelMapper.getConfiguration().setAmbiguityIgnored(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsCustomerChangeMsisdnResultDTO toCpsCustomerChangeMsisdnResultDTO(CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		// A null DTO yields null rather than reaching ModelMapper, which rejects a null source.
		if (dto == null) {
			return null;
		}
		return getModelMapper().map(dto, CpsCustomerChangeMsisdnResultDTO.class);
	}
}
