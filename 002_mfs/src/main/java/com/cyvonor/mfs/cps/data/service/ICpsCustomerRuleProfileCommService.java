/*
 * Declares the data operations for CpsCustomerRuleProfileComm records: saving from a DTO or an
 * entity, separate create and update by id, reading one DTO by id, and listing or counting DTOs
 * that match a criteria DTO.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;
import com.cyvonor.mfs.cps.model.CpsCustomerRuleProfileComm;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsCustomerRuleProfileCommService {

	public CpsCustomerRuleProfileComm save(CpsCustomerRuleProfileCommDTO dto) throws Exception;

	public CpsCustomerRuleProfileComm create(CpsCustomerRuleProfileCommDTO dto) throws Exception;

	public CpsCustomerRuleProfileComm update(Long id, CpsCustomerRuleProfileCommDTO dto) throws Exception;

	public CpsCustomerRuleProfileComm save(CpsCustomerRuleProfileComm entity) throws Exception;

	public List<CpsCustomerRuleProfileCommDTO> getListByCriteria(CpsCustomerRuleProfileCommDTO dto, Pageable pageable)
			throws Exception;

	/**
	 * Takes the same criteria DTO as getListByCriteria but no Pageable, so the total it returns
	 * does not depend on any page.
	 */
	public Long getCountByCriteria(CpsCustomerRuleProfileCommDTO dto) throws Exception;

	public CpsCustomerRuleProfileCommDTO getDtoById(Long id) throws Exception;

}
