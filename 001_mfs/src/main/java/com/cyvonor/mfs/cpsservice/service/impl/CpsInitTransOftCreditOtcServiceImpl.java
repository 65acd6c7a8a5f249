/*
 * Sends a transfer request built from sender CNIC, sender and receiver MSISDN, bank account, bank
 * code and amount, and tracks it as one stored row whose id also serves as the conversation id.
 * doRequest first saves the row through addNew, hands the DTO to the inherited executeService and
 * blocks for its reply; if that reply is still pending it rereads the row through findEntity until
 * its status changes or the configured retries run out. The result callback arrives separately
 * through processResult, whose parseResult finds the same row by conversation id, copies the
 * callback's bank and amount fields into it and saves it. The saved row is the state the two flows
 * share, and each path writes request, response or result entries to cpsReqResResultLogService.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransOftCreditOtcRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransOftCreditOtcResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTransOftCreditOtcDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitTransOftCreditOtcDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsInitTransOftCreditOtc;
import com.cyvonor.mfs.cpsservice.repository.CpsInitTransOftCreditOtcRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTransOftCreditOtcService;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Implements the request flow and the result-callback flow for this transaction type, and
 * overrides the command, callback URL, request body and DTO factory methods declared by
 * BaseCpsLegacyService.
 */
@Service
public class CpsInitTransOftCreditOtcServiceImpl extends BaseCpsLegacyService implements ICpsInitTransOftCreditOtcService {
	private static final Logger logger = LoggerFactory.getLogger(CpsInitTransOftCreditOtcServiceImpl.class);

	/**
	 * Prefix of every log text and the base of the timing labels, such as
	 * cpsInitTransOftCreditOtc:addNew.
	 */
	private static final String SERVICE_LOG_KEY = "cpsInitTransOftCreditOtc";
	@Autowired
	private CpsInitTransOftCreditOtcRepository cpsInitTransOftCreditOtcRepository;
	/**
	 * Stores the raw request, response and result XML of a transaction, each entry tagged with a
	 * CPS_ACTIONS action.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Returns a result DTO instead of an error on each handled path: a failed send, a poll that
	 * times out, a polled final status, or a reply that was already final. Exceptions from addNew,
	 * which runs before the try, still propagate.
	 */
	@Override
	public Mono<CpsInitTransOftCreditOtcResultDTO> doRequest(CpsInitTransOftCreditOtcRequestDTO cpsRequestDTO)
			throws Throwable {
		StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY).append("::");
		long startTime = System.nanoTime();

