/*
 * Sends a customer status change request to a CPS legacy endpoint, records it, and handles the
 * asynchronous result for the same request. customerChangeStatus builds and validates a
 * communicator DTO in addNew and saves it to obtain a row id. It then runs the inherited service
 * call and either returns at once or polls that row until its status is no longer pending.
 * processBalanceResult is the other half: it parses an incoming result, reads its conversation ID
 * as the row id, and writes the outcome into that row. The two paths share only the communicator
 * table, so the poll sees whatever the result handling stored there.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCustomerChangeStatusLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCustomerChangeStatusLegacyCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCustomerChangeStatusLegacyCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsCustomerChangeStatusLegacyCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.ICustomerChangeStatusLegacyService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class CustomerChangeStatusLegacyService extends BaseCpsLegacyService
		implements ICustomerChangeStatusLegacyService {
	private static final Logger logger = LoggerFactory
			.getLogger(CustomerChangeStatusLegacyService.class);
	/**
	 * Prefix for the log text in customerChangeStatus and for the "customerChangeStatusDBError"
	 * key logged when parseResult cannot find a row.
	 */
	private static final String SERVICE_LOG_KEY = "customerChangeStatus";

	/**
	 * Reactive repository for communicator rows; addNew blocks on its save to get the id, while
	 * later saves are only subscribed and not awaited.
	 */
	@Autowired
	CpsCustomerChangeStatusLegacyCommunicatorRepository cpsCustomerChangeStatusLegacyCommunicatorRepository;

	/**
	 * Writes request, response and result log entries for a dto, with the CPS_ACTIONS value naming
	 * which kind each entry is.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Returns the row as a Mono that completes empty when no row has that id, so a plain block()
	 * on it yields null in that case.
	 */
	Mono<CpsCustomerChangeStatusLegacyCommunicator> findCommunicator(
			Long id) {
		return cpsCustomerChangeStatusLegacyCommunicatorRepository.findById(id);
	}

	/**
	 * Copies the request into a fresh DTO, fills two fallbacks, applies defaults, validates,
	 * presets success response values and then inserts the row. The returned DTO carries the
	 * generated id, which later keys the polling and the result matching.
	 */
	private CpsCustomerChangeStatusLegacyCommunicatorDTO addNew(
			CpsCustomerChangeStatusLegacyRequestDTO cpsRequestDTO)
			throws Exception {
		CpsCustomerChangeStatusLegacyCommunicatorDTO dto = new CpsCustomerChangeStatusLegacyCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// When the copied request has no deviceImei, its imeiNo is used instead.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		// A missing receiver identifier type falls back to the customer type held by the cache
		// service.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService
					.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		this.addDefault(dto);
		// Validation runs after addDefault, so defaulted values count toward the required checks.
		// It also runs before the insert, so a rejected request creates no row.
		this.validate(dto);
		this.setDefualtSuccessResponseValues(dto);

		CpsCustomerChangeStatusLegacyCommunicator entity =
				new CpsCustomerChangeStatusLegacyCommunicator();
		CpsCustomerChangeStatusLegacyCommunicatorDtoMapper.mapDtoToEntity(dto,
				entity);
		// Blocking here waits for the insert so the generated id is on the entity before the
		// service call, the logger text and the polling use it.
		entity =
				cpsCustomerChangeStatusLegacyCommunicatorRepository.save(entity)
						.block();
		dto.setId(entity.getId());
		return dto;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeCustomerStatus.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback address is the cached service base URL followed by this fixed change-status
		// result path.
		return this.cpsLegacyCacheService.findServiceResultBaseUrl()
				+ "/api/v1/cpsmfs/changeStatusLegacy/result";
	}

	/**
	 * The first four checks form an else-if chain, so at most one of them fires, and the sub order
	 * type checks run only when all four pass. A user PIN is required only when isHardCodedPin is
	 * N, and at least one of MSISDN or CNIC must be present. For example, BYCNIC with only an
	 * MSISDN passes the either-or check and then fails with the CNIC message.
	 */
	protected void validate(
			CpsCustomerChangeStatusLegacyCommunicatorDTO dto) {
		if (YES_NO_CODE.isN(dto.getIsHardCodedPin())
				&& Util.isNullOrEmpty(dto.getUserPin())) {
			throw new BadRequestException(dto,
					ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid userPin for : " + dto.getUserPin()
							+ ", for isHardCodedPin:"
							+ dto.getIsHardCodedPin());
		} else if (Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto,
					ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"OrderType : " + dto.getOrderType());
		} else if (Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto,
					ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"SubOrderType : " + dto.getSubOrderType());
		} else if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto,
					ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		} else {
			String queryIdentitySubOrderType =
					dto.getSubOrderType();
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(
					queryIdentitySubOrderType)
					&& Util.isNullOrEmpty(dto.getMsisdn())) {
				throw new BadRequestException(dto,
						ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for "
								+ queryIdentitySubOrderType);
			}
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(
					queryIdentitySubOrderType)
					&& Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto,
						ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for "
								+ queryIdentitySubOrderType);
			}
			// BYBOTH needs both values; since the either-or check already passed, exactly one of
			// these two can fail and name the missing value.
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(
					queryIdentitySubOrderType)
					&& Util.isNullOrEmpty(dto.getMsisdn())) {
				throw new BadRequestException(dto,
						ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for "
								+ queryIdentitySubOrderType);
			}
			if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(
					queryIdentitySubOrderType)
					&& Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto,
						ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for "
								+ queryIdentitySubOrderType);
			}
		}
	}

	/**
	 * Forces the order type before validation, then handles the result synchronously. Failures
	 * inside parseResult are caught there and never reach the caller, and a normal return always
	 * carries an empty string.
	 */
	@Override
	public Mono<String> processBalanceResult(
			CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(
				CPS_SUB_ORDER_TYPE.ChangeCustomerStatusLegacy.code());
		this.checkBalanceResult(cpsResultInputDTO);
		return Mono.just("");
	}

	/**
	 * The validate call here resolves to the inherited overload taking a CpsResultInputDTO, not to
	 * the DTO check above.
	 */
	public void checkBalanceResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		this.validate(cpsResultInputDTO);
		this.parseResult(cpsResultInputDTO);
	}

	/**
	 * Parses the result XML, validates the conversation ID, loads the matching row with retries
	 * and, on success, merges the result and marks the row completed. The inner catch handles
	 * lookup failures with RESULT_WAIT_TIMEOUT. The outer catch takes everything else, including
	 * failures inside the inner catch.
	 */
	protected void parseResult(CpsResultInputDTO resultDto)
			throws Exception {
		// Starts as an empty DTO so the catch blocks still have an object to log when the failure
		// happens before the row is mapped.
		CpsCustomerChangeStatusLegacyCommunicatorDTO dto = (CpsCustomerChangeStatusLegacyCommunicatorDTO) getNewDto();
		long startTime = System.nanoTime();

		try {
			this.parseResultFromXml(resultDto);
			String conversationID = resultDto.getConversationID();

			Long maxTimeInMilliSecond =
					cpsLegacyCacheService.findMaxTimeInMilliSecond();

			logger.info("parseResult:::conversationID::" + conversationID + "::"
					+ "maxTimeInMilliSecond:" + maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime,
							maxTimeInMilliSecond, "parseXML In Result")
					+ "parseResult");
			// The value returned by validateConversationId replaces the parsed one, and that value
			// is what gets converted to a row id.
			conversationID =
					this.validateConversationId(resultDto, conversationID);
			// Retry.fixedDelay resubscribes up to dbComWaitRetries times, waiting
			// dbComWaitInMillis before each retry. For example, 3 and 200 give at most 4 lookups
			// and about 600 ms of waiting before the error surfaces.
			Long dbComWaitRetries =
					cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis =
					cpsLegacyCacheService.findDbComWaitInMillis();
			CpsCustomerChangeStatusLegacyCommunicator result = null;
			try {
				Long id = Long.valueOf(conversationID);
				// An id with no row raises CpsConversationIdNotInDBException, so the lookup is
				// retried and then fails.
				result = findCommunicator(id)
						.switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException(
								"conversationID not found in DB=" + id)))
						.doOnNext(cpsCustomerChangeStatusLegacyCommunicator -> logger
								.info("Id Checked  :: "
										+ cpsCustomerChangeStatusLegacyCommunicator
												.getId()))
						.map(cpsCheckBalanceCommunicator -> {
							if (cpsCheckBalanceCommunicator == null) {
								throw new CpsConversationIdNotInDBException(
										"conversationID not found in DB="
												+ id);
							}
							logger.info("parseResult:::conversationID::"
									+ "db data received:"
									+ cpsCheckBalanceCommunicator.getId()
									+ "::"
									+ cpsCheckBalanceCommunicator.getStatus());
							return cpsCheckBalanceCommunicator;
						})
						.retryWhen(Retry.fixedDelay(dbComWaitRetries,
								Duration.ofMillis(dbComWaitInMillis)))
						.block();

				dto = CpsCustomerChangeStatusLegacyCommunicatorDtoMapper
						.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			} catch (Throwable e) {
				// When retries run out, Reactor raises an exhaustion error whose cause is the last
				// failure, so the missing-row case appears as the cause rather than as e itself.
				// Unless mapping already ran, dto is still the empty one.
				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					this.loggingService.displayConversationIDNotFoundInDBLogs(
							new StringBuilder(
									SERVICE_LOG_KEY + "DBError"),
							"parseResult", dto.getId());
				}

				// Any failure in the lookup block ends here. That includes a non-numeric
				// conversation ID failing Long.valueOf or exhausted retries. The result is logged
				// with RESULT_WAIT_TIMEOUT (a stored row, if one was found, is marked too), and the
				// method returns without reaching the success path below.
				this.parseBaseResult(dto, resultDto);
				this.populateErrorResult(dto,
						"Invalid conversationID " + conversationID,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				// With no stored row there is nothing to update; only the result log is written.
				if (result != null) {
					this.populateResultInEntity(dto, result);
					cpsCustomerChangeStatusLegacyCommunicatorRepository
							.save(result).subscribe();
				}
				startTime = System.nanoTime();
				logger.info("::" + startTime
						+ "::RESULT LOG SAVE START FOR CHECK BALANCE ::"
						+ dto.getConversationID());
				cpsReqResResultLogService.save(dto, dto.getResultXml(),
						CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime
						+ "::RESULT LOG SAVE END FOR CHECK BALANCE ::"
						+ dto.getConversationID());

				return;
			}

			// Success path: the row's data plus the parsed result become the final DTO, which is
			// flagged completed before being copied back into the entity.
			this.parseBaseResult(dto, resultDto);

			dto.setIsCompleted(YES_NO_CODE.Y.code());
			this.populateResultInEntity(dto, result);
			// subscribe starts the update without waiting, so the result log entry below may be
			// written before the row update finishes.
			cpsCustomerChangeStatusLegacyCommunicatorRepository
					.save(result).subscribe();
			startTime = System.nanoTime();
			logger.info("::" + startTime
					+ "::RESULT LOG SAVE START FOR CHECK BALANCE ::"
					+ dto.getConversationID());
			cpsReqResResultLogService.save(dto, dto.getResultXml(),
					CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::" + startTime
					+ "::RESULT LOG SAVE END FOR CHECK BALANCE ::"
					+ dto.getConversationID());
		} catch (Throwable e) {
			// Anything thrown is logged as a result entry with its message and the raw result XML,
			// and it is never rethrown.
			e.printStackTrace();
			cpsReqResResultLogService
					.save(dto, "Exception=" + e.getMessage() + ", resultXML="
							+ resultDto.getResultXml(), CPS_ACTIONS.result
									.action());
		}
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto()
			throws NumberFormatException, Exception {
		// parseResult casts the DTO it gets from here to this concrete type.
		return new CpsCustomerChangeStatusLegacyCommunicatorDTO();
	}

	@Override
	public String getRequestBodyXml(
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// Builds only a fragment of three Parameter key/value blocks, NewStatus from
		// identityStatus, OriginalStatus from oldStatus and ChangeReason, with no enclosing root
		// element.
		CpsCustomerChangeStatusLegacyCommunicatorDTO dto =
				(CpsCustomerChangeStatusLegacyCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("<Parameter> ");
		xml.append("<Key>NewStatus</Key>  ");
		// Each value is escaped, so a reason such as "A&B" is sent as "A&amp;B".
		xml.append("<Value>" + escapeXml(dto.getIdentityStatus()) + "</Value> ");
		xml.append("</Parameter>  ");

		xml.append("<Parameter> ");
		xml.append("<Key>OriginalStatus</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getOldStatus()) + "</Value> ");
		xml.append("</Parameter>  ");

		xml.append("<Parameter> ");
		xml.append("<Key>ChangeReason</Key>  ");
		xml.append("<Value>" + escapeXml(dto.getChangeReason()) + "</Value> ");
		xml.append("</Parameter>  ");
		return xml.toString();
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing field is sent as "null". Only
	 * the five XML special characters are replaced by entities, for example "a<b" becomes
	 * "a&lt;b", and all other characters are copied unchanged.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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

	@Override
	protected String getTestResponse(Long conversationId) {
		// Canned SOAP reply with ResponseCode 0 that echoes the conversation ID as both
		// ConversationID and OriginatorConversationID, with the inner response wrapped in CDATA.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope " +
				"xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
				"xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   " +
				"<soapenv:Header/>   <soapenv:Body>      " +
				"<req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<Response><ResponseCode>0</ResponseCode><ConversationID>" +
				conversationId +
				"</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>" +
				conversationId +
				"</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   " +
				"</soapenv:Body></soapenv:Envelope>";

	}

	/**
	 * Despite the Mono return type, all work is done with block() before returning, so the Mono
	 * only carries a finished value. addNew runs outside the try, so a validation error reaches
	 * the caller with nothing saved. There are three exits: a failed call, a non-pending status
	 * straight after the call, or the outcome of polling.
	 */
	@Override
	public Mono<CpsCustomerChangeStatusLegacyResultDTO> customerChangeStatus(
			CpsCustomerChangeStatusLegacyRequestDTO cpsRequestDTO)
			throws Throwable {
		long startTime;
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		CpsCustomerChangeStatusLegacyCommunicator cpsCheckBalanceCommunicator;
		CpsCustomerChangeStatusLegacyCommunicator result;
		BaseLegacyCommunicatorDTO dto = this.addNew(cpsRequestDTO);
		this.cpsLegacyCacheService.findMaxTimeInMilliSecond();
		// Seeded with the key and the new row id, so every log line for this request can be traced
		// to its row.
		StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY + "::" + dto.getId());
		try {
			final Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();
		} catch (Exception e1) {
			// The call failed, so the row inserted by addNew is reloaded, marked ERROR with the
			// exception message, and that status is mirrored into the local dto.
			cpsCheckBalanceCommunicator = this.findCommunicator(dto.getId()).block();
			this.populateResponse(dto, cpsCheckBalanceCommunicator);
			startTime = System.nanoTime();
			cpsCheckBalanceCommunicator.setStatus(Status.ERROR.codeStr());
			cpsCheckBalanceCommunicator.setErrorMsg(e1.getMessage());
			dto.setStatus(cpsCheckBalanceCommunicator.getStatus());
			dto.setErrorMsg(cpsCheckBalanceCommunicator.getErrorMsg());
			cpsCustomerChangeStatusLegacyCommunicatorRepository
					.save(cpsCheckBalanceCommunicator).subscribe();
			this.loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY + ":::"
					+ "updatecpsInitTransMonyTrnsfrC2c" + "::");
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),
					CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),
					CPS_ACTIONS.response.action());
			// the service call failed, so the error is reported from the locally created dto
			return Mono
					.just(CpsCustomerChangeStatusLegacyCommunicatorDtoMapper
							.toResultDTO(
									(CpsCustomerChangeStatusLegacyCommunicatorDTO) dto));

		}

		// A status that is already final after the call is stored at once, and the result is built
		// from the call's DTO with no polling.
		if (Status
				.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			cpsCheckBalanceCommunicator = this
					.findCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
			this.populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);
			cpsCustomerChangeStatusLegacyCommunicatorRepository
					.save(cpsCheckBalanceCommunicator).subscribe();
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),
					CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),
					CPS_ACTIONS.response.action());
			return Mono
					.just(CpsCustomerChangeStatusLegacyCommunicatorDtoMapper
							.toResultDTO(
									(CpsCustomerChangeStatusLegacyCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
		}
		result = null;
		try {

			// The map step throws CpsResultNotReceivedException while the row is still pending,
			// and retryWhen then reads the row again. For example, 10 retries of 1000 ms give at
			// most 11 reads and about 10 s of waiting.
			Long cpsResultWaitRetries =
					this.cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis =
					this.cpsLegacyCacheService.findCpsResultWaitInMillis();
			result = this.findCommunicator(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(innerCpsCustomerChangeStatusLegacyCommunicator -> logger
							.info("Status Checked For :: "
									+ innerCpsCustomerChangeStatusLegacyCommunicator
											.getId()
									+ "::" + innerCpsCustomerChangeStatusLegacyCommunicator
											.getStatus()))
					.map(innerCpsCustomerChangeStatusLegacyCommunicator -> {
						if (Status
								.isPending(innerCpsCustomerChangeStatusLegacyCommunicator
										.getStatus())) {
							throw new CpsResultNotReceivedException(
									"Result is still Pending::"
											+ innerCpsCustomerChangeStatusLegacyCommunicator
													.getId());
						}
						logger.info("result received::"
								+ innerCpsCustomerChangeStatusLegacyCommunicator
										.getId()
								+ "::" + innerCpsCustomerChangeStatusLegacyCommunicator
										.getStatus());
						return innerCpsCustomerChangeStatusLegacyCommunicator;
					})
					.retryWhen(Retry.fixedDelay(cpsResultWaitRetries,
							Duration.ofMillis(cpsResultWaitInMillis)))
					.block();

		} catch (Throwable e) {
			// result is still null whenever block() threw, so the row is read once more below to
			// store the error.
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::" + errorMsg + "::"
					+ e.getClass() + "::" + e.getCause());
			// Exhausted retries arrive as an error whose cause is the last pending exception; only
			// that case gets the cached timeout message, and other failures keep their own
			// message.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = this.cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			}
			this.populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
					ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			if (result == null) {
				result = this
						.findCommunicator(outerBaseLegacyCommunicatorDTO.getId())
						.block();

			}
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),
					CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),
					CPS_ACTIONS.response.action());
			if (result != null) {
				this.populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsCustomerChangeStatusLegacyCommunicatorRepository.save(result).subscribe();
			}
			return Mono.just(CpsCustomerChangeStatusLegacyCommunicatorDtoMapper.toResultDTO(
					(CpsCustomerChangeStatusLegacyCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
		}
		// The returned DTO is rebuilt from the stored row, not from the call's response, so it
		// reflects what the result handling wrote.
		CpsCustomerChangeStatusLegacyCommunicatorDTO cpsCheckBalanceCommunicatorDTO =
				CpsCustomerChangeStatusLegacyCommunicatorDtoMapper
				.fromEntity(result);
		CpsCustomerChangeStatusLegacyResultDTO cpsCheckBalanceCommunicatorResultDTO =
				CpsCustomerChangeStatusLegacyCommunicatorDtoMapper
				.toResultDTO(cpsCheckBalanceCommunicatorDTO);
		cpsReqResResultLogService.save(dto, dto.getRequestXml(),
				CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(),
				CPS_ACTIONS.response.action());
		return Mono.fromCallable(() -> cpsCheckBalanceCommunicatorResultDTO);
	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	public CpsCustomerChangeStatusLegacyResultDTO customerChangeStatusSync(
			CpsCustomerChangeStatusLegacyRequestDTO cpsRequestDTO)
			throws Throwable {
		// customerChangeStatus has already finished its work when it returns, so this block only
		// unwraps the value.
		return this.customerChangeStatus(cpsRequestDTO).block();
	}

}
