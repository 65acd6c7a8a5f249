/*
 * Converts between the org-info query communication entity and its DTO, and from the DTO to two
 * shared result types. New objects are built by a fresh ModelMapper on each call, while objects
 * the caller already holds are filled by ObjectToObjectCopier. The page conversion reuses the list
 * conversion, and a failed in-place copy surfaces as an IllegalStateException.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.common.cps.dto.CpsQueryOrgInfoResultResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.model.CpsQueryOrgInfoComm;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsQueryOrgInfoCommDtoMapper{
	public static List<CpsQueryOrgInfoCommDTO> fromEntityList(List<CpsQueryOrgInfoComm> entityList) {
		// ModelMapper fills a DTO array that Arrays.asList wraps, so the returned list is
		// fixed-size and adding or removing elements throws UnsupportedOperationException.
		return Arrays.asList(getModelMapper().map(entityList, CpsQueryOrgInfoCommDTO[].class));			
	}

	public static Page<CpsQueryOrgInfoCommDTO> fromPage(Page<CpsQueryOrgInfoComm> entityPage, Pageable pageable)
	{		
		// The paging info comes from the caller's pageable argument, while the total comes from
		// entityPage. For example, a page of 10 items out of 45 rows reports 45 as the total.
		return new PageImpl<CpsQueryOrgInfoCommDTO>(fromEntityList(entityPage.getContent()),pageable,entityPage.getTotalElements());
	}
	
    public static CpsQueryOrgInfoComm toEntity(CpsQueryOrgInfoCommDTO dto) {    	
    	return getModelMapper().map(dto, CpsQueryOrgInfoComm.class);
    }

	public static void mapDtoToEntity(CpsQueryOrgInfoCommDTO dto, CpsQueryOrgInfoComm entity) {
    	// A failure is passed on to the caller, so a partial copy is never returned silently.
    	try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy DTO properties to entity", e);
		}
    }
    
	public static CpsQueryOrgInfoCommDTO fromEntity(CpsQueryOrgInfoComm entity) {
    	return getModelMapper().map(entity, CpsQueryOrgInfoCommDTO.class);
    }
	
	public static void mapEntityToDTO(CpsQueryOrgInfoComm entity,CpsQueryOrgInfoCommDTO dto ) {
    	try {
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Could not copy entity properties to DTO", e);
		}
    }
	
    private static ModelMapper getModelMapper() {
    	// A new instance is configured on every call, so no mapper state is shared between calls
    	// or threads. An ambiguous property match is skipped instead of failing the whole mapping.
    	ModelMapper modelMapper = new ModelMapper();
    	modelMapper.getConfiguration()
        .setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
    	return modelMapper;
    }
	
	public static CpsQueryOrgInfoResultResultDTO toCpsIdentityResultDTO(CpsQueryOrgInfoCommDTO dto) {
		// A null DTO yields null here instead of being handed to ModelMapper, and toResponseDTO
		// below has no such check.
		if(dto == null)			
			return null;
		
		return getModelMapper().map(dto, CpsQueryOrgInfoResultResultDTO.class);
	}
	
	public static CpsResponseDTO toResponseDTO(CpsQueryOrgInfoCommDTO dto)
	{
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}
}
