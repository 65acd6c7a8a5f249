/*
 * Converts between CpsIdentityData entities and CpsIdentityDataDTO objects, one at a time, as
 * lists or as Spring Data pages. New objects come from a ModelMapper built on each call, while
 * copies into existing objects or new DTOs go through ObjectToObjectCopier, with copy failures
 * wrapped in IllegalStateException. Every method is static and no state is shared.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cps.model.CpsIdentityData;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsIdentityDataDtoMapper {

    public static List<CpsIdentityDataDTO> fromEntityList(List<CpsIdentityData> workstationList) {

        // The result is a fixed-size list backed by the mapped array, so entries cannot be added
        // or removed.
        return Arrays.asList(getModelMapper().map(workstationList, CpsIdentityDataDTO[].class));
    }

    public static Page<CpsIdentityDataDTO> fromPage(Page<CpsIdentityData> workstationPage, Pageable pageable) {

        // Maps only the current page's content and keeps the source page's total count together
        // with the caller's pageable.
        return new PageImpl<>(fromEntityList(workstationPage.getContent()), pageable,
                workstationPage.getTotalElements());
    }


    public static CpsIdentityData toEntity(CpsIdentityDataDTO dto) {
        return getModelMapper().map(dto, CpsIdentityData.class);
    }



    public static void mapDtoToEntity(CpsIdentityDataDTO dto,
                                      CpsIdentityData entity) {
        try {
            // Writes into the given entity; a copier exception of any kind surfaces as
            // IllegalStateException.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null input gives an empty list. If the copy of any entity throws, an IllegalStateException
     * is thrown and no list is returned. Unlike fromEntityList, this returns a mutable ArrayList.
     */
    public static List<CpsIdentityDataDTO> fromEntityListObjectCoppier(List<CpsIdentityData> workstationList) {
        if (workstationList != null) {
            List<CpsIdentityDataDTO> list = new ArrayList<>();
            // A DTO is added only after its copy succeeds, and a failure stops the loop at that
            // entity.
            workstationList.forEach(entity -> {
                CpsIdentityDataDTO dto = new CpsIdentityDataDTO();
                try {
                    ObjectToObjectCopier.populateObject(entity, dto);
                    list.add(dto);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return list;
        }
        return new ArrayList<>();
    }

    public static CpsIdentityDataDTO fromEntity(CpsIdentityData entity) {
        return getModelMapper().map(entity, CpsIdentityDataDTO.class);
    }



    public static void mapEntityToDTO(CpsIdentityData entity,
                                       CpsIdentityDataDTO dto) {
        try {
            // Same copy as mapDtoToEntity, with the entity as source and the existing DTO as
            // target.
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous destination matches are ignored rather than raising an error, and fields are
        // matched directly; a new mapper is made for every conversion.
        modelMapper.getConfiguration().setAmbiguityIgnored(true);
        modelMapper.getConfiguration().setFieldMatchingEnabled(true);

        return modelMapper;
    }
}
