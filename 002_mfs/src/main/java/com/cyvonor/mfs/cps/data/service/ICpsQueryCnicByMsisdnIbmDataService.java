/*
 * Declares save, create, update, paged criteria listing, counting and id lookup for
 * CpsQueryCnicByMsisdnIbm entities, each declaring a checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cps.model.CpsQueryCnicByMsisdnIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsQueryCnicByMsisdnIbmDataService {

	/**
	 * The DTO type here is CpsQueryCnicByMsisdnDTO, without the Ibm suffix the entity has, even
	 * though the parameter names include it.
	 */
	public CpsQueryCnicByMsisdnIbm save(CpsQueryCnicByMsisdnDTO CpsQueryCnicByMsisdnIbmDTO) throws Exception ;
	public CpsQueryCnicByMsisdnIbm save(CpsQueryCnicByMsisdnIbm cpsQueryCnicByMsisdnIbm) throws Exception ;
	public CpsQueryCnicByMsisdnIbm create(CpsQueryCnicByMsisdnDTO CpsQueryCnicByMsisdnIbmDTO) throws Exception ;
	public CpsQueryCnicByMsisdnIbm update(Long id, CpsQueryCnicByMsisdnDTO cpsQueryCnicByMsisdnIbmDTO) throws Exception ;
	public List<CpsQueryCnicByMsisdnDTO> getListByCriteria(CpsQueryCnicByMsisdnDTO CpsQueryCnicByMsisdnIbmDTO, Pageable pageable) throws Exception;
	public Long getCountByCriteria(CpsQueryCnicByMsisdnDTO cpsQueryCnicByMsisdnIbmDTO) throws Exception;
	public CpsQueryCnicByMsisdnDTO getDtoById(Long id) throws Exception;


}
