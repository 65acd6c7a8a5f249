/*
 * Sends SOAP requests to the CPS payment endpoint and turns the replies and later result callbacks
 * into updates on a shared BaseCommunicatorDTO. doHttpReques builds the envelope, stamps the send
 * time, posts it (or uses a canned reply when isTest is true), records the reply time and text,
 * and parses ResponseCode, ResponseDesc and ServiceStatus. If that response is a success and the
 * DTO asks to wait, it polls getDtoById until the stored status becomes success or error, or the
 * configured wait runs out. Result callbacks go through parseResult(CpsResultInputDTO), which
 * finds the numeric ConversationID, loads the stored record by it, and copies the result fields
 * onto it. Subclasses supply the command id, body XML, callback URL, storage lookups and extra
 * result parsing, and cpsCacheService supplies every URL, timeout and flag.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestConnectionException;
import com.cyvonor.common.exception.BadRequestResultTimeoutException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.service.BaseHttpService;
import com.cyvonor.mfs.service.IEncryptonService;
import com.cyvonor.mfs.service.IHttpSoapService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Subclasses must provide the request body, command id, callback URL, logger, the id-based lookup
 * and blank-DTO factory, and the parsing of fields specific to their result.
 */
public abstract class BaseCpsHttpService extends BaseHttpService {

	/**
	 * Queried on every call for URLs, timeouts, wait times, flags and hard-coded merchant
	 * credentials, so none of these values are cached in fields here.
	 */
	@Autowired
	protected ICpsCacheService cpsCacheService;
	/**
	 * In this class the value is only written into the input log line of doHttpReques.
	 */
	@Value("${resilience4j.retry.configs.default.waitDuration}")
	Long waitDurationInMilliseconds;
	
	@Value("${isEncryptMFS}")
	public String isEncryptMFS;
	
	@Autowired
	public IEncryptonService encryptonService;
	/**
	 * Posts the envelope with the SOAP action "APIRequest" and the timeout given in milliseconds.
	 */
	@Autowired
	IHttpSoapService httpSoapService;

