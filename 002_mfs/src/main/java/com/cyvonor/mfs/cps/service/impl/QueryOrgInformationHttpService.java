/*
 * Builds, sends and parses CPS QueryOrganizationInfo exchanges on top of the shared CPS HTTP base
 * service. queryOrganizationInfo hands its DTO to the base doHttpReques, and
 * queryOrganizationInfoResult hands a callback payload to the base parseResult. The overridden
 * hooks supply the command id, the callback URL under the cached service base URL, the escaped
 * request body and the request log line. Result parsing copies named response elements onto the
 * DTO, and getDtoById and getNewDto supply stored or empty DTOs.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.service.ICpsQueryOrgInfoCommService;
import com.cyvonor.mfs.cps.service.IQueryOrgInformationHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryOrgInformationHttpService extends BaseCpsHttpService implements IQueryOrgInformationHttpService {
	
	private static final Logger logger = LoggerFactory.getLogger(QueryOrgInformationHttpService.class);
	
	@Autowired
	ICpsCacheService cpsCacheService;
	
	@Autowired
	ICpsQueryOrgInfoCommService cpsQueryOrgInfoCommService;

	@Override  
	public CpsQueryOrgInfoCommDTO queryOrganizationInfo(CpsQueryOrgInfoCommDTO dto) throws Exception {
		dto = (CpsQueryOrgInfoCommDTO)super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsQueryOrgInfoCommDTO queryOrganizationInfoResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryOrgInfoCommDTO dto = (CpsQueryOrgInfoCommDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsQueryOrgInfoCommDTO dto = (CpsQueryOrgInfoCommDTO)baseCommunicatorDTO;

		String logs = "CPS Input" 
			+ "..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + requestXml;

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), 
				dto.getDeviceImei(), dto.getDeviceSerialNo(),
				logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * Rethrows the original throwable unchanged, so this fallback adds no recovery.
	 */
	protected CpsQueryOrgInfoCommDTO registerFallBack(CpsQueryOrgInfoCommDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryOrganizationInfo.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Joins the cached base URL with a fixed path; no separator is added, so the base URL is
		// used exactly as cached.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/queryOrgInfo/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		// The body has an Identity block (the initiator plus a receiver party given by identifier
		// type and short code), an empty QueryOrganizationInfoRequest element, and the order type
		// as Remark.
		CpsQueryOrgInfoCommDTO dto = (CpsQueryOrgInfoCommDTO)baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();

		xmlInput.append("<req:Identity> ");
			xmlInput.append(getInitiator(dto));
			xmlInput.append("\t<req:ReceiverParty>");
				xmlInput.append("\t\t<req:IdentifierType>" + escapeXml(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
				xmlInput.append("\t\t<req:Identifier>" + escapeXml(dto.getShortCode()) + "</req:Identifier>");
			xmlInput.append("\t</req:ReceiverParty>");
		xmlInput.append("</req:Identity>");
		
		xmlInput.append("<req:QueryOrganizationInfoRequest/>");
		xmlInput.append("<req:Remark>" + escapeXml(baseCommunicatorDTO.getOrderType()) + "</req:Remark>");

		return xmlInput.toString();
	}

	private static String escapeXml(Object value) {
		// String.valueOf turns a null field into the text "null", so it is sent literally. Element
		// escaping turns "A&B" into "A&amp;B" and escapes the angle brackets.
		return new XMLOutputter().escapeElementEntities(String.valueOf(value));
	}

	
	@Override
	protected CpsQueryOrgInfoCommDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryOrgInfoCommDTO dto = (CpsQueryOrgInfoCommDTO)baseCommunicatorDTO;
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setOrganizationName(getValue(respopnseElementList, "OrganizationName"));
		dto.setIdentityStatus(getValue(respopnseElementList, "IdentityStatus"));
		dto.setHierarchyModel(getValue(respopnseElementList, "HierarchyModel"));
		dto.setParentShortCode(getValue(respopnseElementList, "ParentShortCode"));
		dto.setAggregatorAcctModel(getValue(respopnseElementList, "AggregatorAcctModel"));
		dto.setTrustLevelName(getValue(respopnseElementList, "TrustLevelName"));
		dto.setRuleProfileId(getValue(respopnseElementList, "RuleProfileID"));
		dto.setCentrallyOwnedAcctModel(getValue(respopnseElementList, "CentrallyOwnedAcctModel"));
		dto.setChargeProfileName(getValue(respopnseElementList, "ChargeProfileName"));
		dto.setRuleProfileName(getValue(respopnseElementList, "RuleProfileName"));
		dto.setChargeDistribModelName(getValue(respopnseElementList, "ChargeDistributionModelName"));
		dto.setTrustLevel(getValue(respopnseElementList, "TrustLevel"));
		dto.setCreationDate(getValue(respopnseElementList, "CreationDate"));
		dto.setChargeDistribModelId(getValue(respopnseElementList, "ChargeDistributionModelID"));
		dto.setChargeProfileId(getValue(respopnseElementList, "ChargeProfileID"));
		dto.setHierarchyLevel(getValue(respopnseElementList, "HierarchyLevel"));
		return dto;
	}


	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id makes Long.parseLong throw NumberFormatException before any lookup.
		return cpsQueryOrgInfoCommService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		return new CpsQueryOrgInfoCommDTO();
	}

}
