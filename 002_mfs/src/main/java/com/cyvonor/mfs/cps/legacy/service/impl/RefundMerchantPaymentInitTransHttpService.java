/*
 * Sends the InitTrans refund merchant payment request to CPS and reads its result back into a
 * refund DTO. initTransRefund passes the DTO to the base class's doHttpReques, and
 * initTransRefundResult passes a callback input to the base parseResult. The overrides here supply
 * what the base flow needs for this command: the one-parameter request body, command id, callback
 * URL, wait time and request logging, plus DTO lookup by id. The result parser copies the amount
 * and four reversal values onto the DTO.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentInitTransHttpService;
import com.cyvonor.mfs.cps.service.ICpsRefundMerchantPaymentService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RefundMerchantPaymentInitTransHttpService extends BaseCpsLegacyHttpService
		implements IRefundMerchantPaymentInitTransHttpService {
	private final static Logger logger = LoggerFactory.getLogger(RefundMerchantPaymentInitTransHttpService.class);

	@Autowired
	ICpsRefundMerchantPaymentService cpsRefundMerchantPaymentService;

	public RefundMerchantPaymentInitTransHttpService() {

	}

	/**
	 * The base call returns the DTO to use from here on, so callers must take the returned value
	 * rather than keep their argument.
	 */
	@Override
	public CpsRefundMerchantPaymentDTO initTransRefund(CpsRefundMerchantPaymentDTO dto) throws Exception {
		dto = (CpsRefundMerchantPaymentDTO) super.doHttpReques(dto);

		return dto;

	}

	@Override
	public CpsRefundMerchantPaymentDTO initTransRefundResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	/**
	 * Logs the wait duration, target URL and full request XML together with the DTO's tracking and
	 * customer identifiers.
	 */
	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) baseCommunicatorDTO;

		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
	}

	/**
	 * Rethrows the given error unchanged, so this path never yields a substitute DTO.
	 */
	protected CpsRefundMerchantPaymentDTO registerFallBack(CpsRefundMerchantPaymentDTO dto, Throwable e)
			throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	public String getCommandId() {
		return CPS_COMMANDS.InitTrans_RefundMerchantPayment.command();
	}

	/**
	 * Joins the cached base URL with a fixed path; a base of B gives
	 * B/api/v1/cpsmfs/refundInitTrans/result.
	 */
	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/refundInitTrans/result";
	}

	/**
	 * The body carries a single OriginalTID parameter with its value escaped; a null OriginalTid
	 * makes escapeXml return null, and string concatenation then writes the text null inside
	 * Value.
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();

		xml.append("<Parameter> ");
		xml.append("<Key>OriginalTID</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getOriginalTid()) + "</Value> ");
		xml.append("</Parameter>  ");

		return xml.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, for example a&b becomes a&amp;b. A
	 * null input returns null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Reads five named parameters from the response and stores them on the DTO as plain strings,
	 * with no numeric conversion, overwriting any earlier values.
	 */
	@Override
	protected CpsRefundMerchantPaymentDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) baseCommunicatorDTO;
		String amount = getValueParameter(respopnseElementList, "Amount");
		String reversalFee = getValueParameter(respopnseElementList, "ReversalFee");
		String reversalCommission = getValueParameter(respopnseElementList, "ReversalCommission");
		String reversalFED = getValueParameter(respopnseElementList, "ReversalFED");
		String reversalWHT = getValueParameter(respopnseElementList, "ReversalWHT");

		dto.setAmount(amount);
		dto.setReversalFee(reversalFee);
		dto.setReversalCommission(reversalCommission);

		dto.setReversalFED(reversalFED);
		dto.setReversalWht(reversalWHT);

		return dto;
	}

	/**
	 * The id arrives as text and is parsed as a long, so a non-numeric id throws
	 * NumberFormatException before any lookup.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		return cpsRefundMerchantPaymentService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsRefundMerchantPaymentDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) dtoBase;
		StringBuilder xml = new StringBuilder();

		return xml.toString();
	}

}
