/*
 * Runs a balance check against CPS and keeps each request as a communicator row whose id doubles
 * as the conversation ID. A request is turned into a row, validated, saved and sent through
 * executeService, either blocking (addNew then checkBalance) or as a chain (checkBalanceReactive).
 * If the reply settles the request, the row is updated at once; otherwise the caller polls the row
 * until its status leaves pending. The CPS callback comes in through processBalanceResult, and
 * parseResult finds the row, writes the balances and marks it completed, which is what ends that
 * poll. Row updates are saves that are not waited on, and request, response and result XML go to
 * the log service.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CPSCheckBalanceCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckBalanceService;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;
import reactor.util.retry.Retry;

@Service
public class CheckBalanceService extends BaseCpsLegacyService implements ICheckBalanceService {

	private static final Logger logger = LoggerFactory.getLogger(CheckBalanceService.class);
	/**
	 * Key passed to executeService on both paths and to the result-not-received log on the
	 * blocking path; the reactive path passes the literal "checkBalance" to that log instead.
	 */
	private static final String SERVICE_LOG_KEY = "checkBalance";
 
	/**
	 * Holds the communicator rows; the polling loops reread a row here by id and watch its status,
	 * and the callback writes into the same row.
	 */
	@Autowired
	CPSCheckBalanceCommunicatorRepository cpsCheckBalanceCommunicatorRepository;
	
	/**
	 * Stores request, response and result XML per call, told apart by the CPS_ACTIONS value passed
	 * with each save.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	
	/**
	 * The Mono is lazy, so each retryWhen below resubscribes and runs the query again, which is
	 * what turns these lookups into polling.
	 */
	Mono<CpsCheckBalanceCommunicator> findCpsCheckBalanceCommunicator(Long id) {
		return cpsCheckBalanceCommunicatorRepository.findById(id);
	}

	/**
	 * Builds the DTO from the request, takes the IMEI from imeiNo and the receiver identifier type
	 * from the cache when they are missing, then applies defaults, validates and sets success
	 * values. The save is blocked on so the generated id can be copied back; that id later serves
	 * as the conversation ID. A validation failure throws before anything is stored.
	 */
	private CpsCheckBalanceCommunicatorDTO addNew(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Exception {

		CpsCheckBalanceCommunicatorDTO dto = new CpsCheckBalanceCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = this.cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		// Order matters: validate sees the DTO with defaults applied, and the success values are
		// set only after validation has passed.
		this.addDefault(dto);
		this.validate(dto);
		this.setDefualtSuccessResponseValues(dto);

		CpsCheckBalanceCommunicator entity = new CpsCheckBalanceCommunicator();

		CpsCheckBalanceCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
		// block() waits for the insert; the returned entity carries the id assigned by the save.
		entity = this.cpsCheckBalanceCommunicatorRepository.save(entity).block();
		dto.setId(entity.getId());

		return dto;

	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.InitTrans_CheckBalance.command();
	}

	/**
	 * Callback address given to CPS: the cached result base URL with the check-balance result path
	 * appended, read on each call.
	 */
	@Override
	protected String getcallBackResultUrl() {
		return this.cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/checkBalance/result";
	}

	/**
	 * Checks run in order and the first failure throws BadRequestException with REQUIRED_ERROR. A
	 * PIN is needed only when isHardCodedPin is N; order and sub-order types are required; at
	 * least one of MSISDN and CNIC must be present. For example isHardCodedPin Y with no PIN
	 * passes the first check, and MSISDN alone passes the fourth.
	 */
	protected void validate(CpsCheckBalanceCommunicatorDTO dto) {

		if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid userPin for : " + dto.getUserPin()
					+ ", for isHardCodedPin:" + dto.getIsHardCodedPin());
		} else if (Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "OrderType : " + dto.getOrderType());
		} else if (Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "SubOrderType : " + dto.getSubOrderType());
		} else if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");

		} else {

			// The query-identity sub-order types tighten the either-one rule: by-MSISDN needs
			// MSISDN, by-CNIC needs CNIC, by-both needs the two; any other sub-order type stops at
			// the checks above.
			String queryIdentitySubOrderType = dto.getSubOrderType();

			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
					&& Util.isNullOrEmpty(dto.getMsisdn())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType);
			}
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType) && Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType);
			}
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {
				if (Util.isNullOrEmpty(dto.getMsisdn())) {
					throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType);
				}
				if (Util.isNullOrEmpty(dto.getCnicNo())) {
					throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType);
				}
			}

		}

	}

	/**
	 * Entry for the CPS result callback. The order type is forced to the check-balance code before
	 * validation. All work finishes before the Mono is built, and because parseResult catches its
	 * own failures, an exception from the validate call can still reach the caller; otherwise the
	 * reply is an empty string.
	 */
	@Override
	public Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());
		checkBalanceResult(cpsResultInputDTO);
		return Mono.just("");
	}

	/**
	 * If validation throws, parseResult is not reached.
	 */
	public void checkBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		this.validate(cpsResultInputDTO);
		this.parseResult(cpsResultInputDTO);
	}

	/**
	 * Supplies a blank entity whose id is null, so an empty lookup reaches the map step in
	 * parseResult, fails there with CpsConversationIdNotInDBException and is retried instead of
	 * completing empty.
	 */
	Mono<CpsCheckBalanceCommunicator> returnIfEmpty() {
		CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator = new CpsCheckBalanceCommunicator();

		return Mono.fromCallable(() -> cpsCheckBalanceCommunicator);
	}

	/**
	 * Handles one callback: parses the result XML, checks the conversation ID, then reads the row
	 * with that id, retrying with a fixed delay from cached settings so a row that shows up later
	 * is still found. On success the parsed balances go into the row, it is marked completed and
	 * saved, and the result XML is logged. Failures are recorded, not thrown.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO) getNewDto();
		long startTime = System.nanoTime();
		try {

			this.parseResultFromXml(resultDto);

			String conversationID = resultDto.getConversationID();

			// The value returned by validateConversationId, not the raw one from the XML, is used
			// as the row id.
			conversationID = this.validateConversationId(resultDto, conversationID);
			// Example: 3 retries of 500 ms give up to four reads with about 1.5 s of waiting
			// before the lookup gives up.
			Long dbComWaitRetries = this.cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = this.cpsLegacyCacheService.findDbComWaitInMillis();

			CpsCheckBalanceCommunicator result = null;

			try {
				// A non-numeric ID throws NumberFormatException here and goes to the inner catch
				// with result still null.
				Long id = Long.valueOf(conversationID);
				result = findCpsCheckBalanceCommunicator(id).switchIfEmpty(returnIfEmpty())
						.doOnNext(cpsCheckBalanceCommunicator -> {
							logger.info("Id Checked  :: " + cpsCheckBalanceCommunicator.getId());
						}).map(cpsCheckBalanceCommunicator -> {

							if (cpsCheckBalanceCommunicator == null || cpsCheckBalanceCommunicator.getId() == null) {
								throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
							}
							logger.info(
									"parseResult:::conversationID::db data received:" + cpsCheckBalanceCommunicator.getId() + "::"
											+ cpsCheckBalanceCommunicator.getStatus());
							return cpsCheckBalanceCommunicator;
						}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

				// Mapping happens after block(), so a failure from here on reaches the catch with
				// result already set.
				dto = CpsCheckBalanceCommunicatorDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());

			} catch (Throwable e) {
				// Any failure to find or map the row ends up here. When the row was read, the result is
				// stored with RESULT_WAIT_TIMEOUT; the raw result XML is logged. The method then returns
				// without taking the success path.
				this.parseBaseResult(dto, resultDto);
				if (result != null) {
					result.setAvailableBalance(dto.getAvailableBalance());
					result.setReservedBalance(dto.getReservedBalance());
				}
				// Only an exhausted lookup for a missing row gets the not-found log; other
				// failures, such as a non-numeric ID, skip it.
				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder("checkBalanceDBError"), "parseResult",
							dto.getId());
				}

				this.populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

				if (result != null) {
					this.populateResultInEntity(dto, result);

					// subscribe() starts the update without waiting, so the result log below may
					// be written before the row is.
					cpsCheckBalanceCommunicatorRepository.save(result).subscribe();
				}
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());

				this.cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

				return;
			}
			// =================================== valid conversation ID
			// =====================================

			this.parseBaseResult(dto, resultDto);
			// result is non-null here: the inner try completes only after block() returned a row
			// with an id, and switchIfEmpty keeps the lookup from completing empty.
			result.setAvailableBalance(dto.getAvailableBalance());
			result.setReservedBalance(dto.getReservedBalance());

			// Only the path that found the row marks the request as completed.
			dto.setIsCompleted(YES_NO_CODE.Y.code());

			this.populateResultInEntity(dto, result);

			// The saved row is what the polling in checkBalance and checkBalanceReactive rereads;
			// they stop once its status is no longer pending.
			this.cpsCheckBalanceCommunicatorRepository.save(result).subscribe();
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
			this.cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

		} catch (Throwable e) {
			// Any failure ends here, including one inside the inner catch. The exception message
			// is logged together with the raw result XML. dto is a blank one if the failure came
			// before the row was mapped.
			e.printStackTrace();

			// This save is outside any try, so an exception from it leaves parseResult and reaches
			// processBalanceResult's caller.
			cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),
					CPS_ACTIONS.result.action());

		}
	}

	/**
	 * parseResult casts this to CpsCheckBalanceCommunicatorDTO, so the type returned here has to
	 * match.
	 */
	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckBalanceCommunicatorDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

		StringBuilder xml = new StringBuilder();

		return xml.toString();
	}

	/**
	 * Canned successful reply: the given ID fills both ConversationID and
	 * OriginatorConversationID, with ResponseCode 0 and ServiceStatus 0.
	 */
	@Override
	protected String getTestResponse(Long conversationId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"
				+ conversationId
				+ "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
				+ conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
	}

	/**
	 * Non-blocking form of checkBalance. The entity is built and validated before the chain is
	 * returned, so a bad request throws at call time; the save, the CPS call and the polling run
	 * only when the Mono is subscribed. A settled reply is returned at once; a pending one is
	 * polled until the row's status changes or the retries run out.
	 */
	@Override
	public Mono<Object> checkBalanceReactive(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Throwable {

		CpsCheckBalanceCommunicator entity = new CpsCheckBalanceCommunicator();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, entity);

		if (Util.isNullOrEmpty(entity.getDeviceImei())) {
			entity.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		if (Util.isEmpty(entity.getReceiverIdenitifierType())) {
			String customerIdentifierType = this.cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			entity.setReceiverIdenitifierType(customerIdentifierType);
		}

		this.addDefault(entity);
		// Validation runs on a DTO mapped from the entity because validate takes the DTO type.
		CpsCheckBalanceCommunicatorDTO requestDto = CpsCheckBalanceCommunicatorDtoMapper.fromEntity(entity);
		// The entity has no PIN column, so the PIN checked is the one in the request.
		requestDto.setUserPin(cpsRequestDTO.getUserPin());
		this.validate(requestDto);
		this.setDefualtSuccessResponseValues(entity);

		// Settings are read with blocking calls, so the steps after the save and after the CPS reply
		// run on boundedElastic rather than on the driver or HTTP threads.
		return cpsCheckBalanceCommunicatorRepository.save(entity).publishOn(Schedulers.boundedElastic()).flatMap(dbEntity -> {
			String logStr = "checkBalance::" + dbEntity.getId() + "::";
			CpsCheckBalanceCommunicatorDTO dto = CpsCheckBalanceCommunicatorDtoMapper.fromEntity(dbEntity);
			return executeService(new StringBuilder(logStr), dto, SERVICE_LOG_KEY).publishOn(Schedulers.boundedElastic()).flatMap(outerBaseLegacyCommunicatorDTO -> {
				// A status other than pending means the CPS reply itself settled the request, so
				// no callback is awaited.
				if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
					this.populateResponse(outerBaseLegacyCommunicatorDTO, dbEntity);
					long saveStartTime = System.nanoTime();
					// The update is not waited on; the reply below is built from the DTO, not from
					// the saved row.
					cpsCheckBalanceCommunicatorRepository.save(dbEntity).subscribe();
					loggingService.displayDetailLogs(new StringBuilder(logStr), saveStartTime, "::checkBalance:updatecpsCheckBalanceCommunicator::");
					saveRequestResponseLogs(dto);
					return Mono
							.fromCallable(() -> CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO(
									(CpsCheckBalanceCommunicatorDTO) outerBaseLegacyCommunicatorDTO));

				}
				// Read on boundedElastic; they bound the poll, e.g. 5 retries of 2000 ms give six
				// reads over about 10 s.
				Long cpsResultWaitRetries = this.cpsLegacyCacheService.findCpsResultWaitRetries();
				Long cpsResultWaitInMillis = this.cpsLegacyCacheService.findCpsResultWaitInMillis();

				// The try covers only building the chain; errors while it runs go through
				// onErrorResume to the same handler.
				try {

					return findCpsCheckBalanceCommunicator(outerBaseLegacyCommunicatorDTO.getId())
							.doOnNext(innerCpsCheckBalanceCommunicator -> {
								logger.info("Status Checked For :: " + innerCpsCheckBalanceCommunicator.getId() + "::"
										+ innerCpsCheckBalanceCommunicator.getStatus());
							}).map(innerCpsCheckBalanceCommunicator -> {

								// Turning a pending status into an error is what makes retryWhen
								// reread the row after the delay.
								if (Status.isPending(innerCpsCheckBalanceCommunicator.getStatus())) {
									throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsCheckBalanceCommunicator.getId());
								}
								logger.info("result received::" + innerCpsCheckBalanceCommunicator.getId() + "::"
										+ innerCpsCheckBalanceCommunicator.getStatus());
								return innerCpsCheckBalanceCommunicator;

							}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
							.flatMap(result -> {
								CpsCheckBalanceCommunicatorDTO cpsCheckBalanceCommunicatorDTO = CpsCheckBalanceCommunicatorDtoMapper
										.fromEntity(result);
								CpsCheckBalanceCommunicatorResultDTO cpsCheckBalanceCommunicatorResultDTO = CpsCheckBalanceCommunicatorDtoMapper
										.toCpsCheckBalanceCommunicatorResultDTO(cpsCheckBalanceCommunicatorDTO);
								// Logs are saved from the request-side DTO, while the reply is
								// built from the reread row.
								saveRequestResponseLogs(dto);

								return Mono.fromCallable(() -> cpsCheckBalanceCommunicatorResultDTO);

							}).onErrorResume(e -> resultWaitFailed(e, logStr, dto, outerBaseLegacyCommunicatorDTO, entity));

				} catch (Throwable e) {
					return resultWaitFailed(e, logStr, dto, outerBaseLegacyCommunicatorDTO, entity);
				}

			});
		});

	}

	/**
	 * A reactive result wait that failed, whether while the chain was built or while it ran: the
	 * reply and the row are marked as errors (the wait-timeout message when the result never
	 * arrived) and the logs are saved.
	 */
	private Mono<CpsCheckBalanceCommunicatorResultDTO> resultWaitFailed(Throwable e, String logStr,
			CpsCheckBalanceCommunicatorDTO dto, BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO,
			CpsCheckBalanceCommunicator entity) {
		e.printStackTrace();
		String errorMsg = e.getMessage();
		logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());

		// An exhausted retry wraps the last error, so getCause() tells a timeout apart; the
		// configured timeout message then replaces the exception text.
		if (e.getCause() instanceof CpsResultNotReceivedException) {
			errorMsg = this.cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			loggingService.displayResultNotReceivedLogs(new StringBuilder(logStr), "checkBalance", dto.getId());
		}
		this.populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
		saveRequestResponseLogs(dto);

		// The error goes into the entity built at the start of checkBalanceReactive, not into a
		// freshly read row, and its save is not waited on.
		this.populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, entity);

		cpsCheckBalanceCommunicatorRepository.save(entity).subscribe();
		return Mono.fromCallable(() -> CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO(
				(CpsCheckBalanceCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
	}

	/**
	 * Each save has its own try, so a failure saving the request XML is printed and does not stop
	 * the response save or reach the reactive chain.
	 */
	private void saveRequestResponseLogs(CpsCheckBalanceCommunicatorDTO dto) {
		try {
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking form: addNew saves the row, executeService is blocked on, and the outcome picks one
	 * of four returns: send failure, settled reply, result received or wait failed. Each returns a
	 * value already built, wrapped in a Mono. A validation failure in addNew throws before any row
	 * exists.
	 */
	@Override
	public Mono<CpsCheckBalanceCommunicatorResultDTO> checkBalance(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Throwable {

		final StringBuilder loggerText = new StringBuilder("checkBalance::");
		long startTime = System.nanoTime();
		BaseLegacyCommunicatorDTO dto = this.addNew(cpsRequestDTO);
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, "checkBalance:addNew");
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();

		} catch (Exception e1) {

			// On a send failure the row is reread, the reply fields are copied into it, and its
			// status is set to ERROR with the exception message, which is copied back onto the DTO
			// for the reply.
			CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator = findCpsCheckBalanceCommunicator(dto.getId()).block();

			this.populateResponse(dto, cpsCheckBalanceCommunicator);

			long saveStartTime = System.nanoTime();

			cpsCheckBalanceCommunicator.setStatus(Status.ERROR.codeStr());
			cpsCheckBalanceCommunicator.setErrorMsg(e1.getMessage());

			dto.setStatus(cpsCheckBalanceCommunicator.getStatus());
			dto.setErrorMsg(cpsCheckBalanceCommunicator.getErrorMsg());

			cpsCheckBalanceCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime, "checkBalance:::updatecpsInitTransMonyTrnsfrC2c::");
			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono.just(CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO((CpsCheckBalanceCommunicatorDTO) dto));
		}

		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			// The row is reread by the id on the reply DTO so the settled reply can be written
			// into it.
			CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator = findCpsCheckBalanceCommunicator(outerBaseLegacyCommunicatorDTO.getId())
					.block();
			this.populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);
			long saveStartTime = System.nanoTime();
			cpsCheckBalanceCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime, "::checkBalance:updatecpsCheckBalanceCommunicator::");
			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono.just(CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO((CpsCheckBalanceCommunicatorDTO) outerBaseLegacyCommunicatorDTO));

		}
		// ==============================================================================
		// Request accepted, wait for result
		// ==============================================================================
		CpsCheckBalanceCommunicator result = null;
		try {

			Long cpsResultWaitRetries = this.cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = this.cpsLegacyCacheService.findCpsResultWaitInMillis();

			result = findCpsCheckBalanceCommunicator(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(innerCpsCheckBalanceCommunicator -> {
						logger.info("Status Checked For :: " + innerCpsCheckBalanceCommunicator.getId() + "::" + innerCpsCheckBalanceCommunicator.getStatus());
					}).map(innerCpsCheckBalanceCommunicator -> {

						// Turning a pending status into an error is what makes retryWhen reread
						// the row after each delay.
						if (Status.isPending(innerCpsCheckBalanceCommunicator.getStatus())) {
							throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsCheckBalanceCommunicator.getId());
						}
						logger.info("result received::" + innerCpsCheckBalanceCommunicator.getId() + "::"
								+ innerCpsCheckBalanceCommunicator.getStatus());
						return innerCpsCheckBalanceCommunicator;

					}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();

			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());

			// As in the reactive path, an exhausted retry is recognised by its cause, and only
			// then is the configured timeout message used.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = this.cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
				loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
			}
			this.populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			// The row is reread so the timeout is written onto its current state; if no row has
			// the id, only the logs are written.
			if (result == null) {
				result = findCpsCheckBalanceCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
			}
			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			if (result != null) {
				this.populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsCheckBalanceCommunicatorRepository.save(result).subscribe();
			}

			return Mono.just(CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO((CpsCheckBalanceCommunicatorDTO) outerBaseLegacyCommunicatorDTO));

		}
		// Reached only after the poll returned a non-pending row; the reply is built from that
		// row, not from the DTO that was sent.
		CpsCheckBalanceCommunicatorDTO cpsCheckBalanceCommunicatorDTO = CpsCheckBalanceCommunicatorDtoMapper.fromEntity(result);
		CpsCheckBalanceCommunicatorResultDTO cpsCheckBalanceCommunicatorResultDTO = CpsCheckBalanceCommunicatorDtoMapper
				.toCpsCheckBalanceCommunicatorResultDTO(cpsCheckBalanceCommunicatorDTO);

		this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
		return Mono.fromCallable(() -> cpsCheckBalanceCommunicatorResultDTO);

	}

	/**
	 * The generic result hook leaves the DTO unchanged; callbacks are handled by
	 * parseResult(CpsResultInputDTO).
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	/**
	 * checkBalance does its work before returning a Mono that holds a computed value, so block()
	 * only unwraps it, and exceptions from checkBalance are thrown directly.
	 */
	public CpsCheckBalanceCommunicatorResultDTO checkBalanceSync(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Throwable {

		return checkBalance(cpsRequestDTO).block();

	}

}
