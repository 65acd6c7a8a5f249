/*
 * Sends the change-organization-operator-status command over HTTP and turns its result into a
 * CpsOrgCommunicatorDTO by extending BaseCpsHttpService. The two public methods hand the work to
 * the base class's doHttpReques and parseResult. The protected overrides supply what is specific
 * to this command: the command id, the callback URL, the request body XML, request logging, result
 * field mapping, and DTO lookup or creation.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeOrgOperatorStatusHttpService extends BaseCpsHttpService implements IChangeOrgOperatorStatusHttpService {

	/**
	 * Returned by getLogger, so log output for this command carries this class's name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgOperatorStatusHttpService.class);

	@Autowired
	ICpsCacheService cpsCacheService;

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Override
	public CpsOrgCommunicatorDTO changeOrgOperatorStatus(CpsOrgCommunicatorDTO dto) throws Exception {
		// The cast expects the base class to hand back a CpsOrgCommunicatorDTO; any other DTO type
		// would raise ClassCastException here.
		dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsOrgCommunicatorDTO changeOrgOperatorStatusResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + requestXml;
		// Index 1 of the stack trace is this method's own frame, so the number logged is the line
		// of this call. The null fills one unused slot in the fixed logging signature.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
	}

	/**
	 * Rethrows the original throwable unchanged, so the failure reaches the caller instead of
	 * being replaced by a fallback DTO.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeOrgOperatorStatus.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The path is appended as is, so a base URL that ends in "/" yields a double slash before
		// "api".
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrgOperatorStatus/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		// Builds an XML fragment, not a whole document. The receiver identifier is the DTO's
		// MSISDN, and the remark is fixed text.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();

		requestXml.append("<req:Identity>");
		requestXml.append(getInitiator(dto));
		requestXml.append("\t<req:ReceiverParty>");
		requestXml.append("\t\t<req:IdentifierType>" + escapeXml(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
		requestXml.append("\t\t<req:Identifier>" + escapeXml(dto.getMsisdn()) + "</req:Identifier>");
		requestXml.append("\t\t<req:ShortCode>" + escapeXml(dto.getShortCode()) + "</req:ShortCode>");
		requestXml.append("\t</req:ReceiverParty>");
		requestXml.append("</req:Identity>");
		requestXml.append("<req:ChangeOrgOperatorStatusRequest>");
		requestXml.append("\t<req:IdentityStatus>" + escapeXml(dto.getIdentityStatus()) + "</req:IdentityStatus>");
		requestXml.append("</req:ChangeOrgOperatorStatusRequest>");
		requestXml.append("<req:Remark>Change organization operator status.</req:Remark>");

		return requestXml.toString();
	}

	/**
	 * Example: "A&B<1" becomes "A&amp;B&lt;1".
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text "null". Replacing & first keeps the later
		// entities from being escaped twice: "<" becomes "&lt;", not "&amp;lt;".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Copies only BOCompletedTime and OldStatus from the response. Other DTO fields stay as
		// they were.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setOldStatus(getValue(respopnseElementList, "OldStatus"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// An id that is not a plain decimal long, such as "12a", throws NumberFormatException
		// before any lookup.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Returns an empty DTO with no fields set.
		return new CpsOrgCommunicatorDTO();
	}

}
