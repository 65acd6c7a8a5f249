/*
 * Declares the data operations on CpsCredentialDataIbm records: saving from a DTO or from an
 * entity, create, update of a given id, listing by a filter DTO with paging, counting by that
 * filter, and fetching one record as a DTO by id, all declaring a checked Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cps.model.CpsCredentialDataIbm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCredentialDataIbmService {

	public CpsCredentialDataIbm save(CpsCredentialDataIbmDTO CpsCredentialDataIbmDTO) throws Exception ;
	public CpsCredentialDataIbm save(CpsCredentialDataIbm cpsCredentialDataIbm) throws Exception ;
	public CpsCredentialDataIbm create(CpsCredentialDataIbmDTO CpsCredentialDataIbmDTO) throws Exception ;
	public CpsCredentialDataIbm update(Long id, CpsCredentialDataIbmDTO cpsCredentialDataIbmDTO) throws Exception ;
	public List<CpsCredentialDataIbmDTO> getListByCriteria(CpsCredentialDataIbmDTO CpsCredentialDataIbmDTO, Pageable pageable) throws Exception;
	public Long getCountByCriteria(CpsCredentialDataIbmDTO cpsCredentialDataIbmDTO) throws Exception;
	public CpsCredentialDataIbmDTO getDtoById(Long id) throws Exception;


}
