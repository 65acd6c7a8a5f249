/*
 * Converts the reset-MPIN communicator entity to and from its DTO, and turns the DTO into the
 * response and result DTOs. New objects come from a per-call ModelMapper that matches fields by
 * name and skips ambiguous destinations. The two map methods instead copy values into objects the
 * caller already holds, through ObjectToObjectCopier.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResetMpinCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsResetMpinCommunicator;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsResetMpinCommunicatorDtoMapper {

    /**
     * The array-backed list from Arrays.asList has a fixed size, so callers cannot add or remove
     * entries.
     */
    public static List<CpsResetMpinCommunicatorDTO> fromEntityList(List<CpsResetMpinCommunicator> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CpsResetMpinCommunicatorDTO[].class));
    }
    public static Page<CpsResetMpinCommunicatorDTO> fromPage(Page<CpsResetMpinCommunicator> entityPage, Pageable pageable) {
		// Only the page's content is converted; the total element count is carried over from the
		// source page.
		return new PageImpl<>(CpsResetMpinCommunicatorDtoMapper.fromEntityList(entityPage.getContent()),
				pageable, entityPage.getTotalElements());
	}

    public static CpsResetMpinCommunicator toEntity(CpsResetMpinCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResetMpinCommunicator.class);
    }

    /**
     * A failed copy is passed to the caller as an unchecked exception, and the entity may be partly
     * filled.
     */
    public static void mapDtoToEntity(CpsResetMpinCommunicatorDTO dto, CpsResetMpinCommunicator entity) {
    	try {
        	ObjectToObjectCopier.populateObject(dto, entity);
    	}
    	catch(Exception e) {
    		throw new IllegalStateException("Failed to copy DTO onto entity", e);
    	}


    	
    }
    

    public static CpsResetMpinCommunicatorDTO fromEntity(CpsResetMpinCommunicator entity) {
        return getModelMapper().map(entity, CpsResetMpinCommunicatorDTO.class);
    }

    /**
     * A copy failure is rethrown as an IllegalStateException, and the DTO may be left partly
     * filled.
     */
    public static void mapEntityToDTO(CpsResetMpinCommunicator entity, CpsResetMpinCommunicatorDTO dto) {
    	try {
            ObjectToObjectCopier.populateObject(entity,dto);
        }
        catch(Exception e) {
          	throw new IllegalStateException("Failed to copy entity onto DTO", e);
        }
    }

    /**
     * Only the DTO fields whose names the response type shares are copied; the others keep the
     * values a new instance starts with.
     */
    public static CpsResponseDTO toResponseDTO(CpsResetMpinCommunicatorDTO dto) {

        return getModelMapper().map(dto, CpsResponseDTO.class);
    }
    public static CpsResetMpinCommunicatorResultDTO toResultDTO(CpsResetMpinCommunicatorDTO dto) {

        return getModelMapper().map(dto, CpsResetMpinCommunicatorResultDTO.class);
    }
    /**
     * Built anew on each call; ignoring ambiguity skips a destination property that matches
     * several sources instead of throwing.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }


    
}
