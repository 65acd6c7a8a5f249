/*
 * Builds, validates and stores the communicator record for creating a top-level M2 organisation
 * operator on top of BaseCreateOrgOperatorService. Unlike the child operator, the DTO also gets an
 * all-organisation permission role and a primary operator role, all read from the CPS cache. Its
 * requests go through the injected M2 top HTTP service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2TopHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2TopService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM2TopService  extends BaseCreateOrgOperatorService implements ICreateOrgOperatorM2TopService {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM2TopService.class);
	
	@Autowired ICreateOrgOperatorM2TopHttpService createOrgOperatorM2HttpService;

	@Override
	protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsOrgOperatorRequestDTO cpsOrgOperatorRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = super.addNewCpsOrgCommunicatorDTO(cpsOrgOperatorRequestDTO);
		// All four cache lookups run before addDefault, so addDefault works on a DTO that already
		// holds the M2 role and rule-profile IDs.
		dto.setRoleId( cpsCacheService.getCpsMerchantOrgOperatorM2RoleID());
		dto.setAllOrgPermissionRoleId(cpsCacheService.getCpsMerchantOrgOperatorAllOrgPersmissionM2RoleID());
		dto.setPrimaryOperatorRoleId(cpsCacheService.getCpsMerchantOrgOperatorPrimaryM2RoleID());
		dto.setRuleProfileId( cpsCacheService.getCpsMerchantOrgOperatorM2RuleProfileID());
		super.addDefault(dto);
		return dto;
	}
	
	@Override
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		// The cast means only a CpsOrgCommunicatorDTO can be saved here; any other DTO type throws
		// ClassCastException.
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	@Override
	protected IBaseCreateOrgOperatorHttpService getBaseCreateOrgOperatorHttpService() throws Exception {
		return createOrgOperatorM2HttpService;
	}

}
