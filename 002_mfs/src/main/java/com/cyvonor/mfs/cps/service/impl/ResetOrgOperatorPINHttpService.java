/*
 * Sends the CPS ResetOrgOperatorPIN command for an organization operator and handles its
 * asynchronous result, with the HTTP mechanics left to BaseCpsHttpService. resetOrgOperatorPIN
 * passes the DTO to the base request method, which draws on the command id, callback URL and body
 * XML defined here. resetOrgOperatorPINResult passes callback input to the base parser, which this
 * class supports with a DTO lookup by id, a fresh DTO factory and extraction of BOCompletedTime.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IResetOrgOperatorPINHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResetOrgOperatorPINHttpService extends
		BaseCpsHttpService implements IResetOrgOperatorPINHttpService {

	private static final Logger logger = LoggerFactory.getLogger(ResetOrgOperatorPINHttpService.class);
	@Autowired
	ICpsCacheService cpsCacheService;
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	@Override
	public CpsOrgCommunicatorDTO resetOrgOperatorPIN(CpsOrgCommunicatorDTO dto)
			throws Exception {
		// The base call returns a BaseCommunicatorDTO, so this cast holds only if the returned
		// object is a CpsOrgCommunicatorDTO; any other subtype throws ClassCastException.
		dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}
	@Override
	public CpsOrgCommunicatorDTO resetOrgOperatorPINResult(
			CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO,
								BigInteger requestId, String wsUrl, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// waitDurationInMilliseconds is inherited and is logged so the request timeout can be seen
		// next to the target URL and XML.
		String logs = "CPS Input..waitDurationInMilliseconds="+ waitDurationInMilliseconds+ ", wsUrl=" + wsUrl+ ", requestXml=" + requestXml;
		// Index 1 of the stack trace is normally this method's frame, so the logged number is the
		// line of this statement.
		loggingService.info(logger, 
				dto.getTrackingId(), dto.getTransactionId(),
				dto.getOrderType(), dto.getSubOrderType(), 
				"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),logs,
				Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
		
	}
	
	/**
	 * Rethrows the original throwable unchanged, so a fallback call reports the failure to the
	 * caller rather than returning a substitute DTO.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(
			CpsOrgCommunicatorDTO baseCommunicatorDTO, Throwable e)
			throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ResetOrgOperatorPIN.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The path is appended as given, so a cached base URL that ends in a slash produces a
		// double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/resetOrgOperatorPIN/result";
	}
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Fragments are joined with tabs but no line breaks. The receiver party is the operator
		// (msisdn and short code); FreePIN and remark are the same for every request.
		StringBuilder requestXml = new StringBuilder();
		
		requestXml.append("<req:Identity>");
			requestXml.append(getInitiator(dto));
			requestXml.append("\t<req:ReceiverParty>");
			requestXml.append("\t\t<req:IdentifierType>12</req:IdentifierType>");
			requestXml.append("\t\t<req:Identifier>" + dto.getMsisdn() + "</req:Identifier>");
			requestXml.append("\t\t<req:ShortCode>" + dto.getShortCode() + "</req:ShortCode>");
			requestXml.append("\t</req:ReceiverParty>");
		requestXml.append("</req:Identity>");
		
			requestXml.append("<req:ResetOrgOperatorPINRequest>");
					requestXml.append("\t<req:FreePIN>0</req:FreePIN>");
			requestXml.append("</req:ResetOrgOperatorPINRequest>");
		
		requestXml.append("<req:Remark>Reset Organization Operator PIN.</req:Remark>");
		return requestXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO  dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is copied from the response; other response fields are not mapped
		// onto the DTO here.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id)
			throws NumberFormatException, Exception {
		// The id must be a decimal long, so a value such as "abc" throws NumberFormatException
		// before any lookup.
		return cpsOrgCommunicatorService.getDtoById( Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Returns an empty DTO that the base parser fills when no stored record is used.
		return new CpsOrgCommunicatorDTO();
	}
}
