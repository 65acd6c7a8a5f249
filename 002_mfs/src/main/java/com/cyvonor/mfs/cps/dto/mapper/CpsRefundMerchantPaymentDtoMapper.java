/*
 * Converts refund merchant payment entities to DTOs and back, for single objects, lists and Spring
 * Data pages, and maps the DTO to a shared response type and to a refund result type. ModelMapper
 * creates the new objects, and ObjectToObjectCopier fills the target objects that callers pass in.
 * fromPage relies on fromEntityList, and the in-place copies turn any checked or unchecked failure
 * into an IllegalStateException.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsRefundMechantPaymentResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsRefundMerchantPaymentDtoMapper {

	public static List<CpsRefundMerchantPaymentDTO> fromEntityList(List<CpsRefundMerchantPayment> entityList) {
		// The list is a fixed-size view over the mapped array, so callers that need to add or
		// remove elements must copy it first.
		return Arrays.asList(getModelMapper().map(entityList, CpsRefundMerchantPaymentDTO[].class));			
	}

	public static Page<CpsRefundMerchantPaymentDTO> fromPage(Page<CpsRefundMerchantPayment> entityPage, Pageable pageable)
	{		
		// The total element count is carried over from entityPage, but the page request is the one
		// the caller supplies, and the two should describe the same page.
		return new PageImpl<CpsRefundMerchantPaymentDTO>(fromEntityList(entityPage.getContent()),pageable,entityPage.getTotalElements());
	}
	
    public static CpsRefundMerchantPayment toEntity(CpsRefundMerchantPaymentDTO dto) {    	
    	return getModelMapper().map(dto, CpsRefundMerchantPayment.class);
    }

	public static void mapDtoToEntity(CpsRefundMerchantPaymentDTO dto, CpsRefundMerchantPayment entity) {
    	// Exceptions are rethrown as unchecked exceptions, so callers see a failed copy.
    	try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy DTO fields into entity", e);
		}
    }
    
	public static CpsRefundMerchantPaymentDTO fromEntity(CpsRefundMerchantPayment entity) {
    	return getModelMapper().map(entity, CpsRefundMerchantPaymentDTO.class);
    }
	
	public static void mapEntityToDTO(CpsRefundMerchantPayment entity,CpsRefundMerchantPaymentDTO dto ) {
    	try {
			// Failures in this direction are wrapped the same way as in mapDtoToEntity, keeping
			// the cause attached.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy entity fields into DTO", e);
		}
    }

	public static CpsResponseDTO toResponseDTO(CpsRefundMerchantPaymentDTO dto)
	{
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}
	
	public static CpsRefundMechantPaymentResultDTO toCpsRefundMechantPaymentResultDTO(CpsRefundMerchantPaymentDTO dto) {
		// Unlike toResponseDTO, this conversion and the result type use the DTO's field names as
		// they stand, and there is no null guard here.
		return getModelMapper().map(dto, CpsRefundMechantPaymentResultDTO.class);
	}
	
    private static ModelMapper getModelMapper() {
    	// Each call builds its own mapper with ambiguity ignored and field matching on, so a
    	// conflicting match leaves that destination property unset.
    	ModelMapper modelMapper = new ModelMapper();
    	modelMapper.getConfiguration()
        .setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
    	return modelMapper;
    }    
}
