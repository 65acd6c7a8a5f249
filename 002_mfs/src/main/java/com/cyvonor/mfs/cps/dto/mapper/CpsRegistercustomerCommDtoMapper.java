/*
 * Converts customer-registration communication entities to DTOs and back, and maps the DTO to a
 * shared response type or a registration result type. Lists and pages go through ModelMapper array
 * mapping, and in-place copies between existing objects use ObjectToObjectCopier. When a copy
 * fails, an IllegalStateException is thrown that keeps the original cause.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsRegisterCustomerResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.model.CpsRegistercustomerComm;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsRegistercustomerCommDtoMapper {

	public static List<CpsRegistercustomerCommDTO> fromEntityList(List<CpsRegistercustomerComm> entityList) {
		// Mapping to an array type lets ModelMapper know the element type, and Arrays.asList then
		// returns a fixed-size list backed by that array.
		return Arrays.asList(getModelMapper().map(entityList, CpsRegistercustomerCommDTO[].class));			
	}

	public static Page<CpsRegistercustomerCommDTO> fromPage(Page<CpsRegistercustomerComm> entityPage, Pageable pageable)
	{		
		// The content size follows entityPage, while the total and the caller's pageable are
		// passed to PageImpl unchanged.
		return new PageImpl<CpsRegistercustomerCommDTO>(fromEntityList(entityPage.getContent()),pageable,entityPage.getTotalElements());
	}
	
    public static CpsRegistercustomerComm toEntity(CpsRegistercustomerCommDTO dto) {    	
    	return getModelMapper().map(dto, CpsRegistercustomerComm.class);
    }

	public static void mapDtoToEntity(CpsRegistercustomerCommDTO dto, CpsRegistercustomerComm entity) {
    	// Errors are rethrown unchecked, so the caller sees a failed copy.
    	try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy DTO into entity", e);
		}
    }
    
	public static CpsRegistercustomerCommDTO fromEntity(CpsRegistercustomerComm entity) {
    	return getModelMapper().map(entity, CpsRegistercustomerCommDTO.class);
    }
	
	public static void mapEntityToDTO(CpsRegistercustomerComm entity,CpsRegistercustomerCommDTO dto ) {
    	try {
			// The entity is the source and the DTO the target here, the reverse of mapDtoToEntity.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy entity into DTO", e);
		}
    }

	public static CpsResponseDTO toResponseDTO(CpsRegistercustomerCommDTO dto)
	{
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}
	
	public static CpsRegisterCustomerResultDTO toCpsRegisterCustomerResultDTO(CpsRegistercustomerCommDTO dto) {
		// A null DTO returns null without reaching ModelMapper, and the other conversions in this
		// class have no such check.
		if(dto == null)			
			return null;
		return getModelMapper().map(dto, CpsRegisterCustomerResultDTO.class);
	}
	
    private static ModelMapper getModelMapper() {
    	// Field matching is enabled along with accessors, and ambiguous matches are ignored rather
    	// than raising an error.
    	ModelMapper modelMapper = new ModelMapper();
    	modelMapper.getConfiguration()
        .setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
    	return modelMapper;
    }    
}
