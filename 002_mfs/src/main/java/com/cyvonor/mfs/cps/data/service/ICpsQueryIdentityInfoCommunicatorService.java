/*
 * Declares how CpsQueryIdentityInfoCommunicator records are saved and queried. Records can be
 * saved from a DTO or an entity, created and updated, listed by criteria with a matching count,
 * and looked up by id or CNIC number. Two queryIdentityWithCpsIdentityDataDTOFind overloads return
 * DTO lists. One pages through results selected by a CpsRequestFindDTO, and the other selects by
 * an identity id, a record id and a token with no paging.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsQueryIdentityInfoCommunicatorService {

	public CpsQueryIdentityInfoCommunicator save(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

	public CpsQueryIdentityInfoCommunicator create(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

	public CpsQueryIdentityInfoCommunicator update(Long id, CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

	public List<CpsQueryIdentityInfoCommunicatorDTO> getListByCriteria(CpsQueryIdentityInfoCommunicatorDTO dto,
			Pageable pageable) throws Exception;

	public Long getCountByCriteria(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

	public CpsQueryIdentityInfoCommunicatorDTO getDtoById(Long id) throws Exception;

	public CpsQueryIdentityInfoCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception;

	public List<CpsQueryIdentityInfoCommunicatorDTO> queryIdentityWithCpsIdentityDataDTOFind(
			CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

	/**
	 * The first two parameters are both Long, so swapping cpsIdentityId and id still compiles and
	 * must be avoided. This overload has no Pageable, so it sets no page size.
	 */
	public List<CpsQueryIdentityInfoCommunicatorDTO> queryIdentityWithCpsIdentityDataDTOFind(Long cpsIdentityId,Long id, String token)
			throws Exception;

	public CpsQueryIdentityInfoCommunicator save(CpsQueryIdentityInfoCommunicator entity) throws Exception;

}