		// The row is saved first because its id goes into the log text and is the key every later
		// lookup uses.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY + ":addNew");

		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono = this.executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = (BaseLegacyCommunicatorDTO) dtoMono.block();
		} catch (Exception e) {
			// A failed send loads the saved row, marks it ERROR with the exception message, and
			// mirrors both values into the DTO that is returned.
			CpsInitTransOftCreditOtc cpsInitTransOftCreditOtc = (CpsInitTransOftCreditOtc) this
					.findEntity(dto.getId()).block();
			this.populateResponse(dto, cpsInitTransOftCreditOtc);
			startTime = System.nanoTime();
			cpsInitTransOftCreditOtc.setStatus(Status.ERROR.codeStr());
			cpsInitTransOftCreditOtc.setErrorMsg(e.getMessage());
			dto.setStatus(cpsInitTransOftCreditOtc.getStatus());
			dto.setErrorMsg(cpsInitTransOftCreditOtc.getErrorMsg());
			// subscribe starts the save without waiting, so the method can return before the row
			// is written.
			this.cpsInitTransOftCreditOtcRepository.save(cpsInitTransOftCreditOtc).subscribe();
			loggingService.displayDetailLogs(loggerText, startTime,
					SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");
			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono
					.just(CpsInitTransOftCreditOtcDtoMapper.toCpsInitTransOFTCreaditOTCResultDTO((CpsInitTransOftCreditOtcDTO) dto));
		}

		// A reply that is still pending is resolved by rereading the stored row, which the result
		// callback path updates and saves.
		if (!Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			CpsInitTransOftCreditOtc result = null;
			try {
				// With 3 retries and 500 ms, the row is read up to 4 times: the first read plus 3
				// retries spaced 500 ms apart, so about 1.5 s of waiting before the retries are
				// exhausted.
				Long cpsResultWaitRetries = this.cpsLegacyCacheService.findCpsResultWaitRetries();
				Long cpsResultWaitInMillis = this.cpsLegacyCacheService.findCpsResultWaitInMillis();

				// poll the stored entity until the callback result has arrived
				result = this.findEntity(outerBaseLegacyCommunicatorDTO.getId())
						.doOnNext((cpsInitTransOftCreditOtc) -> {
							logger.info("Status Checked For :: " + cpsInitTransOftCreditOtc.getId() + "::"
									+ cpsInitTransOftCreditOtc.getStatus());
						}).map((innerCpsInitTransOftCreditOtc) -> {
							// Throwing turns a pending row into an error, so retryWhen
							// resubscribes and reads the row again. A final status passes through
							// as the result.
							if (Status.isPending(innerCpsInitTransOftCreditOtc.getStatus())) {
								throw new CpsResultNotReceivedException(
										"Result is still Pending::" + innerCpsInitTransOftCreditOtc.getId());
							} else {
								logger.info("result received::" + innerCpsInitTransOftCreditOtc.getId() + "::"
										+ innerCpsInitTransOftCreditOtc.getStatus());
								return innerCpsInitTransOftCreditOtc;
							}
						}).retryWhen(
								Retry.fixedDelay((long) cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
						.block();
			} catch (Throwable e) {
				e.printStackTrace();
				String errorMsg = e.getMessage();
				logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
				// When the retries run out, Reactor wraps the last error in a retry-exhausted
				// exception, so the cause is checked to tell a timeout from other failures. Only a
				// timeout swaps in the configured wait-timeout message.
				if (e.getCause() instanceof CpsResultNotReceivedException) {
					errorMsg = this.cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
					loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
				}

				// Every failure here gets the RESULT_WAIT_TIMEOUT code on the reply DTO, not only
				// a timeout.
				populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

				// The row is read once more, without retries, so the error can also be stored on
				// it. If that read finds nothing, only the log entries are written.
				if (result == null) {
					result = (CpsInitTransOftCreditOtc) this.findEntity(outerBaseLegacyCommunicatorDTO.getId())
							.block();
				}
				this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
				this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				if (result != null) {
					populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
					this.cpsInitTransOftCreditOtcRepository.save(result).subscribe();
				}

				return Mono
						.just(CpsInitTransOftCreditOtcDtoMapper.toCpsInitTransOFTCreaditOTCResultDTO((CpsInitTransOftCreditOtcDTO) outerBaseLegacyCommunicatorDTO));
			}
			// The polled row, not the first reply, is the source of the returned values.
			CpsInitTransOftCreditOtcDTO cpsInitTransMonyTrnsfrC2cDTO = CpsInitTransOftCreditOtcDtoMapper.fromEntity(result);
			CpsInitTransOftCreditOtcResultDTO resultDTO = CpsInitTransOftCreditOtcDtoMapper.toCpsInitTransOFTCreaditOTCResultDTO(cpsInitTransMonyTrnsfrC2cDTO);

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			// fromCallable only hands back the result DTO already built above.
			return Mono.fromCallable(() -> {
				return resultDTO;
			});
		} else {
			// The reply was already final, so its values are copied into the row by
			// populateResponse and saved without polling.
			CpsInitTransOftCreditOtc cpsInitTransMonyTrnsfrC2c = (CpsInitTransOftCreditOtc) this
					.findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
			this.populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitTransMonyTrnsfrC2c);
			startTime = System.nanoTime();
			this.cpsInitTransOftCreditOtcRepository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
			loggingService.displayDetailLogs(loggerText, startTime,
					SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");

			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono
					.just(CpsInitTransOftCreditOtcDtoMapper.toCpsInitTransOFTCreaditOTCResultDTO((CpsInitTransOftCreditOtcDTO) outerBaseLegacyCommunicatorDTO));
		}
	}

	protected void validate(CpsInitTransOftCreditOtcDTO dto) {
	}

	@Override
	protected String getCommandId() {
		// Returns the command constant for this transaction type.
		return CPS_COMMANDS.otc_InitTrans_OFTCreditOTC.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Builds the callback address from the cached base URL plus a fixed path. The base URL is
		// looked up on every call rather than stored.
		return super.cpsLegacyCacheService.findServiceResultBaseUrl()
				+ "/api/v1/cpsmfs/otcInitTransOFTCredit/result";
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The order type is stamped on the callback input before it is validated and parsed.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.otc_InitTrans_OFTCreditOTC.code());
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
		// Returns an empty string even when parsing failed, since parseResult catches every
		// Throwable. Only an exception from validate reaches the caller.
		return Mono.just("");
	}

	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// Starts as an empty DTO, so the error paths have a DTO to log even if the row is never
		// found.
		CpsInitTransOftCreditOtcDTO dto = (CpsInitTransOftCreditOtcDTO) getNewDto();
		long startTime = System.nanoTime();
		try {
			parseResultFromXml(resultDto);
			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::" + conversationID
					+ "::" + "maxTimeInMilliSecond:" + maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime,
							maxTimeInMilliSecond, "parseXML In Result")
					+ "parseResult");

			// validateConversationId may replace the id read from the XML, and the returned value
			// is the one used from here on.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

			CpsInitTransOftCreditOtc result = null;
			try {
				// A non-numeric id, for example abc, throws NumberFormatException here and goes to
				// the catch below, which reports Invalid conversationID abc.
				Long id = Long.valueOf(conversationID);
				// An id with no stored row signals an error instead of an empty result, so the
				// lookup is tried again. The retry repeats the whole chain whenever it signals an
				// error.
				result = findEntity(id)
						.switchIfEmpty(Mono.error(new RuntimeException("conversationID not found in DB=" + id))).doOnNext((cpsInitTransMonyTrnsfrC2c) -> {
							logger.info("Id Checked  :: " + cpsInitTransMonyTrnsfrC2c.getId());
						}).map((innerCpsInitTransMonyTrnsfrC2c) -> {
							if (innerCpsInitTransMonyTrnsfrC2c == null) {
								throw new RuntimeException("conversationID not found in DB=" + id);
							} else {
								logger.info("parseResult:::conversationID::db data received:"
										+ innerCpsInitTransMonyTrnsfrC2c.getId() + "::"
										+ innerCpsInitTransMonyTrnsfrC2c.getStatus());
								return innerCpsInitTransMonyTrnsfrC2c;
							}
						}).retryWhen(Retry.fixedDelay((long) dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
						.block();
				// The DTO is rebuilt from the stored row, then given the callback's id and raw XML
				// for the result log.
				dto = CpsInitTransOftCreditOtcDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			} catch (Throwable e) {
				// The lookup failed or the row never appeared within the retries. The DTO gets the
				// callback's base fields and the RESULT_WAIT_TIMEOUT code, and only the result log
				// entry is written.
				parseBaseResult(dto, resultDto);
				populateErrorResult(dto, "Invalid conversationID " + conversationID,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				if (result != null) {
					populateResultInEntity(dto, result);
					this.cpsInitTransOftCreditOtcRepository.save(result).subscribe();
				}
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK" + SERVICE_LOG_KEY + "  ::"
						+ dto.getConversationID());
				this.cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::"
						+ dto.getConversationID());
				return;
			}
			
			// parseBaseResult runs before populateResultInEntity, so the callback's base fields
			// are already in the DTO when they are copied into the row.
			parseBaseResult(dto, resultDto);
			 
			populateResultInEntity(dto, result);

			// These callback values are copied straight onto the row without passing through the
			// DTO.
			result.setBankAccountTitle(resultDto.getBankAccountTitle());
			result.setResltBankAccountNumber(resultDto.getBankAccountNumber());
			result.setBankName(resultDto.getBankName());
			 
			result.setBalance(resultDto.getBalance());
			result.setCommission(resultDto.getCommission());
			result.setResltAmount(resultDto.getResltAmount());
			result.setResltSenderMsisdn(resultDto.getResultSenderMsisdn());
			result.setDeduction(resultDto.getDeduction());
			result.setResltReceiverMsisdn(resultDto.getResltReceiverMsisdn());
			result.setResltSenderCnic(resultDto.getResultSenderCnic());
			result.setFee(resultDto.getFee());
			
			
			// The DTO is marked completed and successful for the result log entry written below.
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.Y.code());
			
			this.cpsInitTransOftCreditOtcRepository.save(result).subscribe();
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR " + SERVICE_LOG_KEY + " ::"
					+ dto.getConversationID());
			this.cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::"
					+ dto.getConversationID());
		} catch (Throwable e) {
			// Any other failure, including one from parsing the XML, is logged as a result entry
			// holding the message and the raw XML, and is not rethrown.
			e.printStackTrace();
			this.cpsReqResResultLogService.save(dto,
					"Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),
					CPS_ACTIONS.result.action());
		}

	}

	/**
	 * Returns the given DTO cast to this type without reading the elements. A DTO of another type
	 * throws ClassCastException.
	 */
	protected CpsInitTransOftCreditOtcDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsInitTransOftCreditOtcDTO dto = (CpsInitTransOftCreditOtcDTO) baseCommunicatorDTO;
		
		 
		
		return dto;
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Returns a new DTO of this transaction type, which parseResult casts without a check.
		return new CpsInitTransOftCreditOtcDTO();
	}

	/**
	 * Builds six Parameter key/value pairs in a fixed order (SenderCNIC, SenderMSISDN,
	 * BankAccountNumber, BankCode, Amount, ReceiverMSISDN) with no enclosing element. Each value
	 * passes through xmlValue, so a null field is written as the text null.
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsInitTransOftCreditOtcDTO dto = (CpsInitTransOftCreditOtcDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("  <Parameter>  ");
		xml.append("     <Key>SenderCNIC</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getSenderCnic()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>SenderMSISDN</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getSenderMsisdn()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>BankAccountNumber</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getBankAccountNumber()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>BankCode</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getBankCode()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>Amount</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getAmount()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>ReceiverMSISDN</Key>  ");
		xml.append("     <Value>" + xmlValue(dto.getReceiverMsisdn()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		return xml.toString();
	}

	// escapes a request value so it cannot break out of its XML element
	private static String xmlValue(Object value) {
		// The ampersand is replaced first, so the entities added by the later replaces are not
		// escaped again. For example, A&B<1> becomes A&amp;B&lt;1&gt;. A null value is written as
		// the text null.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * Returns an empty string. The cast still rejects a DTO of another type.
	 */
	@Override
	protected String getReferenceDataTag(BaseLegacyCommunicatorDTO baseDto) {
		CpsInitTransOftCreditOtcDTO dto = (CpsInitTransOftCreditOtcDTO) baseDto;
		return  "";
	}
	/**
	 * Returns an empty string because nothing is appended to the builder.
	 */
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO baseDto) {
		StringBuilder xml = new StringBuilder();
		 
		return xml.toString();
	}
	/**
	 * Builds a fixed SOAP reply whose embedded Response has code 0 and service status 0. The given
	 * id is placed in both ConversationID and OriginatorConversationID, so reading either tag
	 * recovers the same id.
	 */
	@Override
	protected String getTestResponse(Long conversationId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+ "   <soapenv:Header/>" + "   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response>" + "<ResponseCode>0</ResponseCode>" + "<ConversationID>" + conversationId
				+ "</ConversationID>" + "<ResponseDesc>The service request is processed successfully.</ResponseDesc>"
				+ "<OriginatorConversationID>" + conversationId + "</OriginatorConversationID>"
				+ "<ServiceStatus>0</ServiceStatus>" + "</Response>" + "]]>" + "</req:ResponseMsg>" + "   </soapenv:Body>"
				+ "</soapenv:Envelope>";
	}

	/**
	 * Returns the DTO unchanged.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	/**
	 * Copies the request into a new DTO, fills missing values, saves the row and returns the DTO
	 * carrying the generated id.
	 */
	private CpsInitTransOftCreditOtcDTO addNew(CpsInitTransOftCreditOtcRequestDTO cpsRequestDTO) throws Exception {
		CpsInitTransOftCreditOtcDTO dto = new CpsInitTransOftCreditOtcDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// An empty device IMEI falls back to the request's imeiNo.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		// A missing receiver identifier type is filled from the cached receiver-party default.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		addDefault(dto);

		validate(dto);
		setDefualtSuccessResponseValues(dto);
		CpsInitTransOftCreditOtc entity = new CpsInitTransOftCreditOtc();
		CpsInitTransOftCreditOtcDtoMapper.mapDtoToEntity(dto, entity);
		// The save is blocked on so the generated id is known before the request is sent.
		entity = cpsInitTransOftCreditOtcRepository.save(entity).block();
		dto.setId(entity.getId());

		return dto;
	}

	/**
	 * Lookup by id shared by both flows. It yields an empty Mono when no row exists, which
	 * parseResult turns into an error so the lookup is retried.
	 */
	Mono<CpsInitTransOftCreditOtc> findEntity(Long id) {
		return cpsInitTransOftCreditOtcRepository.findById(id);
	}
}
