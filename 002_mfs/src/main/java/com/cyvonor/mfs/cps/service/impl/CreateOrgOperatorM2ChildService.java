/*
 * Builds, validates and stores the communicator record for creating a child-level M2 organisation
 * operator on top of BaseCreateOrgOperatorService. The overrides supply the M2 child role and
 * rule-profile IDs from the CPS cache, the logger, saving through cpsOrgCommunicatorService, and
 * the HTTP service used for the CPS call.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2ChildHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2ChildService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM2ChildService  extends BaseCreateOrgOperatorService implements ICreateOrgOperatorM2ChildService {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM2ChildService.class);
	
	/**
	 * Handed to the base class through getBaseCreateOrgOperatorHttpService.
	 */
	@Autowired ICreateOrgOperatorM2ChildHttpService createOrgOperatorM2ChildHttpService;

	@Override
	protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsOrgOperatorRequestDTO cpsOrgOperatorRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = super.addNewCpsOrgCommunicatorDTO(cpsOrgOperatorRequestDTO);
		// Sets the M2 child role and rule profile before addDefault is called, so addDefault
		// receives a DTO that already holds them.
		dto.setRoleId( cpsCacheService.getCpsMerchantOrgOperatorM2ChildRoleID() );
		dto.setRuleProfileId( cpsCacheService.getCpsMerchantOrgOperatorM2ChildRuleProfileID() );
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
		return createOrgOperatorM2ChildHttpService;
	}

}
