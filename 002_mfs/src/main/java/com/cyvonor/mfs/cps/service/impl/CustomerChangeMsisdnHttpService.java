/*
 * Sends a change-customer-MSISDN command to CPS as an XML request and turns the later callback
 * into a DTO. changeCustomerMSISDN and changeCustomerMSISDNResult delegate to the inherited
 * doHttpReques and parseResult of BaseCpsHttpService. The overrides below are the command-specific
 * hooks: the command id, the callback URL, the XML body, request logging, a new or stored DTO, and
 * reading BOCompletedTime from the response. Both MSISDN values in the body pass through
 * escapeXmlText.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChagneMsisdnCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.service.ICustomerChangeMsisdnHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerChangeMsisdnHttpService extends BaseCpsHttpService implements ICustomerChangeMsisdnHttpService {
	
	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeMsisdnHttpService.class);
	
	@Autowired ICpsCacheService cpsCacheService;
	@Autowired ICpsCustomerChagneMsisdnCommunicatorService cpsCustomerChagneMsisdnCommunicatorService;
	
	@Override
	public CpsCustomerChangeMsisdnCommunicatorDTO changeCustomerMSISDN(CpsCustomerChangeMsisdnCommunicatorDTO dto) throws Exception {
		// The cast expects the inherited request call to return a
		// CpsCustomerChangeMsisdnCommunicatorDTO.
		dto = (CpsCustomerChangeMsisdnCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCustomerChangeMsisdnCommunicatorDTO changeCustomerMSISDNResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The base class parses the callback input; the cast expects it to yield a
		// CpsCustomerChangeMsisdnCommunicatorDTO.
		CpsCustomerChangeMsisdnCommunicatorDTO dto  = (CpsCustomerChangeMsisdnCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsCustomerChangeMsisdnCommunicatorDTO dto = (CpsCustomerChangeMsisdnCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+waitDurationInMilliseconds+", wsUrl="+wsUrl+", requestXml="+requestXml;
	    // getStackTrace()[1] is this method's own frame, so the logged line number is that of this
	    // logging call.
	    loggingService.info(  logger,dto.getTrackingId(),dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType() , "CPSRquestXml" ,  dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei() , dto.getDeviceSerialNo()  , logs ,    Thread.currentThread().getStackTrace()[1].getLineNumber() );
	}

	/**
	 * Rethrows the throwable unchanged, so a failure reaches the caller instead of being turned
	 * into a default result.
	 */
	protected CpsCustomerChangeMsisdnCommunicatorDTO registerFallBack(CpsCustomerChangeMsisdnCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeCustomerMSISDN.command();
	}
	
	@Override
	protected String getcallBackResultUrl(){
		// Appends a fixed path to the cached base URL; a trailing slash on the base would double
		// the slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() +"/api/v1/cpsmfs/changeCustomerMSISDN/result"; 
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsCustomerChangeMsisdnCommunicatorDTO dto = (CpsCustomerChangeMsisdnCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is read from the response elements and set on the DTO here.
		dto.setBOCompletedTime(getValue(respopnseElementList , "BOCompletedTime" ));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// An id that is not a whole number within long range, such as "12a", makes Long.parseLong
		// throw NumberFormatException.
		return  cpsCustomerChagneMsisdnCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		// Builds an XML fragment rather than a full document: it opens with req:Identity and the
		// initiator, then the receiver identified by the current MSISDN, followed by the request
		// holding the new MSISDN and a fixed remark.
		CpsCustomerChangeMsisdnCommunicatorDTO dto = (CpsCustomerChangeMsisdnCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<req:Identity>");
		requestXml.append(getInitiator(dto) );
		requestXml.append("\t\t\t<req:ReceiverParty>");
		requestXml.append("\t\t\t<req:IdentifierType>"+dto.getReceiverIdentifierType()+"</req:IdentifierType>");
		// A null MSISDN comes back from escapeXmlText as null, and string concatenation then
		// writes the text null into the element.
		requestXml.append("\t\t\t<req:Identifier>"+escapeXmlText(dto.getMsisdn())+"</req:Identifier>");
		requestXml.append("\t\t\t</req:ReceiverParty>");
		requestXml.append("\t\t\t</req:Identity>");
		requestXml.append("\t\t\t<req:ChangeCustomerMSISDNRequest>");
		requestXml.append("\t\t\t<req:NewMSISDN>"+escapeXmlText(dto.getNewMsisdn())+"</req:NewMSISDN>  ");
		requestXml.append("\t\t\t</req:ChangeCustomerMSISDNRequest>");
		requestXml.append("\t\t\t<req:Remark>Change customer MSISDN.</req:Remark>");
		return requestXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Returns a new empty DTO on each call.
		return new CpsCustomerChangeMsisdnCommunicatorDTO();
	}

	/**
	 * Escapes the five XML special characters. & is replaced first so the entities added by later
	 * replacements are not escaped again. Example: A&B<1 becomes A&amp;B&lt;1. Null input returns
	 * null.
	 */
	private static String escapeXmlText(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}
