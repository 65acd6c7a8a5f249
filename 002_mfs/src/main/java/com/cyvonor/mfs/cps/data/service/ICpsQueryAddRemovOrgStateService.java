/*
 * Declares how CpsQueryAddRemovOrgState records are written and read. save, create and update
 * return entities, and the criteria, id and find queries return DTOs. Every method declares throws
 * Exception.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.model.CpsQueryAddRemovOrgState;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsQueryAddRemovOrgStateService {
	
public CpsQueryAddRemovOrgState save(CpsQueryAddRemovOrgStateDTO dto) throws Exception;
	
	public CpsQueryAddRemovOrgState create(CpsQueryAddRemovOrgStateDTO dto) throws Exception;
	
	/**
	 * The target id is passed as its own argument, apart from the DTO that carries the new values.
	 */
	public CpsQueryAddRemovOrgState update(Long id, CpsQueryAddRemovOrgStateDTO dto) throws Exception;
	
	public List<CpsQueryAddRemovOrgStateDTO> getListByCriteria(CpsQueryAddRemovOrgStateDTO dto, Pageable pageable) throws Exception;

	/**
	 * Returns a boxed Long, and unboxing it to long throws NullPointerException if an
	 * implementation returns null.
	 */
	public Long getCountByCriteria(CpsQueryAddRemovOrgStateDTO dto) throws Exception;

	public CpsQueryAddRemovOrgStateDTO getDtoById(Long id) throws Exception;

	public CpsQueryAddRemovOrgState save(CpsQueryAddRemovOrgState entity) throws Exception;
	
	public List<CpsQueryAddRemovOrgStateDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;
}
