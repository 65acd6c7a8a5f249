/*
 * Sends a change-customer-rule-profile command to CPS and turns the CPS result back into a
 * CpsCustomerRuleProfileCommDTO. changeCustRuleProfile and changeCustRuleProfileResult hand the
 * work to BaseCpsHttpService. The remaining methods override hooks of that base class, supplying
 * the command id, the request body XML, the callback URL, DTO lookup by id, a fresh DTO and result
 * parsing.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerRuleProfileCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;
import com.cyvonor.mfs.cps.service.IChangeCustRuleProfileHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeCustRuleProfileHttpService   extends BaseCpsHttpService implements IChangeCustRuleProfileHttpService {

	private static final Logger logger = LoggerFactory.getLogger(ChangeCustRuleProfileHttpService.class);
	
	@Autowired 
	ICpsCacheService cpsCacheService;
	
	@Autowired
	ICpsCustomerRuleProfileCommService cpsCustomerRuleProfileCommService;
	
	/**
	 * Sends a change customer rule profile request to CPS.
	 *  
	 * @param dto
	 * @return CpsCustomerRuleProfileCommDTO
	 */
	@Override
	public CpsCustomerRuleProfileCommDTO changeCustRuleProfile(CpsCustomerRuleProfileCommDTO dto) throws Exception {
		// The base call returns a BaseCommunicatorDTO, so the result is cast back to the
		// rule-profile type.
		dto = (CpsCustomerRuleProfileCommDTO)super.doHttpReques(dto);
		return dto;
	}
	
	@Override
	public CpsCustomerRuleProfileCommDTO changeCustRuleProfileResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCustomerRuleProfileCommDTO dto = (CpsCustomerRuleProfileCommDTO)super.parseResult(cpsResultInputDTO);	
	 	return dto;
		
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml){
		CpsCustomerRuleProfileCommDTO dto = (CpsCustomerRuleProfileCommDTO) baseCommunicatorDTO;
		String logs="CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml="+requestXml;
		// Logs the wait duration, target URL and full request XML together with the DTO's
		// identifying fields.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,Thread.currentThread().getStackTrace()[1].getLineNumber());
	
	}

	
	/**
	 * Rethrows the original error unchanged, so this method never produces a fallback value.
	 */
	protected CpsCustomerRuleProfileCommDTO registerFallBack(CpsCustomerRuleProfileCommDTO dto, Throwable e) throws Throwable {
		throw (e);
	}
	
	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeCustRuleProfile.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The URL is built on each call from the cache's current base URL plus a fixed path for
		// this command's result.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeCustRuleProfile/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsCustomerRuleProfileCommDTO dto = (CpsCustomerRuleProfileCommDTO)baseCommunicatorDTO;	
		// Only BOCompletedTime is copied from the response elements into the DTO.
		dto.setBOCompletedTime(getValue(respopnseElementList,"BOCompletedTime"));
		return dto;
	}
	
	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id arrives as text, so a non-numeric value throws NumberFormatException from
		// Long.parseLong.
		return cpsCustomerRuleProfileCommService.getDtoById(Long.parseLong(id));
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO){
		CpsCustomerRuleProfileCommDTO dto=(CpsCustomerRuleProfileCommDTO)baseCommunicatorDTO;
		// Builds only the body fragment, in this order: the identity block (the initiator, then
		// the receiver identified by MSISDN), the new rule profile id, and a fixed remark. The
		// receiver type, MSISDN and profile id go through escapeXml, so a null value among them
		// appears as the text null.
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<req:Identity>");
		requestXml.append(getInitiator(dto));
		requestXml.append("	<req:ReceiverParty>");
		requestXml.append("	<req:IdentifierType>"+escapeXml(dto.getReceiverIdentifierType())+"</req:IdentifierType>");
		requestXml.append("	<req:Identifier>"+escapeXml(dto.getMsisdn())+"</req:Identifier>");
		requestXml.append("	</req:ReceiverParty>");
		requestXml.append("	</req:Identity>");
		
		requestXml.append("	<req:ChangeCustomerRuleProfileRequest>");
		requestXml.append("	<req:IdentityRuleProfileID>");
		requestXml.append(escapeXml(dto.getIdentityRuleProfileId()));
		requestXml.append("	</req:IdentityRuleProfileID>");		
		requestXml.append("	</req:ChangeCustomerRuleProfileRequest>");		
		
		requestXml.append("	<req:Remark>Update Customer Product.</req:Remark>");
		
		return requestXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCustomerRuleProfileCommDTO();
	}

	/**
	 * Replaces "&" first so the entities added afterwards are not escaped twice. For example,
	 * "a<b&c" becomes "a&lt;b&amp;c". A null value becomes the text "null".
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	

}
