/*
 * Declares the data operations for CpsCustomerProductComm records: saving from a DTO or an entity,
 * reading one DTO by id, and paged finding by a CpsRequestFindDTO.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCustomerProductCommService {

	public CpsCustomerProductComm save(CpsCustomerProductCommDTO dto) throws Exception;

	public CpsCustomerProductComm save(CpsCustomerProductComm entity) throws Exception;

	public CpsCustomerProductCommDTO getDtoById(Long id) throws Exception;

	public List<CpsCustomerProductCommDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable) throws Exception;

}
