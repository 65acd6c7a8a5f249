/*
 * Service contract for CpsModifcustextensiblkycComm records: save, create and update take a DTO
 * and return the entity, while the lookups return DTOs by id, by criteria with paging, or by a
 * CpsRequestFindDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;
import com.cyvonor.mfs.cps.model.CpsModifcustextensiblkycComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Service Interface for managing CpsModifcustextensiblkycComm.
 */
public interface ICpsModifcustextensiblkycCommService {

    /**
     * Overloaded with the entity-taking save below; the static type of the argument decides which
     * of the two is called.
     */
    CpsModifcustextensiblkycComm save(CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO) throws Exception;

    CpsModifcustextensiblkycComm create(CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO) throws Exception;

    CpsModifcustextensiblkycComm update(Long id, CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO) throws Exception;

    List<CpsModifcustextensiblkycCommDTO> getListByCriteria(CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO, Pageable pageable) throws Exception;

    /**
     * Takes the same criteria DTO as getListByCriteria but no Pageable, and returns a single Long
     * count.
     */
    Long getCountByCriteria(CpsModifcustextensiblkycCommDTO cpsModifcustextensiblkycCommDTO) throws Exception;

    CpsModifcustextensiblkycCommDTO getDtoById(Long id) throws Exception;

    CpsModifcustextensiblkycComm save(CpsModifcustextensiblkycComm cpsModifcustextensiblkycComm) throws Exception;

    /**
     * Uses the shared CpsRequestFindDTO as criteria instead of the entity DTO.
     */
    List<CpsModifcustextensiblkycCommDTO> find(CpsRequestFindDTO findDTO, Pageable pageable) throws Exception;
}
