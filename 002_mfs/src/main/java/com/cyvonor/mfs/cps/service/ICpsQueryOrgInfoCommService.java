/*
 * Service contract for CpsQueryOrgInfoComm records: save, create and update take a DTO and return
 * the entity, and the lookups return DTOs by id, by paged criteria, or by a CpsRequestFindDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.model.CpsQueryOrgInfoComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service Interface for managing CpsQueryOrgInfoComm.
 */
public interface ICpsQueryOrgInfoCommService {

    /**
     * Overloaded with the entity-taking save below, so the argument's static type picks the
     * method.
     */
    CpsQueryOrgInfoComm save(CpsQueryOrgInfoCommDTO cpsQueryOrgInfoCommDTO) throws Exception;

    CpsQueryOrgInfoComm create(CpsQueryOrgInfoCommDTO cpsQueryOrgInfoCommDTO) throws Exception;

    CpsQueryOrgInfoComm update(Long id, CpsQueryOrgInfoCommDTO cpsQueryOrgInfoCommDTO) throws Exception;

    List<CpsQueryOrgInfoCommDTO> getListByCriteria(CpsQueryOrgInfoCommDTO cpsQueryOrgInfoCommDTO, Pageable pageable) throws Exception;

    /**
     * Uses the same criteria DTO as getListByCriteria, without paging, and yields one Long count.
     */
    Long getCountByCriteria(CpsQueryOrgInfoCommDTO cpsQueryOrgInfoCommDTO) throws Exception;

    CpsQueryOrgInfoCommDTO getDtoById(Long id) throws Exception;

    CpsQueryOrgInfoComm save(CpsQueryOrgInfoComm cpsQueryOrgInfoComm) throws Exception;

    List<CpsQueryOrgInfoCommDTO> find(CpsRequestFindDTO findDTO, Pageable pageable) throws Exception;
}
