/*
 * Converts between the CpsSimDeviceDataIbm entity and its DTO in two ways: the ModelMapper methods
 * build new objects, while the two copier methods fill an object the caller already holds.
 * fromPage reuses fromEntityList, and every mapping call builds its own ModelMapper.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsSimDeviceDataIbm;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsSimDeviceDataIbmDtoMapper {


    public static List<CpsSimDeviceDataIbmDTO> fromEntityList(List<CpsSimDeviceDataIbm> entityList) {
        // The list is mapped as an array and then wrapped, so the returned list is fixed-size.
        return Arrays.asList(getModelMapper().map(entityList, CpsSimDeviceDataIbmDTO[].class));
    }
    public static Page<CpsSimDeviceDataIbmDTO> fromPage(Page<CpsSimDeviceDataIbm> entityPage, Pageable pageable) {
		// The total comes from the entity page, but the page request is the one passed in.
		return new PageImpl<>(CpsSimDeviceDataIbmDtoMapper.fromEntityList(entityPage.getContent()),
				pageable, entityPage.getTotalElements());
	}

    public static CpsSimDeviceDataIbm toEntity(CpsSimDeviceDataIbmDTO dto) {
        return getModelMapper().map(dto, CpsSimDeviceDataIbm.class);
    }

    /**
     * A copy failure is rethrown as an IllegalStateException; the entity may be partly filled.
     */
    public static void mapDtoToEntity(CpsSimDeviceDataIbmDTO dto, CpsSimDeviceDataIbm entity) {
    	try {
        	ObjectToObjectCopier.populateObject(dto, entity);
    	}
    	catch(Exception e) {
    		throw new IllegalStateException(e);
    	}


    	
    }
    

    public static CpsSimDeviceDataIbmDTO fromEntity(CpsSimDeviceDataIbm entity) {
        return getModelMapper().map(entity, CpsSimDeviceDataIbmDTO.class);
    }

    public static void mapEntityToDTO(CpsSimDeviceDataIbm entity, CpsSimDeviceDataIbmDTO dto) {
    	try {
            ObjectToObjectCopier.populateObject(entity,dto);
        }
        catch(Exception e) {
          	// The same failure rule as mapDtoToEntity applies: the DTO may be left partly filled.
          	throw new IllegalStateException(e);
        }
    }
    

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous destination properties are left unmapped instead of failing, and fields are
        // matched directly as well as through accessors.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }


    
}
