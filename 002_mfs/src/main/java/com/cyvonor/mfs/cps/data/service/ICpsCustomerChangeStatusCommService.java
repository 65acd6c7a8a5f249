/*
 * Declares the data operations for CpsCustomerChangeStatusComm records: saving from a DTO or an
 * entity, reading one DTO by id, and finding DTOs that match a CpsRequestFindDTO page by page.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeStatusComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCustomerChangeStatusCommService {

	/**
	 * Both save overloads return the stored entity, not a DTO.
	 */
	public CpsCustomerChangeStatusComm save(CpsCustomerChangeStatusCommDTO dto) throws Exception;

	public CpsCustomerChangeStatusComm save(CpsCustomerChangeStatusComm entity) throws Exception;

	public CpsCustomerChangeStatusCommDTO getDtoById(Long id) throws Exception;

	public List<CpsCustomerChangeStatusCommDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

}
