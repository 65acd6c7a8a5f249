/*
 * Declares how CpsMigrateCustomerTrustlevelCommunicator records are stored and looked up. Writes
 * take a DTO or an entity and return the entity, and lookups by id, CNIC number or search return
 * DTOs. getListByCriteria and getCountByCriteria take the same criteria DTO, so a caller can fetch
 * one page and also the total that sizes a pager. Every method declares throws Exception, so
 * callers must catch or rethrow it.
 */
package com.cyvonor.mfs.cps.data.service;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsMigrateCustomerTrustlevelCommunicator;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface ICpsMigrateCustomerTrustlevelDataService {

	/**
	 * This overloads save(entity) below, so a bare null argument matches both and will not compile
	 * without a cast.
	 */
	public CpsMigrateCustomerTrustlevelCommunicator save(CpsMigrateCustTrustlevelCommunicatorDTO dto) throws Exception;

	public CpsMigrateCustomerTrustlevelCommunicator create(CpsMigrateCustTrustlevelCommunicatorDTO dto) throws Exception;

	public CpsMigrateCustomerTrustlevelCommunicator update(Long id, CpsMigrateCustTrustlevelCommunicatorDTO dto) throws Exception;
	
	public CpsMigrateCustomerTrustlevelCommunicator save(CpsMigrateCustomerTrustlevelCommunicator entity) throws Exception;

	public List<CpsMigrateCustTrustlevelCommunicatorDTO> getListByCriteria(
			CpsMigrateCustTrustlevelCommunicatorDTO dto, Pageable pageable) throws Exception;

	public Long getCountByCriteria(CpsMigrateCustTrustlevelCommunicatorDTO dto) throws Exception;

	public CpsMigrateCustTrustlevelCommunicatorDTO getDtoById(Long id) throws Exception;

	public CpsMigrateCustTrustlevelCommunicatorDTO getDtoByCnicNo(String cnicNo) throws Exception;

	public List<CpsMigrateCustTrustlevelCommunicatorDTO> find(CpsRequestFindDTO cpsRequestFindDTO, Pageable pageable)
			throws Exception;

}
