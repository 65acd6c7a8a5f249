/*
 * Converts the withdraw entity and its DTOs with static methods. Whole-object conversions go
 * through a ModelMapper that matches properties and fields by name. The two in-place methods copy
 * onto an existing target through ObjectToObjectCopier and wrap any failure. The page method
 * builds on the list method, and each ModelMapper call gets its own freshly configured instance,
 * so no state is shared between calls.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawResultDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerWithdraw;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsInitCustomerWithdrawDtoMapper {


    public static List<CpsInitCustomerWithdrawDTO> fromEntityList(
            List<CpsInitCustomerWithdraw> entityList) {

        // ModelMapper maps the list into an array, which Arrays.asList wraps as a fixed-size list.
        // Callers that add or remove elements get UnsupportedOperationException, while setting an
        // element writes through to the array.
        return Arrays.asList(getModelMapper().map(entityList, CpsInitCustomerWithdrawDTO[].class));
    }

    public static Page<CpsInitCustomerWithdrawDTO> fromPage(
            Page<CpsInitCustomerWithdraw> entityPage, Pageable pageable) {

        // Only the content is converted. The total comes from the entity page and the paging from
        // the given pageable, so a page holding 20 of 95 entities comes back as 20 DTOs that still
        // report 95 in total.
        return new PageImpl<>(
                fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsInitCustomerWithdraw toEntity(CpsInitCustomerWithdrawDTO dto) {

        return getModelMapper().map(dto, CpsInitCustomerWithdraw.class);
    }

    public static CpsInitCustomerDepositDTO fromEntity(CpsInitCustomerWithdrawDTO entity) {

        // Copies every property whose name matches from the withdraw DTO onto a new deposit DTO;
        // deposit properties with no counterpart keep their defaults.
        return getModelMapper().map(entity, CpsInitCustomerDepositDTO.class);
    }

    public static CpsResponseDTO toResponseDTO(CpsInitCustomerWithdrawDTO dto) {

        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    public static CpsInitCustomerWithdrawResultDTO toCpsInitCustomerWithdrawResultDTO(CpsInitCustomerWithdrawDTO dto) {

        return getModelMapper().map(dto, CpsInitCustomerWithdrawResultDTO.class);
    }

    /**
     * Exceptions from the copy are rethrown as an IllegalStateException; the entity may then hold
     * only some of the values.
     */
    public static void mapDtoToEntity(CpsInitCustomerWithdrawDTO dto, CpsInitCustomerWithdraw entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsInitCustomerWithdrawDTO fromEntity(CpsInitCustomerWithdraw entity) {

        return getModelMapper().map(entity, CpsInitCustomerWithdrawDTO.class);
    }

    public static void mapEntityToDTO(CpsInitCustomerWithdraw entity, CpsInitCustomerWithdrawDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ModelMapper getModelMapper() {
        // Ignoring ambiguity means a destination property that matches more than one source
        // property is skipped instead of raising an error. Field matching lets values be read and
        // written through fields as well as accessors.
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }
}
