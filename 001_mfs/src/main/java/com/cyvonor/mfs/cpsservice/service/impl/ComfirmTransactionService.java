/*
 * Sends a deposit-confirmation request to the legacy CPS system and turns its asynchronous result
 * into a single reply. confirm first saves a new record whose generated id is later used to find
 * it again. It then sends the request through the inherited executeService and polls the
 * repository until the record's status is no longer pending. The result callback enters through
 * processResult, which parses the result XML and looks the record up by the numeric conversation
 * ID, retrying while it is absent. It then writes fee, amount, beneficiary, balance and completion
 * onto that record. The saved record is the state the two paths share, so confirm's polling can
 * only succeed once the result path has stored a non-pending status.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsDepConfirmTransactionDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsDepConfirmTransactionDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsDepConfirmTransaction;
import com.cyvonor.mfs.cpsservice.repository.CpsDepConfirmTransactionRepository;
import com.cyvonor.mfs.cpsservice.service.IComfirmTransactionService;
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
public class ComfirmTransactionService extends BaseCpsLegacyService implements IComfirmTransactionService {
	private static final Logger logger = LoggerFactory.getLogger(ComfirmTransactionService.class);


	@Autowired
	CpsDepConfirmTransactionRepository cpsDepConfirmTransactionRepository;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Label that confirm passes to executeService alongside the logger text.
	 */
	private final static String SERVICE_LOG_KEY = "ComfirmTransaction";

	/**
	 * Spring Data's reactive findById completes empty when no row has this id, so callers that
	 * block get null.
	 */
	Mono<CpsDepConfirmTransaction> findCpsDepConfirmTransaction(Long id) {
		return cpsDepConfirmTransactionRepository.findById(id);
	}

	/**
	 * Builds and persists the DTO for a new request, and returns it carrying the database id.
	 * Blank deviceImei falls back to the request's imeiNo, and a missing receiver identifier type
	 * comes from the cache. Defaults are applied before validate, so defaulted fields can satisfy
	 * its checks.
	 */
	private CpsDepConfirmTransactionDTO addNew(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Exception {
		CpsDepConfirmTransactionDTO dto = new CpsDepConfirmTransactionDTO();

		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		addDefault(dto);

		validate(dto);

		setDefualtSuccessResponseValues(dto);

		CpsDepConfirmTransaction entity = new CpsDepConfirmTransaction();
		CpsDepConfirmTransactionDtoMapper.mapDtoToEntity(dto, entity);
		// Blocking on the save makes the generated id available before the request is sent, since
		// the result callback later finds the row by that id.
		entity = cpsDepConfirmTransactionRepository.save(entity).block();
		dto.setId(entity.getId());

		return dto;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ComfirmTransaction.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Appends a fixed path to the cached base URL: a base of X yields
		// X/api/v1/cpsmfs/confirmTransaction/result.
		return cpsLegacyCacheService.findServiceResultBaseUrl()+"/api/v1/cpsmfs/confirmTransaction/result";
	}

	/**
	 * Rejects the request unless transId is non-empty and isSuccess is exactly "true" or "false".
	 * The match is case-sensitive, so "TRUE" fails.
	 */
	protected void validate(CpsDepConfirmTransactionDTO dto) {
		if (Util.isNullOrEmpty(dto.getTransId())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "transId is : empyt/null");
		}
		
		if (Util.isNullOrEmpty(dto.getIsSuccess())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess is : empyt/null");
		}
		
		// The empty branch is the accepting case; anything other than the two literal strings
		// falls to the else branch.
		if (dto.getIsSuccess().contentEquals("false") || dto.getIsSuccess().contentEquals("true")) {
		} else {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess can true/false");
		}
		
	}

	/**
	 * Tags the input with the confirm-transaction order type, then processes it synchronously and
	 * answers with an empty string. Failures inside parseResult are written to the result log
	 * rather than propagated.
	 */
	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.ComfirmTransaction.code());
		customerDepositInitiateResult(cpsResultInputDTO);
		return Mono.just("");
	}

	public void customerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		validate(cpsResultInputDTO);

		parseResult(cpsResultInputDTO);
	}

	/**
	 * Supplies an entity with a null id when the lookup finds nothing. The map step in parseResult
	 * can then throw CpsConversationIdNotInDBException and trigger a retry, instead of the Mono
	 * simply completing empty.
	 */
	Mono<CpsDepConfirmTransaction> returnIfEmpty() {
		CpsDepConfirmTransaction cpsDepConfirmTransaction = new CpsDepConfirmTransaction();
		return Mono.fromCallable(() -> cpsDepConfirmTransaction);
	}

	/**
	 * Matches a result callback to its stored record and applies the result to it. The first
	 * branch covers a failed lookup or mapping: the result is recorded as an error, still copying
	 * the callback's amounts. The second branch covers a found record, which is marked completed.
	 * Any other failure ends in the outer catch, which logs the exception message together with
	 * the raw XML.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {

		// Starts as an empty DTO so the catch blocks have something to pass to the logs if the
		// lookup fails before the DTO is filled.
		CpsDepConfirmTransactionDTO dto = (CpsDepConfirmTransactionDTO) getNewDto();
		long startTime = System.nanoTime();
		try {

			parseResultFromXml(resultDto);

			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:"
					+ maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result")
					+ "parseResult");

			// The returned value replaces the parsed ID for every later lookup and log line.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
			
			CpsDepConfirmTransaction result = null;
			
			try {
				
				// A non-numeric conversation ID makes Long.valueOf throw, which lands in the catch
				// below like a missing record.
				Long id = Long.valueOf(conversationID);
				// Retry.fixedDelay(n, d) resubscribes up to n more times, d apart. For example, 3
				// retries at 500 ms allow 4 lookups over about 1.5 s. When retries run out,
				// Reactor throws an exhausted-retry exception whose cause is the last error.
				result = findCpsDepConfirmTransaction(id).switchIfEmpty(returnIfEmpty())
				.doOnNext(r -> logger.info("Id Checked  :: " + r.getId()))
						.map(r -> {
					if (r.getId() == null) {
						throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
					}
					logger.info("parseResult:::conversationID::db data received:" + r.getId() + "::" + r.getStatus());
					return r;
				}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

				dto = CpsDepConfirmTransactionDtoMapper.fromEntity(result);

				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			} catch (Throwable e) {
				// The DB-miss exception arrives as the cause of the retry-exhausted exception, not
				// as the caught exception itself.
				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					loggingService.displayConversationIDNotFoundInDBLogs(
							new StringBuilder("customerDepositConfirmDBError"), "parseResult", dto.getId());
				}
				
				parseBaseResult(dto, resultDto);

				populateErrorResult(dto, "Invalid conversationID " + conversationID,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				// result is non-null here only if the failure came after the lookup, for example
				// in fromEntity. Otherwise the row is fetched once more without retrying.
				if (result == null) {
					result = findCpsDepConfirmTransaction(Long.valueOf(conversationID)).block();
				}
				// With no row to update, the outcome is recorded only in the result log.
				if (result == null) {
					cpsReqResResultLogService.save(dto, resultDto.getResultXml(), CPS_ACTIONS.result.action());
					return;
				}
				
				populateResultInEntity(dto, result);
				
				// Even on this error path, the record takes the callback's fee, amount,
				// beneficiary and balance.
				result.setFee(resultDto.getFee());
				
				String amount = resultDto.getAmount();
				// Falls back to the alternate amount field. For example, an amount of "" and a
				// resltAmount of "100" store "100".
				if(Util.isNullOrEmpty(amount)) {
					amount = resultDto.getResltAmount();
				}
				
				result.setAmount(amount);
				result.setBeneficiaryName(resultDto.getBeneficiaryName());
				result.setBalance(resultDto.getBalance());

				// subscribe() starts the save without waiting, so the log write and return below
				// can happen before the row is updated.
				cpsDepConfirmTransactionRepository.save(result).subscribe();

				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

				return;
			}
			
			// Success path: the record was found and mapped, so the base result fields and amounts
			// are applied and the record is marked completed.
			parseBaseResult(dto, resultDto);
			result.setFee(resultDto.getFee());
			
			String amount = resultDto.getAmount();
			if(Util.isNullOrEmpty(amount)) {
				amount = resultDto.getResltAmount();
			}
			
			result.setAmount(amount);
			result.setBeneficiaryName(resultDto.getBeneficiaryName());
			result.setBalance(resultDto.getBalance());
			
			// The completed flag is set before being copied to the entity; populateResultInEntity
			// runs after the field updates so the entity receives them.
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			populateResultInEntity(dto, result);

			cpsDepConfirmTransactionRepository.save(result).subscribe();

			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
			
		} catch (Throwable e) {
			e.printStackTrace();
			cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),
					CPS_ACTIONS.result.action());
		}

	}

	/**
	 * Gives parseResult an empty DTO of the concrete type its cast expects.
	 */
	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsDepConfirmTransactionDTO();
	}

	/**
	 * Builds the two request parameters, TransID and IsSuccess, with values escaped by escapeXml.
	 * A null value becomes the text "null" through string concatenation. For example, "T1" and
	 * "true" give <Value>T1</Value> and <Value>true</Value>.
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		StringBuilder xml = new StringBuilder();
		
		xml.append("<Parameter> ");
		xml.append("<Key>TransID</Key>  ");
		xml.append("<Value>" + escapeXml(baseCommunicatorDTO.getTransId()) + "</Value> ");
		xml.append("</Parameter>  ");
		
		xml.append("<Parameter> ");
		xml.append("<Key>IsSuccess</Key>  ");
		xml.append("<Value>" + escapeXml(baseCommunicatorDTO.getIsSuccess()) + "</Value> ");
		xml.append("</Parameter>  ");
		
		return xml.toString();
	}

	/**
	 * Replaces the five XML special characters in one pass, so '&' is never escaped twice.
	 * Example: a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(Object value) {
		if (value == null) {
			return null;
		}
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Canned success response with ResponseCode 0 and ServiceStatus 0. It echoes the given id as
	 * both ConversationID and OriginatorConversationID.
	 */
	@Override
	protected String getTestResponse(Long conversationId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"
				+ conversationId
				+ "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
				+ conversationId
				+ "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
	}

	/**
	 * Saves the request, sends it, and returns one of three outcomes. A send failure marks the
	 * record as an error. A response that is already final is returned at once. Otherwise the
	 * record is polled until the callback sets a non-pending status or retries run out. Each
	 * branch returns after saving both the request and response XML to the log.
	 */
	@Override
	public Mono<CpsDepConfirmTransactionResultDTO> confirm(CpsDepConfirmTransactionRequestDTO cpsRequestDTO)
			throws Throwable {

		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
		StringBuilder loggerText = new StringBuilder("customerDepositConfirm::" + dto.getId());
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		
		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();
		} catch (Exception e1) {

			// If the send fails, the saved row is reloaded and marked ERROR with the exception
			// message. The DTO mirrors that status and message so the caller sees the same values
			// that are stored.
			CpsDepConfirmTransaction cpsDepConfirmTransaction = findCpsDepConfirmTransaction(dto.getId()).block();
			populateResponse(dto, cpsDepConfirmTransaction);

			long saveStartTime = System.nanoTime();
			cpsDepConfirmTransaction.setStatus(Status.ERROR.codeStr());
			cpsDepConfirmTransaction.setErrorMsg(e1.getMessage());
			
			dto.setStatus(cpsDepConfirmTransaction.getStatus());
			dto.setErrorMsg(cpsDepConfirmTransaction.getErrorMsg());

			cpsDepConfirmTransactionRepository.save(cpsDepConfirmTransaction).subscribe();

			loggingService.displayDetailLogs(loggerText, saveStartTime,
					"ComfirmTransaction:::updatecpsInitTransMonyTrnsfrC2c::");

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

			return Mono
					.just(CpsDepConfirmTransactionDtoMapper
							.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) dto));
		}

		// A response whose status is no longer pending needs no callback, so it is returned
		// without polling.
		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {

			CpsDepConfirmTransaction cpsInitCpsDepConfirmTransaction = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
			
			populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCpsDepConfirmTransaction);

			cpsDepConfirmTransactionRepository.save(cpsInitCpsDepConfirmTransaction).subscribe();
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono.just(CpsDepConfirmTransactionDtoMapper
					.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) outerBaseLegacyCommunicatorDTO));
		}

		CpsDepConfirmTransaction result = null;
		try {
			// Retry count and delay are read from the cache on every call, so the total wait is at
			// most retries times delay after the first check.
			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

			result = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).doOnNext(r -> logger.info("Status Checked For :: " + r.getId()+ "::"+ r.getStatus()))
					.map(r -> {
						if (Status.isPending(r.getStatus())) {
							throw new CpsResultNotReceivedException("Result is still Pending::" + r.getId());
						}

						logger.info("result received::" + r.getId() + "::" + r.getStatus());
						return r;
					}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
					.block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
			// A timeout shows up as a retry-exhausted exception whose cause is
			// CpsResultNotReceivedException. In that case the cached timeout message replaces the
			// raw exception text.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			}

			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
					ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

			// The blocking assignment is what threw, so result is unset and the row is reloaded
			// once without retrying.
			if (result == null) {
				result = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
			}
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			if (result != null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsDepConfirmTransactionRepository.save(result).subscribe();
			}
			return Mono.just(CpsDepConfirmTransactionDtoMapper
					.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) outerBaseLegacyCommunicatorDTO));
		}

		// Success: the reply is built from the row as the callback left it, not from the original
		// response.
		CpsDepConfirmTransactionDTO cpsCheckBalanceCommunicatorDTO = CpsDepConfirmTransactionDtoMapper.fromEntity(result);

		CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO = CpsDepConfirmTransactionDtoMapper
				.toCpsDepConfirmTransactionResultDTO(cpsCheckBalanceCommunicatorDTO);

		cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

		return Mono.fromCallable(() -> cpsDepConfirmTransactionResultDTO);
	}

	/**
	 * The inherited response hook returns the DTO unchanged, because the result is handled by the
	 * callback path.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	/**
	 * Blocking form of confirm for callers outside a reactive flow.
	 */
	public CpsDepConfirmTransactionResultDTO confirmSync(CpsDepConfirmTransactionRequestDTO cpsRequestDTO)
			throws Throwable {

		return confirm(cpsRequestDTO).block();
	}
}
