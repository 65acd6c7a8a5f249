/*
 * Declares persistence operations for CpsCheckLimitIbm records: two save overloads (one for a DTO,
 * one for an entity), create, update by id, a criteria listing with a Pageable, a count over the
 * same criteria DTO, and lookup of a DTO by id. Each method declares a checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCheckLimitIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCheckLimitIbmDataService {

    public CpsCheckLimitIbm save(CpsCheckLimitIbmDTO cpsCheckLimitIbmDTO) throws Exception;

    public CpsCheckLimitIbm save(CpsCheckLimitIbm cpsCheckLimitIbm) throws Exception;

    public CpsCheckLimitIbm create(CpsCheckLimitIbmDTO cpsCheckLimitIbmDTO) throws Exception;

    public CpsCheckLimitIbm update(Long id, CpsCheckLimitIbmDTO cpsCheckLimitIbmDTO) throws Exception;

    public List<CpsCheckLimitIbmDTO> getListByCriteria(CpsCheckLimitIbmDTO cpsCheckLimitIbmDTO, Pageable pageable) throws Exception;

    public Long getCountByCriteria(CpsCheckLimitIbmDTO cpsCheckLimitIbmDTO) throws Exception;

    public CpsCheckLimitIbmDTO getDtoById(Long id) throws Exception;

}
