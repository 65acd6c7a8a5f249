/*
 * Specializes the shared org operator creation flow for M0 top operators. A new communicator DTO
 * gets M0 role and rule profile IDs from the cache before the inherited defaults are added.
 * Validation adds a sub order type check on top of the general checks. Records are saved through
 * the org communicator service, and the HTTP step goes to the M0 top HTTP service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM0TopHttpService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM0TopService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateOrgOperatorM0TopService extends BaseCreateOrgOperatorService implements ICreateOrgOperatorM0TopService {

	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM0TopService.class);

	@Autowired
	ICreateOrgOperatorM0TopHttpService createOrgOperatorM0HttpService;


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
		
		// The three role IDs and the rule profile are set after the super call, replacing anything
		// it filled in, and before addDefault runs.
		dto.setRoleId(cpsCacheService.getCpsMerchantOrgOperatorM0RoleID());
		dto.setAllOrgPermissionRoleId(cpsCacheService.getCpsMerchantOrgOperatorAllOrgPersmissionM0RoleID());
		dto.setPrimaryOperatorRoleId(cpsCacheService.getCpsMerchantOrgOperatorPrimaryM0RoleID());
		
		dto.setRuleProfileId(cpsCacheService.getCpsMerchantOrgOperatorM0RuleProfileID());
		
		super.addDefault(dto);
		return dto;
	}


	/**
	 * Validation specific to Org Operator Top M0
	 * for general validation, validate super method should be called.
	 * 
	 * @param dto
	 * @throws BadRequestException 
	 */
	@Override
	protected void validate(CpsOrgCommunicatorDTO dto) {
		
		super.validate(dto);

		// Runs only after general validation has passed. Any sub order type other than M0 top is
		// rejected with the required error code, and the bad value appears in the message.
		if (CPS_SUB_ORDER_TYPE.isNotCREATE_ORG_OPERATORM0Top(dto.getSubOrderType()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: " + dto.getSubOrderType());

	}


	@Override
	protected Logger getLogger() {
		return logger;
	}


	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		// Returns null rather than the saved DTO, so callers cannot use the return value.
		return null;
	}


	@Override
	protected IBaseCreateOrgOperatorHttpService getBaseCreateOrgOperatorHttpService() throws Exception {
		return createOrgOperatorM0HttpService;
	}
}
