/*
 * Builds SOAP requests for the CPS endpoint, sends them, and turns both the immediate response and
 * the later result XML into fields on DTOs and BaseCommunicator entities. Subclasses supply the
 * command ID, the body XML, the callback URL and a canned test response. buildRequestXml wraps
 * these in the envelope, executeService posts it through WebClient under a timeout, and
 * parseResponse reads ResponseCode, ResponseDesc and ServiceStatus. The status checks that follow
 * then mark the DTO complete or in error. Result callbacks are read by parseResultFromXml and
 * settled by populateEntityBaseResult and handleResultStutus. The populate methods copy DTO state
 * onto the entity, and endpoint, credentials, timeouts and messages are read from ICpsCacheService
 * on every call.
 */
package com.cyvonor.mfs.cpsservice.service.r5.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.exception.ThridPartyDataNotFoundException;
import com.cyvonor.mfs.cpsservice.model.BaseCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsReqResResultLogRepository;
import com.cyvonor.mfs.cpsservice.service.IXmlParserService;
import com.cyvonor.mfs.cpsservice.service.r5.ICpsCacheService;
import com.cyvonor.mfs.cpsservice.service.r5.IEncryptonService;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatusCode;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

public abstract class BaseCpsService {

	private static final Logger logger = LoggerFactory.getLogger(BaseCpsService.class);

	@Autowired
	CpsReqResResultLogRepository cpsReqResResultLogRepository;

	@Autowired
	ICpsCacheService cpsCacheService;

	@Autowired
	public IEncryptonService encryptonService;

	@Autowired
	WebClient cpsWebClient;
	
	@Autowired
	IXmlParserService xmlParserService;

	public static final String CPS_API_RESPONSE_END_TAG = "</api:Response>";
	/**
	 * Left without the closing bracket so it still matches when the element carries namespace
	 * declarations or other attributes.
	 */
	private static final String CPS_API_RESPONSE_START_TAG = "<api:Response";

	public static final String CPS_RESPONSE_END_TAG = "</Response>";
	public static final String CPS_RESPONSE_START_TAG = "<Response>";

	public static final String CPS_SERVICE_STATUS_TAG = "ServiceStatus";
	public static final String CPS_RESPONSE_DESC_TAG = "ResponseDesc";
	public static final String CPS_RESPONSE_CODE_TAG = "ResponseCode";

	private static final String SOAP_ACTION = "GenericAPIRequest";

	/**
	 * Marker substituted for an empty HTTP body in executeService; the map step detects it with
	 * contains and records the no-data message instead of parsing.
	 */
	private final static String CPS_NO_DATA_IN_RESPONSE = "#NO DATA FROM CPS#";

	/**
	 * Returns null in this class, so buildRequestXml adds no ChannelCode element unless a subclass
	 * overrides this to return a non-empty code.
	 */
	public String getChannelCode(BaseCommunicatorDTO dto) {

		return null;
	}

	protected abstract BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception;

	protected abstract String getCommandId();

	/**
	 * Supplies the text placed in the ResultURL element of every request header.
	 */
	protected abstract String getcallBackResultUrl() throws Exception;

	/**
	 * Called with the DTO id only when the cache's test switch is Y; its text replaces the HTTP
	 * response and goes through the same parsing.
	 */
	protected abstract String getTestResponse(Long long1);

	/**
	 * Inserted as given between the req:Body tags, so it must already be well-formed XML with any
	 * escaping done by the subclass.
	 */
	protected abstract String getRequestBodyXml(BaseCommunicatorDTO dto);

