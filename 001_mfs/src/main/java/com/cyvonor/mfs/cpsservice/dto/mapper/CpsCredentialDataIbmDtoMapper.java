/*
 * Converts credential data between the CpsCredentialDataIbm entity and its DTO, singly, as lists
 * and as pages, using a ModelMapper configured anew per call or ObjectToObjectCopier for in-place
 * copies.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCredentialDataIbm;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCredentialDataIbmDtoMapper {

    public static List<CpsCredentialDataIbmDTO> fromEntityList(List<CpsCredentialDataIbm> entityList) {
        // The returned list comes from Arrays.asList, so it is fixed-size and rejects add and
        // remove.
        return Arrays.asList(getModelMapper().map(entityList, CpsCredentialDataIbmDTO[].class));
    }

    public static Page<CpsCredentialDataIbmDTO> fromPage(Page<CpsCredentialDataIbm> entityPage, Pageable pageable) {
        // Total count comes from entityPage while the page request is the caller's, so both should
        // describe the same query.
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsCredentialDataIbm toEntity(CpsCredentialDataIbmDTO dto) {
        return getModelMapper().map(dto, CpsCredentialDataIbm.class);
    }

    /**
     * Copy failures are rethrown as an IllegalStateException, and mapEntityToDTO does the same.
     */
    public static void mapDtoToEntity(CpsCredentialDataIbmDTO dto, CpsCredentialDataIbm entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsCredentialDataIbmDTO fromEntity(CpsCredentialDataIbm entity) {
        return getModelMapper().map(entity, CpsCredentialDataIbmDTO.class);
    }

    public static void mapEntityToDTO(CpsCredentialDataIbm entity, CpsCredentialDataIbmDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static ModelMapper getModelMapper() {
        // Built fresh each call, so no mapper is shared. Ambiguous destination properties are
        // skipped rather than failing, and fields are matched directly.
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }
}
