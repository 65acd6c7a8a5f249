/*
 * Converts trust-level rule mapping entities to DTOs and back, for single objects, lists and
 * Spring Data pages. ModelMapper creates the new objects, and ObjectToObjectCopier fills existing
 * ones. fromPage builds on fromEntityList, and both in-place copies wrap any failure in an
 * IllegalStateException.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.model.TrustLevelRuleMapping;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class TrustLevelRuleMappingDtoMapper {
	
	public static List<TrustLevelRuleMappingDTO> fromEntityList(List<TrustLevelRuleMapping> entityList) {
		// ModelMapper maps the whole list into a DTO array, and Arrays.asList wraps that array as
		// a fixed-size list.
		return Arrays.asList(getModelMapper().map(entityList, TrustLevelRuleMappingDTO[].class));			
	}

	public static Page<TrustLevelRuleMappingDTO> fromPage(Page<TrustLevelRuleMapping> entityPage, Pageable pageable)
	{		
		// Only the content is converted, and the total element count and the caller's pageable
		// pass through unchanged.
		return new PageImpl<TrustLevelRuleMappingDTO>(fromEntityList(entityPage.getContent()),pageable,entityPage.getTotalElements());
	}
	
    public static TrustLevelRuleMapping toEntity(TrustLevelRuleMappingDTO dto) {    	
    	return getModelMapper().map(dto, TrustLevelRuleMapping.class);
    }

	public static void mapDtoToEntity(TrustLevelRuleMappingDTO dto, TrustLevelRuleMapping entity) {
    	// Failures are rethrown unchecked, so the caller can detect them.
    	try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy TrustLevelRuleMappingDTO into TrustLevelRuleMapping", e);
		}
    }
    
	public static TrustLevelRuleMappingDTO fromEntity(TrustLevelRuleMapping entity) {
    	return getModelMapper().map(entity, TrustLevelRuleMappingDTO.class);
    }
	
	public static void mapEntityToDTO(TrustLevelRuleMapping entity,TrustLevelRuleMappingDTO dto ) {
    	try {
			// The copy runs from entity to DTO, and the message names both types so the failing
			// direction is clear.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy TrustLevelRuleMapping into TrustLevelRuleMappingDTO", e);
		}
    }
	
	private static ModelMapper getModelMapper() {
		// A fresh mapper per call avoids shared mutable configuration, and ignoring ambiguity
		// leaves a conflicting destination property unset instead of throwing.
		ModelMapper modelMapper = new ModelMapper();
		modelMapper.getConfiguration()
		.setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}

}
