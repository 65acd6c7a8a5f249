/*
 * Static helpers convert the change-status communicator entity to and from its DTO, and map that
 * DTO and the check-balance DTO onto response and result DTOs. Conversions that create a new
 * object go through a ModelMapper that getModelMapper builds fresh on each call. mapDtoToEntity
 * and mapEntityToDTO instead fill an existing object through ObjectToObjectCopier. fromPage reuses
 * fromEntityList for the page content. The class has no fields, so calls share no state and may
 * run in any order.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyResultDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsCustomerChangeStatusLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCustomerChangeStatusLegacyCommunicator;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCustomerChangeStatusLegacyCommunicatorDtoMapper {

    public static List<CpsCustomerChangeStatusLegacyCommunicatorDTO> fromEntityList(List<CpsCustomerChangeStatusLegacyCommunicator> entityList) {

        // Mapping into an array type gives ModelMapper the element type. Arrays.asList then wraps
        // that array in a fixed-size list, so callers cannot add or remove elements.
        return Arrays.asList(getModelMapper().map(entityList, CpsCustomerChangeStatusLegacyCommunicatorDTO[].class));
    }

    public static Page<CpsCustomerChangeStatusLegacyCommunicatorDTO> fromPage(Page<CpsCustomerChangeStatusLegacyCommunicator> entityPage, Pageable pageable) {

        // Only the content is converted. The page request comes from the pageable argument and the
        // total from entityPage, so a page of 20 entities out of 57 gives a page of 20 DTOs that
        // still reports 57 in total.
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable,
                entityPage.getTotalElements());
    }


    public static CpsCustomerChangeStatusLegacyCommunicator toEntity(CpsCustomerChangeStatusLegacyCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCustomerChangeStatusLegacyCommunicator.class);
    }



    /**
     * Copy failures are rethrown as an IllegalStateException, so the caller can tell a failed copy
     * from a successful one.
     */
    public static void mapDtoToEntity(CpsCustomerChangeStatusLegacyCommunicatorDTO dto,
                                      CpsCustomerChangeStatusLegacyCommunicator entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsCustomerChangeStatusLegacyCommunicatorDTO fromEntity(CpsCustomerChangeStatusLegacyCommunicator entity) {
        return getModelMapper().map(entity, CpsCustomerChangeStatusLegacyCommunicatorDTO.class);
    }



    /**
     * Same rule as mapDtoToEntity: any exception from the copy is rethrown as an
     * IllegalStateException.
     */
    public static void mapEntityToDTO(CpsCustomerChangeStatusLegacyCommunicator entity,
                                            CpsCustomerChangeStatusLegacyCommunicatorDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * A new ModelMapper is built on every call, so no configuration or type-map cache carries over
     * between conversions. Ignoring ambiguity makes a destination property that matches several
     * source properties get skipped instead of failing the map. Field matching lets fields take
     * part in matching as well as accessor methods.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);

        return modelMapper;
    }

    public static CpsResponseDTO toResponseDTO(CpsCustomerChangeStatusLegacyCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    /**
     * This overload takes the check-balance DTO and maps it onto the same CpsResponseDTO by name
     * matching.
     */
    public static CpsResponseDTO toResponseDTO(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    public static CpsCheckBalanceCommunicatorResultDTO toCpsCheckBalanceCommunicatorResultDTO(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCheckBalanceCommunicatorResultDTO.class);
    }

    public static CpsCustomerChangeStatusLegacyResultDTO toResultDTO(CpsCustomerChangeStatusLegacyCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCustomerChangeStatusLegacyResultDTO.class);
    }
}
