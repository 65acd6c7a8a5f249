/*
 * Declares the data operations for CpsCustomerChangeMsisdnCommunicator records: saving from a DTO
 * or from an entity, reading one DTO by id, and finding DTOs that match a CpsRequestFindDTO, one
 * page at a time.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeMsisdnCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCustomerChagneMsisdnCommunicatorService {

	/**
	 * Both save overloads return the stored entity rather than a DTO, while getDtoById and find
	 * return DTOs.
	 */
	public CpsCustomerChangeMsisdnCommunicator save(CpsCustomerChangeMsisdnCommunicatorDTO dto) throws Exception;

	public CpsCustomerChangeMsisdnCommunicator save(CpsCustomerChangeMsisdnCommunicator entity) throws Exception;

	public CpsCustomerChangeMsisdnCommunicatorDTO getDtoById(Long id) throws Exception;

	public List<CpsCustomerChangeMsisdnCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

}
