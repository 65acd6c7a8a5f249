/*
 * Sends the confirm step of a merchant-payment refund over the legacy HTTP interface, using
 * base-class hooks. The request body is built as Key/Value parameters carrying the original
 * transaction id and the success flag. The asynchronous result's Amount and reversal fee,
 * commission, FED and WHT parameters are copied onto the refund DTO. The class also supplies the
 * command id, the callback URL, the result wait time and a DTO lookup by id.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentConfirmHttpService;
import com.cyvonor.mfs.cps.service.ICpsRefundMerchantPaymentService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RefundMerchantPaymentConfirmHttpService extends BaseCpsLegacyHttpService
		implements IRefundMerchantPaymentConfirmHttpService {

	private static final Logger logger = LoggerFactory.getLogger(RefundMerchantPaymentConfirmHttpService.class);

	@Autowired
	ICpsRefundMerchantPaymentService cpsRefundMerchantPaymentService;

	/**
	 * The base class's doHttpReques performs the call; the cast assumes it returns the same refund
	 * DTO type it was given.
	 */
	@Override
	public CpsRefundMerchantPaymentDTO confirm(CpsRefundMerchantPaymentDTO dto) throws Exception {
		dto = (CpsRefundMerchantPaymentDTO) super.doHttpReques(dto);
		return dto;

	}

	@Override
	public CpsRefundMerchantPaymentDTO confirmResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	/**
	 * Logs the wait duration, target URL and full request XML together with the DTO's tracking
	 * fields.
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
				Thread.currentThread().getStackTrace()[1].getLineNumber());

	}

	/**
	 * Rethrows the given error unchanged, so no fallback DTO is ever produced.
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
		return CPS_COMMANDS.ComfirmTransaction.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/refundConfirm/result";
	}

	/**
	 * Emits two Parameter elements, TransID taken from the original transaction id and IsSuccess,
	 * each value XML-escaped, with no enclosing root element.
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("<Parameter> ");
		xml.append("<Key>TransID</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getOriginalTid()) + "</Value> ");
		xml.append("</Parameter>  ");

		xml.append("<Parameter> ");
		xml.append("<Key>IsSuccess</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getIsSuccess()) + "</Value> ");
		xml.append("</Parameter>  ");

		return xml.toString();
	}

	/**
	 * Ampersand is replaced first so the entities added afterwards are not escaped again; for
	 * example, a&b<c becomes a&amp;b&lt;c. A null value becomes the text null through
	 * String.valueOf.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Copies the five named response parameters onto the DTO as strings, with no numeric
	 * conversion.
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

	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong throws NumberFormatException when the callback id is not a decimal
		// number.
		return cpsRefundMerchantPaymentService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsRefundMerchantPaymentDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		// Uses the cached wait setting named for check-balance; this class defines no wait value
		// of its own.
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}

	/**
	 * Always returns an empty string, because nothing is appended to the builder.
	 */
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) dtoBase;
		StringBuilder xml = new StringBuilder();

		return xml.toString();
	}
}
