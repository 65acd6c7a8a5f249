/*
 * Converts CpsInitCustomerDeposit entities to and from CpsInitCustomerDepositDTO, singly, as lists
 * and as pages. It also maps the DTO onto the generic CpsResponseDTO and onto
 * CpsInitCustomerDepositResultDTO. Conversions that create an object use a freshly configured
 * ModelMapper. Those that fill an existing object use ObjectToObjectCopier and wrap failures in
 * IllegalStateException.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositResultDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerDeposit;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsInitCustomerDepositDtoMapper {

    public static List<CpsInitCustomerDepositDTO> fromEntityList(List<CpsInitCustomerDeposit> entityList) {

        // Wraps the mapped array with Arrays.asList, so the list has a fixed size.
        return Arrays.asList(getModelMapper().map(entityList, CpsInitCustomerDepositDTO[].class));
    }

    public static Page<CpsInitCustomerDepositDTO> fromPage(Page<CpsInitCustomerDeposit> entityPage, Pageable pageable) {

        // Only the content is converted; the page request comes from pageable and the total from
        // entityPage.
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable,
                entityPage.getTotalElements());
    }


    public static CpsInitCustomerDeposit toEntity(CpsInitCustomerDepositDTO dto) {
        return getModelMapper().map(dto, CpsInitCustomerDeposit.class);
    }



    /**
     * Exceptions from the copy are rethrown as an IllegalStateException, so a failed copy does not
     * look like a successful one to the caller.
     */
    public static void mapDtoToEntity(CpsInitCustomerDepositDTO dto,
                                      CpsInitCustomerDeposit entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsResponseDTO toResponseDTO(CpsInitCustomerDepositDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    public static CpsInitCustomerDepositDTO fromEntity(CpsInitCustomerDeposit entity) {
        return getModelMapper().map(entity, CpsInitCustomerDepositDTO.class);
    }

    /**
     * Properties are matched by name. DTO fields with no counterpart in the result DTO are
     * dropped, and result fields with no source keep their default values.
     */
    public static CpsInitCustomerDepositResultDTO toCpsInitCustomerDepositResultDTO(CpsInitCustomerDepositDTO dto){

        return getModelMapper().map(dto, CpsInitCustomerDepositResultDTO.class);
    }

    /**
     * Reverse of mapDtoToEntity, with the same failure rule. The DTO passed in is filled in place
     * and nothing is returned.
     */
    public static void mapEntityToDTO(CpsInitCustomerDeposit entity,
                                      CpsInitCustomerDepositDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

        /**
         * A new instance is built per call, so configuration never leaks between conversions.
         * Ambiguous destination properties are skipped rather than failing the mapping, and fields
         * take part in matching.
         */
        private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);

        return modelMapper;
    }
}
