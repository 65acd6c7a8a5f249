/*
 * Converts between CPSTransferMoneyC2CRefItem and CPSTransferMoneyC2CRefItemDTO through static
 * methods that share no state. New objects (one item, a list or a Spring Data page) are built by a
 * ModelMapper created on each call. The two map methods instead fill an instance the caller
 * already holds, through ObjectToObjectCopier.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;
import com.cyvonor.mfs.cpsservice.model.CPSTransferMoneyC2CRefItem;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CPSTransferMoneyC2CRefItemDtoMapper {

    /**
     * Maps to an array type and wraps it with Arrays.asList, so the returned list is fixed-size
     * and add or remove throws UnsupportedOperationException; an empty input gives an empty list.
     */
    public static List<CPSTransferMoneyC2CRefItemDTO> fromEntityList(List<CPSTransferMoneyC2CRefItem> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CPSTransferMoneyC2CRefItemDTO[].class));
    }

    public static Page<CPSTransferMoneyC2CRefItemDTO> fromPage(Page<CPSTransferMoneyC2CRefItem> entityPage, Pageable pageable) {
        // Keeps the caller's pageable and the source page's total count, so with 45 rows in all
        // and a page size of 10 the result still reports 5 pages.
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CPSTransferMoneyC2CRefItem toEntity(CPSTransferMoneyC2CRefItemDTO dto) {
        return getModelMapper().map(dto, CPSTransferMoneyC2CRefItem.class);
    }

    public static void mapDtoToEntity(CPSTransferMoneyC2CRefItemDTO dto, CPSTransferMoneyC2CRefItem entity) {
        try {
            // Any failure is rethrown as an unchecked exception, so the caller can tell that the
            // copy did not take place.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CPSTransferMoneyC2CRefItemDTO fromEntity(CPSTransferMoneyC2CRefItem entity) {
        return getModelMapper().map(entity, CPSTransferMoneyC2CRefItemDTO.class);
    }

    public static void mapEntityToDTO(CPSTransferMoneyC2CRefItem entity, CPSTransferMoneyC2CRefItemDTO dto) {
        try
        {
            ObjectToObjectCopier.populateObject(entity, dto);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous destination properties are skipped rather than raising an error, and fields
        // are matched as well as accessors.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }
}
