/*
 * Sends the organization KYC update command to CPS and maps CPS results back onto a
 * CpsOrgCommunicatorDTO. The two public methods hand off to the inherited request and result paths
 * in BaseCpsHttpService. The protected overrides supply what that base class asks for: the command
 * id, the callback URL, the request body XML, request logging, DTO lookup and creation, and result
 * parsing. DTOs are cast to CpsOrgCommunicatorDTO throughout, so callers must pass that subtype.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IUpdateOrganizationKYCHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateOrganizationKYCHttpService extends BaseCpsHttpService implements IUpdateOrganizationKYCHttpService {

	private static final Logger logger = LoggerFactory.getLogger(UpdateOrganizationKYCHttpService.class);
	
	/**
	 * Gives the base URL that getcallBackResultUrl prefixes to the result path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Used only by getDtoById to load a stored DTO by numeric id.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Override
	public CpsOrgCommunicatorDTO updateOrganizationKYC(CpsOrgCommunicatorDTO dto) throws Exception {
		// The cast assumes the base returns a CpsOrgCommunicatorDTO; any other subtype would throw
		// ClassCastException here.
		dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);		
		return dto;
	}
	
	@Override
	public CpsOrgCommunicatorDTO updateOrganizationKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// This calls the inherited public parseResult, not the protected two-argument overload
		// below; the result is cast the same way.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId,
			String wsUrl, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// The full request XML goes into the log text, including every escaped KYC value, along
		// with the inherited wait duration.
		String logs = "CPS Input..waitDurationInMilliseconds="+ waitDurationInMilliseconds+", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Element 1 of the current thread's stack trace is the printRequst frame, so the logged
		// line number is the line of this call inside printRequst.
		loggingService.info(logger, dto.getTrackingId(),
				dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(),
				null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
				dto.getDeviceSerialNo(),
				logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
	}

	/**
	 * Rethrows the given throwable unchanged, so no substitute DTO is produced and the failure
	 * reaches the caller.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto,
			Throwable e) throws Throwable{
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.UpdateOrganizationKYC.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The path is appended with no check for a trailing slash, so a cached base ending in "/"
		// gives a doubled slash before "api".
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/updateOrganizationKYC/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is taken from the response elements; every other field keeps the
		// value it already had on the DTO.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));			
		return dto;
	}


	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong throws NumberFormatException for a null, empty or non-numeric id such as
		// "abc", before the data service is reached.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}
	
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		// Builds the body as a fragment: the Identity block, then the update request, then the
		// remark, with no enclosing root element. The receiver party is identified by the DTO's
		// short code.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();
		requestXml
		.append("<req:Identity>");
requestXml
		.append(getInitiator(dto));
requestXml.append("\t\t\t<req:ReceiverParty>");
requestXml
		.append("\t\t\t<req:IdentifierType>" + escapeXml(dto.getReceiverIdentifierType())
				+ "</req:IdentifierType>");
requestXml.append("\t\t\t<req:Identifier>"
		+ escapeXml(dto.getShortCode()) + "</req:Identifier>");
requestXml.append("\t\t\t</req:ReceiverParty>");
requestXml.append("\t\t\t</req:Identity>");
// Eight ModifyField entries follow, each pairing a fixed KYC name with one escaped DTO value. The
// tabs and spaces only affect layout, not which fields are sent.
requestXml.append("\t\t\t<req:UpdateOrganizationKYCRequest>");
requestXml.append("\t\t\t<req:SimpleKYCUpdateData>");
requestXml
		.append("\t            <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Business Information]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessInformation())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t        <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Business Mailing Address]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessMailingAddress())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t          <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Average Monthly Income]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessMonthlyIncome())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t        <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Business Permanent Address]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessPermanentAddress())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t        <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Merchant Discount Rate]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getDiscountRate())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t         <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Business Info][Merchant Category Code]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessMerchantCategoryCode())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t           <req:ModifyField>");
requestXml
		.append("\t             <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName>");
requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getAddressCityCode())
		+ "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml
		.append("\t          <req:ModifyField>");
requestXml
		.append("\t  <com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
// A null e-mail is still sent, as the text "null", because escapeXml applies String.valueOf.
requestXml
		.append("<com:KYCValue>" + escapeXml(dto.getContactPreferredNotificationReceivingEmail()) + "</com:KYCValue>");
requestXml
		.append("\t          </req:ModifyField>");
requestXml.append("\t\t\t</req:SimpleKYCUpdateData>");
requestXml.append("\t\t\t</req:UpdateOrganizationKYCRequest>");
// The remark is a fixed literal for every request, not taken from the DTO.
requestXml
		.append("\t\t\t<req:Remark>Update organization KYC.</req:Remark>");
		return requestXml.toString();
	}

	// Escapes XML special characters so values cannot alter the request structure; null becomes "null" as in plain concatenation.
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		// & is replaced first so the entities added afterwards are not escaped again. For example,
		// "a<b&c" becomes "a&lt;b&amp;c". Replacing & last would turn "&lt;" into "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Returns an empty DTO with every field unset.
		return new CpsOrgCommunicatorDTO();
	}
}
