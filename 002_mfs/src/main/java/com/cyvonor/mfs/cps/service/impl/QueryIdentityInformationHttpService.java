/*
 * Spring service that runs the identity query through BaseCpsHttpService. It supplies the command
 * id, callback URL, request body and result parsing, while the base class sends the request and
 * receives the callback. The request carries the initiator plus any non-empty MSISDN and CNIC. The
 * parsed result fills completion time, blacklist flag, ID number, owner name and one
 * CpsIdentityDataDTO per IdentityData child. Stored DTOs are reloaded by numeric id through the
 * communicator data service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * HTTP side of the (V1) identity query: QueryIdentityInformationRequest with MSISDN and/or CNIC; the
 * result's identity items are mapped onto the communicator DTO.
 */
@Service
public class QueryIdentityInformationHttpService extends BaseCpsHttpService
		implements IQueryIdentityInformationHttpService {

	private final static Logger logger = LoggerFactory.getLogger(QueryIdentityInformationHttpService.class);

	/**
	 * Supplies the base URL for the result callback.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Reloads a stored communicator DTO by its numeric id in getDtoById.
	 */
	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsQueryIdentityInfoCommunicatorService;

	/**
	 * The base request flow does the sending; the cast requires it to hand back a
	 * CpsQueryIdentityInfoCommunicatorDTO, or a ClassCastException is thrown.
	 */
	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentity(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {
		dto = (CpsQueryIdentityInfoCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	/**
	 * Callback entry point; the cast fails with ClassCastException if base parsing yields a
	 * different DTO type.
	 */
	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentityResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) super
				.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		// The log line carries the wait duration, target URL and full request XML.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Besides the identifiers read from the DTO, the last argument is the source line number
		// taken from the current stack trace.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Rethrows the given throwable unchanged, so the caller sees the original failure.
	 */
	protected CpsQueryIdentityInfoCommunicatorDTO registerFallBack(CpsQueryIdentityInfoCommunicatorDTO dto, Throwable e)
			throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryIdentityInformation.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Callback path for this query, appended to the cached result base URL.
		return this.cpsCacheService.getCpsMfsServiceResultBaseUrl()
				+ "/api/v1/cpsmfs/queryIdentityInformation/result";
	}

	/**
	 * MSISDN and CNIC are each written only when non-empty; validation requires at least one.
	 */
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();
		// The body is the Identity block holding the initiator, followed by an ExtentedRequest
		// that wraps the query element.
		xmlInput.append("<req:Identity> ");
		xmlInput.append(getInitiator(dto));
		xmlInput.append("</req:Identity> ");
		xmlInput.append("    <req:ExtentedRequest>");
		xmlInput.append("       <cus:QueryIdentityInformationRequest>");
		// A null or empty value leaves its element out, so a DTO with only a CNIC sends just the
		// CNIC element.
		if (Util.isNotNullAndEmpty(dto.getMsisdn()))
			xmlInput.append("  <cus:MSISDN>" + escapeXml(dto.getMsisdn()) + "</cus:MSISDN>");
		if (Util.isNotNullAndEmpty(dto.getCnicNo()))
			xmlInput.append("  <cus:CNIC>" + escapeXml(dto.getCnicNo()) + "</cus:CNIC>");
		xmlInput.append("       </cus:QueryIdentityInformationRequest>");
		xmlInput.append("    </req:ExtentedRequest>");
		return xmlInput.toString();
	}

	/**
	 * Reached only with non-empty values, so value is never null here; & is replaced first, so 1&2
	 * becomes 1&amp;2 rather than a double-escaped entity.
	 */
	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Reads top-level result values by element name and hands the IdentityData element to
	 * getIdentityData; the same DTO instance is filled and returned.
	 */
	@Override
	protected CpsQueryIdentityInfoCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setCNICInBlackList(getValue(respopnseElementList, "CNICInBlackList"));
		dto.setIDNumber(getValue(respopnseElementList, "IDNumber"));
		dto.setIdentityOwnerName(getValue(respopnseElementList, "IdentityOwnerName"));
		dto.setCpsIdentityDataDTOList(getIdentityData(getElement(respopnseElementList, "IdentityData")));
		return dto;
	}

	/**
	 * Each child of IdentityData becomes one entry, in document order; no IdentityData gives null.
	 */
	List<CpsIdentityDataDTO> getIdentityData(Element identityDataNode) {
		if (identityDataNode == null)
			return null;
		// An IdentityData element with no children gives an empty list rather than null.
		List<Element> identityItemNodeList = identityDataNode.getChildren();
		List<CpsIdentityDataDTO> cpsIdentityDataDTOList = new ArrayList<CpsIdentityDataDTO>();
		for (Element element : identityItemNodeList) {
			CpsIdentityDataDTO dto = new CpsIdentityDataDTO();
			dto.setIdentityType(getValue(element, "IdentityType"));
			dto.setIdentityStatus(getValue(element, "IdentityStatus"));
			dto.setMPINStatus(getValue(element, "MPINStatus"));
			dto.setMsisdn(getValue(element, "MSISDN"));
			dto.setTrustLevel(getValue(element, "TrustLevel"));
			dto.setOrgShortCode(getValue(element, "OrgShortCode"));
			dto.setOperatorID(getValue(element, "OperatorID"));
			dto.setUserName(getValue(element, "UserName"));
			cpsIdentityDataDTOList.add(dto);
		}
		return cpsIdentityDataDTOList;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id text must be a plain decimal long; a value such as 12a makes Long.parseLong throw
		// NumberFormatException.
		return this.cpsQueryIdentityInfoCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Empty DTO for the base class to fill when it has none to reload.
		return new CpsQueryIdentityInfoCommunicatorDTO();
	}
}
