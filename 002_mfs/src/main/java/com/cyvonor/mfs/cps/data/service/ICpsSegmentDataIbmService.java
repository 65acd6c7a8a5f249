/*
 * Declares persistence operations for CpsSegmentDataIbm records: save overloads for a DTO and an
 * entity, create, update by id, paged listing and counting by a filter DTO, and DTO lookup by id,
 * each declaring a checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsSegmentDataIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsSegmentDataIbmService {

	public CpsSegmentDataIbm save(CpsSegmentDataIbmDTO CpsSegmentDataIbmDTO) throws Exception ;
	public CpsSegmentDataIbm save(CpsSegmentDataIbm cpsSegmentDataIbm) throws Exception ;
	public CpsSegmentDataIbm create(CpsSegmentDataIbmDTO CpsSegmentDataIbmDTO) throws Exception ;
	public CpsSegmentDataIbm update(Long id, CpsSegmentDataIbmDTO cpsSegmentDataIbmDTO) throws Exception ;
	public List<CpsSegmentDataIbmDTO> getListByCriteria(CpsSegmentDataIbmDTO CpsSegmentDataIbmDTO, Pageable pageable) throws Exception;
	public Long getCountByCriteria(CpsSegmentDataIbmDTO cpsSegmentDataIbmDTO) throws Exception;
	public CpsSegmentDataIbmDTO getDtoById(Long id) throws Exception;


}