	/**
	 * In this class it records only non-success responses and result callbacks that failed to
	 * parse.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsCommunicatorService;

	protected void refineResponse(BaseCommunicatorDTO dto) {

	}

	/**
	 * Errors raised while sending or parsing the response become BadRequestConnectionException
	 * with response code "-1". Errors from any other step become BadRequestResultTimeoutException,
	 * including building the request and waiting for the result. The DTO is returned without
	 * waiting when the response code is not a success or the wait flag is not Y.
	 */
	public BaseCommunicatorDTO doHttpReques(BaseCommunicatorDTO dto) throws Exception {
		try {

			String userName = dto.getThirdPartyId();
			String password = dto.getPassword();
			// Both timeouts are read once here and passed on, so one request uses a single
			// consistent set of values.
			String wsURL = cpsCacheService.getCpsPaymentServiceApiUrl();
			Long responseTimeoutMilliSec = cpsCacheService.getResponseTimeoutMilliSec();
			Long cpsResultWaitInMilliSec = cpsCacheService.getCpsResultWaitInMilliSec();

			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(), "input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
					dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
					"userName=" + userName + ", wsURL=" + wsURL + ", Approperties.waitDurationInMilliseconds="
							+ waitDurationInMilliseconds + ", isTest=" + isTest,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// The DTO must already carry an id. A null id throws here before anything is sent and
			// ends in the outer catch.
			BigInteger requestId = new BigInteger(dto.getId().toString());
			String requestXml = buildRequestXml(dto, userName, password);
			// This must run before sending because doPostSend computes the elapsed time from the
			// send time set here.
			doPreSend(dto, requestXml, responseTimeoutMilliSec, cpsResultWaitInMilliSec);
			printRequst(dto, requestId, wsURL, requestXml);
			try {
				dto = doASyncRequest(dto, requestXml, requestId, wsURL, responseTimeoutMilliSec, cpsResultWaitInMilliSec);
			} catch (Exception ex) {
				// The exception message is stored as the response only when no reply was stored
				// yet, so a raw reply whose parsing failed is kept.
				if (dto.getResponseTime() == null) {
					doPostSend(dto, ex.getMessage());
				}
				// "-1" marks the DTO as failed for callers that keep the DTO after catching the
				// exception.
				dto.setResponseCode("-1");
				dto.setResponseDesc(ex.getMessage());
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, ex,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
				
				throw new BadRequestConnectionException(ERROR_CODES.CONNECT_ERROR.codeStr(), ex.getMessage());
			}
			// A non-success response means no result will follow, so the wait is skipped.
			if (CPS_RESPONSE_CODE.isNotSuccess(dto.getResponseCode())) {
				return dto;
			}
			if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
				return dto;
			}
			dto = doWaitForResult(dto);

			return dto;
		} catch (BadRequestConnectionException ex) {
			// Rethrown unchanged so the catch below does not turn a connection failure into a
			// result-timeout exception.
			throw ex;
		} catch (Exception ex) {
			// A reply already stored, such as the acknowledgement before the result wait, is not
			// overwritten with the exception message.
			if (dto.getResponseTime() == null) {
				doPostSend(dto, ex.getMessage());
			}
			loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, ex,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw new BadRequestResultTimeoutException(ERROR_CODES.CONNECT_ERROR.codeStr(), ex.getMessage());
		}
	}

	/**
	 * In test mode the fixed sample reply replaces the network call. The raw reply is stored
	 * through doPostSend before parsing, so it is kept even when parsing throws. Only non-success
	 * responses are written to the request/response log.
	 */
	private BaseCommunicatorDTO doASyncRequest(BaseCommunicatorDTO dto, String requestXml,
			BigInteger requestId, String wsURL, Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec)
			throws Exception {
		String responseXml = null;

		if (Util.isTrue(isTest)) {
			responseXml = createSuccesSampeResponse(dto);
		} else {
			// The timeout is narrowed to int, so values above Integer.MAX_VALUE milliseconds would
			// wrap.
			responseXml = httpSoapService.sendRequest(wsURL, responseTimeoutMilliSec.intValue(), "APIRequest",
					requestXml);
		}
		doPostSend(dto, responseXml);
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSResponseXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "responseXml=" + responseXml,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		dto = parseResponse(dto, responseXml);
		// doPostSend has already set the response time, so this only fills it in if an overriding
		// parseResponse cleared it.
		if (dto.getResponseTime() == null) {
			dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		}
		
		if (CPS_RESPONSE_CODE.isNotSuccess(dto.getResponseCode())) {
			cpsReqResResultLogService.save(dto, responseXml, CPS_ACTIONS.response.action());
		}
		printValuesAfterResponse(dto, requestId);
		return dto;

	}

	/**
	 * doWaitForResult calls this method, so a subclass can change the wait by overriding it.
	 */
	public Long getCpsResultWaitInMilliSec() {
		return cpsCacheService.getCpsResultWaitInMilliSec();
	}

	/**
	 * Polls the stored record until the result callback marks it success or error, or until the
	 * wait time passes. Each pass replaces dto with a fresh copy from getDtoById, so the request
	 * XML is copied back onto every reloaded copy. For example, a wait of 30000 ms that starts at
	 * 1000 ms polls until the clock reaches 31000 ms. With a wait of 0 the loop never runs, and
	 * the incoming DTO is marked as timed out at once.
	 */
	protected BaseCommunicatorDTO doWaitForResult(BaseCommunicatorDTO dto)
			throws NumberFormatException, Exception {
		String requestXml = dto.getRequestXml();
		dto.getRequestXml();

		if (dto == null) {
			return dto;
		}
		if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
			return dto;
		}
		// An error status is already final, so there is nothing to wait for.
		if (Status.isError(dto.getStatus())) {
			return dto;
		}
		Long cpsResultWaitInMilliSec = getCpsResultWaitInMilliSec();
		long startTime = System.currentTimeMillis();
		long endTime = startTime + cpsResultWaitInMilliSec;
		Long id = dto.getId();
		
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "doWaitForResult.WAIT-START", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"cpsResultWaitInMilliSec=" + cpsResultWaitInMilliSec,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Progress is logged at most once per second while the loop keeps polling.
		Long oneSecondLaterTime = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < endTime) {
			// Reloading by id is how the loop sees a status written by the separate result
			// callback path.
			dto = getDtoById(id.toString());
			dto.setRequestXml(requestXml);
			Long timeRemainig = endTime - System.currentTimeMillis();
			if (oneSecondLaterTime <= System.currentTimeMillis()) {
				oneSecondLaterTime = System.currentTimeMillis() + 1000;
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(),
						"doWaitForResult::timeRemainig(millisec):" + timeRemainig + "/" + cpsResultWaitInMilliSec,
						dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
						dto.getDeviceSerialNo(), "--->>>Status=" + dto.getStatus(),
						Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
			// The status checks are only wrapped to log the DTO before rethrowing.
			try {
				if (Status.isSuccess(dto.getStatus())) {
					return dto;
				}

				if (Status.isError(dto.getStatus())) {
					return dto;
				}
			} catch (Exception e) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
				throw e;
			}
		}
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), ">>>>waitResultStatus.TIME-OUT", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"cpsResultWaitInMilliSec=" + cpsResultWaitInMilliSec,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Timeout marks the DTO as an error with result code "-1" and the configured timeout
		// message, so callers see the same shape as a failed result.
		dto.setStatus(Status.ERROR.codeStr());
		dto.setResultCode("-1");
		dto.setResultDesc(cpsCacheService.getCpsResultWaitTimeoutMsg());
		dto.setErrorMsg(cpsCacheService.getCpsResultWaitTimeoutMsg());
		dto.setCode(ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

		return dto;
	}

	/**
	 * Posts and parses in one step with the result expected in the direct reply. It stores an
	 * empty reply text rather than the received XML, and it does not write non-success replies to
	 * the request/response log.
	 */
	private BaseCommunicatorDTO doSyncRequest(BaseCommunicatorDTO dto, String requestXml,
			BigInteger requestId, String wsURL, Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec)
			throws Exception {
		String resultXml = httpSoapService.sendRequest(wsURL, responseTimeoutMilliSec.intValue(),
				"APIRequest", requestXml);
		doPostSend(dto, null);
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSResultXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "resultXml=" + resultXml,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		dto = parseResponse(dto, resultXml);
		if (dto.getResponseTime() == null) {
			dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		}
	
		printValuesAfterResponse(dto, requestId);
		return dto;
	}

	/**
	 * Only fills in fields on the DTO. Despite the log event name, nothing is persisted here.
	 */
	private void doPreSend(BaseCommunicatorDTO dto, String requestXml, Long responseTimeoutMilliSec,
			Long cpsResultWaitInMilliSec) throws Exception {
	
		dto.setRequestXml(requestXml);
		dto.setResponseTimeoutMilliSec(responseTimeoutMilliSec);
		dto.setCpsResultWaitInMilliSec(cpsResultWaitInMilliSec);
		dto.setSendTime(DateUtil.getCurrentTimeStamp());
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "request.cpsReqResResultLogService.save.Ignored", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"", Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Sets the reply time to now and computes the elapsed milliseconds from the send time. For
	 * example, a send time of 5000 ms and a reply time of 6250 ms give 1250. The elapsed value
	 * stays null when no send time was set. A null reply is stored as "".
	 */
	private void doPostSend(BaseCommunicatorDTO dto, String responseXml) throws Exception {
		dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		Long responseReceivedMilliSec = null;
		if (dto.getSendTime() != null) {
			responseReceivedMilliSec = dto.getResponseTime().getTime() - dto.getSendTime().getTime();
		}
		dto.setResponseReceivedMilliSec(responseReceivedMilliSec);
		if (responseXml == null) {
			responseXml = "";
		}
		dto.setResponseXml(responseXml);
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "response.cpsReqResResultLogService.save.Ignored", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"", Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Logs the elapsed time between send and response. It logs 0 when either timestamp is missing.
	 */
	protected void printValuesAfterResponse(BaseCommunicatorDTO dto, BigInteger requestId) {
		long diffInMillseconds = 0;
		if (dto.getSendTime() != null && dto.getResponseTime() != null) {
			long nadraResponseTime = dto.getResponseTime().getTime();
			long ndraSendTime = dto.getSendTime().getTime();
			diffInMillseconds = nadraResponseTime - ndraSendTime;
		}
		String logs = "CPS output=, CPS DiffMilliseconds=" + diffInMillseconds;
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "response.dto.populated", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * The returned text is placed inside req:Body without escaping, so implementations must escape
	 * their own values.
	 */
	public abstract String getRequestBodyXml(BaseCommunicatorDTO dto);

	/**
	 * The null default makes buildRequestXml leave out the ChannelCode element.
	 */
	public String getChannelCode(BaseCommunicatorDTO dto) {
		return null;
	}

	/**
	 * Lets the parent HTTP service decide, from the cached flag, whether to apply a client
	 * certificate.
	 */
	@Override
	protected String applyCertificate() {
		return cpsCacheService.getIsApplyCertificate();
	}

	

	/**
	 * Called by parseBaseResult after the common ResultType, ResultCode and ResultDesc have been
	 * set, so it can read those and add subclass fields.
	 */
	protected abstract BaseCommunicatorDTO parseResult(List<Element> list, BaseCommunicatorDTO dto);

	/**
	 * May return null. parseResult then sleeps once for the configured time and tries again before
	 * falling back to getNewDto.
	 */
	protected abstract BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception;

	protected abstract String getCommandId();

	/**
	 * The URL is inserted into ResultURL without escaping.
	 */
	protected abstract String getcallBackResultUrl() throws Exception;

	protected abstract Logger getLogger();

	protected abstract void printRequst(BaseCommunicatorDTO dto, BigInteger requestId, String wsURL, String requestXml);

	/**
	 * Supplies a blank DTO when no stored record is found for a result's ConversationID.
	 */
	protected abstract BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception;

	/**
	 * CallerType defaults to "2" unless the DTO supplies one. OriginatorConversationID uses the
	 * tracking id when present, or else the DTO id. ConversationID always carries the DTO id, and
	 * the result handler later loads the stored record by a numeric ConversationID. Values from
	 * the DTO and credentials are escaped, but the command id, callback URL and timestamp are
	 * inserted as they are.
	 */
	protected String buildRequestXml(BaseCommunicatorDTO dto, String username, String password) throws Exception {
		String callerType = "2";
		if (Util.isNotNullAndEmpty(dto.getCallerType())) {
			callerType = dto.getCallerType();

		}
		StringBuilder xmlInput = new StringBuilder();
		xmlInput.append(
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		xmlInput.append("  xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"");
		xmlInput.append("  xmlns:req=\"http://cps.huawei.com/cpsinterface/request\" ");
		xmlInput.append("  xmlns:com=\"http://cps.huawei.com/cpsinterface/common\"");
		xmlInput.append("  xmlns:cus=\"http://cps.huawei.com/cpsinterface/customizedrequest\">");
		xmlInput.append("  <soapenv:Header/> ");
		xmlInput.append("  <soapenv:Body> ");
		xmlInput.append("    <api:Request> ");
		xmlInput.append("      <req:Header> ");
		xmlInput.append("        <req:Version>1.0</req:Version> ");
		xmlInput.append("        <req:CommandID>" + getCommandId() + "</req:CommandID> ");
		if (dto.getTrackingId() != null) {
			xmlInput.append("        <req:OriginatorConversationID>" + escapeXml(dto.getTrackingId())
					+ "</req:OriginatorConversationID> ");
		} else {
			xmlInput.append("        <req:OriginatorConversationID>" + dto.getId()
					+ "</req:OriginatorConversationID> ");
		}

		xmlInput.append("        <req:ConversationID>" + dto.getId()
				+ "</req:ConversationID> ");
		xmlInput.append("        <req:Caller> ");
		xmlInput.append("          <req:CallerType>" + escapeXml(callerType) + "</req:CallerType> ");
		xmlInput.append("          <req:ThirdPartyID>" + escapeXml(username) + "</req:ThirdPartyID> ");
		xmlInput.append("          <req:Password>" + escapeXml(password) + "</req:Password> ");
		xmlInput.append(
				"          <req:ResultURL>" + getcallBackResultUrl() + "</req:ResultURL> ");
		xmlInput.append("        </req:Caller> ");

		xmlInput.append("        <req:KeyOwner>1</req:KeyOwner> ");
		// The timestamp comes from DateUtil's CPS format, taken at build time rather than at send
		// time.
		xmlInput.append("        <req:Timestamp>" + DateUtil.getCPSFormatedCurrentTime() + "</req:Timestamp> ");

		// The element is added only when a subclass returns a non-empty channel code.
		String channelCode = getChannelCode(dto);
		if (Util.isNotNullAndEmpty(channelCode)) {
			xmlInput.append("<req:ChannelCode>" + escapeXml(channelCode) + "</req:ChannelCode>");
		}

		xmlInput.append("      </req:Header> ");
		xmlInput.append("      <req:Body> ");
		xmlInput.append(getRequestBodyXml(dto));
		xmlInput.append("      </req:Body> ");
		xmlInput.append("    </api:Request> ");
		xmlInput.append("  </soapenv:Body> ");
		xmlInput.append("</soapenv:Envelope> ");

		return xmlInput.toString();
	}

	/**
	 * IdentifierType defaults to "14", or to the DTO's pin type when one is set. When the
	 * hard-coded-pin flag is Y, the identifier type, identifier and credential all come from the
	 * cache. The DTO's userName is also overwritten with the merchant identifier, so later logging
	 * of this DTO shows that value.
	 */
	protected String getInitiator(BaseCommunicatorDTO dto) {
		String identifierTypeSpecialOperator = "14";
		if (dto.getPinType() != null) {
			identifierTypeSpecialOperator = "" + dto.getPinType().intValue();
		}
		String identifier = dto.getUserName();
		String securityCredential = dto.getUserPin();
		if (Util.isY(dto.getIsHardCodedPin())) {
			identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
			identifier = cpsCacheService.getHardCodeMerchantIdentifier();
			securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
			dto.setUserName(identifier);
		}

		StringBuilder xml = new StringBuilder();
		xml.append("  <req:Initiator> ");
		xml.append("    <req:IdentifierType>" + escapeXml(identifierTypeSpecialOperator)
				+ "</req:IdentifierType> ");
		xml.append("    <req:Identifier>" + escapeXml(identifier) + "</req:Identifier> ");
		xml.append("    <req:SecurityCredential>" + escapeXml(securityCredential)
				+ "</req:SecurityCredential> ");
		xml.append("  </req:Initiator> ");
		return xml.toString();

	}

	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again. For example,
	 * a<b becomes a&lt;b. A null value is written as the text "null".
	 */
	private String escapeXml(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Returns an empty string by default. Subclasses whose body needs a receiver party override
	 * it.
	 */
	protected String getReceiverParty(BaseCommunicatorDTO dto) {
		StringBuilder xml = new StringBuilder();
		return xml.toString();
	}

	/**
	 * An empty reply throws before any file is created. The literal replacements change a stray
	 * "<--", which XML parsers reject, into "--". They also unwrap a Response document sent inside
	 * CDATA so its elements are parsed as real elements. Only these exact spellings are matched.
	 * The temp file is deleted in finally, whether or not parsing succeeds.
	 */
	protected BaseCommunicatorDTO parseResponse(BaseCommunicatorDTO dto, String responseXml)
			throws Exception {
		File temp = null;
		try {
			if (Util.isNullOrEmpty(responseXml)) {
				throw new Exception("Response is empty");
			}

			responseXml = responseXml.replace("System error. <-- ", "System error.");
			responseXml = responseXml.replace("<--", "--");
			responseXml = responseXml.replace(
					"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>", "<Response>");
			responseXml = responseXml.replace("</Response>]]>", "</Response>");
			responseXml = responseXml.trim();
			// The name is the clock value followed by the id. For example, 1000 ms and id 42 give
			// the prefix "100042", which keeps concurrent requests apart.
			String fileName = "" + System.currentTimeMillis() + dto.getId();
			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(responseXml);
			out.close();
			// External entities and external DTD loading are turned off, so the parser reads only
			// the reply text itself.
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			Document dataXmlDocument;
			dataXmlDocument = builder.build(temp);
			if (dataXmlDocument == null) {
				throw new Exception("Not parsible Xml");
			}
			rootElement = dataXmlDocument.getRootElement();
			if (rootElement == null) {
				throw new Exception("Not parsible Xml");
			}
			// The three values are looked up through getValue in the root's child list. The DTO
			// fields are set only after all three lookups succeed.
			List<Element> respopnseElementList = rootElement.getChildren();
			String responseCode = getValue(respopnseElementList, "ResponseCode");
			String responseDesc = getValue(respopnseElementList, "ResponseDesc");
			String serviceStatus = getValue(respopnseElementList, "ServiceStatus");
			dto.setServiceStatus(serviceStatus);
			dto.setResponseCode(responseCode);
			dto.setResponseDesc(responseDesc);
		} catch (Throwable e) {
			throw e;
		} finally {
			if (temp != null) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}
		}
		return dto;
	}

	/**
	 * Records when the result arrived and how long after the send. If the stored record already
	 * has a non-empty result code equal to the incoming one, the result is flagged as a duplicate
	 * and returned without overwriting anything or calling the subclass parser. For example,
	 * stored "0" and incoming "0" is a duplicate, while stored "0" and incoming "5" is
	 * overwritten.
	 */
	private BaseCommunicatorDTO parseBaseResult(List<Element> respopnseElementList, BaseCommunicatorDTO dto)
			throws Exception {
		try {
			dto.setResultTime(DateUtil.getCurrentTimeStamp());
			long diffInMillseconds = 0;
			if (dto.getSendTime() != null) {
				long resultTime = dto.getResultTime().getTime();
				long sendTime = dto.getSendTime().getTime();
				diffInMillseconds = resultTime - sendTime;
				dto.setCpsResultReceivedInMilliSec(diffInMillseconds);
			}
			String logs = "CPS output=, CPS DiffMilliseconds=" + diffInMillseconds;
			String resultType = getValue(respopnseElementList, "ResultType");
			String resultCode = getValue(respopnseElementList, "ResultCode");
			String resultDesc = getValue(respopnseElementList, "ResultDesc");
			
			if (Util.isNotNullAndEmpty(dto.getResultCode()) && resultCode.contentEquals(dto.getResultCode())) {
				dto.setIsDuplicteResultReceived(YES_NO_CODE.Y.code());
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "parseBaseResult", dto.getMsisdn(), dto.getCnicNo(), null,
						dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
						"^^^^^^^^^^^^^DuplicateResultReceived", Thread.currentThread().getStackTrace()[1].getLineNumber());

				return dto;
			}
			dto.setResultType(resultType);
			dto.setResultCode(resultCode);
			dto.setResultDesc(resultDesc);
			dto = parseResult(respopnseElementList, dto);
			return dto;
		} catch (Throwable e) {
			throw e;
		}

	}

	/**
	 * Handles a result callback. It extracts the ConversationID, loads the stored DTO by it, and
	 * applies the common and subclass result fields. When no stored DTO can be loaded, a new DTO
	 * with that id is flagged N for data found and still parsed. Any other failure is returned as
	 * a DTO carrying CPS_TECHNICAL_ERROR and is also saved to the result error log.
	 */
	protected BaseCommunicatorDTO parseResult(CpsResultInputDTO resultDto) throws Exception {
		BaseCommunicatorDTO dto = null;
		List<Element> respopnseElementList = null;

		try {
			respopnseElementList = getElementList(resultDto.getResultXml());
			String conversationID = this.getValue(respopnseElementList, "ConversationID");

			// An empty or "0" ConversationID triggers a raw text search. It takes the text between
			// the first res:ConversationID start tag and the last end tag. A failure there is only
			// logged, and the validation below then rejects the id.
			if (Util.isNullOrEmpty(conversationID) || "0".contentEquals(conversationID)) {
				
				try {
					String conversationIDStarttag = "<res:ConversationID>";					
					int startIndex = (resultDto.getResultXml()).indexOf(conversationIDStarttag)	+(conversationIDStarttag).length() ;
					int endIndex = resultDto.getResultXml().lastIndexOf("</res:ConversationID>");
					conversationID = resultDto.getResultXml().substring(startIndex, endIndex) ;
				}catch(Exception e) {
					loggingService.error(getLogger(), null, null,"ExceptionAt.ConversationID ByIndex, id="+conversationID,
							null, null, null, null, null, null, null, "resultXml=" + resultDto.getResultXml(), dto,
							e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}

			}

			if (Util.isNullOrEmpty(conversationID) ) {
		
				throw new Exception("ConversationID is not valid");
			}

			conversationID = conversationID.trim();

			// The id must parse as a long because Long.parseLong is applied to it later when a new
			// DTO is created.
			if (!Util.isNotEmptyValidLong(conversationID)) {
				throw new Exception("ConversationID is not valid: " + conversationID);
			}

			
			try {
				Long dBWaitTimeForNoReultById=0l;
				try {
					// The stored record may not exist yet when the callback arrives, so a null or
					// an exception leads to one pause of the configured length and a second
					// lookup.
					dto = getDtoById(conversationID);
					if (dto == null) {
						dBWaitTimeForNoReultById = cpsCacheService.getDBWaitTimeForNoReultById();

						Thread.sleep(dBWaitTimeForNoReultById);
						dto = getDtoById(conversationID);
					}
				}catch(Exception e) {
					if(dto != null) {
						loggingService.error(getLogger(), null, null,"ExceptionAt.getDtoById dto!=null: WaitFor+"+dBWaitTimeForNoReultById+", id="+conversationID,
								dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
								dto.getDeviceSerialNo(), "resultXml=" + resultDto.getResultXml(), dto, e,
								Thread.currentThread().getStackTrace()[1].getLineNumber());
					}else {
						loggingService.error(getLogger(), null, null,"ExceptionAt.getDtoById dto==null: WaitFor "+dBWaitTimeForNoReultById+", id="+conversationID,
								null, null, null, null, null, null, null, "resultXml=" + resultDto.getResultXml(), dto,
								e, Thread.currentThread().getStackTrace()[1].getLineNumber());
					}
					if (dto == null) {
						// A zero wait means the first lookup threw before the wait was read from
						// the cache, so it is read here.
						if(dBWaitTimeForNoReultById==0) {
							dBWaitTimeForNoReultById = cpsCacheService.getDBWaitTimeForNoReultById();
						}
						
						Thread.sleep(dBWaitTimeForNoReultById);
						dto = getDtoById(conversationID);
					}
				}
				
				// A DTO that is still null throws here, which sends control to the fallback below.
				dto.setConversationID(conversationID);
			} catch (Exception e) {
				try {
				// The fallback builds a blank DTO that carries only the id and the N flag. The
				// nested catch repeats this if the first attempt or its logging throws.
				dto = getNewDto();
				dto.setId(Long.parseLong(conversationID));
				dto.setIsDataByIdFoundInResult(YES_NO_CODE.N.code());
				
				loggingService.error(getLogger(), null, null,"ExceptionAt.getDtoById: id="+conversationID,
						dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
						dto.getDeviceSerialNo(), "resultXml=" + resultDto.getResultXml(), dto, e,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
				}catch(Exception e2) {
					dto = getNewDto();
					dto.setId(Long.parseLong(conversationID));
					dto.setIsDataByIdFoundInResult(YES_NO_CODE.N.code());
					
					loggingService.error(getLogger(), null, null,"handleException.getDtoById.AFTERW.WAIT.500ms: id="+conversationID,
							dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
							dto.getDeviceSerialNo(), "resultXml=" + resultDto.getResultXml(), dto, e,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
				
				dto.setResultXml(resultDto.getResultXml());
				dto = parseBaseResult(respopnseElementList, dto);
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "result.cpsReqResResultLogService.save.Ignored", dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
						dto.getDeviceSerialNo(), "resultXml=" + resultDto.getResultXml(),
						Thread.currentThread().getStackTrace()[1].getLineNumber());
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "Exception.CPSResultXml", dto.getMsisdn(), dto.getCnicNo(), null,
						dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
						"resultXml=" + resultDto.getResultXml(),
						Thread.currentThread().getStackTrace()[1].getLineNumber());

				return dto;
			}

			

			// The raw result XML is stored before parsing so it is kept with the record.
			dto.setResultXml(resultDto.getResultXml());
			dto=parseBaseResult(respopnseElementList, dto);
			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(), "CPSResultXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
					dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "resultXml=" + resultDto.getResultXml(),
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			return dto;

		} catch (Exception e) {
			// && binds tighter than ||, so this runs when dto is null, or when dto has no id and
			// the element list was parsed. The lookup here uses only the parsed ConversationID,
			// without the text-search fallback.
			if (dto == null || dto.getId() == null && respopnseElementList != null) {
				String id = getValue(respopnseElementList, "ConversationID");
				if (id != null) {
					try {
						dto = getDtoById(id);
						dto.setResultXml(resultDto.getResultXml());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (dto == null) {
					
					dto = getNewDto();
				}
			}
			// Parsing failures are reported in the DTO and not thrown, so the callback path always
			// returns a DTO.
			dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
			dto.setResultDesc("ExceptionAtParsing:" + e.getMessage());
			dto.setErrorMsg(e.getMessage());
			loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			cpsReqResResultLogService.save(dto,
					"Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.resultError.action());

			return dto;
		}
	}

	/**
	 * Keeps only the text from the first "<api:Result" to the end of the first "</api:Result>", so
	 * the returned list holds the direct children of that element. If either marker is missing,
	 * substring throws. The same comment cleanup, parser hardening and temp-file deletion are
	 * applied as in parseResponse.
	 */
	private List<Element> getElementList(String resultXml) throws Exception {
		File temp = null;
		if (Util.isNullOrEmpty(resultXml)) {
			throw new Exception("resultXml is empty");
		}
		try {
			int startIndex = resultXml.indexOf("<api:Result");
			int endIndex = resultXml.indexOf("</api:Result>") + "</api:Result>".length();
			resultXml = resultXml.substring(startIndex, endIndex);
			resultXml = resultXml.replace("System error. <-- ", "System error.");
			resultXml = resultXml.replace("<--", "--");
			resultXml = resultXml.trim();
			// A random five-character suffix keeps file names apart when callbacks arrive in the
			// same millisecond.
			String fileName = System.currentTimeMillis() + Util.getRandomCode(5);
			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(resultXml);
			out.close();
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			Document dataXmlDocument;
			dataXmlDocument = builder.build(temp);
			if (dataXmlDocument == null) {
				throw new Exception("Not parsible Xml");
			}
			rootElement = dataXmlDocument.getRootElement();
			if (rootElement == null) {
				throw new Exception("Not parsible Xml");
			}
			List<Element> respopnseElementList = rootElement.getChildren();
			return respopnseElementList;

		} catch (Throwable e) {
			throw e;
		} finally {
			if (temp != null) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Replaces every "&" with "and", so "A&B" becomes "AandB". Null input is returned as null.
	 */
	protected String removeSepcialChars(String input) {
		if (input == null) {
			return null;
		}
		input = input.replaceAll("&", "and");
		return input;
	}

	/**
	 * Fixed success reply used in test mode. It does not depend on the DTO, and its ConversationID
	 * is a non-numeric text.
	 */
	private String createSuccesSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		return "<?xml version='1.0' encoding='UTF-8'?>\r\n" + "<soapenv:Envelope\r\n"
				+ "	xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n" + "	<soapenv:Body>\r\n"
				+ "		<api:Response\r\n" + "			xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"\r\n"
				+ "			xmlns:res=\"http://cps.huawei.com/cpsinterface/response\">\r\n"
				+ "			<res:Header>\r\n" + "				<res:Version>1.0</res:Version>\r\n"
				+ "				<res:OriginatorConversationID>3</res:OriginatorConversationID>\r\n"
				+ "				<res:ConversationID>AG_20201026_00006bc6d7e0edea4e6b</res:ConversationID>\r\n"
				+ "			</res:Header>\r\n" + "			<res:Body>\r\n"
				+ "				<res:ResponseCode>0</res:ResponseCode>\r\n"
				+ "				<res:ResponseDesc>process request successfully.</res:ResponseDesc>\r\n"
				+ "				<res:ServiceStatus>2</res:ServiceStatus>\r\n" + "			</res:Body>\r\n"
				+ "		</api:Response>\r\n" + "	</soapenv:Body>\r\n" + "</soapenv:Envelope>";
		
	}
	/**
	 * Reads the flag for masking values in logs from the cache on every call.
	 */
	protected boolean isEncodeDataToStarsforLogging() {
		boolean isValueConvertToStarsInLogs = cpsCacheService.getIsValueConvertToStarsInLogs();
		return isValueConvertToStarsInLogs;
	

	}
}
