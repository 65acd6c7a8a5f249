/*
 * Check-balance variant of the legacy CPS HTTP service. checkBalance and checkBalanceResult
 * delegate to inherited request and result handling. This class supplies the hooks those paths
 * call: command id, callback URL, initiator and receiver-party XML, balance parsing, DTO lookup
 * and creation, and the result wait time. Values put into XML are escaped, and logged request XML
 * has its credential masked.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCheckBalanceDataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceHttpService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckBalanceHttpService extends BaseCpsLegacyHttpService implements ICheckBalanceHttpService {

	private static final Logger logger = LoggerFactory.getLogger(CheckBalanceHttpService.class);

	@Autowired
	ICpsCheckBalanceDataService cpsCheckBalanceDataService;

	@Override
	public CpsCheckBalanceCommunicatorDTO checkBalance(CpsCheckBalanceCommunicatorDTO dto) throws Exception {

		// The cast relies on the inherited request path returning the same DTO subtype it was
		// given.
		dto = (CpsCheckBalanceCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCheckBalanceCommunicatorDTO checkBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	/**
	 * The pattern is non-greedy and (?s) lets it span line breaks, so each SecurityCredential
	 * element is masked separately. For example, <SecurityCredential>1234</SecurityCredential> is
	 * logged as <SecurityCredential>****</SecurityCredential>.
	 */
	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) baseCommunicatorDTO;

		// keep credentials out of the logs
		String maskedRequestXml = requestXml == null ? null
				: requestXml.replaceAll("(?s)<SecurityCredential>.*?</SecurityCredential>",
						"<SecurityCredential>****</SecurityCredential>");
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + maskedRequestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * No fallback value is built; the original throwable propagates unchanged.
	 */
	protected CpsCheckBalanceCommunicatorDTO registerFallBack(CpsCheckBalanceCommunicatorDTO dto, Throwable e)
			throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.InitTrans_CheckBalance.command();
	}

	/**
	 * The callback URL is the cached service base URL plus the fixed check-balance result path.
	 */
	@Override
	protected String getcallBackResultUrl() {

		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/checkBalance/result";
	}

	/**
	 * A custom initiator is built only when isRetailer is present and not Y; all other cases use
	 * the inherited initiator. It uses identifier type "1" with the caller's username and pin. A
	 * hard-coded pin switches to the cached merchant values and writes the merchant identifier
	 * back into userName, so later logs and saves show that identifier.
	 */
	@Override
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {

		if (!Util.isNullOrEmpty(dto.getIsRetailer()) && !Util.isY(dto.getIsRetailer())) {
			String identifierTypeSpecialOperator = "1";
			String identifier = dto.getUserName();
			String securityCredential = dto.getUserPin();

			if (Util.isY(dto.getIsHardCodedPin())) {
				identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
				identifier = cpsCacheService.getHardCodeMerchantIdentifier();
				securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
				dto.setUserName(identifier);
			}

			StringBuilder xml = new StringBuilder();
			xml.append("  <Initiator> ");
			xml.append("    <IdentifierType>" + escapeXml(identifierTypeSpecialOperator) + "</IdentifierType> ");
			xml.append("    <Identifier>" + escapeXml(identifier) + "</Identifier> ");
			xml.append("    <SecurityCredential>" + escapeXml(securityCredential) + "</SecurityCredential> ");
			xml.append("  </Initiator> ");
			return xml.toString();
		}
		return super.getInitiator(dto);
	}

	/**
	 * Contributes an empty string; no check-balance XML comes from this hook.
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		return xml.toString();
	}

	/**
	 * Both balances are stored as the raw strings read from the response elements, with no numeric
	 * parsing.
	 */
	@Override
	protected CpsCheckBalanceCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) baseCommunicatorDTO;

		String reservedBalance = getValueParameter(respopnseElementList, "ReservedBalance");
		String availableBalance = getValueParameter(respopnseElementList, "AvailableBalance");

		dto.setReservedBalance(reservedBalance);
		dto.setAvailableBalance(availableBalance);
		return dto;
	}

	/**
	 * The id must parse as a long, otherwise NumberFormatException is thrown before any lookup.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {

		return cpsCheckBalanceDataService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {

		return new CpsCheckBalanceCommunicatorDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}

	/**
	 * The receiver identifier is the DTO's msisdn, with the identifier type taken from the DTO.
	 */
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) dtoBase;
		StringBuilder xml = new StringBuilder();
		xml.append("<ReceiverParty>");
		xml.append(" <IdentifierType>" + escapeXml(dto.getReceiverIdentifierType()) + "</IdentifierType>  ");
		xml.append("<Identifier>" + escapeXml(dto.getMsisdn()) + "</Identifier>");
		xml.append(" </ReceiverParty> ");

		return xml.toString();
	}

	// escapes XML special characters in values placed into the request
	private static String escapeXml(String value) {
		// A null passes through, and string concatenation then writes the text "null" into the
		// element.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped twice. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}
