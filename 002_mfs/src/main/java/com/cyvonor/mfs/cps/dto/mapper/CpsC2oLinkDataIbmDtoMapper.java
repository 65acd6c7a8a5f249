/*
 * Converts C2O link records between the persistence entity and its client DTO. Whole-object and
 * list conversion go through a ModelMapper built fresh on each call, so no mapper state is shared
 * between calls. The two populate methods instead fill an existing target through
 * ObjectToObjectCopier and rethrow any failure as IllegalStateException. fromPage builds on
 * fromEntityList.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsC2oLinkDataIbm;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsC2oLinkDataIbmDtoMapper {

    public static List<CpsC2oLinkDataIbmDTO> fromEntityList(List<CpsC2oLinkDataIbm> entityList) {
        // Mapping to an array type keeps the element class at runtime. Arrays.asList then wraps
        // that array in a fixed-size list, so callers that add or remove elements get
        // UnsupportedOperationException.
        return Arrays.asList(getModelMapper().map(entityList, CpsC2oLinkDataIbmDTO[].class));
    }

    public static Page<CpsC2oLinkDataIbmDTO> fromPage(Page<CpsC2oLinkDataIbm> entityPage, Pageable pageable) {
        // Only the current page's content is converted. The caller's pageable and the entity
        // page's total count are reused, so paging metadata matches the source page.
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsC2oLinkDataIbm toEntity(CpsC2oLinkDataIbmDTO dto) {
        return getModelMapper().map(dto, CpsC2oLinkDataIbm.class);
    }

    public static void mapDtoToEntity(CpsC2oLinkDataIbmDTO dto, CpsC2oLinkDataIbm entity) {
        try {
            // Exceptions are rethrown unchecked, so the caller sees the failure.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsC2oLinkDataIbmDTO fromEntity(CpsC2oLinkDataIbm entity) {
        return getModelMapper().map(entity, CpsC2oLinkDataIbmDTO.class);
    }

    public static void mapEntityToDTO(CpsC2oLinkDataIbm entity, CpsC2oLinkDataIbmDTO dto) {
        try
        {
            // Same wrapping as mapDtoToEntity, but it copies in the other direction, from the
            // entity into the given DTO.
            ObjectToObjectCopier.populateObject(entity, dto);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous destination matches are skipped instead of raising an error. Field matching
        // lets properties map directly through fields, not only through getters and setters.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }
}
