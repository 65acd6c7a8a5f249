/*
 * Declares persistence operations for check-balance communicator records. It covers saving from a
 * DTO (as create or update), saving an entity directly, criteria-based listing and counting, and
 * lookups by id, cnic number or a find request.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCheckBalanceDataService {

	/**
	 * Overloaded with the entity-taking save below. This one takes a DTO and decides between
	 * create and update. The other writes an entity as it is.
	 */
	public CpsCheckBalanceCommunicator save(CpsCheckBalanceCommunicatorDTO dto) throws Exception;

	public CpsCheckBalanceCommunicator create(CpsCheckBalanceCommunicatorDTO dto) throws Exception;

	public List<CpsCheckBalanceCommunicatorDTO> getListByCriteria(CpsCheckBalanceCommunicatorDTO dto, Pageable pageable)
			throws Exception;

	public Long getCountByCriteria(CpsCheckBalanceCommunicatorDTO dto) throws Exception;

	public CpsCheckBalanceCommunicatorDTO getDtoById(Long id) throws Exception;

	public CpsCheckBalanceCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception;

	/**
	 * Turns a generic find request into a record list, either by id or by criteria with paging.
	 */
	public List<CpsCheckBalanceCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception;

	public CpsCheckBalanceCommunicator save(CpsCheckBalanceCommunicator nadraCommunicator) throws Exception;

	public CpsCheckBalanceCommunicator update(CpsCheckBalanceCommunicator entity, CpsCheckBalanceCommunicatorDTO dto)
			throws Exception;

}
