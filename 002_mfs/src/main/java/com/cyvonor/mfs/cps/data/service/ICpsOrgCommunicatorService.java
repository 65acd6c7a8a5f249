/*
 * Declares how CpsOrgCommunicator records are stored and queried. Writes accept a DTO or an entity
 * and return the entity. Reads return DTOs, either a single one by id or CNIC number or a page
 * chosen by a criteria DTO or a CpsRequestFindDTO.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsOrgCommunicatorService {

	public CpsOrgCommunicator save(CpsOrgCommunicatorDTO dto) throws Exception;

	public CpsOrgCommunicator create(CpsOrgCommunicatorDTO dto) throws Exception;

	public CpsOrgCommunicator update(Long id, CpsOrgCommunicatorDTO dto) throws Exception;

	/**
	 * The Spring Data Pageable holds a zero-based page index and a size, so page 2 with size 20
	 * covers rows 40 to 59.
	 */
	public List<CpsOrgCommunicatorDTO> getListByCriteria(CpsOrgCommunicatorDTO dto, Pageable pageable) throws Exception;

	public Long getCountByCriteria(CpsOrgCommunicatorDTO dto) throws Exception;

	public CpsOrgCommunicatorDTO getDtoById(Long id) throws Exception;

	public CpsOrgCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception;

	public List<CpsOrgCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception;

	public CpsOrgCommunicator save(CpsOrgCommunicator entity) throws Exception;

}
