/*
 * Builds and converts request/response result log records. It handles entity and DTO in both
 * directions, lists and pages, and log DTOs derived from communicator DTOs, from a find DTO, or
 * into a response DTO. Communicator DTOs take one of two routes: the BaseCommunicatorDTO route
 * maps with ModelMapper, while the legacy route copies with ObjectToObjectCopier into a freshly
 * created log DTO. The response conversion copies the fields first and then sets a string form of
 * the data. The ModelMapper here is configured differently from the sibling mappers in this
 * package.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogResponseDTO;
import com.cyvonor.mfs.cps.dto.CpsReqResResultLogsFindtDTO;
import com.cyvonor.mfs.cps.model.CpsReqResResultLog;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsReqResResultLogDtoMapper {
	
	public static List<CpsReqResResultLogDTO> fromEntityList(List<CpsReqResResultLog> entityList) {
		// The result is a fixed-size list over the mapped array, one log DTO per entity in the
		// same order.
		return Arrays.asList(getModelMapper().map(entityList, CpsReqResResultLogDTO[].class));			
	}

	public static Page<CpsReqResResultLogDTO> fromPage(Page<CpsReqResResultLog> entityPage, Pageable pageable)
	{		
		// The total comes from entityPage and the page request from the caller, so the two must
		// agree for the page metadata to be consistent.
		return new PageImpl<CpsReqResResultLogDTO>(fromEntityList(entityPage.getContent()),pageable,entityPage.getTotalElements());
	}
	
    public static CpsReqResResultLog toEntity(CpsReqResResultLogDTO dto) {    	
    	return getModelMapper().map(dto, CpsReqResResultLog.class);
    }

	public static void mapDtoToEntity(CpsReqResResultLogDTO dto, CpsReqResResultLog entity) {
    	try {
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			// The stack trace is printed before the exception is rethrown, and only in this
			// direction.
			e.printStackTrace();
			throw new IllegalStateException("Failed to copy log DTO into entity", e);
		}
    }
    
	public static CpsReqResResultLogDTO fromEntity(CpsReqResResultLog entity) {
    	return getModelMapper().map(entity, CpsReqResResultLogDTO.class);
    }
	
	public static void mapEntityToDTO(CpsReqResResultLog entity,CpsReqResResultLogDTO dto ) {
    	try {
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy log entity into DTO", e);
		}
    }
	
	public static CpsReqResResultLogDTO fromBaseCommunicatorDto(BaseCommunicatorDTO dto) {
	    // Only the identity-info communicator subtype gets special handling, and any other
	    // BaseCommunicatorDTO is mapped directly.
	    if(dto instanceof CpsQueryIdentityInfoCommunicatorDTO)	    
	    {
	    	CpsQueryIdentityInfoCommunicatorDTO newDto = (CpsQueryIdentityInfoCommunicatorDTO)dto;
	    	// leave the identity data list out of the mapping, then restore it on the source
	    	List<CpsIdentityDataDTO> cpsIdentityDataDTOList =  newDto.getCpsIdentityDataDTOList();	    	 
	    	// The caller's object is changed in place, so for the length of the map call the list
	    	// reads as null on that shared instance.
	    	newDto.setCpsIdentityDataDTOList(null);
	    	// With the list unset, the log DTO gets no values derived from the identity data
	    	// entries.
	    	CpsReqResResultLogDTO resultDto = getModelMapper().map(newDto, CpsReqResResultLogDTO.class);
	    	newDto.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);
	    	return resultDto;
	    }
	    else
	    	return getModelMapper().map(dto, CpsReqResResultLogDTO.class);
	}
	
	public static CpsReqResResultLogDTO fromBaseLgeacyCommunicatorDto(BaseLegacyCommunicatorDTO dto) {
		
		// The result is never null. If copying fails, an IllegalStateException is thrown.
		CpsReqResResultLogDTO resultDto = new CpsReqResResultLogDTO();
		// map dto to resultdto 
		try {
			ObjectToObjectCopier.populateObject(dto, resultDto);
			return resultDto;
		} catch (Exception e) {
			throw new IllegalStateException("Failed to copy communicator DTO into log DTO", e);
		}
	}
	
	public static CpsReqResResultLogDTO fromCpsReqResResultLogsFindtDTO(CpsReqResResultLogsFindtDTO dto) {
		// This uses the same ModelMapper settings as the other conversions in this class, so only
		// properties whose types match fully are carried over.
		return getModelMapper().map(dto, CpsReqResResultLogDTO.class);
	}
	
	 public static void mapDtoToCpsReqResResultLogResponseDTO(CpsReqResResultLogDTO dto, CpsReqResResultLogResponseDTO dtoResponse) {
	    	
	    	try {
				// Copying into the caller's response object happens first, so a failure here means
				// dataStr is never set.
				ObjectToObjectCopier.populateObject(dto, dtoResponse);
			} catch (Exception e) {
				throw new IllegalStateException("Failed to copy log DTO into response DTO", e);
			}

			// This runs only after the field copy. If getData() is null, dataStr stays unset.
			if (dto.getData() != null) {
				dtoResponse.setDataStr(new String(dto.getData()));
			}

	    }

	private static ModelMapper getModelMapper() {
		// Unlike the sibling mappers, field matching is not enabled, so under the default settings
		// properties are matched through accessors only.
		ModelMapper modelMapper = new ModelMapper();
		modelMapper.getConfiguration()
		.setAmbiguityIgnored(true);
		// Full type matching is also turned on, a setting that appears only in this mapper.
		modelMapper.getConfiguration().setFullTypeMatchingRequired(true);
		return modelMapper;
	}
}
