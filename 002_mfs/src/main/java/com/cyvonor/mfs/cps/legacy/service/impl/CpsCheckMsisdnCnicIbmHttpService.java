/*
 * Builds and sends the CheckMSISDNAndCNIC command to CPS and parses its result into a
 * CpsCheckMsisdnCnicIbmDTO. The inherited doHttpReques flow calls the overrides here for the
 * command id, callback URL, initiator, request body and receiver party, and the inherited result
 * parsing calls parseResult with the response parameters. checkMsisdnCnic sends the request, and
 * checkMsisdnCnicResult handles the later result, whose stored record is found through getDtoById.
 * The body carries the target MSISDN and CNIC as key/value parameters, passed through escapeXml so
 * they cannot alter the XML.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCheckMsisdnCnicIbmDataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cps.legacy.service.ICheckMsisdnCnicIbmHttpService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CpsCheckMsisdnCnicIbmHttpService extends BaseCpsLegacyHttpService implements ICheckMsisdnCnicIbmHttpService {
	private static final Logger logger = LoggerFactory.getLogger(CpsCheckMsisdnCnicIbmHttpService.class);

	@Autowired
	ICpsCheckMsisdnCnicIbmDataService cpsCheckMsisdnCnicIbmDataService;

	@Override
	public CpsCheckMsisdnCnicIbmDTO checkMsisdnCnic(CpsCheckMsisdnCnicIbmDTO dto) throws Exception {
		dto = (CpsCheckMsisdnCnicIbmDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCheckMsisdnCnicIbmDTO checkMsisdnCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) baseCommunicatorDTO;
		// The XML goes through maskSecurityCredential first because the initiator block from
		// getInitiator holds the user PIN or merchant credential in clear text.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + maskSecurityCredential(requestXml);
		// getStackTrace()[1] is this method's own frame, so the logged number is the line of this
		// call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));

	}

	// Hides the initiator's credential before the request is written to the log
	private static String maskSecurityCredential(String xml) {
		if (xml == null) {
			return null;
		}
		// (?s) lets .*? match across line breaks, and the lazy match stops at the first closing
		// tag, so each credential element is masked on its own.
		return xml.replaceAll("(?s)<SecurityCredential>.*?</SecurityCredential>", "<SecurityCredential>****</SecurityCredential>");
	}

	// Escapes a value so it cannot change the structure of the request XML
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & has to be replaced first. Otherwise the & added by later replacements would be escaped
		// again: "a<b" must give "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Rethrows the throwable unchanged, so the failure reaches the caller exactly as it was
	 * raised.
	 */
	protected CpsCheckMsisdnCnicIbmDTO registerFallBack(CpsCheckMsisdnCnicIbmDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.CheckMSISDNAndCNIC.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/CheckMSISDNAndCNIC/result";
	}

	@Override
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {
		// Only a non-empty retailer flag that Util.isY rejects gets this custom initiator; a null,
		// empty or yes flag falls back to the base class block. Example: flag "N" with no
		// hard-coded pin gives IdentifierType 1, the user name and the user PIN.
		if (!Util.isNullOrEmpty(dto.getIsRetailer()) && !(Util.isY(dto.getIsRetailer())) ) {
			String identifierTypeSpecialOperator = "1";
			String identifier = dto.getUserName();
			String securityCredential = dto.getUserPin();
			if (Util.isY(dto.getIsHardCodedPin())) {
				identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
				identifier = cpsCacheService.getHardCodeMerchantIdentifier();
				securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
				// Writing the merchant identifier back onto the dto makes later logging report the
				// identity that was actually sent.
				dto.setUserName(identifier);
			}
			StringBuilder xml = new StringBuilder();
			xml.append("  <Initiator> ");
			xml.append("    <IdentifierType>" + identifierTypeSpecialOperator + "</IdentifierType> ");
			xml.append("    <Identifier>" + escapeXml(identifier) + "</Identifier> ");
			xml.append("    <SecurityCredential>" + escapeXml(securityCredential) + "</SecurityCredential> ");
			xml.append("  </Initiator> ");
			return xml.toString();
		} else {
			return super.getInitiator(dto);
		}
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		// Each Parameter is a Key/Value pair with an escaped value, so a target MSISDN of "a&b" is
		// sent as "a&amp;b". A null target makes escapeXml return null, which string concatenation
		// writes as the text null.
		xml.append("  <Parameter> ");
		xml.append("    <Key>TargetMSISDN</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getTargetMsisdn()) + "</Value> ");
		xml.append("  </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("    <Key>TargetCNIC</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getTargetCnic()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		return xml.toString();
	}

	@Override
	protected CpsCheckMsisdnCnicIbmDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) baseCommunicatorDTO;

		// Each field is read by key from the response parameters and copied onto the dto as
		// returned, with no checking or conversion.
		String mPINStatus = getValueParameter(respopnseElementList, "MPINStatus");
		String cNICUsage = getValueParameter(respopnseElementList, "CNICUsage");
		String targetName = getValueParameter(respopnseElementList, "TargetName");
		String identityStatus = getValueParameter(respopnseElementList, "IdentityStatus");
		String identityLevel = getValueParameter(respopnseElementList, "IdentityLevel");
		String isInBlackList = getValueParameter(respopnseElementList, "IsInBlackList");
		dto.setMpinStatus(mPINStatus);
		dto.setCnicUsage(cNICUsage);
		dto.setTargetName(targetName);
		dto.setIdentityStatus(identityStatus);
		dto.setIdentityLevel(identityLevel);
		dto.setIsInBlacklist(isInBlackList);
		return dto;
	}

	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id makes Long.parseLong throw NumberFormatException, which is passed on to
		// the caller.
		return cpsCheckMsisdnCnicIbmDataService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckMsisdnCnicIbmDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		// Reuses the check-balance wait setting from the cache for this command.
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) dtoBase;
		// No receiver party is sent: the builder stays empty and an empty string is returned.
		StringBuilder xml = new StringBuilder();
		return xml.toString();
	}

}
