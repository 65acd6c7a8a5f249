/*
 * Specializes the shared org operator creation flow for M1 top operators. New communicator DTOs
 * get M1 role and rule profile IDs from the cache. Validation adds nothing to the general checks.
 * Records are saved through the org communicator service, and the M1 top HTTP service handles the
 * HTTP step.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM1TopService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM1TopService extends BaseCreateOrgOperatorService implements ICreateOrgOperatorM1TopService {

	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM1TopService.class);

	@Autowired
	CreateOrgOperatorM1TopHttpService createOrgOperatorM1HttpService;


	/**
	 * Add new CpsOrg Coomunicator Properties with request object
	 * 
	 * @param cpsOrgOperatorRequestDTO
	 * @return
	 * @throws Exception 
	 */
	@Override
	protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsOrgOperatorRequestDTO cpsOrgOperatorRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = super.addNewCpsOrgCommunicatorDTO(cpsOrgOperatorRequestDTO);
		// These are set between the super call and addDefault, replacing any role or profile IDs
		// the super call filled in.
		dto.setRoleId(cpsCacheService.getCpsMerchantOrgOperatorM1RoleID());
		dto.setAllOrgPermissionRoleId(cpsCacheService.getCpsMerchantOrgOperatorAllOrgPersmissionM1RoleID());
		dto.setPrimaryOperatorRoleId(cpsCacheService.getCpsMerchantOrgOperatorPrimaryM1RoleID());
		dto.setRuleProfileId(cpsCacheService.getCpsMerchantOrgOperatorM1RuleProfileID());
		
		super.addDefault(dto);

		return dto;
	}


	/**
	 * Validation for Org Operator Top M1;
	 * general validation is done by the super method.
	 * 
	 * @param dto
	 */
	@Override
	protected void validate(CpsOrgCommunicatorDTO dto) {
		
		// Unlike the M0 top service, this makes no sub order type check.
		super.validate(dto);
	}


	@Override
	protected Logger getLogger() {
		return logger;
	}


	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		// Always returns null after saving.
		return null;
	}


	@Override
	protected IBaseCreateOrgOperatorHttpService getBaseCreateOrgOperatorHttpService() throws Exception {
		return createOrgOperatorM1HttpService;
	}
}
