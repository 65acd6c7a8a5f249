/*
 * Converts customer trust-level migration records between the
 * CpsMigrateCustomerTrustlevelCommunicator entity, its DTO, the generic CpsResponseDTO and a
 * communicator result DTO. New objects come from a ModelMapper configured afresh on each call, and
 * copies into existing objects go through ObjectToObjectCopier with failures rethrown as
 * IllegalStateException. Every method is static, and the class keeps no state between calls.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.model.CpsMigrateCustomerTrustlevelCommunicator;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;

import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsMigrateCustTrustlevelCommunicatorDtoMapper {

    public static List<CpsMigrateCustTrustlevelCommunicatorDTO> fromEntityList(
            List<CpsMigrateCustomerTrustlevelCommunicator> entityList) {
        // Arrays.asList returns a fixed-size list over the mapped array, so callers cannot add or
        // remove entries.
        return Arrays
                .asList(getModelMapper()
                        .map(entityList, CpsMigrateCustTrustlevelCommunicatorDTO[].class));
    }

    public static Page<CpsMigrateCustTrustlevelCommunicatorDTO> fromPage(
            Page<CpsMigrateCustomerTrustlevelCommunicator> page,
            Pageable pageable) {
        // Only the current page is mapped; the total count and the caller's pageable are carried
        // over into the new page.
        return new PageImpl<>(fromEntityList(page.getContent()), pageable,
                page.getTotalElements());
    }

    public static CpsMigrateCustomerTrustlevelCommunicator toEntity(
            CpsMigrateCustTrustlevelCommunicatorDTO dto) {
        // Builds a new entity rather than updating one; use mapDtoToEntity to write into an entity
        // that already exists.
        return getModelMapper().map(dto,
                CpsMigrateCustomerTrustlevelCommunicator.class);
    }

    public static void mapDtoToEntity(CpsMigrateCustTrustlevelCommunicatorDTO dto,
                                      CpsMigrateCustomerTrustlevelCommunicator entity) {
        // A failure while copying is rethrown as an unchecked exception, so the caller cannot
        // mistake it for a successful copy.
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsMigrateCustTrustlevelCommunicatorDTO fromEntity(
            CpsMigrateCustomerTrustlevelCommunicator entity) {
        return getModelMapper().map(entity,
                CpsMigrateCustTrustlevelCommunicatorDTO.class);
    }

    public static void mapEntityToDTO(CpsMigrateCustomerTrustlevelCommunicator entity,
                                      CpsMigrateCustTrustlevelCommunicatorDTO dto) {
        try {
            // Same wrapping as mapDtoToEntity, with the entity as source and the existing DTO as
            // target.
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsResponseDTO toResponseDTO(CpsMigrateCustTrustlevelCommunicatorDTO dto) {
        // Only properties whose names can be matched reach the generic response; others stay at
        // their defaults.
        return getModelMapper().map(dto, CpsResponseDTO.class);

    }

    public static CpsMigrateCustomerTrustlevelCommunicatorResultDTO toCpsMigrateCustomerViaBIOCommunicatorResultDTO(CpsMigrateCustTrustlevelCommunicatorDTO dto) {
        // The target type is CpsMigrateCustomerTrustlevelCommunicatorResultDTO, filled from the
        // DTO by name matching, with ambiguous destination properties skipped.
        return getModelMapper().map(dto, CpsMigrateCustomerTrustlevelCommunicatorResultDTO.class);

    }

    private static ModelMapper getModelMapper() {
        // A fresh mapper per call that ignores ambiguous matches and matches fields directly.
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);
        return modelMapper;
    }


}
