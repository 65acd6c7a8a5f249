/*
 * Sends the add-organization-state-tag command over HTTP and maps its asynchronous result back
 * onto a CpsQueryAddRemovOrgStateDTO. addOrgStateTag and addOrgStateTagResult pass their input to
 * the base class's doHttpReques and parseResult, then cast what comes back. The protected
 * overrides give that base class what this command needs: the command id, the callback URL, the
 * request XML, request logging, parsing of the response elements, and lookup or creation of the
 * DTO. The callback URL joins a base URL held in the cache service with a fixed result path, so
 * results for this command come back to their own endpoint.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.service.IAddOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AddOrgStateTagHttpService extends BaseCpsHttpService implements IAddOrgStateTagHttpService {
	private static final Logger logger = LoggerFactory.getLogger(AddOrgStateTagHttpService.class);
	@Autowired ICpsCacheService cpsCacheService;
	@Autowired	ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;
	
	@Override
	public CpsQueryAddRemovOrgStateDTO addOrgStateTag(CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO) throws Exception {
		// The base call returns the general communicator type. The cast needs it to be a
		// CpsQueryAddRemovOrgStateDTO; any other type throws ClassCastException.
		cpsQueryAddRemovOrgStateDTO = (CpsQueryAddRemovOrgStateDTO) super.doHttpReques(cpsQueryAddRemovOrgStateDTO);
		return cpsQueryAddRemovOrgStateDTO;
	}

	@Override
	public CpsQueryAddRemovOrgStateDTO addOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Casts the base class's parsed result to this command's DTO type, so the result must
		// belong to a CpsQueryAddRemovOrgStateDTO.
		CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO= (CpsQueryAddRemovOrgStateDTO)super.parseResult(cpsResultInputDTO);
		return cpsQueryAddRemovOrgStateDTO;
	}
	
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		// Only DTOs of this command pass the cast. The log entry joins the wait duration inherited
		// from the base class, the target URL and the full request XML, and tags them with the
		// DTO's tracking, subscriber and device fields.
		CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO = (CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+waitDurationInMilliseconds +", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		loggingService.info(logger, cpsQueryAddRemovOrgStateDTO.getTrackingId(), cpsQueryAddRemovOrgStateDTO.getTransactionId(), cpsQueryAddRemovOrgStateDTO.getOrderType(),
				cpsQueryAddRemovOrgStateDTO.getSubOrderType(), "CPSRquestXml", cpsQueryAddRemovOrgStateDTO.getMsisdn(), cpsQueryAddRemovOrgStateDTO.getCnicNo(), null,
				cpsQueryAddRemovOrgStateDTO.getUserName(), cpsQueryAddRemovOrgStateDTO.getId(), cpsQueryAddRemovOrgStateDTO.getDeviceImei(), cpsQueryAddRemovOrgStateDTO.getDeviceSerialNo(),
				logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	
	/**
	 * Rethrows the given Throwable unchanged, so a fallback ends in the same failure as the call
	 * it replaced.
	 */
	protected CpsQueryAddRemovOrgStateDTO registerFallBack(CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO, Throwable e) throws Throwable {
		throw e; 
	}
	
	@Override	protected Logger getLogger() {return logger;	}	
	
	@Override	protected String getCommandId() {return CPS_COMMANDS.AddOrgStateTag.command();}	

	@Override
	protected String getcallBackResultUrl() {
		// The fixed path is appended straight after the cached base URL. A base value ending in
		// "/" would therefore give a double slash before "api".
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/addOrgStateTag/result";
	}
	
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		// Builds two sibling elements, Identity and then AddOrgStateTagRequest, with no enclosing
		// root and no declaration of the req prefix. The initiator XML comes from the base class.
		// The receiver is named by the identifier type and short code held in the DTO. Every field
		// value goes through escapeXmlText, so a null field is written as the text "null". The
		// Reason element is filled from getRemoveReason.
		CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO = (CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();
		xmlInput.append("<req:Identity> ");
		xmlInput.append(getInitiator(cpsQueryAddRemovOrgStateDTO));
		xmlInput.append("\t<req:ReceiverParty>");
		xmlInput.append("\t\t<req:IdentifierType>"+escapeXmlText(cpsQueryAddRemovOrgStateDTO.getReceiverIdentifierType())+"</req:IdentifierType>");
		xmlInput.append("\t\t<req:Identifier>"+escapeXmlText(cpsQueryAddRemovOrgStateDTO.getShortCode())+"</req:Identifier>");
		xmlInput.append("\t</req:ReceiverParty>");
		xmlInput.append("</req:Identity>");
		xmlInput.append("<req:AddOrgStateTagRequest>");
		xmlInput.append("\t<req:TagName>" + escapeXmlText(cpsQueryAddRemovOrgStateDTO.getTagName()) + "</req:TagName>");
		xmlInput.append("\t<req:AutoRemove>");
		xmlInput.append("\t\t<req:Duration>" + escapeXmlText(cpsQueryAddRemovOrgStateDTO.getDuration()) + "</req:Duration>");
		xmlInput.append("\t\t<req:DurationUnit>" + escapeXmlText(cpsQueryAddRemovOrgStateDTO.getDurationUnit()) + "</req:DurationUnit>");
		xmlInput.append("\t</req:AutoRemove>");
		xmlInput.append("\t<req:Reason>" + escapeXmlText(cpsQueryAddRemovOrgStateDTO.getRemoveReason()) + "</req:Reason>");
		xmlInput.append("</req:AddOrgStateTagRequest>");
		
		return xmlInput.toString();
	}
	
	/**
	 * The ampersand is replaced first, so entities added by later replaces are not escaped again.
	 * For example, "a<b&c" becomes "a&lt;b&amp;c". String.valueOf turns null into the text "null".
	 */
	private static String escapeXmlText(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	@Override
	protected CpsQueryAddRemovOrgStateDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryAddRemovOrgStateDTO cpsQueryAddRemovOrgStateDTO=(CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		// BOCompletedTime is the only value read from the response elements. It is stored on the
		// same DTO instance that was passed in, and that instance is returned.
		cpsQueryAddRemovOrgStateDTO.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return cpsQueryAddRemovOrgStateDTO;
	}
	
	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong throws NumberFormatException for an empty or non-numeric id such as
		// "12a", and the method lets it propagate.
		return cpsQueryAddRemovOrgStateService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Gives the base class an empty DTO of this command's type, to fill from a request or a
		// result.
		return new CpsQueryAddRemovOrgStateDTO();
	}
}
