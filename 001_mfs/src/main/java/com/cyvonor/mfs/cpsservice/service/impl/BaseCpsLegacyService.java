/*
 * Builds CPS legacy SOAP requests, posts them through a WebClient and maps the synchronous reply
 * (ResponseCode, ResponseDesc, ServiceStatus) onto a BaseLegacyCommunicatorDTO. The Result XML
 * that CPS posts to the callback URL takes a separate path: parseResultFromXml fills a
 * CpsResultInputDTO, parseBaseResult copies it onto the dto, and handleResultStutus decides
 * success. executeService calls buildRequestXml and then parseResponse. parseBaseResult calls the
 * subclass parseResult before handleResultStutus. Subclasses supply the command id, callback URL,
 * parameter XML, test reply and result mapping through the abstract hooks. The cache service
 * supplies URL, timeout, messages, credentials and the test flag, and the populate methods copy
 * dto state onto the BaseLegacyCommunicator entity.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.exception.ThridPartyDataNotFoundException;
import com.cyvonor.mfs.cpsservice.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsReqResResultLogRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsLegacyCacheService;
import com.cyvonor.mfs.cpsservice.service.ILoggingService;
import com.cyvonor.mfs.cpsservice.service.r5.impl.EncryptionService;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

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

public abstract class BaseCpsLegacyService {

	public static final String CPS_RESPONSE_END_TAG = "</Response>";
	public static final String CPS_RESPONSE_START_TAG = "<Response>";
	/**
	 * Element local names matched by the switch in parseResponse.
	 */
	public static final String CPS_SERVICE_STATUS_TAG = "ServiceStatus";
	public static final String CPS_RESPONSE_DESC_TAG = "ResponseDesc";
	public static final String CPS_RESPONSE_CODE_TAG = "ResponseCode";

	private static final Logger logger = LoggerFactory.getLogger(BaseCpsLegacyService.class);

	/**
	 * Sent as the SOAPAction header on each CPS post.
	 */
	private static final String SOAP_ACTION = "GenericAPIRequest";
	/**
	 * Sentinel that replaces an empty HTTP body in executeService; the response mapping checks for
	 * it with contains and turns it into a no-data error.
	 */
	private static final String CPS_NO_DATA_IN_RESPONSE = "#NO DATA FROM CPS#";

	public static final String CONVERSATION_ID = "ConversationID";

	@Autowired
	CpsReqResResultLogRepository cpsReqResResultLogRepository;

	/**
	 * Source of the service URL, timeout, failure messages, default credentials, test flag and
	 * fallback channel code read in executeService and getChannelCode.
	 */
	@Autowired
	ICpsLegacyCacheService cpsLegacyCacheService;

	/**
	 * Encrypts retailer pins in getInitiator before they go into SecurityCredential.
	 */
	@Autowired
	EncryptionService encryptionService;

	/**
	 * Client used by executeService for the SOAP post.
	 */
	@Autowired
	WebClient cpsWebClient;

	/**
	 * Writes the detail log lines in executeService, including those for failed calls.
	 */
	@Autowired
	ILoggingService loggingService;

	/**
	 * Subclass hook run by parseBaseResult after the common result fields are copied and before
	 * handleResultStutus decides success, so it can map command-specific fields; the dto it
	 * returns is the one status handling works on.
	 */
	protected abstract BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto);

	protected abstract BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception;

	/**
	 * Placed in the CommandID element of every request built by buildRequestXml.
	 */
	protected abstract String getCommandId();

	/**
	 * Resolved on every request build and sent as the ResultURL element of the Caller.
	 */
	protected abstract String getcallBackResultUrl() throws Exception;

	/**
	 * Called in test mode with dto.getId(); the returned text replaces the HTTP reply, so it needs
	 * a <Response>...</Response> block for parseResponse to read anything.
	 */
	protected abstract String getTestResponse(Long id);

	/**
	 * Returns the command's own Parameter elements; they are appended directly after the
	 * ChannelCode parameter inside Parameters, so they must be complete Parameter elements.
	 */
	protected abstract String getRequestBodyXml(BaseLegacyCommunicatorDTO dto);

	/**
	 * Cuts the reply down to the first <Response>...</Response> block, dropping the SOAP envelope
	 * around it. It then streams through that block with StAX and copies ResponseCode,
	 * ResponseDesc and ServiceStatus into the dto, ignoring all other elements. If the start tag
	 * is missing, indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which
	 * executeService turns into an error response. A repeated tag leaves its last value.
	 */
	public BaseLegacyCommunicatorDTO parseResponse(BaseLegacyCommunicatorDTO dto, String responseXml) throws Throwable {
		final String cpsXmlStartTag = "<Response>";
		final String cpsXmlEndTag = "</Response>";
		int startIndex = responseXml.indexOf(cpsXmlStartTag);
		int endIndex = responseXml.indexOf(cpsXmlEndTag) + cpsXmlEndTag.length();
		responseXml = responseXml.substring(startIndex, endIndex);

		// Strip comment-like markers that break XML parsing
		responseXml = responseXml.replace("System error. <-- ", "System error.");
		// The specific replacement runs first so the arrow and its trailing space go together; any
		// other "<--" becomes "--" because '<' followed by '-' is not well-formed markup and the
		// StAX parser would stop there.
		responseXml = responseXml.replace("<--", "--");
		responseXml = responseXml.trim();

		responseXml = responseXml.trim();
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// An empty value permits no access protocol, so external DTDs and schemas referenced in
		// the reply are not fetched.
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
		InputStream targetStream = new ByteArrayInputStream(responseXml.getBytes());
		try {
			XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(targetStream);
			int eventType = reader.getEventType();
			while (reader.hasNext()) {
				eventType = reader.next();
				if (eventType == XMLStreamReader.START_ELEMENT) {
					// getElementText reads the text and leaves the reader on that element's
					// END_ELEMENT, so the loop's next() carries on after it.
					switch (reader.getName().getLocalPart()) {
						case CPS_RESPONSE_CODE_TAG:
							dto.setResponseCode(reader.getElementText());
							break;
						case CPS_RESPONSE_DESC_TAG:
							dto.setResponseDesc(reader.getElementText());
							break;
						case CPS_SERVICE_STATUS_TAG:
							dto.setServiceStatus(reader.getElementText());
							break;
						default:
							break;
					}
				}
			}

			return dto;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Parses the CPS result XML of the given dto and fills the dto with the result values.
	 *
	 * @param dto
	 */
	public void parseResultFromXml(CpsResultInputDTO dto) throws Throwable {
		// resultTime marks when this callback was parsed, not a time reported by CPS.
		dto.setResultTime(DateUtil.getCurrentTimeStamp());
		String resultXml = dto.getResultXml();
		// There is no '>' here, so a Result start tag carrying attributes or a namespace
		// declaration is also found; anything before it, such as a SOAP envelope, is cut off.
		final String cpsXmlStartTag = "<Result";
		final String cpsXmlEndTag = "</Result>";
		int startIndex = resultXml.indexOf(cpsXmlStartTag);
		int endIndex = resultXml.indexOf(cpsXmlEndTag) + cpsXmlEndTag.length();
		resultXml = resultXml.substring(startIndex, endIndex);

		resultXml = resultXml.replace("System error. <-- ", "System error.");
		resultXml = resultXml.replace("<--", "--");
		resultXml = resultXml.trim();
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
		xmlInputFactory.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
		InputStream targetStream = new ByteArrayInputStream(resultXml.getBytes());
		// Key/Value pairs from both ResultParameters and ReferenceItems collect in this map, and a
		// later duplicate key replaces an earlier value. The list keeps one entry per
		// ReferenceItem in document order.
		HashMap<String, String> resultParameterHashMap = new HashMap<>();
		List<CPSTransferMoneyC2CRefItemDTO> cPSTransferMoneyC2CRefItemDTOList = new ArrayList<>();
		CPSTransferMoneyC2CRefItemDTO cpsTransferMoneyC2CRefItemDTO = null;
		try {
			XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(targetStream);
			int eventType = reader.getEventType();
			// key keeps the last Key seen so the following Value pairs with it; neither is reset
			// between elements.
			String key = "", value = "";
			while (reader.hasNext()) {
				eventType = reader.next();
				if (eventType == XMLStreamReader.START_ELEMENT) {
					switch (reader.getName().getLocalPart()) {
						case "ResultCode":
							dto.setResultCode(reader.getElementText());
							break;
						case "ResultType":
							dto.setResultType(reader.getElementText());
							break;
						case "OriginatorConversationID":
							dto.setOriginatorConversationID(reader.getElementText());
							break;
						case "ResultDesc":
							dto.setResultDesc(reader.getElementText());
							break;
						case "TransactionID":
							dto.setCpsTransactionID(reader.getElementText());
							break;
						case "ConversationID":
							dto.setConversationID(reader.getElementText());
							break;
						case "ResultParameters":
							// Consumes one extra event. A ResultParameter start consumed here
							// would only have reached the ignoring case below, and its Key and
							// Value children still arrive as their own events.
							eventType = reader.next();
							break;
						case "ReferenceItem":
							// Starts a new reference item; the Key and Value that follow fill it,
							// and its END_ELEMENT adds it to the list.
							cpsTransferMoneyC2CRefItemDTO = new CPSTransferMoneyC2CRefItemDTO();
							break;
						case "Key":
							key = reader.getElementText();
							if (cpsTransferMoneyC2CRefItemDTO != null) {
								cpsTransferMoneyC2CRefItemDTO.setKey(key);
							}
							break;
						case "Value":
							value = reader.getElementText();
							if (cpsTransferMoneyC2CRefItemDTO != null) {
								cpsTransferMoneyC2CRefItemDTO.setValue(value);
							}
							// Only pairs where both key and value are non-empty enter the map,
							// though an empty Value is still set on the current reference item.
							if (Util.notEmptyAndNull(key) && Util.notEmptyAndNull(value)) {
								resultParameterHashMap.put(key, value);
							}
							break;
						case "ResultParameter":
						default:
							break;
					}
				} else {
					// getElementText has already consumed the END_ELEMENT of every text element
					// read above, so only container ends such as ReferenceItem arrive here.
					if (eventType == XMLStreamReader.END_ELEMENT) {
						switch (reader.getName().getLocalPart()) {
							case "ReferenceItem":
								if (cpsTransferMoneyC2CRefItemDTO != null) {
									cPSTransferMoneyC2CRefItemDTOList.add(cpsTransferMoneyC2CRefItemDTO);
								}
								break;
						}
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		}

		dto.setResultParameterHashMap(resultParameterHashMap);
		dto.setCPSTransferMoneyC2CRefItemDTOList(cPSTransferMoneyC2CRefItemDTOList);

		// Maps known parameter keys onto dto fields with case-sensitive matching, so "amount"
		// fills amount while "Amount" fills resltAmount; unknown keys stay only in the map.
		resultParameterHashMap.entrySet().stream().forEach(resultParameter -> {
			switch (resultParameter.getKey()) {
				case "FailedReason":
					dto.setResultReason(resultParameter.getValue());
					break;
				case "Commission":
					dto.setCommission(resultParameter.getValue());
					break;
				case "BeneficiaryName":
					dto.setBeneficiaryName(resultParameter.getValue());
					break;
				case "TransEndDate":
					dto.setTransEndDate(resultParameter.getValue());
					logger.info("TransEndDate::::" + dto.getTransEndDate());

					break;
				case "TransEndTime":
					dto.setTransEndTime(resultParameter.getValue());
					logger.info("TransEndTime::::" + dto.getTransEndTime());
					break;
				case "FED":
					dto.setFed(resultParameter.getValue());
					break;
				case "WHT":
					dto.setWht(resultParameter.getValue());
					break;
				case "Fee":
					dto.setFee(resultParameter.getValue());
					break;
				case "ReservedBalance":
					dto.setReservedBalance(resultParameter.getValue());
					logger.info("ReservedBalance::::" + dto.getReservedBalance());
					break;
				case "AvailableBalance":
					dto.setAvailableBalance(resultParameter.getValue());
					logger.info("AvailableBalance::::" + dto.getAvailableBalance());
					break;
				case "IdentifierType":
					dto.setResultIdentifierType(resultParameter.getValue());
					logger.info("IdentifierType::::" + dto.getResultIdentifierType());
					break;
				case "LimitInfo":
					dto.setLimitInfo(resultParameter.getValue());
					break;
				case "TxContent":
					dto.setTxContent(resultParameter.getValue());
					break;
				case "TargetName":
					dto.setTargetName(resultParameter.getValue());
					break;
				case "MPINStatus":
					dto.setMpinStatus(resultParameter.getValue());
					break;
				case "CNICUsage":
					dto.setCnicUsage(resultParameter.getValue());
					break;
				case "IdentityStatus":
					dto.setIdentityStatus(resultParameter.getValue());
					break;
				case "IdentityLevel":
					dto.setIdentityLevel(resultParameter.getValue());
					break;
				case "IsInBlackList":
					dto.setIsInBlacklist(resultParameter.getValue());
					break;
				case "ChannelCode":
					dto.setChannelCode(resultParameter.getValue());
					break;
				case "TargetMSISDN":
					dto.setTargetMsisdn(resultParameter.getValue());
					break;
				case "CNIC":
					dto.setTargetCnic(resultParameter.getValue());
					break;

				case "amount":
					dto.setAmount(resultParameter.getValue());
					break;
				case "BankName":
					dto.setBankName(resultParameter.getValue());
					break;
				case "BankAccountTitle":
					dto.setBankAccountTitle(resultParameter.getValue());
					break;
				case "BankAccountNumber":
					dto.setBankAccountNumber(resultParameter.getValue());
					break;
				case "Balance":
					dto.setBalance(resultParameter.getValue());
					break;
				case "RemitterMSISDN":
					dto.setResltRemitterMsisdn(resultParameter.getValue());
					break;
				case "RemitterCNIC":
					dto.setResltRemitterCnic(resultParameter.getValue());
					break;
				case "SenderCNIC":
					dto.setResultSenderCnic(resultParameter.getValue());
					break;
				case "SenderMSISDN":
					dto.setResultSenderMsisdn(resultParameter.getValue());
					break;
				case "ReceiverMSISDN":
					dto.setResltReceiverMsisdn(resultParameter.getValue());
					break;
				case "ReceiverCNIC":
					dto.setResltReceiverCnic(resultParameter.getValue());
					break;
				case "Amount":
					dto.setResltAmount(resultParameter.getValue());
					break;
				case "Deduction":
					dto.setDeduction(resultParameter.getValue());
					break;
				case "ReservedField1":
					dto.setReservedField1(resultParameter.getValue());
					break;
				default:
					break;
			}

		});
	}

	/**
	 * True when ServiceStatus is neither normal nor delay, or when ResponseCode is not a success
	 * code, as judged by the CPS constant helpers; the service status is checked first.
	 */
	protected boolean isErrorResponse(BaseLegacyCommunicatorDTO dto) {
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(dto.getServiceStatus())) {
			return true;
		}
		if (CPS_RESPONSE_CODE.isNotSuccess(dto.getResponseCode())) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the Request in a fixed order. Identity (Caller, Initiator, ReceiverParty) comes
	 * first, then Transaction with CommandID, ConversationID, OriginatorConversationID,
	 * Parameters, the optional reference data and Timestamp, then KeyOwner. The whole request is
	 * wrapped in the SOAP envelope as CDATA text.
	 */
	protected String buildRequestXml(BaseLegacyCommunicatorDTO dto, String username, String password) throws Exception {
		StringBuilder xmlInput = new StringBuilder();

		xmlInput.append("    <Request> ");
		xmlInput.append("    <Identity> ");
		xmlInput.append("        <Caller> ");
		xmlInput.append("          <CallerType>" + dto.getCallerType() + "</CallerType> ");
		xmlInput.append("          <ThirdPartyID>" + escapeXml(username) + "</ThirdPartyID> ");
		xmlInput.append("     <Password>" + escapeXml(password) + "</Password> ");
		xmlInput.append("          <ResultURL>" + getcallBackResultUrl() + "</ResultURL> ");
		xmlInput.append("        </Caller> ");
		xmlInput.append(getInitiator(dto));

		xmlInput.append(getReceiverParty(dto));
		xmlInput.append("    </Identity> ");
		xmlInput.append("      <Transaction> ");

		xmlInput.append("        <CommandID>" + getCommandId() + "</CommandID> ");
		xmlInput.append("        <ConversationID>" + dto.getId() + "</ConversationID> ");

		// Uses the tracking id when set; otherwise falls back to the dto id, the same value that
		// fills ConversationID.
		if (dto.getTrackingId() != null) {
			xmlInput.append("        <OriginatorConversationID>" + escapeXml(String.valueOf(dto.getTrackingId()))
					+ "</OriginatorConversationID> ");
		} else {
			xmlInput.append("        <OriginatorConversationID>" + dto.getId() + "</OriginatorConversationID> ");
		}

		xmlInput.append("      <Parameters> ");

		// ChannelCode is always the first parameter, ahead of anything getRequestBodyXml adds.
		xmlInput.append("      <Parameter> ");
		xmlInput.append("        <Key>ChannelCode</Key> ");
		xmlInput.append("        <Value>" + escapeXml(getChannelCode(dto)) + "</Value> ");
		xmlInput.append("      </Parameter> ");

		xmlInput.append(getRequestBodyXml(dto));

		xmlInput.append("      </Parameters> ");
		// Sits after Parameters and before Timestamp; it stays empty unless a subclass overrides
		// getReferenceDataTag.
		xmlInput.append(getReferenceDataTag(dto));
		xmlInput.append("        <Timestamp>" + DateUtil.getCPSFormatedCurrentTime() + "</Timestamp> ");
		xmlInput.append("      </Transaction> ");
		xmlInput.append("\t<KeyOwner>1</KeyOwner>");
		xmlInput.append("    </Request> ");

		String requestXml = getRequestXmlSoapEnvelopeStart() + xmlInput.toString() + getRequestXmlSoapEnvelopeEnd();

		return requestXml;
	}

	/**
	 * The default adds no reference data; subclasses override it to emit extra elements inside
	 * Transaction.
	 */
	protected String getReferenceDataTag(BaseLegacyCommunicatorDTO dto) {
		return "";
	}

	/**
	 * Escapes the five XML special characters; null returns null. Example: "a<b & c" becomes
	 * "a&lt;b &amp; c". Escaping '>' also stops a value from closing the CDATA section that wraps
	 * the request, since "]]>" becomes "]]&gt;".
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
					break;
			}
		}
		return escaped.toString();
	}

	/**
	 * An empty channel code on the dto, as judged by Util.isEmpty, is replaced by the cached bio
	 * channel code; the dto itself is left unchanged.
	 */
	private String getChannelCode(BaseLegacyCommunicatorDTO dto) {
		return Util.isEmpty(dto.getChannelCode()) ? cpsLegacyCacheService.getChannelCodeBio() : dto.getChannelCode();
	}

	/**
	 * Opens the envelope with the request namespace and starts a CDATA section inside RequestMsg,
	 * including an XML declaration, so the Request markup travels as text.
	 * getRequestXmlSoapEnvelopeEnd closes the section and the envelope and must follow it.
	 */
	private String getRequestXmlSoapEnvelopeStart() {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"> "
				+ "<soapenv:Header/>" + "<soapenv:Body> "
				+ "<req:RequestMsg>" + "<![CDATA["
				+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?> ";
	}

	private String getRequestXmlSoapEnvelopeEnd() {
		return "]]></req:RequestMsg> "
				+ "</soapenv:Body> "
				+ "</soapenv:Envelope> ";
	}

	/**
	 * Builds the Initiator element. Non-retailers send the pin type as IdentifierType ("1" when
	 * null), the user name as Identifier and the pin as given. Retailers that have a pin type get
	 * it remapped by getCpsIdentifierType, and every retailer pin is encrypted.
	 */
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {
		String identifierType = Util.isNull(dto.getPinType()) ? "1" : dto.getPinType().toString();
		String identifier = dto.getUserName();
		String securityCredential = dto.getUserPin();

		// Retailers get the identifier type derived from the pin type and an encrypted credential
		if (dto.getIsRetailer() != null && YES_NO_CODE.isY(dto.getIsRetailer())) {
			if(Util.isNotNullAndEmpty(dto.getPinType())){
				// Integer.parseInt runs before the try, so a non-numeric pin type throws
				// NumberFormatException out of this method. The derived type also replaces the
				// dto's pin type, e.g. "2" becomes "11" and any other number becomes "1".
				identifierType = getCpsIdentifierType(Integer.parseInt(dto.getPinType()), identifier);
				try {
					if (Util.isNotEmptyValidInteger(identifierType)) {
						dto.setPinType(identifierType);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			try {
				securityCredential =encryptionService.encryptLegacyMFsKey(securityCredential);
			} catch (Exception e) {
				// An empty pin has nothing to encrypt; a pin that could not be encrypted is not sent.
				if (Util.isNotNullAndEmpty(securityCredential)) {
					throw new IllegalStateException("Security credential could not be encrypted", e);
				}
			}
		}

		StringBuilder xml = new StringBuilder();
		xml.append("  <Initiator> ");
		xml.append("    <IdentifierType>" + escapeXml(identifierType) + "</IdentifierType> ");
		xml.append("    <Identifier>" + escapeXml(identifier) + "</Identifier> ");
		xml.append("    <SecurityCredential>" + escapeXml(securityCredential) + "</SecurityCredential> ");
		xml.append("  </Initiator> ");

		return xml.toString();
	}

	/**
	 * Returns a fixed sample Request wrapped in the same SOAP envelope and CDATA section that
	 * buildRequestXml uses.
	 */
	protected String buildRequestXmlSample(BaseLegacyCommunicatorDTO dto, String username, String password)
			throws Exception {
		StringBuilder xmlInput = new StringBuilder();

		xmlInput.append(
				"<Request><Identity><Caller> <CallerType>2</CallerType> <ThirdPartyID>THIRD_PARTY_ID</ThirdPartyID> <Password>PASSWORD_PLACEHOLDER</Password> <ResultURL>http://callback.example/mfsbioservertest/mfs_otc_call_back_result_accountreg.htm</ResultURL> </Caller> <Initiator> <IdentifierType>1</IdentifierType> <Identifier>03000000000</Identifier> <SecurityCredential>CREDENTIAL_PLACEHOLDER</SecurityCredential> </Initiator> </Identity> <Transaction><CommandID>CreateCustomerViaBIO</CommandID><ConversationID></ConversationID><OriginatorConversationID>825272</OriginatorConversationID><Parameters><Parameter><Key>ChannelCode</Key> <Value>1015</Value> </Parameter><Parameter><Key>CustomerType</Key><Value>1002</Value></Parameter><Parameter><Key>[KYC][Personal Info][CNIC]</Key> <Value>0000000000000</Value></Parameter><Parameter><Key>CustomerMSISDN</Key> <Value>03000000001</Value></Parameter><Parameter><Key>[KYC][Personal Info][Mother's Maiden Name]</Key> <Value>JANE SAMPLE</Value></Parameter><Parameter><Key>[KYC][Personal Info][Permanent Address]</Key> <Value>HOUSE NUMBER 1 SAMPLE STREET SAMPLE CITY</Value></Parameter><Parameter>\t\t\t\t<Key>[KYC][Personal Info][Identity Owner Name]</Key> <Value>JOHN SAMPLE</Value></Parameter><Parameter><Key>[KYC][Personal Info][CNIC Expiry]</Key> <Value>20300101</Value></Parameter><Parameter><Key>[KYC][Personal Info][Date of Birth]</Key> <Value>19900101</Value></Parameter><Parameter><Key>[KYC][Personal Info][Gender]</Key> <Value>M</Value></Parameter><Parameter><Key>[KYC][Personal Info][Father Name]</Key> <Value>NA</Value></Parameter><Parameter><Key>[KYC][Personal Info][Place of Birth]</Key> <Value>SAMPLE CITY</Value></Parameter><Parameter><Key>TrustLevel</Key><Value>2</Value></Parameter></Parameters><Timestamp>20201209150732</Timestamp></Transaction><KeyOwner>1</KeyOwner></Request>");
		String requestXml = getRequestXmlSoapEnvelopeStart() + xmlInput.toString() + getRequestXmlSoapEnvelopeEnd();

		return requestXml;
	}

	/**
	 * Gives "11" when pinType is 2, or when pinType is null and the identifier is not numeric per
	 * Util.isNumeric; otherwise gives "1". Examples: (2, "1234") gives "11"; (1, "abc") gives "1"
	 * because a non-null pin type other than 2 ignores the identifier; (null, "abc") gives "11".
	 */
	protected String getCpsIdentifierType(Integer pinType, String identitfier) {
		String identifierType = "1";
		boolean isNumeric = Util.isNumeric(identitfier);
		boolean isNotNumeric = !isNumeric;
		if ((pinType == null && isNotNumeric) || (pinType != null && pinType == 2)) {
			identifierType = "11";
		}
		return identifierType;
	}

	/**
	 * Decides from the identifier alone: non-numeric gives "11" and numeric gives "1", the same as
	 * the two-argument form with a null pin type.
	 */
	protected String getCpsIdentifierType(String identitfier) {
		String identifierType = "1";
		boolean isNumeric = Util.isNumeric(identitfier);
		boolean isNotNumeric = !isNumeric;
		if (isNotNumeric) {
			identifierType = "11";
		}
		return identifierType;
	}

	/**
	 * The receiver is always sent with IdentifierType 1 and the dto MSISDN; String.valueOf turns a
	 * null MSISDN into the text "null".
	 */
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		StringBuilder xml = new StringBuilder();
		xml.append(" <ReceiverParty> ");
		xml.append("         <IdentifierType>1</IdentifierType> ");
		xml.append("         <Identifier>" + escapeXml(String.valueOf(dto.getMsisdn())) + "</Identifier> ");
		xml.append("      </ReceiverParty> ");

		return xml.toString();
	}

	/**
	 * Marks the dto as a finished failure of the synchronous response. The code and message go
	 * into both the response fields and the generic code and error fields, the status becomes
	 * ERROR, completed is Y and successful is N.
	 */
	protected void populateErrorResponse(BaseLegacyCommunicatorDTO dto, String failedMessage, String code) {
		dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		dto.setResponseCode(code);
		dto.setResponseDesc(failedMessage);
		dto.setStatus(Status.ERROR.codeStr());
		dto.setErrorMsg(failedMessage);
		dto.setCode(code);
		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
	}

	/**
	 * Result-side counterpart of populateErrorResponse: it writes the code and message into
	 * resultCode and resultDesc instead of the response fields, with the same ERROR status and
	 * completion flags.
	 */
	protected void populateErrorResult(BaseLegacyCommunicatorDTO dto, String failedMessage, String code) {
		dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		dto.setIsSuccessful("N");
		dto.setStatus(Status.ERROR.codeStr());
		dto.setResultCode(code);
		dto.setResultDesc(failedMessage);
		dto.setErrorMsg(failedMessage);
		dto.setCode(code);
		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
	}

	/**
	 * Sets the starting state of a new request: PENDING, created now, not completed and not
	 * successful. isSync defaults to N and isHardCodedPin to Y only when they are empty, so caller
	 * values survive. A missing conversation id is taken from the transaction id, and the entity
	 * overload below applies the same rules.
	 */
	protected void addDefault(BaseLegacyCommunicatorDTO dto) throws Exception {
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

	protected void addDefault(BaseLegacyCommunicator baseLegacyCommunicator) throws Exception {
		baseLegacyCommunicator.setStatus(Status.PENDING.codeStr());
		baseLegacyCommunicator.setCreatedDate(DateUtil.getCurrentTimeStamp());
		baseLegacyCommunicator.setIsCompleted(YES_NO_CODE.N.code());
		baseLegacyCommunicator.setIsSuccessful(YES_NO_CODE.N.code());
		if (Util.isNullOrEmpty(baseLegacyCommunicator.getIsSync())) {
			baseLegacyCommunicator.setIsSync(YES_NO_CODE.N.code());
		}

		if (Util.isNullOrEmpty(baseLegacyCommunicator.getIsHardCodedPin())) {
			baseLegacyCommunicator.setIsHardCodedPin(YES_NO_CODE.Y.code());
		}

		if (Util.isNullOrEmpty(baseLegacyCommunicator.getConversationID())
				&& Util.isNotNullAndEmpty(baseLegacyCommunicator.getTransactionId())) {
			baseLegacyCommunicator.setConversationID(baseLegacyCommunicator.getTransactionId().toString());
		}
	}

	/**
	 * Fills the fields an accepted CPS reply would carry (the accept response code, NORMAL service
	 * status and a fixed description), so isErrorResponse and the status checks treat the request
	 * as accepted.
	 */
	protected void setDefualtSuccessResponseValues(BaseLegacyCommunicator baseLegacyCommunicator) throws Exception {
		baseLegacyCommunicator.setResponseCode("" + CPS_RESPONSE_CODE.ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code());
		baseLegacyCommunicator.setServiceStatus("" + CPS_SERVICE_STATUS.NORMAL.code());
		baseLegacyCommunicator.setResponseDesc("The service request is processed successfully.");

	}

	protected void setDefualtSuccessResponseValues(BaseLegacyCommunicatorDTO dto) throws Exception {
		dto.setResponseCode("" + CPS_RESPONSE_CODE.ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code());
		dto.setServiceStatus("" + CPS_SERVICE_STATUS.NORMAL.code());
		dto.setResponseDesc("The service request is processed successfully.");
	}

	/**
	 * Cuts the text to the Result element the same way parseResultFromXml does, writes it to a
	 * temporary file and parses it with JDOM, returning the root's child elements. Empty input
	 * throws before any file is created. The file is deleted in finally whether parsing succeeds
	 * or not, and the returned elements belong to the in-memory document.
	 */
	protected List<Element> getElementList(String resultXml) throws Exception {

		File temp = null;
		if (Util.isNullOrEmpty(resultXml)) {
			throw new Exception("resultXml is empty");
		}
		try {
			final String cpsXmlStartTag = "<Result";
			final String cpsXmlEndTag = "</Result>";
			int startIndex = resultXml.indexOf(cpsXmlStartTag);
			int endIndex = resultXml.indexOf(cpsXmlEndTag) + cpsXmlEndTag.length();
			resultXml = resultXml.substring(startIndex, endIndex);

			resultXml = resultXml.replace("System error. <-- ", "System error.");
			resultXml = resultXml.replace("<--", "--");
			resultXml = resultXml.trim();

			// The name prefix is the current milliseconds plus Util.getRandomCode(5);
			// createTempFile adds its own unique part and the .xml suffix.
			String fileName = "" + System.currentTimeMillis() + Util.getRandomCode(5);
			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));

			out.write(resultXml);
			out.close();
			SAXBuilder builder = new SAXBuilder(false);
			// Do not resolve external entities or DTDs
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
				} catch (Exception exception) {

				}
			}
		}

	}

	/**
	 * Copies the common result fields from the parsed callback into the dto, then lets the
	 * subclass add its own through parseResult, and finally sets the outcome with
	 * handleResultStutus. cpsResultInputDTO needs to have been filled by parseResultFromXml first.
	 */
	protected BaseLegacyCommunicatorDTO parseBaseResult(BaseLegacyCommunicatorDTO dto,
			CpsResultInputDTO cpsResultInputDTO) throws Exception {
		try {
			dto.setResultTime(cpsResultInputDTO.getResultTime());
			dto.setResultCode(cpsResultInputDTO.getResultCode());
			dto.setResultType(cpsResultInputDTO.getResultType());
			dto.setConversationID(cpsResultInputDTO.getConversationID());
			dto.setResultDesc(cpsResultInputDTO.getResultDesc());
			dto.setCpsTransactionID(cpsResultInputDTO.getCpsTransactionID());
			dto.setConversationID(cpsResultInputDTO.getConversationID());
			dto.setOriginatorConversationID(cpsResultInputDTO.getOriginatorConversationID());
			dto.setResultReason(cpsResultInputDTO.getResultReason());

			dto.setFed(cpsResultInputDTO.getFed());
			dto.setWht(cpsResultInputDTO.getWht());
			dto.setFee(cpsResultInputDTO.getFee());
			dto.setCommission(cpsResultInputDTO.getCommission());
			dto.setTransEndDate(cpsResultInputDTO.getTransEndDate());
			dto.setTransEndTime(cpsResultInputDTO.getTransEndTime());
			dto.setChannelCode(cpsResultInputDTO.getChannelCode());
			dto.setTargetMsisdn(cpsResultInputDTO.getTargetMsisdn());
			dto.setReservedBalance(cpsResultInputDTO.getReservedBalance());
			dto.setAvailableBalance(cpsResultInputDTO.getAvailableBalance());
			dto.setResultIdentifierType(cpsResultInputDTO.getResultIdentifierType());
			dto.setLimitInfo(cpsResultInputDTO.getLimitInfo());
			// LimitInfo falls back to TxContent when empty, so a result that reports its limit
			// data under TxContent still fills the same dto field.
			if (Util.isNullOrEmpty(cpsResultInputDTO.getLimitInfo())) {
				dto.setLimitInfo(cpsResultInputDTO.getTxContent());
			}
			dto.setTargetName(cpsResultInputDTO.getTargetName());

			dto.setMpinStatus(cpsResultInputDTO.getMpinStatus());
			dto.setCnicUsage(cpsResultInputDTO.getCnicUsage());
			dto.setIdentityStatus(cpsResultInputDTO.getIdentityStatus());
			dto.setIdentityLevel(cpsResultInputDTO.getIdentityLevel());
			dto.setIsInBlacklist(cpsResultInputDTO.getIsInBlacklist());
			dto.setBeneficiaryName(cpsResultInputDTO.getBeneficiaryName());

			dto.setBalance(cpsResultInputDTO.getBalance());

			dto.setBankName(cpsResultInputDTO.getBankName());
			dto.setBankAccountNumber(cpsResultInputDTO.getBankAccountNumber());
			dto.setBankAccountTitle(cpsResultInputDTO.getBankAccountTitle());
			dto.setAmount(cpsResultInputDTO.getAmount());
			dto.setTrustLevel(cpsResultInputDTO.getTrustLevel());
			// parseResult may return a different instance, and the reassignment makes status
			// handling work on the returned one.
			dto = parseResult(dto);

			dto = handleResultStutus(dto);

			return dto;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Starts from a completed, failed state and upgrades to SUCCESS only when CPS_RESULT_CODE
	 * accepts the result code. On failure, errorMsg is the result description with the reason
	 * appended when present. For example, desc "Failed" with reason "Limit exceeded" gives
	 * "Failed, Reason: Limit exceeded".
	 */
	protected BaseLegacyCommunicatorDTO handleResultStutus(BaseLegacyCommunicatorDTO dto) throws Exception {
		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
		dto.setStatus(Status.ERROR.codeStr());
		String resultCode = dto.getResultCode();
		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
			String error = dto.getResultDesc();

			if (Util.isNotNullAndEmpty(dto.getResultReason())) {
				error += ", Reason: " + dto.getResultReason();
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
	 * Builds the request, posts it to the CPS URL and maps the reply onto the dto. The WebClient
	 * call is lazy, so the catch below only sees failures raised while the pipeline is assembled,
	 * such as cache lookups, request building or a null test response. HTTP errors, connection
	 * failures and timeouts arrive later as error signals; onErrorResume on the returned Mono
	 * records them on the dto the same way the catch does and emits the dto.
	 */
	protected Mono<BaseLegacyCommunicatorDTO> executeService(StringBuilder loggerText,
			final BaseLegacyCommunicatorDTO dto, String serviceName) {
		long startTime = System.nanoTime();
		// Default only; the cached timeout replaces it before the timeout operator reads it.
		Long requestTimeoutInSeconds = 15l;
		// Declared outside the try so the catch can choose the configured message; they are still
		// null if a cache lookup before them throws.
		String timeoutMessage = null, errorMessage = null;
		try {

			boolean isTest = false;
			String serviceurl = cpsLegacyCacheService.getCpsLegacyPaymentServiceApiUrl();
			requestTimeoutInSeconds = cpsLegacyCacheService.findCpsRequestTimeoutInSeconds();
			timeoutMessage = cpsLegacyCacheService.findCpsRequestFailedTimeoutMsg();
			errorMessage = cpsLegacyCacheService.findCpsRequestFailedMsg();
			String noDataFound = cpsLegacyCacheService.findCpsRequestResponseFailedMsg();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();

			Mono<String> responseMono = null;

			// In test mode a canned response is used instead of calling CPS
			String testCps = cpsLegacyCacheService.testCps();
			// In test mode the canned reply is the response and no HTTP request is made, but the
			// request XML is still built below, so credentials and the callback URL are resolved
			// in both modes.
			if (Util.isY(testCps)) {
				String responseXml = getTestResponse(dto.getId());

				responseMono = Mono.just(responseXml);
				isTest = true;
			}

			String userName = dto.getThirdPartyId();
			String password = dto.getPassword();
			// Cached credentials are used only when both the third-party id and the password on
			// the dto are empty; if either is set, both are taken from the dto as they are.
			if (Util.isEmpty(userName) && Util.isEmpty(password)) {
				userName = cpsLegacyCacheService.getUsername();
				password = cpsLegacyCacheService.getPasswordEncrypted();
			}

			String requestXml = buildRequestXml(dto, userName, password);

			logger.info("executeService::testCps:" + testCps + "::isTest:" + isTest + "::maxTimeInMilliSecond:"
					+ maxTimeInMilliSecond + "::serviceurl:"
					+ serviceurl + "::serviceName:" + serviceName + loggerText);

			if (!isTest) {
				// sendTime and requestXml are recorded only for real calls, not in test mode.
				dto.setSendTime(DateUtil.getCurrentTimeStamp());
				dto.setRequestXml(requestXml);

				// HTTP error statuses become ResponseStatusException carrying the response body
				// (an empty error body is read as "", so the status still becomes an error).
				// An empty body is swapped for CPS_NO_DATA_IN_RESPONSE so the mapping below still
				// runs. No reply within requestTimeoutInSeconds ends in a TimeoutException with
				// the configured message.
				responseMono = cpsWebClient.post().uri(serviceurl)
						.headers(httpHeaders -> {
							httpHeaders.set("SOAPAction", SOAP_ACTION); // Headers related to SOAP
							httpHeaders.set("Accept-Encoding", "gzip,deflate"); // Encoding (Compression Algorithms)
	                    	httpHeaders.set("Content-Type", "text/xml;charset=UTF-8");
	                	})
						
	                    .bodyValue(requestXml)
	                    .retrieve()
	                    
	                    .onStatus(HttpStatusCode::isError, clientResponse ->
	                    clientResponse.bodyToMono(String.class)
	                            .defaultIfEmpty("")
	                            .flatMap(errorResponseBody ->
	                                    Mono.error(new ResponseStatusException(clientResponse.statusCode(), errorResponseBody))))
	                    
	                    .bodyToMono(String.class)
	                    .doOnSuccess(s -> {
	                    })
	                    .switchIfEmpty(Mono.just(CPS_NO_DATA_IN_RESPONSE))
	                    .timeout(Duration.ofSeconds(requestTimeoutInSeconds),
	                    Mono.error(new TimeoutException(timeoutMessage)))
	                    .doOnError(ResponseStatusException.class, error -> {
	                    })
	                    .doOnError(Exception.class, (error) -> {
	                        if (error instanceof ThridPartyDataNotFoundException) {
	                            Mono.error(new ThridPartyDataNotFoundException(ERROR_CODES.NO_DATA_FOUND.codeStr(), noDataFound));
	                        }
	                    });
			}

			// zip emits one tuple once both sources have emitted; an error from responseMono skips
			// the map and goes to onErrorResume.
			Mono<BaseLegacyCommunicatorDTO> baseLegacyCommunicatorDTOMono = Mono.just(dto);
			Mono<Tuple2<BaseLegacyCommunicatorDTO, String>> tuple2 = Mono.zip(baseLegacyCommunicatorDTOMono,
					responseMono);

			// Effectively final copies so the lambdas below can read the configured messages.
			final String requestTimeoutMessage = timeoutMessage;
			final String requestFailedMessage = errorMessage;

			// The tuple's first element is the same dto instance passed in, so writes through dto
			// and through baseLegacyCommunicatorDTO below land on one object.
			Mono<BaseLegacyCommunicatorDTO> responseBaseLegacyCommunicatorDTOMono = tuple2.map(result -> {
				BaseLegacyCommunicatorDTO baseLegacyCommunicatorDTO = result.getT1();
				String response = result.getT2();
				baseLegacyCommunicatorDTO.setResponseTime(DateUtil.getCurrentTimeStamp());
				baseLegacyCommunicatorDTO.setResponseTimeInSeconds(Util.totalTransactionTime(startTime));
				baseLegacyCommunicatorDTO.setResponseXml(response);
				logger.info("sendToCPSAndReceiveResponse::serviceName:" + serviceName
						+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "callCPS") + "::response::"
						+ response + ":::::" + loggerText);
				// Check That is there is No data Found or not

				if (Util.isNotNullAndEmpty(response) && response.contains(CPS_NO_DATA_IN_RESPONSE)) {
					populateErrorResponse(baseLegacyCommunicatorDTO, noDataFound,
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
					return baseLegacyCommunicatorDTO;
				}

				try {
					parseResponse(baseLegacyCommunicatorDTO, response);

				} catch (Throwable e1) {
					e1.printStackTrace();
					populateErrorResponse(baseLegacyCommunicatorDTO, e1.getMessage(),
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
					return baseLegacyCommunicatorDTO;
				}

				// When the dto already holds a non-pending status (addDefault sets PENDING), the
				// reply is only marked completed and the service-status and response-code checks
				// are skipped.
				if ((Status.isNotPending(baseLegacyCommunicatorDTO.getStatus()))) {
					baseLegacyCommunicatorDTO.setIsCompleted("Y");
					return baseLegacyCommunicatorDTO;
				}

				// Check For SERVICE STATUS
				String serviceStatus = baseLegacyCommunicatorDTO.getServiceStatus();
				// Both checks run. When both fail, the response-code check comes second, and its
				// description and code overwrite the ones set here.
				if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {
					populateErrorResponse(dto, "CPS response status not normal/delay",
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
				}

				// Check For RESPONSE CODE
				String responseCode = baseLegacyCommunicatorDTO.getResponseCode();
				if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {

					populateErrorResponse(dto, baseLegacyCommunicatorDTO.getResponseDesc(),
							RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
				}

				return baseLegacyCommunicatorDTO;
			}).onErrorResume(error -> {
				// Errors raised once the request runs (HTTP error status, connection failure,
				// timeout) are recorded like the catch below records assembly failures.
				String failedMessage = error.getMessage();
				// Connection-level failures report the configured failed-request message and
				// timeouts the configured timeout message; anything else keeps its own message.
				// Each is recorded with the RESULT_WAIT_TIMEOUT code and the dto is emitted, so
				// subscribers receive a dto rather than an error signal.
				if (error instanceof WebClientRequestException) {
					failedMessage = requestFailedMessage;
				} else if (error instanceof TimeoutException || error.getCause() instanceof TimeoutException) {
					failedMessage = requestTimeoutMessage;
				}

				logger.error("Exception::" + error.getClass().getCanonicalName() + "::cause:" + error.getCause() + "::"
						+ failedMessage);

				loggingService.displayDetailLogs(loggerText, startTime, "::response:exception::" + failedMessage);
				populateErrorResponse(dto, failedMessage, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				return Mono.just(dto);
			});

			// Runs while the method assembles the pipeline, before any subscriber triggers the
			// request.
			loggingService.displayDetailLogs(new StringBuilder(loggerText).append("::response::"), startTime,
					":::responseReceived");

			return responseBaseLegacyCommunicatorDTOMono;
		} catch (Throwable e) {
			e.printStackTrace();
			// Uses the same message selection and error code as onErrorResume, so callers see one
			// shape of failure from either path.
			String failedMessage = e.getMessage();

			if (e instanceof WebClientRequestException) {
				failedMessage = errorMessage;
			} else if (e.getCause() instanceof TimeoutException) {
				failedMessage = timeoutMessage;
			}

			logger.error("Exception::" + e.getClass().getCanonicalName() + "::cause:" + e.getCause() + "::"
					+ failedMessage);

			loggingService.displayDetailLogs(loggerText, startTime, "::response:exception::" + failedMessage);
			populateErrorResponse(dto, failedMessage, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			return Mono.just(dto);
		}
	}

	/**
	 * Throwing variant of the checks in executeService. A non-pending dto passes unchanged.
	 * Otherwise a bad service status, checked first, and then a failed response code each mark the
	 * dto as a completed error and throw BadRequestExpectationFailedException carrying the dto, so
	 * the service status is the one reported when both fail.
	 */
	protected BaseLegacyCommunicatorDTO handleResponseStutus(BaseLegacyCommunicatorDTO dto) throws Exception {

		// Nothing to check once the request is no longer pending
		if ((Status.isNotPending(dto.getStatus()))) {
			return dto;
		}

		// Step 1: Check For SERVICE STATUS
		String serviceStatus = dto.getServiceStatus();
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS",
					"CPS response status not normal/delay");
		}

		// Step 2: Check For RESPONSE CODE
		String responseCode = dto.getResponseCode();
		if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS",
					dto.getResponseDesc());
		}

		return dto;
	}

	/**
	 * Copies the response-side outcome from the dto onto the entity without the status field;
	 * populateResponse below copies the same fields plus status.
	 */
	protected void populateErrorResponseInEntity(BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			BaseLegacyCommunicator baseLegacyCommunicator) {
		baseLegacyCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		baseLegacyCommunicator.setIsCompleted(outerBaseLegacyCommunicatorDTO.getIsCompleted());
		baseLegacyCommunicator.setIsSuccessful(outerBaseLegacyCommunicatorDTO.getIsSuccessful());
		baseLegacyCommunicator.setServiceStatus(outerBaseLegacyCommunicatorDTO.getServiceStatus());
		baseLegacyCommunicator.setResponseCode(outerBaseLegacyCommunicatorDTO.getResponseCode());
		baseLegacyCommunicator.setResponseDesc(outerBaseLegacyCommunicatorDTO.getResponseDesc());
		baseLegacyCommunicator.setErrorMsg(outerBaseLegacyCommunicatorDTO.getErrorMsg());
		baseLegacyCommunicator.setSendTime(outerBaseLegacyCommunicatorDTO.getSendTime());
		baseLegacyCommunicator.setResponseTime(outerBaseLegacyCommunicatorDTO.getResponseTime());
		baseLegacyCommunicator.setResponseReceivedMilliSec(outerBaseLegacyCommunicatorDTO.getCpsResultWaitInMilliSec());

		// The CPS transaction id is copied only when Util.isNotEmptyValidLong accepts it, so an
		// empty or non-numeric id leaves the entity's existing value.
		if (Util.isNotEmptyValidLong(outerBaseLegacyCommunicatorDTO.getCpsTransactionID())) {
			baseLegacyCommunicator.setCpsTransactionID(outerBaseLegacyCommunicatorDTO.getCpsTransactionID());
		}
	}

	protected void populateResponse(BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			BaseLegacyCommunicator baseLegacyCommunicator) {

		baseLegacyCommunicator.setStatus(outerBaseLegacyCommunicatorDTO.getStatus());
		baseLegacyCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		baseLegacyCommunicator.setIsCompleted(outerBaseLegacyCommunicatorDTO.getIsCompleted());
		baseLegacyCommunicator.setIsSuccessful(outerBaseLegacyCommunicatorDTO.getIsSuccessful());
		baseLegacyCommunicator.setServiceStatus(outerBaseLegacyCommunicatorDTO.getServiceStatus());
		baseLegacyCommunicator.setResponseCode(outerBaseLegacyCommunicatorDTO.getResponseCode());
		baseLegacyCommunicator.setResponseDesc(outerBaseLegacyCommunicatorDTO.getResponseDesc());
		baseLegacyCommunicator.setErrorMsg(outerBaseLegacyCommunicatorDTO.getErrorMsg());
		baseLegacyCommunicator.setSendTime(outerBaseLegacyCommunicatorDTO.getSendTime());
		baseLegacyCommunicator.setResponseTime(outerBaseLegacyCommunicatorDTO.getResponseTime());
		baseLegacyCommunicator.setResponseReceivedMilliSec(outerBaseLegacyCommunicatorDTO.getCpsResultWaitInMilliSec());

		if (Util.isNotEmptyValidLong(outerBaseLegacyCommunicatorDTO.getCpsTransactionID())) {
			baseLegacyCommunicator.setCpsTransactionID(outerBaseLegacyCommunicatorDTO.getCpsTransactionID());
		}
	}

	/**
	 * Delegates to populateResponse; the result fields are copied by populateResultInEntity.
	 */
	protected void populateResponseAndResult(BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			BaseLegacyCommunicator baseLegacyCommunicator) {
		populateResponse(outerBaseLegacyCommunicatorDTO, baseLegacyCommunicator);

	}

	/**
	 * Copies the result-side outcome onto the entity, namely reason, time, type, code,
	 * description, status and the transaction end date and time, together with the completion
	 * flags and service status.
	 */
	protected void populateResultInEntity(BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			BaseLegacyCommunicator baseLegacyCommunicator) {
		baseLegacyCommunicator.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		baseLegacyCommunicator.setIsCompleted(outerBaseLegacyCommunicatorDTO.getIsCompleted());
		baseLegacyCommunicator.setIsSuccessful(outerBaseLegacyCommunicatorDTO.getIsSuccessful());
		baseLegacyCommunicator.setServiceStatus(outerBaseLegacyCommunicatorDTO.getServiceStatus());
		baseLegacyCommunicator.setResultReason(outerBaseLegacyCommunicatorDTO.getResultReason());
		baseLegacyCommunicator.setErrorMsg(outerBaseLegacyCommunicatorDTO.getErrorMsg());
		baseLegacyCommunicator.setResultTime(outerBaseLegacyCommunicatorDTO.getResultTime());
		baseLegacyCommunicator.setResultType(outerBaseLegacyCommunicatorDTO.getResultType());
		baseLegacyCommunicator.setResultCode(outerBaseLegacyCommunicatorDTO.getResultCode());
		baseLegacyCommunicator.setResultDesc(outerBaseLegacyCommunicatorDTO.getResultDesc());
		baseLegacyCommunicator.setStatus(outerBaseLegacyCommunicatorDTO.getStatus());

		baseLegacyCommunicator.setTransEndTime(outerBaseLegacyCommunicatorDTO.getTransEndTime());
		baseLegacyCommunicator.setTransEndDate(outerBaseLegacyCommunicatorDTO.getTransEndDate());

		if (Util.isNotEmptyValidLong(outerBaseLegacyCommunicatorDTO.getCpsTransactionID())) {
			baseLegacyCommunicator.setCpsTransactionID(outerBaseLegacyCommunicatorDTO.getCpsTransactionID());
		}
	}

	/**
	 * Rejects a callback whose result XML is null or empty with BadRequestException and the
	 * REQUIRED_ERROR code, before any parsing.
	 */
	protected void validate(CpsResultInputDTO dto) {
		if (Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid ResultXML: " + dto.getResultXml());
		}
	}

	/**
	 * When the supplied id is empty or "0", it is taken from the result XML as the text between
	 * the first <ConversationID> and the last </ConversationID>. For example, " 123 " inside the
	 * tags becomes "123" after trimming. If the tags are missing, substring throws, the exception
	 * is swallowed and the original value goes on to the checks below.
	 */
	protected String validateConversationId(CpsResultInputDTO resultDto, String conversationID) throws Exception {
		if (Util.isNullOrEmpty(conversationID) || "0".contentEquals(conversationID)) {
			try {
				String conversationIDStarttag = "<ConversationID>";
				int startIndex = resultDto.getResultXml().indexOf(conversationIDStarttag)
						+ conversationIDStarttag.length();
				int endIndex = resultDto.getResultXml().lastIndexOf("</ConversationID>");
				conversationID = resultDto.getResultXml().substring(startIndex, endIndex);

			} catch (Exception hEx) {

			}
		}

		if (Util.isNullOrEmpty(conversationID)) {
			throw new Exception("ConversationID is not valid");
		}

		conversationID = conversationID.trim();

		// The trimmed id must pass Util.isNotEmptyValidLong, and it is returned in that trimmed
		// form.
		if (!Util.isNotEmptyValidLong(conversationID)) {
			throw new Exception("ConversationID is not valid: " + conversationID);
		}

		return conversationID;
	}
}
