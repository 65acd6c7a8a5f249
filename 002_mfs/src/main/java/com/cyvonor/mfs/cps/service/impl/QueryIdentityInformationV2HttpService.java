/*
 * HTTP side of the QueryIdentityInformationV2 command. Outbound, queryIdentity hands the DTO to
 * the inherited doHttpReques, and getRequestBodyXml builds the request body from the DTO's MSISDN,
 * CNIC, IBAN and KYC field, escaping each value. Inbound, queryIdentityResult hands the callback
 * to the inherited parseResult, and the overriding parseResult copies the result elements,
 * including each IdentityData item, onto the DTO. The remaining overrides supply the command id,
 * the callback URL, request logging, DTO lookup by id and a blank DTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationV2HttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryIdentityInformationV2HttpService extends BaseCpsHttpService
		implements IQueryIdentityInformationV2HttpService {

	private final static Logger logger = LoggerFactory.getLogger(QueryIdentityInformationV2HttpService.class);

	@Autowired
	ICpsCacheService cpsCacheService;

	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsQueryIdentityInfoCommunicatorService;

	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentity(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {

		// The base call's result is cast back, so it must return this DTO type.
		dto = (CpsQueryIdentityInfoCommunicatorDTO) super.doHttpReques(dto);

		return dto;
	}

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

		// waitDurationInMilliseconds is inherited and logged together with the endpoint and the
		// full request XML.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

	}

	/**
	 * Provides no fallback value; the original Throwable is rethrown unchanged.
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

		// Names the CPS command this service sends.
		return CPS_COMMANDS.QueryIdentityInformationV2.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The fixed path begins with a slash, so a cached base URL that ends in a slash gives a
		// doubled slash.
		return this.cpsCacheService.getCpsMfsServiceResultBaseUrl()
				+ "/api/v1/cpsmfs/queryIdentityInformationv2/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();
		// The Identity block wraps the initiator text from the inherited getInitiator.
		xmlInput.append("<req:Identity> ");
		xmlInput.append(getInitiator(dto));
		xmlInput.append("</req:Identity> ");

		xmlInput.append("    <req:ExtentedRequest>");
		xmlInput.append("       <cus:QueryIdentityInformationRequestV2>");

		// Values are escaped before going between tags; for example, "A&B" is sent as "A&amp;B".
		if (Util.isNotNullAndEmpty(dto.getMsisdn()))
			xmlInput.append("  <cus:MSISDN>" + escapeXml(dto.getMsisdn()) + "</cus:MSISDN>");

		// Each optional element is written only when its value is non-empty, in the order MSISDN,
		// CNIC, IBAN, KYCField; the leading spaces are only whitespace between elements.
		if (Util.isNotNullAndEmpty(dto.getCnicNo()))
			xmlInput.append("  <cus:CNIC>" + escapeXml(dto.getCnicNo()) + "</cus:CNIC>");

		if (Util.isNotNullAndEmpty(dto.getIban()))
			xmlInput.append(" <cus:IBAN>" + escapeXml(dto.getIban()) + "</cus:IBAN>");

		if (Util.isNotNullAndEmpty(dto.getKycField()))
			xmlInput.append(" <cus:KYCField>" + escapeXml(dto.getKycField()) + "</cus:KYCField>");
		

		xmlInput.append("       </cus:QueryIdentityInformationRequestV2>");
		xmlInput.append("    </req:ExtentedRequest>");

		return xmlInput.toString();
	}

	// escapes XML special characters in values placed into the request body
	private static String escapeXml(String value) {
		// The ampersand is replaced first so that the entities added later are not escaped again:
		// "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	protected CpsQueryIdentityInfoCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {

		// The passed DTO is filled in place and the same instance is returned.
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setCNICInBlackList(getValue(respopnseElementList, "CNICInBlackList"));
		dto.setIDNumber(getValue(respopnseElementList, "IDNumber"));
		dto.setIdentityOwnerName(getValue(respopnseElementList, "IdentityOwnerName"));

		// With no IdentityData element the list is null rather than empty, and null is what the
		// DTO receives.
		List<CpsIdentityDataDTO> cpsIdentityDataDTOList = getIdentityData(
				getElement(respopnseElementList, "IdentityData"));
		dto.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);

		return dto;
	}

	/**
	 * Every child of IdentityData becomes one entry, whatever its tag name, and each field is read
	 * by its child tag name.
	 */
	List<CpsIdentityDataDTO> getIdentityData(Element identityDataNode) {
		if (identityDataNode == null)
			return null;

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
			dto.setIdentityId(getValue(element, "IdentityID"));
			dto.setLimitInfo(getValue(element, "LimitInfo"));
			dto.setKycValue(getValue(element, "KYCValue"));
			dto.setIban(getValue(element, "IBAN"));
			cpsIdentityDataDTOList.add(dto);

		}

		return cpsIdentityDataDTOList;

	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id string is parsed as a long; a non-numeric id throws NumberFormatException before
		// any lookup.
		return this.cpsQueryIdentityInfoCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		// Returns an empty DTO of the type this service's casts expect.
		return new CpsQueryIdentityInfoCommunicatorDTO();
	}
}
