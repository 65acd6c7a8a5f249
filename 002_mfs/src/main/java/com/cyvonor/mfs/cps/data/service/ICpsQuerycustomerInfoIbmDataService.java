/*
 * Declares the persistence contract for CpsQuerycustomerInfoIbm records: saving from either a DTO
 * or an entity, creating, updating the record with a given id, listing through a filter DTO and
 * Pageable, counting under that same filter, and reading one record back as a DTO.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsQuerycustomerInfoIbmDataService {

	public CpsQuerycustomerInfoIbm save(CpsQuerycustomerInfoIbmDTO CpsQuerycustomerInfoIbmDTO) throws Exception ;
	public CpsQuerycustomerInfoIbm save(CpsQuerycustomerInfoIbm cpsQuerycustomerInfoIbm) throws Exception ;
	public CpsQuerycustomerInfoIbm create(CpsQuerycustomerInfoIbmDTO CpsQuerycustomerInfoIbmDTO) throws Exception ;
	public CpsQuerycustomerInfoIbm update(Long id, CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO) throws Exception ;
	public List<CpsQuerycustomerInfoIbmDTO> getListByCriteria(CpsQuerycustomerInfoIbmDTO CpsQuerycustomerInfoIbmDTO, Pageable pageable) throws Exception;
	public Long getCountByCriteria(CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO) throws Exception;
	public CpsQuerycustomerInfoIbmDTO getDtoById(Long id) throws Exception;


}
