/*
 * Sends an update-org-operator-KYC command to the CPS back end and handles the matching result
 * passed in as a CpsResultInputDTO. BaseCpsHttpService does the sending and result parsing, and
 * this class supplies its hooks. From it the base takes the command id, the callback URL, the XML
 * body, logging, DTO lookup and creation, and extraction of the completion time.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IUpdateOrgOperatorKYCHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateOrgOperatorKYCHttpService extends BaseCpsHttpService implements IUpdateOrgOperatorKYCHttpService{		
	private static final Logger logger = LoggerFactory.getLogger(UpdateOrgOperatorKYCHttpService.class);


	/**
	 * The cache service provides only the callback URL base; the data service only loads a stored
	 * DTO by numeric id.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	
	
	@Override
	public CpsOrgCommunicatorDTO updateOrgOperatorKYC(CpsOrgCommunicatorDTO dto) throws Exception {
		// The cast assumes the inherited doHttpReques returns a CpsOrgCommunicatorDTO, or a
		// ClassCastException is thrown.
		dto = (CpsOrgCommunicatorDTO)super.doHttpReques(dto);
		return dto;		
	}
	
	@Override
	public CpsOrgCommunicatorDTO updateOrgOperatorKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{		
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml){
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+this.waitDurationInMilliseconds+", wsUrl="+wsUrl
				+", requestXml="+requestXml;
		// Element 1 of the stack trace is normally this method's frame, so the logged number is
		// this call's line.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * The failure is rethrown unchanged, so callers see the original exception.
	 */
	protected  CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable{
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.UpdateOrgOperatorKYC.command();
	}
	
	@Override
	protected String getcallBackResultUrl() {
		// The base is fetched from the cache on every call, with this command's path appended.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/updateOrgOperatorKYC/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is read from the response; other fields are ignored.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Text such as "7x" makes Long.parseLong throw NumberFormatException before any lookup.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}
	
	
	/**
	 * Builds the request body that updates the city and the notification e-mail KYC fields.
	 */
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();

		requestXml.append("<req:Identity>");
		// The initiator fragment is inserted unescaped; DTO values below pass through xmlText.
		requestXml.append(getInitiator(dto));
		requestXml.append("			<req:ReceiverParty>");
		requestXml.append("			<req:IdentifierType>" + xmlText(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
		requestXml.append("			<req:Identifier>" + xmlText(dto.getMsisdn()) + "</req:Identifier>");
		// Here the receiver party also carries the DTO's short code, beside the identifier type
		// and MSISDN.
		requestXml.append("			<req:ShortCode>" + xmlText(dto.getShortCode()) + "</req:ShortCode>");
		requestXml.append("			</req:ReceiverParty>");
		requestXml.append("			</req:Identity>");
		requestXml.append("			<req:UpdateOrgOperatorKYCRequest>");
		requestXml.append("			<req:SimpleKYCUpdateData>");
		requestXml.append("	           <req:ModifyField>");
		// The KYC names are fixed literals and only the values come from the DTO, so both fields
		// are sent on every call, even when a value is null.
		requestXml.append("	             <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getAddressCityCode()) + "</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	  <com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
		requestXml.append("<com:KYCValue>" + xmlText(dto.getContactPreferredNotificationReceivingEmail()) + "</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("			</req:SimpleKYCUpdateData>");
		requestXml.append("			</req:UpdateOrgOperatorKYCRequest>");
		requestXml.append("			<req:Remark>Update Org Operarot KYC.</req:Remark>");
		// The returned text is a fragment with several top-level elements, not a complete
		// document.
		return requestXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		return new CpsOrgCommunicatorDTO();
	}
	
	/**
	 * Escapes element text only. Ampersand goes first so the later entities are not escaped twice;
	 * for example, "x<y" becomes "x&lt;y". A null value is written as the text "null".
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
}
