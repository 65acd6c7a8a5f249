/*
 * Builds and sends the check-limit command to CPS through the inherited doHttpReques flow, then
 * turns the CPS result back into a CpsCheckLimitIbmDTO. The base class drives the exchange and
 * calls the overrides here for the command id, callback URL, initiator block, request body,
 * receiver party and response parsing. checkLimit starts a request, and checkLimitResult later
 * parses the result, whose stored record is looked up through getDtoById. Both the request body
 * and the receiver party return an empty string, so those sections add nothing to the request.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCheckLimitIbmDataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.mfs.cps.legacy.service.ICheckLimitIbmHttpService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CpsCheckLimitIbmHttpService extends BaseCpsLegacyHttpService implements ICheckLimitIbmHttpService {
	private static final Logger logger = LoggerFactory.getLogger(CpsCheckLimitIbmHttpService.class);

	@Autowired
	ICpsCheckLimitIbmDataService cpsCheckLimitIbmDataService;

	@Override
	public CpsCheckLimitIbmDTO checkLimit(CpsCheckLimitIbmDTO dto) throws Exception {
		dto = (CpsCheckLimitIbmDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCheckLimitIbmDTO checkLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) baseCommunicatorDTO;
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
		// tag, so two credential elements are masked separately instead of the XML between them
		// being swallowed.
		return xml.replaceAll("(?s)<SecurityCredential>.*?</SecurityCredential>", "<SecurityCredential>****</SecurityCredential>");
	}

	// Escapes a value so it cannot change the structure of the request XML
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & has to be replaced first. Otherwise the & added by &lt; would be escaped again, and
		// "a<b" would become "a&amp;lt;b" instead of "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Rethrows the throwable unchanged, so the failure reaches the caller exactly as it was
	 * raised.
	 */
	protected CpsCheckLimitIbmDTO registerFallBack(CpsCheckLimitIbmDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.InitTrans_CheckLimit.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/checkLimit/result";
	}

	@Override
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {
		// Only a non-empty retailer flag that Util.isY rejects gets this custom initiator; a null,
		// empty or yes flag falls back to the base class block. Example: flag "N" with no
		// hard-coded pin gives IdentifierType 1, the user name as Identifier and the user PIN as
		// SecurityCredential.
		if (!Util.isNullOrEmpty(dto.getIsRetailer()) && !(Util.isY(dto.getIsRetailer())) ) {
			String identifierTypeSpecialOperator = "1";
			String identifier = dto.getUserName();
			String securityCredential = dto.getUserPin();
			if (Util.isY(dto.getIsHardCodedPin())) {
				identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
				identifier = cpsCacheService.getHardCodeMerchantIdentifier();
				securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
				// Writing the merchant identifier back onto the dto makes later logging, such as
				// printRequst, report the identity that was actually sent.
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
		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();

		return xml.toString();
	}

	@Override
	protected CpsCheckLimitIbmDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) baseCommunicatorDTO;

		String identifierType = getValueParameter(respopnseElementList, "IdentifierType");

		String limitInfo = getValueParameter(respopnseElementList, "LimitInfo");
		
		// The limit can also come back under TxContent; that value is used only when LimitInfo is
		// null or empty.
		if(Util.isNullOrEmpty(limitInfo)) {
			limitInfo=getValueParameter(respopnseElementList, "TxContent");
		}

		dto.setResultIdentifierType(identifierType);
		dto.setLimitInfo(limitInfo);
		return dto;
	}

	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id makes Long.parseLong throw NumberFormatException, which is passed on to
		// the caller.
		return cpsCheckLimitIbmDataService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckLimitIbmDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		// Reuses the check-balance wait setting from the cache for this command.
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) dtoBase;
		StringBuilder xml = new StringBuilder();
		return xml.toString();
	}

}
