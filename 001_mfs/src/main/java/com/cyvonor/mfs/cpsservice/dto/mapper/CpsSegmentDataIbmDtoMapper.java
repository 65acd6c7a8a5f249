/*
 * Converts segment data between the stored entity and its DTO, one at a time, as lists, or as
 * pages. ModelMapper, built anew per call with field matching on and ambiguous matches skipped,
 * creates the new objects. The two map methods copy into objects the caller already holds, using
 * ObjectToObjectCopier.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.model.CpsSegmentDataIbm;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsSegmentDataIbmDtoMapper {


    /**
     * Arrays.asList over the mapped array yields a fixed-size list; changing its size throws
     * UnsupportedOperationException.
     */
    public static List<CpsSegmentDataIbmDTO> fromEntityList(List<CpsSegmentDataIbm> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CpsSegmentDataIbmDTO[].class));
    }
    /**
     * The page keeps the source's total element count, so paging metadata stays correct while only
     * the current content is converted.
     */
    public static Page<CpsSegmentDataIbmDTO> fromPage(Page<CpsSegmentDataIbm> entityPage, Pageable pageable) {
		return new PageImpl<>(CpsSegmentDataIbmDtoMapper.fromEntityList(entityPage.getContent()),
				pageable, entityPage.getTotalElements());
	}

    public static CpsSegmentDataIbm toEntity(CpsSegmentDataIbmDTO dto) {
        return getModelMapper().map(dto, CpsSegmentDataIbm.class);
    }

    /**
     * A copy failure is rethrown as an IllegalStateException, and the entity may hold some of the values.
     */
    public static void mapDtoToEntity(CpsSegmentDataIbmDTO dto, CpsSegmentDataIbm entity) {
    	try {
        	ObjectToObjectCopier.populateObject(dto, entity);
    	}
    	catch(Exception e) {
    		throw new IllegalStateException("Failed to copy segment DTO onto entity", e);
    	}


    	
    }
    

    public static CpsSegmentDataIbmDTO fromEntity(CpsSegmentDataIbm entity) {
        return getModelMapper().map(entity, CpsSegmentDataIbmDTO.class);
    }

    /**
     * A copy failure is rethrown as an IllegalStateException, and the DTO may hold only some of
     * the values.
     */
    public static void mapEntityToDTO(CpsSegmentDataIbm entity, CpsSegmentDataIbmDTO dto) {
    	try {
            ObjectToObjectCopier.populateObject(entity,dto);
        }
        catch(Exception e) {
          	throw new IllegalStateException("Failed to copy segment entity onto DTO", e);
        }
    }
    

    /**
     * No mapper is cached, so each conversion starts from this configuration.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }


    
}
