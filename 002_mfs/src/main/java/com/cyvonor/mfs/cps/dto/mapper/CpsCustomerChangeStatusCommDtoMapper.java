/*
 * Converts customer status-change communicator records between the persistence entity, its DTO and
 * the common CPS response and status-change result DTOs. New objects come from a per-call
 * ModelMapper that ignores ambiguity and also matches fields directly. mapDtoToEntity and
 * mapEntityToDTO instead update an existing instance through ObjectToObjectCopier and wrap any
 * failure in IllegalStateException. The result conversion returns null for a null DTO.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeStatusComm;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCustomerChangeStatusCommDtoMapper {

	public static List<CpsCustomerChangeStatusCommDTO> fromEntityList(List<CpsCustomerChangeStatusComm> entityList) {
		// Maps the entities into a DTO array, and Arrays.asList turns it into a fixed-size list
		// backed by that array.
		return Arrays.asList(getModelMapper().map(entityList, CpsCustomerChangeStatusCommDTO[].class));
	}

	public static Page<CpsCustomerChangeStatusCommDTO> fromPage(Page<CpsCustomerChangeStatusComm> entityPage,
			Pageable pageable) {
		// Converts just this page's items but keeps the source's total element count, so the page
		// count still covers the whole result set.
		return new PageImpl<CpsCustomerChangeStatusCommDTO>(fromEntityList(entityPage.getContent()), pageable,
				entityPage.getTotalElements());
	}

	public static CpsCustomerChangeStatusComm toEntity(CpsCustomerChangeStatusCommDTO dto) {
		return getModelMapper().map(dto, CpsCustomerChangeStatusComm.class);
	}

	public static void mapDtoToEntity(CpsCustomerChangeStatusCommDTO dto, CpsCustomerChangeStatusComm entity) {
		try {
			// Fills the caller's entity in place; the original copier exception is kept as cause.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy DTO properties to entity", e);
		}
	}

	public static CpsCustomerChangeStatusCommDTO fromEntity(CpsCustomerChangeStatusComm entity) {
		return getModelMapper().map(entity, CpsCustomerChangeStatusCommDTO.class);
	}

	public static void mapEntityToDTO(CpsCustomerChangeStatusComm entity, CpsCustomerChangeStatusCommDTO dto) {
		try {
			// Performs the reverse copy, filling the supplied DTO from the entity.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy entity properties to DTO", e);
		}
	}

	private static ModelMapper getModelMapper() {
		ModelMapper modelMapper = new ModelMapper();
		// Creates a new mapper per call, with ambiguity ignored and direct field matching enabled
		// in addition to accessors.
		modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsCustomerChangeStatusCommDTO dto) {
		// Fills the generic response DTO from the properties that share its names.
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsCustomerChangeStatusResultDTO toCpsCustomerChangeStatusResultDTO(CpsCustomerChangeStatusCommDTO dto) {
		// Returns null for a null DTO instead of passing it to ModelMapper, which does not accept
		// a null source.
		if (dto == null) {
			return null;
		}
		return getModelMapper().map(dto, CpsCustomerChangeStatusResultDTO.class);
	}
}
