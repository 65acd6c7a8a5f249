/*
 * Runs a reset-MPIN request against the CPS backend and takes in the later result callback that
 * completes it. resetMpin validates the request and stores it as a communicator row through
 * addNew, sends it with the inherited executeService, then re-reads that row until its status is
 * no longer pending. Retry counts and delays come from cpsLegacyCacheService. The callback path
 * processBalanceResult → checkBalanceResult → parseResult parses the result XML and finds the row
 * whose id equals the numeric conversation ID. It marks the row completed and saves it, and that
 * saved row is what the polling loop in resetMpin sees. Both paths write request, response or
 * result entries through cpsReqResResultLogService.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsResetMpinCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsResetMpinCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsResetMpinCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsResetMpinCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IResetMpinService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * The Class ResetMpinService.
 */
@Service
public class ResetMpinService extends BaseCpsLegacyService implements IResetMpinService {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(ResetMpinService.class);

	/** The service log key. */
	private static final String SERVICE_LOG_KEY = "resetMpin";

	/** The cps reset mpin communicator repository. */
	@Autowired
	CpsResetMpinCommunicatorRepository cpsResetMpinCommunicatorRepository;

	/** The cps req res result log service. */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Find communicator.
	 *
	 * @param id the id
	 * @return the mono
	 */
	Mono<CpsResetMpinCommunicator> findCommunicator(Long id) {
		// Emits nothing, rather than an error, when no row has this id. parseResult turns that
		// into an error via returnIfEmpty so it can retry, while resetMpin's send-failure path
		// blocks on it directly.
		return cpsResetMpinCommunicatorRepository.findById(id);
	}

