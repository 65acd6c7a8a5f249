/*
 * Spring service that sends the RemoveOrgStateTag command through BaseCpsHttpService and handles
 * its result callback. The base class drives sending and callback handling, calling back here for
 * the logger, command id, callback URL, request body, result parsing and DTO lookup. Only
 * BOCompletedTime is read back from the result. Stored DTOs are reloaded by numeric id through
 * ICpsQueryAddRemovOrgStateService.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.service.IRemoveOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the RemoveOrgStateTag request body (the organisation as receiver party, the tag name and
 * reason) and reads its result into a CpsQueryAddRemovOrgStateDTO.
 */
@Service
public class RemoveOrgStateTagHttpService extends BaseCpsHttpService implements IRemoveOrgStateTagHttpService {
	private static final Logger logger = LoggerFactory.getLogger(RemoveOrgStateTagHttpService.class);
	/**
	 * The cache gives the callback base URL; the data service reloads stored DTOs by id.
	 */
	@Autowired ICpsCacheService cpsCacheService;
	@Autowired ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;

	/**
	 * The base request flow sends the command; the cast throws ClassCastException if it returns
	 * another DTO type.
	 */
	@Override
	public CpsQueryAddRemovOrgStateDTO removeOrgStateTag(CpsQueryAddRemovOrgStateDTO dto) throws Exception {
		dto = (CpsQueryAddRemovOrgStateDTO) super.doHttpReques(dto);
		return dto;
	}

	/**
	 * Callback handling is done by the base class and cast back to this service's DTO type.
	 */
	@Override
	public CpsQueryAddRemovOrgStateDTO removeOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = (CpsQueryAddRemovOrgStateDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	/**
	 * Logs wait duration, URL and request XML together with the DTO's tracking and customer
	 * identifiers.
	 */
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsQueryAddRemovOrgStateDTO dto = (CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Rethrows the given failure unchanged instead of producing a substitute result.
	 */
	protected CpsQueryAddRemovOrgStateDTO registerFallBack(CpsQueryAddRemovOrgStateDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override	protected Logger getLogger() {return logger;	}

	@Override	protected String getCommandId() {return CPS_COMMANDS.RemoveOrgStateTag.command();}

	/**
	 * The removeOrgStateTag result path is appended to the cached base URL on every call.
	 */
	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/removeOrgStateTag/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryAddRemovOrgStateDTO dto = (CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();
		// The Identity block holds both the initiator and the ReceiverParty, whose identifier is
		// the DTO's short code; RemoveOrgStateTagRequest then follows directly, with no
		// ExtentedRequest wrapper.
		xmlInput.append("<req:Identity> ");
		xmlInput.append(getInitiator(dto));
		xmlInput.append("\t<req:ReceiverParty>");
		// Every field is always written; a null field appears as the text null, not as a missing
		// element.
		xmlInput.append("\t\t<req:IdentifierType>" + escapeXmlText(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
		xmlInput.append("\t\t<req:Identifier>" + escapeXmlText(dto.getShortCode()) + "</req:Identifier>");
		xmlInput.append("\t</req:ReceiverParty>");
		xmlInput.append("</req:Identity>");
		xmlInput.append("<req:RemoveOrgStateTagRequest>");
		xmlInput.append("\t<req:TagName>" + escapeXmlText(dto.getTagName()) + "</req:TagName>");
		xmlInput.append("\t<req:Reason>" + escapeXmlText(dto.getRemoveReason()) + "</req:Reason>");
		xmlInput.append("</req:RemoveOrgStateTagRequest>");
		return xmlInput.toString();
	}

	/**
	 * String.valueOf lets any object through, null giving null; & goes first, so a<b&c becomes
	 * a&lt;b&amp;c.
	 */
	private static String escapeXmlText(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Only BOCompletedTime is taken from the response; all other DTO fields keep their earlier
	 * values.
	 */
	@Override
	protected CpsQueryAddRemovOrgStateDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryAddRemovOrgStateDTO dto = (CpsQueryAddRemovOrgStateDTO) baseCommunicatorDTO;
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong rejects ids that are not plain decimal longs with NumberFormatException.
		return cpsQueryAddRemovOrgStateService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Empty DTO for the base class to fill.
		return new CpsQueryAddRemovOrgStateDTO();
	}
}
