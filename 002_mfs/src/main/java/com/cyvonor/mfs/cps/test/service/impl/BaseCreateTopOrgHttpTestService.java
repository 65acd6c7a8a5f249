/*
 * Specializes the simulated CPS exchange for the CreateTopOrg command. It logs requests with
 * organization DTO fields, reads BOCompletedTime from a result, and loads stored DTOs from the
 * organization communicator service by numeric id. createTopOrgResult runs the base result
 * handling and casts the outcome to CpsOrgCommunicatorDTO. Each hook that takes a DTO casts it to
 * CpsOrgCommunicatorDTO, so other DTO types fail with ClassCastException. createSampleXml and
 * createSampeResponse stay abstract for a concrete subclass.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseCreateTopOrgHttpTestService extends BaseCpsHttpTestService{

	/**
	 * Hides the inherited cpsCacheService field; base-class methods keep using their own injected
	 * copy.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	

	/**
	 * Delegates entirely to the base result flow; the cast fails unless getDtoById produced a
	 * CpsOrgCommunicatorDTO.
	 */
	public CpsOrgCommunicatorDTO createTopOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)super.parseResult(cpsResultInputDTO);
		return dto;
	}

	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)baseCommunicatorDTO;
		String logs = "CPS Input";
		// The retry wait duration, wsUrl and the masked request text are logged together.
		logs += "..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml="
				+ requestXml;

		loggingService.info(getLogger(), 
				dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml",
				dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
				dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());

	}
	
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.CreateTopOrg.command();
	}
	
	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is added here; parseBaseResult has already set the common result
		// fields.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Parses the conversation id as a long for the lookup; a value outside the long range
		// throws NumberFormatException.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}
	/**
	 * Left abstract so a concrete subclass supplies the request XML.
	 */
	@Override
	protected abstract String createSampleXml();
	

}
