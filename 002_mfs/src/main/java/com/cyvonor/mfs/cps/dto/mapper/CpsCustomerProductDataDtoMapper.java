/*
 * Converts customer product data records between the persistence entity and its DTO, singly, as
 * lists and as pages. New objects come from a per-call ModelMapper that ignores ambiguity and
 * matches fields directly. mapDtoToEntity and mapEntityToDTO instead fill an existing instance
 * through ObjectToObjectCopier and rethrow failures as IllegalStateException.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductDataDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerProductData;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCustomerProductDataDtoMapper {
	
	public static List<CpsCustomerProductDataDTO> fromEntityList(List<CpsCustomerProductData> entityList) {
		// Mapped into a DTO array first; the list returned by Arrays.asList is fixed-size.
		return Arrays.asList(getModelMapper().map(entityList, CpsCustomerProductDataDTO[].class));
	}
	
	public static Page<CpsCustomerProductDataDTO> fromPage(Page<CpsCustomerProductData> entityPage, Pageable pageable) {
		// The converted content is paired with the entity page's total count, so the page totals
		// still describe the full result.
		return new PageImpl<CpsCustomerProductDataDTO>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
	}
	
	public static CpsCustomerProductData toEntity(CpsCustomerProductDataDTO dto) {
		return getModelMapper().map(dto, CpsCustomerProductData.class);
	}
	
	public static void mapDtoToEntity(CpsCustomerProductDataDTO dto, CpsCustomerProductData entity) {
		try {
			// Writes into the caller's entity so a loaded record can be updated in place; the
			// cause is kept on failure.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy customer product data DTO to entity", e);
		}
	}
	
	public static CpsCustomerProductDataDTO fromEntity (CpsCustomerProductData entity) {
		return getModelMapper().map(entity, CpsCustomerProductDataDTO.class);
	}
	
	public static void mapEntityToDTO(CpsCustomerProductData entity, CpsCustomerProductDataDTO dto) {
		try {
			// Performs the reverse copy into the supplied DTO.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy customer product data entity to DTO", e);
		}
	}
	
	private static ModelMapper getModelMapper() {
	    ModelMapper modelMapper = new ModelMapper();
	    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}
}