	/**
	 * Returns a Mono that always completes with the same dto instance, either filled from the
	 * parsed response or marked as an error. No failure is propagated to the subscriber:
	 * synchronous setup errors are caught by the outer catch, and reactive errors are caught by
	 * onErrorResume. Both paths record the error with RESULT_WAIT_TIMEOUT.
	 */
	protected Mono<BaseCommunicatorDTO> executeService(StringBuilder loggerText, final BaseCommunicatorDTO dto,
			String serviceName) {
		// Captured before any configuration lookup, so the response time recorded later includes
		// request building as well as the network round trip.
		long startTime = System.nanoTime();
		// Placeholder only; the cached timeout replaces it before the request is built, and if
		// that lookup throws, the outer catch handles it.
		Long requestTimeoutInSeconds = 15L;
		String timeoutMessage = null;
		String errorMessage = null;
		try {

			boolean isTest = false;

			String serviceurl = this.cpsCacheService.getCpsWebServiceR5Url();
			requestTimeoutInSeconds = this.cpsCacheService.findCpsRequestTimeoutInSeconds();
			timeoutMessage = this.cpsCacheService.findCpsRequestFailedTimeoutMsg();
			errorMessage = this.cpsCacheService.findCpsRequestFailedMsg();
			String noDataFound = this.cpsCacheService.findCpsRequestResponseFailedMsg();

			Long maxTimeInMilliSecond = this.cpsCacheService.findMaxTimeInMilliSecond();
			Mono<String> responseMono = null;
			// for test only
			String testCps = this.cpsCacheService.testCps();

			// In test mode no HTTP call is made, but the request XML below is still built. That
			// can call getcallBackResultUrl and getRequestBodyXml, and an exception from either
			// still lands in the outer catch.
			if (Util.isY(testCps)) {
				String responseXml = this.getTestResponse(dto.getId());
				responseMono = Mono.just(responseXml);
				isTest = true;
			}

			String userName = dto.getThirdPartyId();
			String password = dto.getPassword();
			// Cached merchant credentials are used only when both values are empty. If just one is
			// missing, the DTO's pair is sent as it is.
			if (Util.isEmpty(userName) && Util.isEmpty(password)) {
				userName = this.cpsCacheService.getCpsMerchantUserName();
				password = this.cpsCacheService.getCpsMerchantPassword();
			}

			String requestXml = buildRequestXml(dto, userName, password);

			logger.info("executeService::testCps:" + testCps + "::isTest:" + isTest + "::maxTimeInMilliSecond:"
					+ maxTimeInMilliSecond + "::serviceurl:" + serviceurl + "::serviceName:" + serviceName
					+ loggerText);

			dto.setSendTime(DateUtil.getCurrentTimeStamp());
			// The request XML is stored on the DTO only for real calls; in test mode getRequestXml
			// keeps whatever it held before.
			if (!isTest) {
				dto.setRequestXml(requestXml);

				// Pipeline order matters: onStatus turns a 4xx or 5xx reply into a
				// ResponseStatusException carrying the error body, switchIfEmpty ensures a body
				// string always exists, and timeout then replaces a slow reply with a
				// TimeoutException carrying the cached message. Every error ends in onErrorResume
				// below.
				final Mono<String> monoResponse = cpsWebClient.post().uri(serviceurl)

						.headers(httpHeaders -> {

							httpHeaders.set("SOAPAction", SOAP_ACTION);
							httpHeaders.set("Accept-Encoding", "gzip,deflate");
							httpHeaders.set("Content-Type", "text/xml;charset=UTF-8");

						})
						.bodyValue(requestXml).retrieve()
						.onStatus(HttpStatusCode::isError,
								clientResponse -> clientResponse.bodyToMono(String.class)
										.defaultIfEmpty("")
										.flatMap(errorResponseBody -> Mono
												.error(new ResponseStatusException(clientResponse.statusCode(),
														errorResponseBody))))

						.bodyToMono(String.class).doOnSuccess(stringONE -> {

						}).switchIfEmpty(Mono.just(CPS_NO_DATA_IN_RESPONSE)).timeout(
								Duration.ofSeconds(requestTimeoutInSeconds),
								Mono.error(new java.util.concurrent.TimeoutException(timeoutMessage)))
						.doOnError(ResponseStatusException.class, error -> {

						}).doOnError(Exception.class, error -> {
							if (error instanceof ThridPartyDataNotFoundException) {
								Mono.error(new ThridPartyDataNotFoundException(ERROR_CODES.NO_DATA_FOUND.codeStr(),
										noDataFound));
							}
						});

				responseMono = monoResponse;
			}

			// Final copies are needed because timeoutMessage and errorMessage are reassigned in
			// the try block, so they are not effectively final and cannot be captured by the
			// lambda.
			final String requestTimeoutMessage = timeoutMessage;
			final String requestFailedMessage = errorMessage;

			Mono<BaseCommunicatorDTO> baseLegacyCommunicatorDTOMono = Mono.just(dto);

			// Pairing the DTO with the response lets the map step work on both. If responseMono
			// errors, zip errors and control goes straight to onErrorResume.
			Mono<Tuple2<BaseCommunicatorDTO, String>> tuple2 = Mono
					.zip(baseLegacyCommunicatorDTOMono, responseMono);

			return tuple2.map(result -> {

				BaseCommunicatorDTO baseLegacyCommunicatorDTO = result.getT1();
				String response = result.getT2();

				// Times are recorded before any outcome check, so even marker or parse-failure
				// results carry response time and elapsed seconds.
				baseLegacyCommunicatorDTO.setResponseTime(DateUtil.getCurrentTimeStamp());
				baseLegacyCommunicatorDTO.setResponseTimeInSeconds(Util.totalTransactionTime(startTime));
				baseLegacyCommunicatorDTO.setSendTime(dto.getSendTime());

				logger.info("sendToCPSAndReceiveResponse::serviceName:" + serviceName
						+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "callCPS") + "::response::"
						+ response + ":::::" + loggerText);

				// Only reached when the body was empty and switchIfEmpty put the marker in; a real
				// body containing that text would be treated the same way.
				if (Util.isNotNullAndEmpty(response) && response.contains(CPS_NO_DATA_IN_RESPONSE)) {
					populateErrorResponse(baseLegacyCommunicatorDTO, noDataFound,
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
					return baseLegacyCommunicatorDTO;
				}

				// parseResponse throws if the api:Response tags are missing, because substring
				// gets a negative index, or if the XML is malformed. Either case becomes a
				// SUCCESS_WITH_ERROR result carrying the exception message instead of an error
				// signal.
				try {
					parseResponse(baseLegacyCommunicatorDTO, response);

					logger.info("parseResponse::serviceName:" + serviceName
							+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseCPSResponse")
							+ ":::::" + loggerText);
				} catch (Throwable e1) {
					e1.printStackTrace();
					populateErrorResponse(baseLegacyCommunicatorDTO, e1.getMessage(),
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
					return baseLegacyCommunicatorDTO;
				}

				// already completed synchronously
				if (Status.isNotPending(baseLegacyCommunicatorDTO.getStatus())) {

					baseLegacyCommunicatorDTO.setIsCompleted("Y");
					return baseLegacyCommunicatorDTO;
				}

				String serviceStatus = baseLegacyCommunicatorDTO.getServiceStatus();
				// Both checks can fire in turn. If they do, the second populateErrorResponse
				// overwrites the description, so the response code's description wins. dto is the
				// same object as baseLegacyCommunicatorDTO, because Mono.just(dto) wraps the
				// instance.
				if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {
					populateErrorResponse(dto, "CPS response status not normal/delay",
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
				}
				String responseCode = baseLegacyCommunicatorDTO.getResponseCode();
				if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {
					populateErrorResponse(dto, baseLegacyCommunicatorDTO.getResponseDesc(),
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
				}

				return baseLegacyCommunicatorDTO;
			}).onErrorResume(error -> {
				String failedMessage = error.getMessage();
				if (error instanceof WebClientRequestException) {
					failedMessage = requestFailedMessage;
				} else if (error instanceof java.util.concurrent.TimeoutException
						|| error.getCause() instanceof java.util.concurrent.TimeoutException) {
					failedMessage = requestTimeoutMessage;
				}

				logger.error("Exception::" + error.getClass().getCanonicalName() + "::cause:" + error.getCause() + "::"
						+ failedMessage);

				populateErrorResponse(dto, failedMessage, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				return Mono.just(dto);
			});

		} catch (Throwable e) {
			e.printStackTrace();

			String failedMessage = e.getMessage();
			if (e instanceof WebClientRequestException) {
				failedMessage = errorMessage;
			} else if (e.getCause() instanceof java.util.concurrent.TimeoutException) {
				failedMessage = timeoutMessage;
			}

			logger.error("Exception::" + e.getClass().getCanonicalName() + "::cause:" + e.getCause() + "::"
					+ failedMessage);

			populateErrorResponse(dto, failedMessage, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			return Mono.just(dto);
		}

	}

	/**
	 * Resolves the conversation ID for a result callback. When the given value is null, empty or
	 * "0", it falls back to the text between the first opening and the last closing ConversationID
	 * tag in the result XML. It accepts only a trimmed value that Util.isNotEmptyValidLong
	 * approves, and otherwise throws a plain Exception.
	 */
	protected String validateConversationId(CpsResultInputDTO resultDto, String conversationID) throws Exception {
		if (Util.isNullOrEmpty(conversationID) || "0".contentEquals(conversationID)) {
			// get from result xml

			try {
				String conversationIDStarttag = "<ConversationID>";
				int startIndex = resultDto.getResultXml().indexOf(conversationIDStarttag)
						+ conversationIDStarttag.length();
				int endIndex = resultDto.getResultXml().lastIndexOf("</ConversationID>");
				conversationID = resultDto.getResultXml().substring(startIndex, endIndex);
			} catch (Exception e) {

			}

		}
		if (Util.isNullOrEmpty(conversationID)) {
			throw new Exception("ConversationID is not valid");
		}

		conversationID = conversationID.trim();
		if (Util.isNotEmptyValidLong(conversationID)) {

		} else {
			throw new Exception("ConversationID is not valid: " + conversationID);
		}

		return conversationID;

	}

	/**
	 * Assembles the full SOAP envelope. callerType defaults to "2", OriginatorConversationID
	 * prefers trackingId over the DTO id, ConversationID is always the DTO id, and KeyOwner is
	 * fixed at 1. The subclass body goes inside req:Body.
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
		xmlInput.append("        <req:CommandID>" + this.getCommandId() + "</req:CommandID> ");
		if (dto.getTrackingId() != null) {
			xmlInput.append(
					"        <req:OriginatorConversationID>" + dto.getTrackingId() + "</req:OriginatorConversationID> ");
		} else {
			xmlInput.append(
					"        <req:OriginatorConversationID>" + dto.getId() + "</req:OriginatorConversationID> ");
		}

		xmlInput.append("        <req:ConversationID>" + dto.getId() + "</req:ConversationID> ");
		xmlInput.append("        <req:Caller> ");
		xmlInput.append("          <req:CallerType>" + callerType + "</req:CallerType> ");
		xmlInput.append("          <req:ThirdPartyID>" + username + "</req:ThirdPartyID> ");
		xmlInput.append("          <req:Password>" + password + "</req:Password> ");
		xmlInput.append("          <req:ResultURL>" + this.getcallBackResultUrl() + "</req:ResultURL> ");
		xmlInput.append("        </req:Caller> ");
		xmlInput.append("        <req:KeyOwner>1</req:KeyOwner> ");

		// Timestamp is taken when the XML is built, not when it is sent. In test mode the request
		// is built but never sent.
		xmlInput.append("        <req:Timestamp>" + DateUtil.getCPSFormatedCurrentTime() + "</req:Timestamp> ");

		String channelCode = this.getChannelCode(dto);
		if (Util.isNotNullAndEmpty(channelCode)) {
			xmlInput.append("<req:ChannelCode>" + channelCode + "</req:ChannelCode>");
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
	 * Cuts the text down to the api:Response element, from its start tag through its end tag, and
	 * then stream-parses it. Only three values are read, matched by local name so namespace
	 * prefixes do not matter. Status is not touched here. Throws on missing tags or unparsable
	 * XML.
	 */
	protected BaseCommunicatorDTO parseResponse(BaseCommunicatorDTO dto, String responseXml) throws Exception {

		int startIndex = responseXml.indexOf(CPS_API_RESPONSE_START_TAG);
		// Adds 15, the length of "</api:Response>", so the end index lands just past the closing
		// tag and substring keeps the tag itself.
		int endIndex = responseXml.indexOf(CPS_API_RESPONSE_END_TAG) + 15;
		responseXml = responseXml.substring(startIndex, endIndex);

		// A raw "<--" in text is not well-formed XML because "<" must begin markup. Rewriting it
		// to "--" lets the parser read error descriptions that contain it.
		responseXml = responseXml.replace("System error. <-- ", "System error.");
		responseXml = responseXml.replace("<--", "--");
		responseXml = responseXml.trim();

		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// Empty values for these JAXP properties forbid the parser from fetching external DTDs and
		// schemas referenced in the response.
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");

		// getBytes uses the platform default charset, and the parser then has to detect the
		// encoding from those bytes.
		InputStream targetStream = new ByteArrayInputStream(responseXml.getBytes());

		try {
			XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(targetStream);

			int eventType = reader.getEventType();
			while (reader.hasNext()) {
				eventType = reader.next();

				if (eventType == XMLEvent.START_ELEMENT) {

					if (CPS_RESPONSE_CODE_TAG.contentEquals(reader.getName().getLocalPart())) {
						// getElementText consumes the element through its end tag. The loop then
						// continues with the next event.
						dto.setResponseCode(reader.getElementText());
					} else if (CPS_RESPONSE_DESC_TAG.contentEquals(reader.getName().getLocalPart())) {
						dto.setResponseDesc(reader.getElementText());
					} else if (CPS_SERVICE_STATUS_TAG.contentEquals(reader.getName().getLocalPart())) {
						dto.setServiceStatus(reader.getElementText());
					}
				}

			}
		} catch (Throwable e) {
			throw e;
		}

		logger.info("::ResponseCode:" + dto.getResponseCode() + "::ResponseDesc:" + dto.getResponseDesc());

		return dto;
	}

	/**
	 * Together with the end helper below, wraps a request so it sits inside a CDATA section of
	 * req:RequestMsg. The inner XML therefore needs no escaping, as long as it contains no "]]>".
	 */
	private String getRequestXmlSoapEnvelopeStart() {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"> <soapenv:Header/>"
				+ "<soapenv:Body> <req:RequestMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?> ";
	}

	private String getRequestXmlSoapEnvelopeEnd() {
		return "]]></req:RequestMsg> </soapenv:Body> </soapenv:Envelope> ";
	}

	/**
	 * Returns the Initiator XML fragment. Identifier type defaults to "14" when pinType is null.
	 * When isHardCodedPin is Y, which addDefault sets when it is empty, the cached merchant type,
	 * identifier and credential replace all three DTO values. The chosen identifier is written
	 * back to the DTO's userName.
	 */
	protected String getInitiator(BaseCommunicatorDTO dto) {

		
		String identifierTypeSpecialOperator = dto.getPinType();
		if (identifierTypeSpecialOperator == null) {
			identifierTypeSpecialOperator = "14";
		}
		String identifier = dto.getUserName();
		String securityCredential = dto.getUserPin();
		
		// isHardCodedPin
		if(Util.isY(dto.getIsHardCodedPin())) {
			identifierTypeSpecialOperator = this.cpsCacheService.getHardCodeMerchantIdentifierType();
			identifier = this.cpsCacheService.getHardCodeMerchantIdentifier();
			securityCredential = this.cpsCacheService.getHardCodeMerchantSecurityCredential();
			
			dto.setUserName(identifier);
		}

		StringBuilder xml = new StringBuilder();
		xml.append("  <req:Initiator> ");
		// Each value is escaped. A null value stays null and is concatenated as the text "null".
		xml.append("    <req:IdentifierType>" + escapeXml(identifierTypeSpecialOperator) + "</req:IdentifierType> ");
		xml.append("    <req:Identifier>" + escapeXml(identifier) + "</req:Identifier> ");
		xml.append("    <req:SecurityCredential>" + escapeXml(securityCredential) + "</req:SecurityCredential> ");
		xml.append("  </req:Initiator> ");

		return xml.toString();

	}

	/**
	 * The ampersand must be replaced first, otherwise the "&" of entities made by later
	 * replacements would be escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c", not
	 * "a&amp;lt;b&amp;c".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Builds a complete request from literal text inside the CDATA envelope, so every call returns
	 * the same string.
	 */
	protected String buildRequestXmlSample(BaseCommunicatorDTO dto, String username, String password) throws Exception {

		StringBuilder xmlInput = new StringBuilder();

		xmlInput.append(
				"<Request><Identity><Caller> <CallerType>2</CallerType> <ThirdPartyID>THIRD_PARTY_ID_PLACEHOLDER</ThirdPartyID> <Password>PASSWORD_PLACEHOLDER</Password> <ResultURL>http://callback.example/result</ResultURL> </Caller>");
		xmlInput.append(
				" <Initiator> <IdentifierType>1</IdentifierType> <Identifier>03000000001</Identifier> <SecurityCredential>CREDENTIAL_PLACEHOLDER</SecurityCredential> </Initiator> </Identity> <Transaction>");
		xmlInput.append("<CommandID>CreateCustomerViaBIO</CommandID>");
		xmlInput.append(
				"<ConversationID></ConversationID><OriginatorConversationID>825272</OriginatorConversationID><Parameters>");
		xmlInput.append(
				"<Parameter><Key>ChannelCode</Key> <Value>1015</Value> </Parameter><Parameter><Key>CustomerType</Key><Value>1002</Value></Parameter>");
		xmlInput.append(
				"<Parameter><Key>[KYC][Personal Info][CNIC]</Key> <Value>0000000000000</Value></Parameter><Parameter><Key>CustomerMSISDN</Key> <Value>03000000002</Value></Parameter>");
		xmlInput.append(
				"<Parameter><Key>[KYC][Personal Info][Mother's Maiden Name]</Key> <Value>JANE DOE</Value></Parameter><Parameter><Key>[KYC][Personal Info][Permanent Address]</Key> <Value>HOUSE 1 SAMPLE STREET SAMPLE CITY</Value></Parameter>");
		xmlInput.append(
				"<Parameter>\t\t\t\t<Key>[KYC][Personal Info][Identity Owner Name]</Key> <Value>JOHN DOE</Value></Parameter><Parameter><Key>[KYC][Personal Info][CNIC Expiry]</Key> <Value>20300101</Value></Parameter>");
		xmlInput.append(
				"<Parameter><Key>[KYC][Personal Info][Date of Birth]</Key> <Value>19900101</Value></Parameter><Parameter><Key>[KYC][Personal Info][Gender]</Key> <Value>M</Value></Parameter>");
		xmlInput.append(
				"<Parameter><Key>[KYC][Personal Info][Father Name]</Key> <Value>NA</Value></Parameter><Parameter><Key>[KYC][Personal Info][Place of Birth]</Key> <Value>SAMPLE CITY</Value></Parameter>");
		xmlInput.append(
				"<Parameter><Key>TrustLevel</Key><Value>2</Value></Parameter></Parameters><Timestamp>20201209150732</Timestamp></Transaction><KeyOwner>1</KeyOwner></Request>");

		String requestXml = getRequestXmlSoapEnvelopeStart() + xmlInput.toString() + getRequestXmlSoapEnvelopeEnd();

		return requestXml;
	}

	/**
	 * Returns "11" when pinType is 2, or when pinType is null and the identifier is not numeric;
	 * otherwise "1". Examples: (null, "abc") gives "11", (1, "abc") gives "1", (2, "03001234567")
	 * gives "11".
	 */
	protected String getCpsIdentifierType(Integer pinType, String identitfier) {

		String identifierType = "1"; // Mobile Number

		boolean isNumeric = Util.isNumeric(identitfier);
		boolean isNotNumeric = !isNumeric;

		if ((pinType == null && isNotNumeric) || (pinType != null && pinType == 2)) {
			identifierType = "11";
		}

		return identifierType;
	}

	/**
	 * Same rule without a pinType: a non-numeric identifier gives "11" and a numeric one gives
	 * "1".
	 */
	protected String getCpsIdentifierType(String identitfier) {

		String identifierType = "1"; // Mobile Number

		boolean isNumeric = Util.isNumeric(identitfier);
		boolean isNotNumeric = !isNumeric;

		if (isNotNumeric) {
			identifierType = "11";
		}

		return identifierType;
	}

	/**
	 * Identifier type is always 1, and the DTO's msisdn is inserted as given without escaping.
	 */
	protected String getReceiverParty(BaseCommunicatorDTO dto) {

		StringBuilder xml = new StringBuilder();
		xml.append(" <ReceiverParty> ");
		xml.append("         <IdentifierType>1</IdentifierType> ");
		xml.append("         <Identifier>" + dto.getMsisdn() + "</Identifier> ");
		xml.append("      </ReceiverParty> ");

		return xml.toString();
	}

	/**
	 * Marks the DTO as a finished failure. The same code goes to both responseCode and code, and
	 * the message goes to both responseDesc and errorMsg. isCompleted is Y, so the pending checks
	 * in executeService and handleResponseStutus skip this DTO afterwards.
	 */
	protected void populateErrorResponse(BaseCommunicatorDTO dto, String failedMessage, String code) {
		dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		dto.setIsSuccessful("N");
		dto.setResponseCode(code);
		dto.setResponseDesc(failedMessage);
		dto.setStatus(Status.ERROR.codeStr());

		dto.setErrorMsg(failedMessage);

		dto.setCode(code);

		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
	}

	
	/**
	 * Entity counterpart for result failures: it writes resultCode and resultDesc rather than the
	 * response fields, and marks the entity completed and unsuccessful with ERROR status.
	 */
	protected void populateErrorResultBase(BaseCommunicator baseCommunicator, String failedMessage, String code) {
		baseCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		baseCommunicator.setIsSuccessful("N");
		baseCommunicator.setStatus(Status.ERROR.codeStr());
		baseCommunicator.setResultCode(code);
		baseCommunicator.setResultDesc(failedMessage);
		baseCommunicator.setErrorMsg(failedMessage);

		baseCommunicator.setIsCompleted(YES_NO_CODE.Y.code());
		baseCommunicator.setIsSuccessful(YES_NO_CODE.N.code());
	}

	/**
	 * Puts a new DTO into the pending, incomplete, unsuccessful state expected by executeService's
	 * checks. isSync defaults to N and isHardCodedPin defaults to Y, which makes getInitiator use
	 * cached credentials and lets validate skip the userPin check. A missing conversationID is
	 * copied from transactionId.
	 */
	protected void addDefault(BaseCommunicatorDTO dto) throws Exception {
		dto.setStatus(Status.PENDING.codeStr());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		dto.setIsCompleted(YES_NO_CODE.N.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());

		if (Util.isNullOrEmpty(dto.getIsSync())) {
			dto.setIsSync(YES_NO_CODE.N.code());
		}

		if (Util.isNullOrEmpty(dto.getIsHardCodedPin())) {
			dto.setIsHardCodedPin(YES_NO_CODE.Y.code());
		}

		if (Util.isNullOrEmpty(dto.getConversationID()) && Util.isNotNullAndEmpty(dto.getTransactionId())) {
			dto.setConversationID(dto.getTransactionId().toString());
		}
	}

	protected void setDefualtSuccessResponseValues(BaseCommunicatorDTO dto) throws Exception {
		dto.setResponseCode("" + CPS_RESPONSE_CODE.ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code());
		dto.setServiceStatus("" + CPS_SERVICE_STATUS.NORMAL.code());
		dto.setResponseDesc("The service request is processed successfully.");
	}

	/**
	 * Parses result XML with JDOM and returns the root's child elements. The text is first written
	 * to a uniquely named temp file, which is parsed and always deleted in finally. The returned
	 * elements stay usable afterwards, because the parsed document lives in memory. Empty input
	 * throws before any file is made.
	 */
	protected List<Element> getElementList(String resultXml) throws Exception {
		File temp = null;
		if (Util.isNullOrEmpty(resultXml)) {
			throw new Exception("resultXml is empty");
		}
		try {
			String fileName;

			// The millisecond time plus a random code forms the temp-file prefix, so concurrent
			// calls do not collide.
			fileName = System.currentTimeMillis() + Util.getRandomCode(5);

			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(resultXml);
			out.close();

			SAXBuilder builder = new SAXBuilder(false);
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			Element rootElement = null;

			Document dataXmlDocument = builder.build(temp);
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
	 * Stream-parses the api:Result element into the result DTO. Scalar tags are set directly on
	 * dto. Repeated groups use a current-item object that is replaced at each Item start tag and
	 * appended to its list at the Item end tag. Each list is attached to dto at the closing Data
	 * tag, so a group without that tag leaves the dto's list untouched.
	 */
	protected void parseResultFromXml(CpsResultInputDTO dto) throws Exception {

		try {

			long startTime = System.nanoTime();
			String resultXml = dto.getResultXml();

			int startIndex = resultXml.indexOf("<api:Result");
			// 13 is the length of "</api:Result>", so the cut keeps the closing tag. The same
			// "<--" cleanup as in parseResponse follows.
			int endIndex = resultXml.indexOf("</api:Result>") + 13;
			resultXml = resultXml.substring(startIndex, endIndex);

			resultXml = resultXml.replace("System error. <-- ", "System error.");
			resultXml = resultXml.replace("<--", "--");
			resultXml = resultXml.trim();

			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
			xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");

			InputStream targetStream = new ByteArrayInputStream(resultXml.getBytes());
			
			HashMap<String, String> map = new HashMap<String, String>();

			try {

				XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(targetStream);

				int eventType = reader.getEventType();

				// Each current-item object is created up front, so a field tag that appears
				// outside any Item has a target to write into. Such a value then never reaches a
				// list.
				List<CpsIdentityDataDTO> cpsIdentityDataDTOList = new ArrayList<CpsIdentityDataDTO>();
				CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();

				List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList = new ArrayList<CpsSegmentDataIbmDTO>();
				CpsSegmentDataIbmDTO cpsSegmentDataIbmDTO = new CpsSegmentDataIbmDTO();

				List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList = new ArrayList<CpsCredentialDataIbmDTO>();
				CpsCredentialDataIbmDTO cpsCredentialDataIbmDTO = new CpsCredentialDataIbmDTO();

				List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList = new ArrayList<CpsSimDeviceDataIbmDTO>();
				CpsSimDeviceDataIbmDTO cpsSimDeviceDataIbmDTO = new CpsSimDeviceDataIbmDTO();

					List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList = new ArrayList<CpsC2oLinkDataIbmDTO>();
					CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO= new CpsC2oLinkDataIbmDTO();

				while (reader.hasNext()) {
					eventType = reader.next();

					if (eventType == XMLEvent.START_ELEMENT) {

						switch (reader.getName().getLocalPart()) {
						// Structural tags with no text of their own are matched only to stop them
						// falling into other cases; any tag not listed is ignored.
						case "Header":
							break;

						case "ConversationID":
							dto.setConversationID(reader.getElementText());
							break;

						case "OriginatorConversationID":
							dto.setOriginatorConversationID(reader.getElementText());
							break;

						case "ResultType":
							dto.setResultType(reader.getElementText());
							break;

						case "ResultCode":
							dto.setResultCode(reader.getElementText());
							break;

						case "ResultDesc":
							dto.setResultDesc(reader.getElementText());
							break;

						case "BOCompletedTime":
							dto.setBOCompletedTime(reader.getElementText());
							break;

						case "Body":
							break;

						case "CustomizedResult":
							break;

						case "QueryIdentityInformationResult":
							break;

						case "QueryIdentityInformationResultV2":
							break;
							
							
						case "Remarks":
							dto.setRemarks(reader.getElementText());
							break;

						case "IDNumber":
							dto.setIDNumber(reader.getElementText());
							break;

						case "CNICInBlackList":
							dto.setCNICInBlackList(reader.getElementText());
							break;

						case "IdentityOwnerName":
							dto.setIdentityOwnerName(reader.getElementText());
							break;

						case "IdentityData":
							break;

						case "IdentityItem":
							cpsIdentityDataDTO = new CpsIdentityDataDTO();
							break;

						case "IdentityType":
							cpsIdentityDataDTO.setIdentityType(reader.getElementText());
							break;

						case "IdentityStatus":
							String identityStatus = reader.getElementText();
							cpsIdentityDataDTO.setIdentityStatus(identityStatus);
							// Identity status and trust level are copied both to the current
							// identity item and to dto itself. When several IdentityItems exist,
							// the last one's value remains on dto.
							dto.setIdentityStatus(identityStatus);
							break;

						case "MPINStatus":
							cpsIdentityDataDTO.setMPINStatus(reader.getElementText());
							break;

						case "IdentityID":
							cpsIdentityDataDTO.setIdentityId(reader.getElementText());
							break;

						case "MSISDN":
							String msisdn = reader.getElementText();
							cpsIdentityDataDTO.setMsisdn(msisdn);
							// An MSISDN is also copied into the current SIM device item, so a
							// SIMDeviceItem that omits it can inherit the MSISDN read most
							// recently.
							if(cpsSimDeviceDataIbmDTO!=null) {
								cpsSimDeviceDataIbmDTO.setMsisdn(msisdn);
							}
							break;

						case "TrustLevel":
							String trustLevel = reader.getElementText();
							cpsIdentityDataDTO.setTrustLevel(trustLevel);
							dto.setTrustLevel(trustLevel);
							break;

						case "OrgShortCode":
							String orgShortCode = reader.getElementText();
							cpsIdentityDataDTO.setOrgShortCode(orgShortCode);
							// The org short code is likewise copied into the current C2O link
							// item, where it stays unless a later C2OLinkItem start replaces the
							// object.
							if(cpsC2oLinkDataIbmDTO!=null) {
								cpsC2oLinkDataIbmDTO.setOrgShortCode(orgShortCode);
							}
							break;

						case "OperatorID":
							cpsIdentityDataDTO.setOperatorID(reader.getElementText());
							break;

						case "UserName":
							cpsIdentityDataDTO.setUserName(reader.getElementText());
							break;

						case "LimitInfo":
							cpsIdentityDataDTO.setLimitInfo(reader.getElementText());
							break;

						case "KYCValue":
							cpsIdentityDataDTO.setKycValue(reader.getElementText());
							break;

						case "IBAN":
							cpsIdentityDataDTO.setIban(reader.getElementText());
							break;

						case "LastActiveDateTime":
							dto.setLastActiveDateTime(reader.getElementText());
							break;

						case "ChargeProfileName":
							dto.setChargeProfileName(reader.getElementText());
							break;

						case "ChargeProfileId":
							dto.setChargeProfileId(reader.getElementText());
							break;

						case "RuleProfileId":
							dto.setRuleProfileId(reader.getElementText());
							break;

						case "RuleProfileName":
							dto.setRuleProfileName(reader.getElementText());
							break;

						case "TrustLevelName":
							dto.setTrustLevelName(reader.getElementText());

							break;

						case "LanguageCode":
							dto.setLanguageCode(reader.getElementText());

							break;

						case "RegisteredBy":
							dto.setRegisteredBy(reader.getElementText());
							break;

						case "RegistrationDate":
							dto.setRegistrationDate(reader.getElementText());
							break;

						case "CustomerType":
							dto.setCustomerType(reader.getElementText());
							break;

						case "PrimaryMSISDN":
							dto.setPrimaryMSISDN(reader.getElementText());
							break;

						case "SegmentData":
							break;

						case "SegmentItem":
							cpsSegmentDataIbmDTO = new CpsSegmentDataIbmDTO();
							break;

						case "SegmentType":
							cpsSegmentDataIbmDTO.setSegmentType(reader.getElementText());
							break;

						case "SegmentName":
							cpsSegmentDataIbmDTO.setSegmentName(reader.getElementText());
							break;

						case "CredentialData":
							break;

						case "CredentialItem":
							cpsCredentialDataIbmDTO = new CpsCredentialDataIbmDTO();
							break;

						case "CredentialType":
							cpsCredentialDataIbmDTO.setCredentialType(reader.getElementText());
							break;

						case "CredentialStatus":
							cpsCredentialDataIbmDTO.setCredentialStatus(reader.getElementText());
							break;

						case "ExpirationTime":
							cpsCredentialDataIbmDTO.setExpirationTime(reader.getElementText());
							break;

						case "SIMDeviceData":
							break;

						case "SIMDeviceItem":
							cpsSimDeviceDataIbmDTO = new CpsSimDeviceDataIbmDTO();
							break;

						case "ICCID":
							cpsSimDeviceDataIbmDTO.setIccid(reader.getElementText());
							break;

						case "SIMSize":
							cpsSimDeviceDataIbmDTO.setSimeSize(reader.getElementText());
							break;

						case "DeviceStatus":
							cpsSimDeviceDataIbmDTO.setDeviceStatus(reader.getElementText());
							break;

						// Both the container and each item start a fresh link object, so a short
						// code read before the first C2OLinkItem sits on an object that is later
						// discarded.
						case "C2OLinkData":
							
							cpsC2oLinkDataIbmDTO= new CpsC2oLinkDataIbmDTO();
							break;

						case "C2OLinkItem":
							cpsC2oLinkDataIbmDTO= new CpsC2oLinkDataIbmDTO();
							break;

						case "OrganizationName":
							cpsC2oLinkDataIbmDTO.setOrgName(reader.getElementText());
							break;

						case "C2OLinkNumber":
							cpsC2oLinkDataIbmDTO.setC2oLinkNo(reader.getElementText());
							break;

						case "CreationTime":
							cpsC2oLinkDataIbmDTO.setCreateTime(reader.getElementText());
							break;

						}
					}

					// Checked separately from the start-tag branch because getElementText leaves
					// the reader on an END_ELEMENT of a leaf, which matches none of these cases.
					if (eventType == XMLEvent.END_ELEMENT) {

						switch (reader.getName().getLocalPart()) {
						
						case "IdentityItem":
							cpsIdentityDataDTOList.add(cpsIdentityDataDTO);
							break;
							
						case "IdentityData":
							dto.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);
							break;
							
							
						case "SegmentItem":
							cpsSegmentDataIbmDTOList.add(cpsSegmentDataIbmDTO);
							break;
							
						case "SegmentData":
							dto.setCpsSegmentDataIbmDTOList(cpsSegmentDataIbmDTOList);
							break;
							
						case "CredentialItem":
							cpsCredentialDataIbmDTOList.add(cpsCredentialDataIbmDTO);
							break;
							
						case "CredentialData":
							dto.setCpsCredentialDataIbmDTOList(cpsCredentialDataIbmDTOList);
							break;	
							
							
						case "SIMDeviceItem":
							cpsSimDeviceDataIbmDTOList.add(cpsSimDeviceDataIbmDTO);
							break;
							
						case "SIMDeviceData":
							dto.setCpsSimDeviceDataIbmDTOList(cpsSimDeviceDataIbmDTOList);
							break;
							
	
						case "C2OLinkItem":
							cpsC2oLinkDataIbmDTOList.add(cpsC2oLinkDataIbmDTO);
							break;
	
							
						case "C2OLinkData":
							dto.setCpsC2oLinkDataIbmDTOList(cpsC2oLinkDataIbmDTOList);
							break;
							
							
						}
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
				throw e;
			}

		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Copies the callback's result fields onto the entity and defaults resultTime to now when the
	 * callback has none. It then lets handleResultStutus set completion, success and status. On
	 * failure that call replaces the errorMsg copied from resultReason with resultDesc.
	 */
	protected void populateEntityBaseResult(BaseCommunicator baseCommunicator, CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		try {

			baseCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());
			baseCommunicator.setResultTime(cpsResultInputDTO.getResultTime());

			if (baseCommunicator.getResultTime() == null) {
				baseCommunicator.setResultTime(DateUtil.getCurrentTimeStamp());
			}

			baseCommunicator.setResultCode(cpsResultInputDTO.getResultCode());
			baseCommunicator.setResultType(cpsResultInputDTO.getResultType());
			baseCommunicator.setConversationID(cpsResultInputDTO.getConversationID());
			baseCommunicator.setResultDesc(cpsResultInputDTO.getResultDesc());
			baseCommunicator.setErrorMsg(cpsResultInputDTO.getResultReason());

			handleResultStutus(baseCommunicator);

		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Rejects a callback whose result XML is null or empty with a REQUIRED_ERROR bad request,
	 * before any parsing is tried.
	 */
	protected void validate(CpsResultInputDTO dto) {
		if (Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid ResultXML: " + dto.getResultXml());
		}
	}
	

	/**
	 * Assumes failure first and changes status and success only when CPS_RESULT_CODE reports
	 * success, so any code it does not recognise as success ends as ERROR. isCompleted is always
	 * Y.
	 */
	protected void handleResultStutus(BaseCommunicator baseCommunicator) throws Exception {
		baseCommunicator.setIsCompleted(YES_NO_CODE.Y.code());
		baseCommunicator.setIsSuccessful(YES_NO_CODE.N.code());
		baseCommunicator.setStatus(Status.ERROR.codeStr());
		String resultCode = baseCommunicator.getResultCode();
		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {

			String error = baseCommunicator.getResultDesc();

			baseCommunicator.setErrorMsg(error);
			return;
		}

		baseCommunicator.setStatus(Status.SUCCESS.codeStr());
		baseCommunicator.setIsSuccessful(YES_NO_CODE.Y.code());
	}

	/**
	 * Same default-to-error logic for a DTO. On failure the reason is appended when present; for
	 * example, desc "Declined" with reason "Limit" gives "Declined, Reason: Limit". On success it
	 * also sets code to RESPONSE_CODE.SUCCESS.
	 */
	protected BaseCommunicatorDTO handleResultStutus(BaseCommunicatorDTO dto) throws Exception {

		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
		dto.setStatus(Status.ERROR.codeStr());

		String resultCode = dto.getResultCode();

		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {

			String error = dto.getResultDesc();

			if (Util.isNotNullAndEmpty(dto.getResultReason())) {
				error = error + ", Reason: " + dto.getResultReason();
			}

			dto.setErrorMsg(error);

			return dto;
		}

		dto.setStatus(Status.SUCCESS.codeStr());
		dto.setIsSuccessful(YES_NO_CODE.Y.code());
		dto.setCode(RESPONSE_CODE.SUCCESS.getStatusCode());

		return dto;
	}

	/**
	 * Throwing counterpart of the checks inside executeService: the DTO is marked completed,
	 * unsuccessful and ERROR, and then a BadRequestExpectationFailedException carrying
	 * SUCCESS_WITH_ERROR is raised. Service status is checked before response code, so a bad
	 * service status is the one reported when both fail.
	 */
	protected BaseCommunicatorDTO handleResponseStutus(BaseCommunicatorDTO dto) throws Exception {

		// only a pending response is checked for errors
		if (Status.isNotPending(dto.getStatus())) {
			return dto;
		}

		String serviceStatus = dto.getServiceStatus();
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {

			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto,
					RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS",
					"CPS response status not normal/delay");
		}

		String responseCode = dto.getResponseCode();
		if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {

			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto,
					RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS", dto.getResponseDesc());
		}

		return dto;
	}

	/**
	 * Copies the immediate-response state and both code pairs to the entity, including response
	 * time. Unlike populateEntityBase it sets no result time or type.
	 */
	protected void populateResponse(BaseCommunicatorDTO outerBaseCommunicatorDTO,
			BaseCommunicator baseCommunicator) {

		baseCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());

		baseCommunicator.setIsCompleted(outerBaseCommunicatorDTO.getIsCompleted());
		baseCommunicator.setIsSuccessful(outerBaseCommunicatorDTO.getIsSuccessful());

		baseCommunicator.setStatus(outerBaseCommunicatorDTO.getStatus());
		baseCommunicator.setServiceStatus(outerBaseCommunicatorDTO.getServiceStatus());

		baseCommunicator.setResponseCode(outerBaseCommunicatorDTO.getResponseCode());
		baseCommunicator.setResponseDesc(outerBaseCommunicatorDTO.getResponseDesc());
		baseCommunicator.setResultCode(outerBaseCommunicatorDTO.getResultCode());
		baseCommunicator.setResultDesc(outerBaseCommunicatorDTO.getResultDesc());
		baseCommunicator.setErrorMsg(outerBaseCommunicatorDTO.getErrorMsg());

		baseCommunicator.setSendTime(outerBaseCommunicatorDTO.getSendTime());
		// The entity's received-milliseconds field is filled from the DTO's result wait time; the
		// same mapping is used in the two methods below.
		baseCommunicator.setResponseReceivedMilliSec(outerBaseCommunicatorDTO.getCpsResultWaitInMilliSec());

		baseCommunicator.setResponseTime(outerBaseCommunicatorDTO.getResponseTime());

	}

	/**
	 * Copies completion state and result fields, but not response code or description, so the
	 * entity keeps any response values it already held.
	 */
	protected void populateEntityBase(BaseCommunicatorDTO outerBaseCommunicatorDTO,
			BaseCommunicator baseCommunicator) {

		baseCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());

		baseCommunicator.setIsCompleted(outerBaseCommunicatorDTO.getIsCompleted());
		baseCommunicator.setIsSuccessful(outerBaseCommunicatorDTO.getIsSuccessful());

		baseCommunicator.setServiceStatus(outerBaseCommunicatorDTO.getServiceStatus());

		baseCommunicator.setErrorMsg(outerBaseCommunicatorDTO.getErrorMsg());

		baseCommunicator.setSendTime(outerBaseCommunicatorDTO.getSendTime());
		baseCommunicator.setResponseReceivedMilliSec(outerBaseCommunicatorDTO.getCpsResultWaitInMilliSec());

		baseCommunicator.setResultTime(outerBaseCommunicatorDTO.getResultTime());

		baseCommunicator.setResultType(outerBaseCommunicatorDTO.getResultType());
		baseCommunicator.setResultCode(outerBaseCommunicatorDTO.getResultCode());
		baseCommunicator.setResultDesc(outerBaseCommunicatorDTO.getResultDesc());

		baseCommunicator.setStatus(outerBaseCommunicatorDTO.getStatus());

	}

	/**
	 * Copies response-side error details without status or result fields, so the entity's status
	 * is left as it was.
	 */
	protected void populateErrorResponseInEntity(BaseCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			BaseCommunicator baseCommunicator) {

		baseCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());

		baseCommunicator.setIsCompleted(outerBaseLegacyCommunicatorDTO.getIsCompleted());
		baseCommunicator.setIsSuccessful(outerBaseLegacyCommunicatorDTO.getIsSuccessful());

		baseCommunicator.setServiceStatus(outerBaseLegacyCommunicatorDTO.getServiceStatus());

		baseCommunicator.setResponseCode(outerBaseLegacyCommunicatorDTO.getResponseCode());
		baseCommunicator.setResponseDesc(outerBaseLegacyCommunicatorDTO.getResponseDesc());
		baseCommunicator.setErrorMsg(outerBaseLegacyCommunicatorDTO.getErrorMsg());

		baseCommunicator.setSendTime(outerBaseLegacyCommunicatorDTO.getSendTime());
		baseCommunicator.setResponseTime(outerBaseLegacyCommunicatorDTO.getResponseTime());

		baseCommunicator.setResponseReceivedMilliSec(outerBaseLegacyCommunicatorDTO.getCpsResultWaitInMilliSec());

	}

	public String getValue(Element element, String tagName) {

		// Both parser-service reset calls run before every lookup. getValueParameter below resets
		// only the node value, and getElement resets nothing.
		xmlParserService.resetElementNode();
		xmlParserService.resetNodeValue();

		String value = xmlParserService.getValue(element.getChildren(), tagName);

		return value;
	}

	public String getValue(List<Element> elements, String tagName) {

		xmlParserService.resetElementNode();
		xmlParserService.resetNodeValue();

		String value = xmlParserService.getValue(elements, tagName);

		return value;
	}

	public String getValueParameter(List<Element> elements, String parameterName) {

		xmlParserService.resetNodeValue();

		String value = xmlParserService.getValueParameter(elements, parameterName);

		return value;
	}

	public Element getElement(final List<Element> children, String tageName) {

		Element element = xmlParserService.getElement(children, tageName);
		return element;
	}

	/**
	 * Returns true for a bad service status or a non-success response code. Unlike
	 * handleResponseStutus it ignores the DTO's pending status and changes nothing.
	 */
	protected boolean isErrorResponse(BaseCommunicatorDTO dto) {

		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(dto.getServiceStatus())) {
			return true;
		}

		if (CPS_RESPONSE_CODE.isNotSuccess(dto.getResponseCode())) {
			return true;
		}

		return false;
	}

	/**
	 * Request checks, in order: a userPin is required only when isHardCodedPin is N, order type
	 * and sub-order type must be present, and at least one of msisdn or CNIC must be given. The
	 * first failing check throws a REQUIRED_ERROR bad request.
	 */
	protected void validate(BaseCommunicatorDTO dto) {

		// userPin
		if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
		}

		if (Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "OrderType : " + dto.getOrderType());
		}
		
		
		if (Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "SubOrderType : " + dto.getSubOrderType());
		}
		

		// msisdn or cnic
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}

	}

}
