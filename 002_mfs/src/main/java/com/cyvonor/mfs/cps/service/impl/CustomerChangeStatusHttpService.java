/*
 * Sends a change-customer-status command to CPS and parses a CPS result input into a
 * CpsCustomerChangeStatusCommDTO. changeCustomerStatus and changeCustomerStatusResult only pass
 * their work to inherited BaseCpsHttpService methods. The rest of the class overrides that base
 * class's hooks: the command id, the callback URL, the request body XML, the request log entry, a
 * fresh DTO, loading a stored DTO by id, and copying response fields into the DTO. Each override
 * casts its BaseCommunicatorDTO argument to CpsCustomerChangeStatusCommDTO, so any other subtype
 * throws ClassCastException.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChangeStatusCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.service.ICustomerChangeStatusHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerChangeStatusHttpService extends BaseCpsHttpService
		implements ICustomerChangeStatusHttpService {

	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeStatusHttpService.class);
	
	/**
	 * Supplies the result base URL that getcallBackResultUrl puts in front of this command's fixed
	 * path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	/**
	 * Loads a stored change-status DTO by numeric id for getDtoById.
	 */
	@Autowired
	ICpsCustomerChangeStatusCommService customerChangeStatusCommService;
	
	@Override
	public 
	CpsCustomerChangeStatusCommDTO changeCustomerStatus(CpsCustomerChangeStatusCommDTO dto) throws Exception {
		// The cast assumes the inherited call returns the same DTO subtype it was given; any other
		// subtype throws ClassCastException here.
		dto = (CpsCustomerChangeStatusCommDTO)super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCustomerChangeStatusCommDTO changeCustomerStatusResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsCustomerChangeStatusCommDTO dto = (CpsCustomerChangeStatusCommDTO)super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsCustomerChangeStatusCommDTO dto = (CpsCustomerChangeStatusCommDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + requestXml;			
		// Stack trace index 1 is normally this method's own frame, so the logged line number is
		// that of this call. The log text includes the full request XML, so the MSISDN appears
		// there in escaped form.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	protected CpsCustomerChangeStatusCommDTO registerFallBack(CpsCustomerChangeStatusCommDTO dto, Throwable e)
			throws Throwable {
		// Rethrows the given throwable unchanged, so this method never returns a fallback DTO.
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeCustomerStatus.command(); 
	}

	
	@Override
	protected String getcallBackResultUrl() {
		// The path is appended as is, with no slash added or removed, so a cached base URL that
		// ends in a slash gives a double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/customerChangeStatus/result";
	}

	@Override
	protected
	BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		
		CpsCustomerChangeStatusCommDTO dto = (CpsCustomerChangeStatusCommDTO)baseCommunicatorDTO;
		
			// Both values are read with the inherited getValue and written into the DTO that was
			// passed in, and that same object is returned.
			dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
			
	        dto.setOldStatus(getValue(respopnseElementList, "OldStatus"));

		return dto;
	}

	@Override
	protected
	BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong accepts only a decimal long, so "42" loads record 42, while "42a" or an
		// empty id throws NumberFormatException before the service is called.
		return customerChangeStatusCommService.getDtoById(Long.parseLong(id));
	}
	@Override
	public 
	String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		 CpsCustomerChangeStatusCommDTO dto = (CpsCustomerChangeStatusCommDTO) baseCommunicatorDTO;

		StringBuilder requestXml = new StringBuilder();
        // Builds a body fragment, not a whole document: the Identity block with initiator and
        // receiver, then the status request, then a fixed remark.
        requestXml.append("<req:Identity>");

        requestXml.append(getInitiator(dto));
        
        requestXml.append("\t<req:ReceiverParty>");
            requestXml.append("\t<req:IdentifierType>"+dto.getReceiverIdentifierType()+"</req:IdentifierType>");
            // The MSISDN is escaped, so a&b is written as a&amp;b, and a null MSISDN becomes the
            // text null.
            requestXml.append("\t<req:Identifier>"+escapeXmlText(dto.getMsisdn())+"</req:Identifier>");
        requestXml.append("\t</req:ReceiverParty>");
        
        requestXml.append("\t</req:Identity>");

        requestXml.append("\t<req:ChangeCustomerStatusRequest>");

            // The identity status is escaped the same way, while the change reason and the remark
            // are fixed text whatever the DTO holds.
            requestXml.append("\t<req:IdentityStatus>"+escapeXmlText(dto.getIdentityStatus())+"</req:IdentityStatus>  ");
            requestXml.append("\t<req:ChangeReason>Change customer status</req:ChangeReason>  ");

        requestXml.append("\t</req:ChangeCustomerStatusRequest>");

        requestXml.append("\t<req:Remark>Change customer Status.</req:Remark>");

		return requestXml.toString();
	}

	/**
	 * The ampersand must be replaced first, or the ampersands added for lt and gt would be escaped
	 * again. For example, "a<b&c" becomes "a&lt;b&amp;c". Null becomes the text "null" through
	 * String.valueOf. Quotes are left as they are, which is enough for element text but not for
	 * attribute values.
	 */
	private static String escapeXmlText(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	protected 
	BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Returns an empty DTO of the subtype that every cast in this class expects.
		return new CpsCustomerChangeStatusCommDTO();
	}
	
}