	/**
	 * Adds the new.
	 *
	 * @param cpsRequestDTO the cps request DTO
	 * @return the cps reset mpin communicator DTO
	 * @throws Exception the exception
	 */
	private CpsResetMpinCommunicatorDTO addNew(CpsResetMpinRequestDTO cpsRequestDTO) throws Exception {
		CpsResetMpinCommunicatorDTO dto = new CpsResetMpinCommunicatorDTO();

		// binding all request parameters to communicator dto
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// Falls back to imeiNo only when the copy left deviceImei null or empty, so an explicit
		// deviceImei always wins.
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		// A missing receiver identifier type is filled from the cached CPS customer default before
		// the defaults and checks below run.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		// Defaults are applied before validate, so a field filled by addDefault passes the
		// required-field checks.
		addDefault(dto);
		validate(dto);

		// Default success values are set before mapping, so the inserted row already carries them.
		setDefualtSuccessResponseValues(dto);

		CpsResetMpinCommunicator entity = new CpsResetMpinCommunicator();

		CpsResetMpinCommunicatorDtoMapper.mapDtoToEntity(dto, entity);

		// block() waits for the insert so the generated id is known; parseResult later finds rows
		// by the conversation ID parsed as a Long against this id.
		entity = cpsResetMpinCommunicatorRepository.save(entity).block();

		dto.setId(entity.getId());

		return dto;
	}

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cpsservice.service.impl.BaseCpsLegacyService#getCommandId()
	 */
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ResetCustomerMPIN.command();
	}

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cpsservice.service.impl.BaseCpsLegacyService#getcallBackResultUrl()
	 */
	@Override
	protected String getcallBackResultUrl() {

		// Result callback URL: the cached service base URL followed by the fixed reset-MPIN result
		// path.
		return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/resetMpin/result";
	}

	/**
	 * Validates the communicator dto.
	 *
	 * @param dto the dto
	 */
	protected void validate(CpsResetMpinCommunicatorDTO dto) {

		// user pin is required if isHardCodedPin is N

		if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
			// Only an isHardCodedPin of N makes userPin required; any other value lets an empty
			// userPin through.
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
		}

		if (Util.isNullOrEmpty(dto.getOrderType()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"OrderType : " + dto.getOrderType());

		if (Util.isNullOrEmpty(dto.getSubOrderType()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"SubOrderType : " + dto.getSubOrderType());

		// At least one of MSISDN or CNIC must be present; the sub-order checks below then require
		// a specific one.
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");

		String queryIdentitySubOrderType = dto.getSubOrderType();

		// Example: the by-MSISDN sub-order with only a CNIC passes the check above but fails here.
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN  is required for " + queryIdentitySubOrderType);

		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"NCIC  is required for " + queryIdentitySubOrderType);

		// The by-both sub-order needs MSISDN and CNIC, checked in that order, so a request missing
		// both reports MSISDN.
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {

			if (Util.isNullOrEmpty(dto.getMsisdn()))
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for " + queryIdentitySubOrderType);

			if (Util.isNullOrEmpty(dto.getCnicNo()))
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for " + queryIdentitySubOrderType);
		}
	}

	/**
	 * Process balance result.
	 *
	 * @param cpsResultInputDTO the cps result input DTO
	 * @return the mono
	 * @throws Exception the exception
	 */
	@Override
	public Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

		// The order type is overwritten with the reset-MPIN code whatever the caller sent, before
		// validation and parsing see it.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.ResetCustomerMPIN.code());

		checkBalanceResult(cpsResultInputDTO);

		// Always answers with an empty string. parseResult catches its own failures, so only the
		// validation in checkBalanceResult can throw out of here.
		return Mono.just("");
	}

	/**
	 * Check balance result.
	 *
	 * @param cpsResultInputDTO the cps result input DTO
	 * @throws Exception the exception
	 */
	public void checkBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

		validate(cpsResultInputDTO);

		// Failures inside parseResult are caught and logged there and never reach this caller.
		parseResult(cpsResultInputDTO);

	}

	/**
	 * Return if empty.
	 *
	 * @return the mono
	 */
	Mono<CpsResetMpinCommunicator> returnIfEmpty() {

		// An unknown conversation id yields a not-found error, so the lookup is retried and then
		// reported as not found.
		return Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB"));
	}

	/**
	 * Parses the result.
	 *
	 * @param resultDto the result DTO
	 * @throws Exception the exception
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// Starts as an empty DTO, so the catch blocks below have a non-null object to log even
		// when the row lookup never succeeded.
		CpsResetMpinCommunicatorDTO dto = (CpsResetMpinCommunicatorDTO) getNewDto();

		long startTime = System.nanoTime();

		try {

			parseResultFromXml(resultDto);

			String conversationID = resultDto.getConversationID();

			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();

			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result")
					+ "parseResult");

			// The value returned by validateConversationId replaces the one read from the XML for
			// everything below.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

			CpsResetMpinCommunicator result = null;

			try {

				// A non-numeric conversation ID throws NumberFormatException here; the inner catch
				// handles it like a missing row, and result stays null.
				Long id = Long.valueOf(conversationID);
				// switchIfEmpty turns a missing row into an error, so retryWhen subscribes to
				// findById again. With fixedDelay(3, 500 ms) there are up to four lookups over
				// about 1.5 s. After the last retry Reactor throws an exception whose cause is the
				// last error, which is why the catch below tests getCause().
				result = findCommunicator(id).switchIfEmpty(returnIfEmpty())
						.doOnNext(
								cpsResetMpinCommunicator -> logger.info("Id Checked  :: " + cpsResetMpinCommunicator.getId()))
						.map(cpsResetMpinCommunicator -> {

							if (cpsResetMpinCommunicator == null)
								throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);

							logger.info("parseResult:::conversationID::db data received:" + cpsResetMpinCommunicator.getId()
									+ "::" + cpsResetMpinCommunicator.getStatus());

							return cpsResetMpinCommunicator;
						}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

				// result is assigned only after block() returns normally, so it is non-null in the
				// catch below only if this mapping or the setters failed.
				dto = CpsResetMpinCommunicatorDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());

			} catch (Throwable e) {

				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					loggingService.displayConversationIDNotFoundInDBLogs(
							new StringBuilder("cpsResetMpinCommunicatorDBError"), "parseResult", dto.getId());
				}

				// Base parsing still runs on failure, and populateErrorResult comes after it, so
				// its error values replace the parsed ones.
				parseBaseResult(dto, resultDto);

				populateErrorResult(dto, "Invalid conversationID " + conversationID,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

				if (result != null) {
					// The row is updated with the error only when it was actually found.
					populateResultInEntity(dto, result);

					// subscribe() starts the save without waiting, so a failed save is not seen
					// here.
					cpsResetMpinCommunicatorRepository.save(result).subscribe();
				}

				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());

				// The result log is written even when no row matched the conversation ID.
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

				// Returns here so the completed-result path below runs only for a found row.
				return;

			}

			parseBaseResult(dto, resultDto);

			// Set after parseBaseResult, so it wins over the value it assigns.
			dto.setIsCompleted(YES_NO_CODE.Y.code());

			// The row saved next is the one resetMpin re-reads while polling for a non-pending
			// status.
			populateResultInEntity(dto, result);

			cpsResetMpinCommunicatorRepository.save(result).subscribe();

			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

		} catch (Throwable e) {
			e.printStackTrace();
			// Catches anything, including failures of the log saves above. Nothing is rethrown,
			// and the exception message is logged together with the raw result XML.
			cpsReqResResultLogService.save(dto,
					"Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.result.action());
		}

	}

	/**
	 * Gets the new dto.
	 *
	 * @return the new dto
	 * @throws NumberFormatException the number format exception
	 * @throws Exception the exception
	 */
	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsResetMpinCommunicatorDTO();
	}

	/**
	 * Gets the request body xml.
	 *
	 * @param baseCommunicatorDTO the base communicator DTO
	 * @return the request body xml
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// The cast holds for DTOs built by addNew or getNewDto; any other subtype throws
		// ClassCastException.
		CpsResetMpinCommunicatorDTO dto = (CpsResetMpinCommunicatorDTO) baseCommunicatorDTO;

		StringBuilder xml = new StringBuilder();

		// Values are XML-escaped so characters such as & or < in MSISDN or CNIC cannot break the
		// fragment. A null value is concatenated as the text "null".
		xml.append("<Parameter> ");
		xml.append("<Key>" + "CustomerMSISDN" + "</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getMsisdn()) + "</Value> ");
		xml.append("</Parameter>  ");

		xml.append("<Parameter> ");
		xml.append("<Key>" + "CustomerCNIC" + "</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getCnicNo()) + "</Value> ");
		xml.append("</Parameter>  ");

		return xml.toString();
	}

	/**
	 * Escapes the XML special characters of a text value.
	 *
	 * @param value the value
	 * @return the escaped value
	 */
	private static String escapeXml(String value) {
		// Escapes each character on its own, so order does not matter. For example, "a<b&c"
		// becomes "a&lt;b&amp;c". Null is passed through unchanged.
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Gets the receiver party.
	 *
	 * @param baseCommunicatorDTO the base communicator DTO
	 * @return the receiver party
	 */
	@Override
	public String getReceiverParty(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// This command sends no receiver party, so an empty string is returned.
		return "";
	}

	/**
	 * Gets the test response.
	 *
	 * @param conversationId the conversation id
	 * @return the test response
	 */
	@Override
	protected String getTestResponse(Long conversationId) {

		// Canned success response with ResponseCode 0 that echoes the given id as both the
		// conversation and originator conversation ID.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<soapenv:Envelope "
				+ "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" + "   <soapenv:Header/>" + "   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response><ResponseCode>0</ResponseCode>" + "<ConversationID>" + conversationId + "</ConversationID>"
				+ "<ResponseDesc>The service request is processed successfully.</ResponseDesc>"
				+ "<OriginatorConversationID>" + conversationId + "</OriginatorConversationID>"
				+ "<ServiceStatus>0</ServiceStatus>" + "</Response>]]></req:ResponseMsg>" + "   </soapenv:Body>"
				+ "</soapenv:Envelope>";

	}

	/**
	 * Reset mpin.
	 *
	 * @param cpsRequestDTO the cps request DTO
	 * @return the mono
	 * @throws Throwable the throwable
	 */
	@Override
	public Mono<CpsResetMpinCommunicatorResultDTO> resetMpin(CpsResetMpinRequestDTO cpsRequestDTO) throws Throwable {

		// Validation and the insert happen first, so a BadRequestException propagates before
		// anything is sent.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);

		cpsLegacyCacheService.findMaxTimeInMilliSecond();

		StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY + "::" + dto.getId());
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;

		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			// block() waits for the CPS send response; an exception here means the send itself
			// failed.
			outerBaseLegacyCommunicatorDTO = dtoMono.block();
		} catch (Exception e1) {
			e1.printStackTrace();

			// On send failure the row is reloaded and marked ERROR. The returned result is built
			// from this row.
			CpsResetMpinCommunicator cpsResetMpinCommunicator = findCommunicator(dto.getId())
					.block();

			// The row is marked ERROR with the exception message and saved without waiting. The
			// returned result is built from this in-memory entity, so the caller sees ERROR even
			// before the save finishes.
			cpsResetMpinCommunicator.setStatus(Status.ERROR.codeStr());
			cpsResetMpinCommunicator.setErrorMsg(e1.getMessage());
			cpsResetMpinCommunicatorRepository.save(cpsResetMpinCommunicator).subscribe();
			return Mono.just(CpsResetMpinCommunicatorDtoMapper
					.toResultDTO(CpsResetMpinCommunicatorDtoMapper.fromEntity(cpsResetMpinCommunicator)));
		}

		// A status that is already final after sending means no result callback is awaited, so
		// polling is skipped.
		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			CpsResetMpinCommunicator cpsCheckBalanceCommunicator = findCommunicator(outerBaseLegacyCommunicatorDTO.getId())
					.block();

			populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);

			cpsResetMpinCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono.just(CpsResetMpinCommunicatorDtoMapper
					.toResultDTO((CpsResetMpinCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
		}

		CpsResetMpinCommunicator result = null;

		try {

			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

			// A pending status throws inside map, and retryWhen re-reads the row. With 5 retries
			// of 1000 ms there are six reads over about five seconds before giving up.
			result = findCommunicator(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(innerCpsResetMpinCommunicator -> logger.info("Status Checked For :: "
							+ innerCpsResetMpinCommunicator.getId() + "::" + innerCpsResetMpinCommunicator.getStatus()))
					.map(innerCpsResetMpinCommunicator -> {

						if (Status.isPending(innerCpsResetMpinCommunicator.getStatus()))
							throw new CpsResultNotReceivedException(
									"Result is still Pending::" + innerCpsResetMpinCommunicator.getId());
						logger.info("result received::" + innerCpsResetMpinCommunicator.getId() + "::"
								+ innerCpsResetMpinCommunicator.getStatus());
						return innerCpsResetMpinCommunicator;
					}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
			// When retries run out, the cause is the last CpsResultNotReceivedException, so the
			// caller gets the configured timeout message; other failures keep their own message.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			}
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

			// result is always null at this point because its assignment completes only when
			// block() returns, so the row is reloaded to record the error.
			if (result == null)
				result = findCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			// The error is written to the row only if it still exists.
			if (result != null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsResetMpinCommunicatorRepository.save(result).subscribe();
			}

			return Mono.just(CpsResetMpinCommunicatorDtoMapper
					.toResultDTO((CpsResetMpinCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
		}

		// The success result is built from the re-read row, so it reflects the update saved by the
		// result callback.
		CpsResetMpinCommunicatorDTO communicatorDTO = CpsResetMpinCommunicatorDtoMapper.fromEntity(result);

		CpsResetMpinCommunicatorResultDTO cpsCheckBalanceCommunicatorResultDTO = CpsResetMpinCommunicatorDtoMapper
				.toResultDTO(communicatorDTO);

		cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

		// The value is already computed; all the work above has run synchronously before this Mono
		// is returned.
		return Mono.fromCallable(() -> {
			return cpsCheckBalanceCommunicatorResultDTO;
		});
	}

	/**
	 * Parses the result.
	 *
	 * @param dto the dto
	 * @return the base legacy communicator DTO
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {

		// The reset-MPIN flow does no extra parsing here and hands back the DTO unchanged.
		return dto;
	}

	/**
	 * Reset mpin and wait for the result.
	 *
	 * @param cpsRequestDTO the cps request DTO
	 * @return the cps reset mpin communicator result DTO
	 * @throws Throwable the throwable
	 */
	public CpsResetMpinCommunicatorResultDTO resetMpinSync(CpsResetMpinRequestDTO cpsRequestDTO) throws Throwable {

		// resetMpin already blocks internally and returns a completed Mono, so block() here only
		// unwraps the result.
		return resetMpin(cpsRequestDTO).block();
	}

}
