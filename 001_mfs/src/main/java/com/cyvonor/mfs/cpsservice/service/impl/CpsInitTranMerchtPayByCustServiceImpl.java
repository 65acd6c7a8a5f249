/*
 * Runs a merchant-payment-by-customer transaction against a legacy CPS backend and records each
 * step in a repository row. doRequest first saves a new row through addNew to get an id, then
 * sends the request through executeService. If the status is no longer pending, it updates the row
 * and returns at once. Otherwise it polls the row with fixed-delay retries until a later write
 * moves it out of pending. processResult handles the asynchronous result: it finds the same row by
 * conversation ID, copies the result fields into it and saves it. The XML overrides build the
 * body, initiator and receiver-party fragments of the outgoing request.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTranMerchtPayByCustRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMerchtPayByCustResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTranMerchtPayByCustDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitTranMerchtPayByCustDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsInitTranMerchtPayByCust;
import com.cyvonor.mfs.cpsservice.repository.CpsInitTranMerchtPayByCustRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTranMerchtPayByCustService;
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

@Service
public class CpsInitTranMerchtPayByCustServiceImpl extends BaseCpsLegacyService
		implements ICpsInitTranMerchtPayByCustService {

	private static final Logger logger = LoggerFactory.getLogger(CpsInitTranMerchtPayByCustServiceImpl.class);

	/**
	 * Prefix for the timing labels passed to loggingService, so the log entries of this
	 * transaction type can be told apart.
	 */
	private static final String SERVICE_LOG_KEY = "CpsInttranMerchtpaybycustV2";

	@Autowired
	private CpsInitTranMerchtPayByCustRepository cpsInttranMerchtpaybycustV2Repository;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	@Override
	public Mono<CpsInitTransMerchtPayByCustResultDTO> doRequest(CpsInitTranMerchtPayByCustRequestDTO cpsRequestDTO)
			throws Throwable {
		// Collects the row id once addNew returns; every later loggingService call reuses this
		// builder as its label.
		StringBuilder loggerText = new StringBuilder("CpsInttranMerchtpaybycustV2::");
		long startTime = System.nanoTime();
		// The row must exist before the call, because each later branch reloads it by this id
		// rather than trusting the in-memory dto.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY + ":addNew");

		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		try {
			// block makes the whole method synchronous: the caller gets its Mono only after the
			// HTTP exchange and any polling have finished.
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();

		} catch (Exception e1) {
			// Exception in http call
			CpsInitTranMerchtPayByCust cpsInitTransMonyTrnsfrC2c = findEntity(dto.getId()).block();
			populateResponse(dto, cpsInitTransMonyTrnsfrC2c);
			long saveStartTime = System.nanoTime();

			// Marks the row ERROR with the exception message and mirrors both values into dto, so
			// the returned result reports the same failure that is stored.
			cpsInitTransMonyTrnsfrC2c.setStatus(Status.ERROR.codeStr());
			cpsInitTransMonyTrnsfrC2c.setErrorMsg(e1.getMessage());
			dto.setStatus(cpsInitTransMonyTrnsfrC2c.getStatus());
			dto.setErrorMsg(cpsInitTransMonyTrnsfrC2c.getErrorMsg());
			// The save is subscribed but not awaited, so the method can return before the write
			// finishes and any write error is not seen here.
			cpsInttranMerchtpaybycustV2Repository.save(cpsInitTransMonyTrnsfrC2c).subscribe();

			loggingService.displayDetailLogs(loggerText, saveStartTime,
					SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");

			// Request and response XML are logged on each of the four return paths; on this path
			// they come from the local dto, because no reply dto exists.
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono.fromCallable(() -> {
				return CpsInitTranMerchtPayByCustDtoMapper
						.toCpsInitTransMerchtPayByCustResultDTO((CpsInitTranMerchtPayByCustDTO) dto);
			});

		}

		// A status that is already final in the immediate reply skips the wait below; the row is
		// refreshed from the reply and mapped straight to the result.
		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {

			CpsInitTranMerchtPayByCust cpsInitTransMonyTrnsfrC2c = findEntity(outerBaseLegacyCommunicatorDTO.getId())
					.block();

			populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitTransMonyTrnsfrC2c);
			long saveStartTime = System.nanoTime();
			cpsInttranMerchtpaybycustV2Repository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime,
					SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono.just(CpsInitTranMerchtPayByCustDtoMapper
					.toCpsInitTransMerchtPayByCustResultDTO((CpsInitTranMerchtPayByCustDTO) outerBaseLegacyCommunicatorDTO));
		}

		// status is still pending, wait for its result
		CpsInitTranMerchtPayByCust result = null;
		try {

			// Both values come from the cache service. With 5 retries and 2000 ms, for example,
			// Retry.fixedDelay allows one first read plus 5 retries, so about 10 seconds of
			// waiting before it gives up.
			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
			result = findEntity(outerBaseLegacyCommunicatorDTO.getId()).doOnNext(cpsInitTransMonyTrnsfrC2cr -> {
				logger.info("Status Checked For :: " + cpsInitTransMonyTrnsfrC2cr.getId() + "::"
						+ cpsInitTransMonyTrnsfrC2cr.getStatus());
			}).map(innerCpsInitTransMonyTrnsfrC2cr -> {
				// Throwing here turns a still-pending row into an error that retryWhen catches, so
				// the row is read again after each delay. Some other write, such as the save in
				// parseResult, must change the status for the loop to end.
				if (Status.isPending(innerCpsInitTransMonyTrnsfrC2cr.getStatus())) {
					throw new CpsResultNotReceivedException(
							"Result is still Pending::" + innerCpsInitTransMonyTrnsfrC2cr.getId());
				}
				logger.info("result received::" + innerCpsInitTransMonyTrnsfrC2cr.getId() + "::"
						+ innerCpsInitTransMonyTrnsfrC2cr.getStatus());
				return innerCpsInitTransMonyTrnsfrC2cr;
			}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

		} catch (Throwable e) {

			// exception on checking result
			e.printStackTrace();
			String errorMsg = e.getMessage();

			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());

			// After the retries run out, Reactor raises a retry-exhausted error whose cause is the
			// last error thrown. That is why the timeout case is found through getCause and not
			// through the exception type itself.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				// means result wait time exceeded
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
				loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
			}

			// Every failure in the wait gets the RESULT_WAIT_TIMEOUT code; only the message
			// separates a real timeout from other errors.
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
					ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

			if (result == null) {
				// the failed wait left result unassigned, reload it
				result = findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
			}

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			// If the reload finds no row, the entity is neither updated nor saved, and the result
			// is built from a null entity.
			if (result != null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsInttranMerchtpaybycustV2Repository.save(result).subscribe();
			}

			return Mono.just(CpsInitTranMerchtPayByCustDtoMapper.toCpsInitTransMerchtPayByCustResultDTO(result));
		}

		// The row goes through the DTO mapper first, and the result DTO is then built from that
		// copy rather than from the entity itself.
		CpsInitTranMerchtPayByCustDTO cpsInitTransMonyTrnsfrC2cDTO = CpsInitTranMerchtPayByCustDtoMapper
				.fromEntity(result);
		CpsInitTransMerchtPayByCustResultDTO resultDTO = CpsInitTranMerchtPayByCustDtoMapper
				.toCpsInitTransMerchtPayByCustResultDTO(cpsInitTransMonyTrnsfrC2cDTO);

		cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
		logger.info("returning Reuslt id= " + resultDTO.getId() + ", resutlCode=" + resultDTO.getResultCode());

		return Mono.fromCallable(() -> {
			return resultDTO;
		});
	}

	@Override
	protected String getCommandId() {

		// Command identifier for this transaction type, one of the hooks this class overrides.
		return CPS_COMMANDS.InitTrans_MerchantPaymentByCustomer.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Callback address for the result, built from the cached base URL plus a fixed path for
		// this transaction type.
		return cpsLegacyCacheService.findServiceResultBaseUrl()
				+ "/api/v1/cpsmfs/initTransMerchantPaymentByCustomer/result";
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The sub-order type is set before validate and parseResult run, so both receive the dto
		// already tagged with it.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.InitTrans_MerchantPaymentByCustomer.code());
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);

		// parseResult catches every Throwable itself, so this returns an empty string unless
		// validate throws.
		return Mono.just("");
	}

	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// Starts as an empty dto, so the catch paths below still have an object to log when the
		// lookup fails before a real dto is mapped.
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) getNewDto();
		long startTime = System.nanoTime();
		try {
			parseResultFromXml(resultDto);
			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();

			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:"
					+ maxTimeInMilliSecond + Util.calculateTransactionTime(startTime,
							maxTimeInMilliSecond.longValue(), "parseXML In Result")
					+ "parseResult");

			// The return value of validateConversationId replaces the id read from the XML, and
			// only that value is used for the lookup.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
			CpsInitTranMerchtPayByCust result = null;
			try {
				// A conversation ID that is not a number throws NumberFormatException here, and
				// the inner catch reports it as an invalid conversationID.
				Long id = Long.valueOf(conversationID);

				// switchIfEmpty swaps a missing row for a blank placeholder, which map then
				// rejects. A row that is not found yet is therefore retried with the DB wait
				// settings instead of finishing empty.
				result = findEntity(id).switchIfEmpty(returnIfEmpty()).doOnNext(cpsInitTransMonyTrnsfrC2c -> {
					logger.info("Id Checked  :: " + cpsInitTransMonyTrnsfrC2c.getId());
				}).map(innerCpsInitTransMonyTrnsfrC2c -> {
					if (innerCpsInitTransMonyTrnsfrC2c == null || innerCpsInitTransMonyTrnsfrC2c.getId() == null) {
						throw new RuntimeException("conversationID not found in DB=" + id);
					}
					logger.info("parseResult:::conversationID::db data received:"
							+ innerCpsInitTransMonyTrnsfrC2c.getId() + "::" + innerCpsInitTransMonyTrnsfrC2c.getStatus());

					return innerCpsInitTransMonyTrnsfrC2c;
				}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

				dto = CpsInitTranMerchtPayByCustDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			} catch (Throwable e) {
				parseBaseResult(dto, resultDto);
				// The message names the conversation ID, but the error code is the same timeout
				// code that doRequest uses.
				populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

				// result is non-null here only when the lookup worked and a later step in the try,
				// such as the mapping, threw.
				if (result != null) {
					populateResultInEntity(dto, result);
					cpsInttranMerchtpaybycustV2Repository.save(result).subscribe();
				}

				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK" + SERVICE_LOG_KEY + "  ::"
						+ dto.getConversationID());

				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::"
						+ dto.getConversationID());

				// Leaves early so the success updates below never run for a failed lookup.
				return;
			}

			parseBaseResult(dto, resultDto);

			populateResultInEntity(dto, result);

			// set additional parameters for entity
			result.setFee(resultDto.getFee());
			// Falls back to the second amount field when the first is null or empty. For example,
			// an amount of "" with a fallback of "150" stores 150 on both the row and the dto.
			String amount = resultDto.getAmount();
			if (Util.isNullOrEmpty(amount)) {
				amount = resultDto.getResltAmount();
			}
			result.setResultAmount(amount);

			dto.setResultAmount(amount);

			// On this path the dto is marked completed and successful before it is logged,
			// whatever result code was parsed.
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.Y.code());
			// Copies reservedField1 only when the row holds a non-empty value, so an empty stored
			// value does not overwrite the dto's.
			if (Util.isNotNullAndEmpty(result.getReservedField1())) {
				dto.setReservedField1(result.getReservedField1());
			}

			// A fire-and-forget save; this is the write that a polling doRequest must see to stop
			// retrying.
			cpsInttranMerchtpaybycustV2Repository.save(result).subscribe();

			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR " + SERVICE_LOG_KEY + " ::"
					+ dto.getConversationID());

			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info(
					"::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::" + dto.getConversationID());

		} catch (Throwable e) {
			// Failures are written to the result log, with the message and the raw result XML,
			// instead of being thrown to processResult.
			e.printStackTrace();

			cpsReqResResultLogService.save(dto,
					"Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),
					CPS_ACTIONS.result.action());
		}
	}

	protected CpsInitTranMerchtPayByCustDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) baseCommunicatorDTO;
		// no result parameters are read here; the dto is returned as is
		return dto;
	}

	/**
	 * The request-dto overload that addNew calls; it runs no checks, so it accepts every dto.
	 */
	protected void validate(CpsInitTranMerchtPayByCustDTO dto) {
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsInitTranMerchtPayByCustDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// Three Parameter elements are written in a fixed order: Amount, MerchantID,
		// ReservedField1. Each value is escaped, and a null value is sent as the text null.
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) baseCommunicatorDTO;

		StringBuilder xml = new StringBuilder();

		xml.append("  <Parameter> ");
		xml.append("    <Key>Amount</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getAmount()) + "</Value> ");
		xml.append("  </Parameter> ");
		xml.append("  <Parameter> ");
		xml.append("    <Key>MerchantID</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getMerchantId()) + "</Value> ");
		xml.append("  </Parameter> ");
		xml.append("  <Parameter> ");
		xml.append("    <Key>ReservedField1</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getReservedField1()) + "</Value> ");
		xml.append("  </Parameter> ");

		return xml.toString();
	}

	@Override
	protected String getReferenceDataTag(BaseLegacyCommunicatorDTO baseDto) {
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) baseDto;
		// This transaction sends no reference data, so the tag is empty.
		return "";

	}

	@Override
	protected String getInitiator(BaseLegacyCommunicatorDTO baseDto) {
		// The customer's msisdn is sent as the initiator identifier, together with the dto's
		// initiator identifier type.
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) baseDto;

		StringBuilder xml = new StringBuilder();

		xml.append("  <Initiator> ");
		xml.append("    <IdentifierType>" + escapeXml(dto.getInitIdentifierType()) + "</IdentifierType> ");
		xml.append("    <Identifier>" + escapeXml(dto.getMsisdn()) + "</Identifier> ");
		xml.append("  </Initiator> ");

		return xml.toString();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO baseDto) {
		// Reads the identifier-type field that addNew copies back from the saved row.
		CpsInitTranMerchtPayByCustDTO dto = (CpsInitTranMerchtPayByCustDTO) baseDto;
		StringBuilder xml = new StringBuilder();

		xml.append(" <ReceiverParty> ");
		xml.append("         <IdentifierType>" + escapeXml(dto.getReceiverIdenitifierType()) + "</IdentifierType> ");
		xml.append("         <Identifier>" + escapeXml(dto.getReceiverIdentifier()) + "</Identifier> ");
		xml.append("      </ReceiverParty> ");

		return xml.toString();
	}

	@Override
	protected String getTestResponse(Long convesationId) {

		// Canned success reply with ResponseCode 0. The given id is used as both ConversationID
		// and OriginatorConversationID, inside a CDATA block holding a second XML document.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+ "   <soapenv:Header/>" + "   <soapenv:Body>" + "      <req:ResponseMsg><![CDATA[" + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response><ResponseCode>0</ResponseCode><ConversationID>" + convesationId
				+ "</ConversationID>"
				+ "<ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
				+ convesationId + "</OriginatorConversationID>"
				+ "<ServiceStatus>0</ServiceStatus></Response>"
				+ "]]></req:ResponseMsg>" + "   </soapenv:Body></soapenv:Envelope>";

	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	private CpsInitTranMerchtPayByCustDTO addNew(CpsInitTranMerchtPayByCustRequestDTO cpsRequestDTO) throws Exception {
		CpsInitTranMerchtPayByCustDTO dto = new CpsInitTranMerchtPayByCustDTO();
		// Copies the request fields into a new internal dto; the fallbacks below then fill in the
		// values that are still missing.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// The device IMEI falls back to the request's IMEI number when the copied value is null or
		// empty.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		}

		// A missing receiver identifier type takes the customer default from the cache service.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		// Defaults, validation and the default success values all run before the dto is mapped, so
		// the first saved row already contains them.
		addDefault(dto);

		validate(dto);

		setDefualtSuccessResponseValues(dto);

		CpsInitTranMerchtPayByCust entity = new CpsInitTranMerchtPayByCust();
		CpsInitTranMerchtPayByCustDtoMapper.mapDtoToEntity(dto, entity);
		// This save blocks because the generated id is needed right away, for dto.setId and for
		// the lookups in doRequest.
		entity = cpsInttranMerchtpaybycustV2Repository.save(entity).block();

		dto.setId(entity.getId());
		dto.setReceiverIdenitifierType(entity.getReceiverIdentifierType());

		return dto;
	}

	/**
	 * A null value becomes the text "null", because String.valueOf is used. For example, a<b&c
	 * becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only these five characters are replaced; all other characters, including control
			// characters, are copied unchanged.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	Mono<CpsInitTranMerchtPayByCust> findEntity(Long id) {
		// findById gives an empty Mono when no row has this id, which the callers handle with
		// switchIfEmpty or a null check.
		return cpsInttranMerchtpaybycustV2Repository.findById(id);
	}

	Mono<CpsInitTranMerchtPayByCust> returnIfEmpty() {
		// A blank placeholder for switchIfEmpty; the map in parseResult rejects it when its id is
		// null.
		CpsInitTranMerchtPayByCust cpsInitTransMonyTrnsfrC2c = new CpsInitTranMerchtPayByCust();
		return Mono.fromCallable(() -> {

			return cpsInitTransMonyTrnsfrC2c;
		});
	}
}
