/*
 * Records a limit check as a pending row, sends it through the inherited executeService, then
 * polls that row until a callback moves it out of pending. The callback path runs
 * processCheckLimitResult, then checkMsisdnResult, then parseResult. It reads the row whose id
 * equals the callback's conversation ID, parses the result into it and saves it. That shared row
 * is how the two paths meet: the callback writes it and checkLimit's polling loop reads it. Retry
 * counts, delays and messages come from cpsLegacyCacheService, and every exit of checkLimit logs
 * the request and response XML.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckLimitIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCheckLimitIbm;
import com.cyvonor.mfs.cpsservice.repository.CpsCheckLimitIbmRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckLimitIbmService;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class CheckLimitIbmService extends BaseCpsLegacyService implements ICheckLimitIbmService {

	private static final Logger logger = LoggerFactory.getLogger(CheckLimitIbmService.class);

	/**
	 * Prefix for the timing and diagnostic log labels written by this service.
	 */
	private static final String SERVICE_LOG_KEY = "checkLimit";


	@Autowired
	CpsCheckLimitIbmRepository cpsCheckLimitIbmRepository;


	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	@Override
	public Mono<CpsCheckLimitIbmCommunicatorResultDTO> checkLimit(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Throwable {

		// Start time for the addNew timing log below.
		long startTime = System.nanoTime();

		// addNew blocks until the pending row is saved, so dto already carries the generated id
		// that later serves as the conversation ID.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);

		// The id appears twice in the label: for id 42 the text is checkLimit::4242.
		StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY + "::" + dto.getId());
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY + ":addNew");

		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		try {
			// Any exception from sending, including one raised while blocking, lands in the catch
			// below, which marks the row as ERROR with the exception message.
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();

		} catch (Exception e1) {

			CpsCheckLimitIbm cpsCheckLimitIbm = findCpsCheckLimitIbm(dto.getId()).block();

			populateResponse(dto, cpsCheckLimitIbm);

			long startTime2 = System.nanoTime();

			cpsCheckLimitIbm.setStatus(Status.ERROR.codeStr());
			cpsCheckLimitIbm.setErrorMsg(e1.getMessage());

			dto.setStatus(cpsCheckLimitIbm.getStatus());
			dto.setErrorMsg(cpsCheckLimitIbm.getErrorMsg());

			// The save is fire-and-forget through subscribe, so the method returns without waiting
			// for the update to be written.
			cpsCheckLimitIbmRepository.save(cpsCheckLimitIbm).subscribe();

			loggingService.displayDetailLogs(loggerText, startTime2, SERVICE_LOG_KEY + ":::" + "updatecpsInitTransMonyTrnsfrC2c::");


			//Prepare Request Response / Result Entity
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			// The cast holds because addNew always builds a CpsCheckLimitIbmDTO.
			return Mono.just(CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO((CpsCheckLimitIbmDTO) dto));

		}

		// A status that is no longer pending right after the send means no callback is awaited:
		// the row is updated from the returned DTO and answered at once.
		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			CpsCheckLimitIbm cpsCheckLimitIbm = findCpsCheckLimitIbm(outerBaseLegacyCommunicatorDTO.getId()).block();

			populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckLimitIbm);

			long startTime2 = System.nanoTime();
			cpsCheckLimitIbmRepository.save(cpsCheckLimitIbm).subscribe();

			//Prepare Request Response / Result Entity
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono.just(CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO((CpsCheckLimitIbmDTO) outerBaseLegacyCommunicatorDTO));
		}

		/* If Request is send to CPS successfully the wait for Confirmation */
		CpsCheckLimitIbm result = null;
		try {
			// Retry.fixedDelay allows one first read plus this many retries; for example 5 retries
			// of 1000 ms wait about five seconds before giving up.
			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

			result = findCpsCheckLimitIbm(outerBaseLegacyCommunicatorDTO.getId()).doOnNext(innerCpsCheckLimitIbm -> {
				logger.info("Status Checked For :: "
						+ innerCpsCheckLimitIbm.getId() + "::" + innerCpsCheckLimitIbm.getStatus());
			}).map(innerCpsCheckLimitIbm -> {

				// Throwing here turns the element into an error, so retryWhen resubscribes and
				// findById reads the row again after the delay.
				if (Status.isPending(innerCpsCheckLimitIbm.getStatus())) {
					throw new CpsResultNotReceivedException("Result is still Pending");
				}

				logger.info("result received::" + innerCpsCheckLimitIbm.getId() + "::" + innerCpsCheckLimitIbm.getStatus());

				return innerCpsCheckLimitIbm;

			}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();

			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
			// When retries run out, Reactor raises a retry-exhausted error whose cause is the last
			// failure, so the pending case is recognised through getCause rather than the
			// exception itself.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
				loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
			}

			// The timeout error code is set for every failure in the wait, not only an exhausted
			// pending wait.
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

			// block threw before assigning, so result is normally still null here and the row is
			// reloaded so the error can be stored on it.
			if (result == null) {
				result = findCpsCheckLimitIbm(outerBaseLegacyCommunicatorDTO.getId()).block();

			}

			if (result != null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);

				cpsCheckLimitIbmRepository.save(result).subscribe();

			}

			//Prepare Request Response / Result Entity
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono.just(CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO((CpsCheckLimitIbmDTO) outerBaseLegacyCommunicatorDTO));
		}

		//Prepare Request Response / Result Entity
		cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

		// On success the answer is rebuilt from the row the callback updated, not from the DTO
		// returned by the send.
		CpsCheckLimitIbmDTO cpsCpsCheckLimitIbmDTO = CpsCheckLimitIbmDtoMapper.fromEntity(result);

		return Mono.fromCallable(() -> CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO(cpsCpsCheckLimitIbmDTO));

	}

	/**
	 * Emits empty rather than an error when no row has this id; callers decide how to treat that.
	 */
	Mono<CpsCheckLimitIbm> findCpsCheckLimitIbm(Long id) {
		return cpsCheckLimitIbmRepository.findById(id);
	}

	/**
	 * Copies the request into a new DTO, fills IMEI and receiver identifier type fallbacks,
	 * applies defaults, marks it PENDING and saves it to obtain its id.
	 */
	private CpsCheckLimitIbmDTO addNew(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Exception {

		CpsCheckLimitIbmDTO dto = new CpsCheckLimitIbmDTO();

		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// When the copied device IMEI is empty, the request's imeiNo is used instead.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		// A missing receiver identifier type falls back to the customer receiver party type from
		// the cache.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		addDefault(dto);

		validate(dto);

		setDefualtSuccessResponseValues(dto);
		dto.setStatus(Status.PENDING.code().toString());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		CpsCheckLimitIbm entity = new CpsCheckLimitIbm();

		CpsCheckLimitIbmDtoMapper.mapDtoToEntity(dto, entity);

		// Blocking is required because the generated id must be on the DTO before the request is
		// sent.
		entity = cpsCheckLimitIbmRepository.save(entity).block();

		dto.setId(entity.getId());

		return dto;

	}


	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.InitTrans_CheckLimit.command();
	}

	/**
	 * The receiver party section of the request is always an empty string for this command.
	 */
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		StringBuilder xml = new StringBuilder();
		return xml.toString();

	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback address is the cached service base URL followed by a fixed check-limit
		// result path.
		return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/checkLimit/result";
	}

	/**
	 * Has no checks, so addNew's validation step currently passes every DTO.
	 */
	protected void validate(CpsCheckLimitIbmDTO dto) {
	}


	@Override
	public Mono<String> processCheckLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Tags the incoming result with the CheckBalance sub-order code before validation and
		// parsing, then answers an empty string once parsing has finished synchronously.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());
		checkMsisdnResult(cpsResultInputDTO);
		return Mono.just("");
	}

	public void checkMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

		validate(cpsResultInputDTO);

		parseResult(cpsResultInputDTO);

	}



	/**
	 * Parses the callback XML, finds the matching row by conversation ID with retries, and stores
	 * the parsed result on it; failures write an error result instead.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		long startTime = System.nanoTime();

		BaseLegacyCommunicatorDTO dto = getNewDto();
		try {

			parseResultFromXml(resultDto);

			String conversationID = resultDto.getConversationID();

			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result") + "parseResult");

			// validateConversationId may replace the parsed value, and the returned value is the
			// one used for the lookup.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

			CpsCheckLimitIbm result = null;

			try {
				// A non-numeric conversation ID throws NumberFormatException here and ends in the
				// error branch with the empty DTO from getNewDto.
				Long id = Long.valueOf(conversationID);

				// A missing row gives a not-found error instead of an empty Mono. The same
				// millisecond fixed-delay retry covers a callback that arrives before the row is
				// readable.
				result = findCpsCheckLimitIbm(id).switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB=" + id))).doOnNext(innerCpsCheckLimitIbm -> {
					logger.info("Id Checked  :: " + innerCpsCheckLimitIbm.getId());
				}).map(innerCpsCheckLimitIbm -> {

					if (innerCpsCheckLimitIbm == null) {
						throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
					}

					logger.info("parseResult:::conversationID::db data received:" + innerCpsCheckLimitIbm.getId()
							+ "::" + innerCpsCheckLimitIbm.getStatus());

					return innerCpsCheckLimitIbm;
				}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

				dto = CpsCheckLimitIbmDtoMapper.fromEntity(result);

				dto.setConversationID(conversationID);

			} catch (Throwable e) {

				// As in checkLimit, an exhausted retry wraps the last not-found error, so the
				// cause is inspected.
				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder(SERVICE_LOG_KEY + "DBError"), "parseResult", dto.getId());
				}

				parseBaseResult(dto, resultDto);
				populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				// result is non-null only when the failure happened after the lookup succeeded,
				// such as in fromEntity; only then is the error stored on the row.
				if (result != null) {
					populateResultInEntity(dto, result);

					// This error save blocks, unlike the success save below, which only
					// subscribes.
					cpsCheckLimitIbmRepository.save(result).block();
				}

				return;

			}

			parseBaseResult(dto, resultDto);

			populateResultInEntity(dto, result);
			// Limit info and result identifier type are copied onto the entity explicitly,
			// alongside what populateResultInEntity sets.
			result.setLimitInfo(dto.getLimitInfo());
			result.setResultIdentifierType(dto.getResultIdentifierType());

			cpsCheckLimitIbmRepository.save(result).subscribe();

		} catch (Throwable e) {
			// Errors are printed and swallowed, so the callback caller still receives the
			// empty-string reply.
			e.printStackTrace();
		}

	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckLimitIbmDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		StringBuilder xml = new StringBuilder();

		return xml.toString();
	}

	/**
	 * Returns a canned SOAP response reporting success, with the given conversation ID inserted
	 * into the inner XML.
	 */
	@Override
	protected String getTestResponse(Long conversationId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" +
				"   <soapenv:Header/>" +
				"   <soapenv:Body>" +
				"      <req:ResponseMsg>"
				+
				"<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId
				+ "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>18462880</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]>" +

				"</req:ResponseMsg>" +
				"   </soapenv:Body>" +
				"</soapenv:Envelope>"
				;

	}


	/**
	 * This DTO overload returns its input unchanged; the result parsing happens in the
	 * CpsResultInputDTO overload above.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	/**
	 * Blocks the calling thread until checkLimit, including its result polling, has finished.
	 */
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimitSync(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Throwable {

		return (CpsCheckLimitIbmCommunicatorResultDTO) checkLimit(cpsRequestDTO).block();
	}


}
