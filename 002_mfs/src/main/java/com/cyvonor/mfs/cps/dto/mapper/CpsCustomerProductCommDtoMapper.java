/*
 * Converts customer-product communicator records between the persistence entity, its DTO and three
 * common CPS DTOs: the generic response, the update-products result and the query-products result.
 * Both result DTOs are produced from the same communicator DTO, so the update and query flows
 * share one source shape. The ModelMapper methods build new objects with a per-call mapper. The
 * copy methods update an existing instance through ObjectToObjectCopier and rethrow any failure as
 * IllegalStateException.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsQueryCustomerProductsResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsResultDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCustomerProductCommDtoMapper {
	
	public static List<CpsCustomerProductCommDTO> fromEntityList(List<CpsCustomerProductComm> entityList) {
		// The entity list becomes a DTO array, which Arrays.asList wraps as a fixed-size list.
		return Arrays.asList(getModelMapper().map(entityList, CpsCustomerProductCommDTO[].class));
	}
	
	public static Page<CpsCustomerProductCommDTO> fromPage(Page<CpsCustomerProductComm> entityPage, Pageable pageable) {
		// Keeps the entity page's total element count and converts only the current content, so
		// the paging totals are unchanged.
		return new PageImpl<CpsCustomerProductCommDTO>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
	}
	
	public static CpsCustomerProductComm toEntity(CpsCustomerProductCommDTO dto) {
		return getModelMapper().map(dto, CpsCustomerProductComm.class);
	}
	
	public static void mapDtoToEntity(CpsCustomerProductCommDTO dto, CpsCustomerProductComm entity) {
		try {
			// Updates the supplied entity in place rather than returning a new one.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy properties from DTO to entity", e);
		}
	}
	
	public static CpsCustomerProductCommDTO fromEntity (CpsCustomerProductComm entity) {
		return getModelMapper().map(entity, CpsCustomerProductCommDTO.class);
	}
	
	public static void mapEntityToDTO(CpsCustomerProductComm entity, CpsCustomerProductCommDTO dto) {
		try {
			// Performs the reverse copy, filling the caller's DTO from the entity.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy properties from entity to DTO", e);
		}
	}
	
	private static ModelMapper getModelMapper() {
	    ModelMapper modelMapper = new ModelMapper();
	    // A new mapper is built per call; ambiguity is ignored and fields may match directly as
	    // well as through accessors.
	    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}

	public static CpsResponseDTO toResponseDTO(CpsCustomerProductCommDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}

	public static CpsUpdateCustomerProductsResultDTO toCpsUpdateCustomerProductsResultDTO(CpsCustomerProductCommDTO dto) {
		// A null DTO yields null, because ModelMapper rejects a null source.
		if (dto == null) {
			return null;
		}
		return getModelMapper().map(dto, CpsUpdateCustomerProductsResultDTO.class);
	}

	/**
	 * Uses the same null handling as the update conversion but targets the query-products result,
	 * taking whatever properties match by name from the shared DTO.
	 */
	public static CpsQueryCustomerProductsResultDTO toCpsQureCustomerProductsResultDTO(CpsCustomerProductCommDTO dto) {
		if (dto == null) {
			return null;
		}
		return getModelMapper().map(dto, CpsQueryCustomerProductsResultDTO.class);
	}
	
}
