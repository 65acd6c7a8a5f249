/*
 * Declares the persistence operations for CpsC2oLinkDataIbm records, which take DTOs in and return
 * entities or DTOs. CpsC2oLinkDataIbmServiceImpl below implements it, and every method declares a
 * checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsC2oLinkDataIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsC2oLinkDataIbmService {

	public CpsC2oLinkDataIbm save(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO) throws Exception ;
	public CpsC2oLinkDataIbm save(CpsC2oLinkDataIbm cpsC2oLinkDataIbm) throws Exception ;
	public CpsC2oLinkDataIbm create(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO) throws Exception ;
	public CpsC2oLinkDataIbm update(Long id, CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO) throws Exception ;
	/**
	 * Paged listing; getCountByCriteria takes the same kind of filter DTO and returns the total
	 * for that filter.
	 */
	public List<CpsC2oLinkDataIbmDTO> getListByCriteria(CpsC2oLinkDataIbmDTO CpsC2oLinkDataIbmDTO, Pageable pageable) throws Exception;
	public Long getCountByCriteria(CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO) throws Exception;
	public CpsC2oLinkDataIbmDTO getDtoById(Long id) throws Exception;


}
