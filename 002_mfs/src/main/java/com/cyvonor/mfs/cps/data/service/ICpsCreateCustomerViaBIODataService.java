/*
 * Declares the data operations for CpsCreateCustomerViaBIOCommunicator records: saving from a DTO
 * or from an entity, reading one DTO by id, and finding DTOs that match a CpsRequestFindDTO, one
 * page at a time.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCreateCustomerViaBIOCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCreateCustomerViaBIODataService {

	/**
	 * The two save overloads differ only in parameter type, so a bare null argument needs a cast
	 * to pick one.
	 */
	public CpsCreateCustomerViaBIOCommunicator save(CpsCreateCustomerViaBIOCommunicatorDTO dto) throws Exception;

	public CpsCreateCustomerViaBIOCommunicator save(CpsCreateCustomerViaBIOCommunicator entity) throws Exception;

	public CpsCreateCustomerViaBIOCommunicatorDTO getDtoById(Long id) throws Exception;

	public List<CpsCreateCustomerViaBIOCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

}
