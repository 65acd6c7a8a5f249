/*
 * Declares save, create, update, paged criteria listing, counting and id lookup for
 * CpsCheckMsisdnCnicIbm records, with DTOs as input and entities or DTOs as results; every method
 * may throw a checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCheckMsisdnCnicIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCheckMsisdnCnicIbmDataService {

    public CpsCheckMsisdnCnicIbm save(CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO) throws Exception;

    public CpsCheckMsisdnCnicIbm save(CpsCheckMsisdnCnicIbm cpsCheckMsisdnCnicIbm) throws Exception;

    public CpsCheckMsisdnCnicIbm create(CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO) throws Exception;

    public CpsCheckMsisdnCnicIbm update(Long id, CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO) throws Exception;

    public List<CpsCheckMsisdnCnicIbmDTO> getListByCriteria(CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO, Pageable pageable) throws Exception;

    public Long getCountByCriteria(CpsCheckMsisdnCnicIbmDTO cpsCheckMsisdnCnicIbmDTO) throws Exception;

    public CpsCheckMsisdnCnicIbmDTO getDtoById(Long id) throws Exception;

    /**
     * Unlike getListByCriteria, find filters with a CpsRequestFindDTO rather than the record's own
     * DTO type, yet it still returns a paged list of CpsCheckMsisdnCnicIbmDTO.
     */
    public List<CpsCheckMsisdnCnicIbmDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

}
