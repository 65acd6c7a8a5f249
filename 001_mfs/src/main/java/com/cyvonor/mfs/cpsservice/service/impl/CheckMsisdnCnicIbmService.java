package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckMsisdnCnicIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCheckMsisdnCnicIbm;
import com.cyvonor.mfs.cpsservice.repository.CPSCheckMsisdnCnicIbmRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckMsisdnCnicIbmService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Runs the check of a target MSISDN against a target CNIC as a request-then-wait flow. A pending
 * row is stored first, the request goes out through the inherited service call, and the caller
 * then polls that row until the result callback has written a final status into it.
 */
@Service
public class CheckMsisdnCnicIbmService extends BaseCpsLegacyService implements ICheckMsisdnCnicIbmService {

	private static final Logger logger = LoggerFactory.getLogger(CheckMsisdnCnicIbmService.class);
	@Autowired
	CPSCheckMsisdnCnicIbmRepository cpsCheckMsisdnCnicIbmRepository;

	/**
	 * Blocks at several points, so it must not run on a non-blocking thread. The Mono it returns
	 * is built from values already computed, so subscribing to it adds no further database or
	 * network work.
	 */
	@Override
	public Mono<CpsCheckMsisdnCnicIbmCommunicatorResultDTO> checkMsidnCnic(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO)
			throws Throwable {

		long startTime = System.nanoTime();
		// The saved row's generated id becomes the DTO id. parseResult later finds this row by
		// converting the callback's conversation id with Long.valueOf, so the two must match.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);

		StringBuilder loggerText = new StringBuilder("checkMsidnCnic::" + dto.getId());
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, "checkMsidnCnic:addNew");

		Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, "checkMsidnCnic");

		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = dtoMono.block();
		// If the status is already final once the call returns, there is nothing to wait for. The
		// response fields are copied onto the stored row and returned right away.
		if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			CpsCheckMsisdnCnicIbm cpsCheckMsisdnCnicIbm = findCpsCheckMsisdnCnicIbm(
					outerBaseLegacyCommunicatorDTO.getId()).block();
			populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckMsisdnCnicIbm);
			startTime = System.nanoTime();
			// subscribe starts the write without waiting for it. The returned result is built from
			// the DTO, not from the saved row.
			cpsCheckMsisdnCnicIbmRepository.save(cpsCheckMsisdnCnicIbm).subscribe();
			loggingService.displayDetailLogs(loggerText, startTime, "::checkBalance:updateCpsCheckMsisdnCnicIbm::");
			return Mono.fromCallable(() -> CpsCheckMsisdnCnicIbmDtoMapper
					.toCpsCheckMsisdnCnicIbmCommunicatorResultDTO((CpsCheckMsisdnCnicIbmDTO) outerBaseLegacyCommunicatorDTO));
		}

		// Stays null if polling fails before block returns, which lets the catch block tell
		// whether it still has to load the row.
		CpsCheckMsisdnCnicIbm result = null;
		try {
			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

			// Each attempt reads the row again. A pending status throws, and retryWhen
			// resubscribes after a fixed delay. For example, 5 retries at 1000 ms give up to 6
			// reads over about 5 seconds before the retries are used up.
			result = findCpsCheckMsisdnCnicIbm(
					outerBaseLegacyCommunicatorDTO.getId())
							.doOnNext((innerCpsCheckMsisdnCnicIbm) -> {
								logger.info("Status Checked For :: " + innerCpsCheckMsisdnCnicIbm.getId() + "::"
										+ innerCpsCheckMsisdnCnicIbm.getStatus());
							}).map((innerCpsCheckMsisdnCnicIbm) -> {
								if (Status.isPending(innerCpsCheckMsisdnCnicIbm.getStatus())) {
									throw new CpsResultNotReceivedException("Result is still Pending");
								}
								logger.info("result received::" + innerCpsCheckMsisdnCnicIbm.getId() + "::"
										+ innerCpsCheckMsisdnCnicIbm.getStatus());
								return innerCpsCheckMsisdnCnicIbm;
							}).retryWhen(
									Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
							.block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg =e.getMessage();
			logger.info("Exception on Result Check::"+errorMsg+"::"+e.getClass()+"::"+e.getCause());
			// When fixedDelay runs out of retries, Reactor throws an exception whose cause is the
			// last error. A row that is still pending therefore shows up here as a wrapped
			// CpsResultNotReceivedException, and its message is replaced with the configured
			// timeout text.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
				loggingService.displayResultNotReceivedLogs(loggerText, "checkMsisdnCnic", dto.getId());
			}

			// Every failure on this path gets the RESULT_WAIT_TIMEOUT code, whatever exception
			// caused it. Only the message differs.
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
					ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			if(result==null)
			{
				result = findCpsCheckMsisdnCnicIbm(
						outerBaseLegacyCommunicatorDTO.getId())
								.block();
			}
			// The error is stored on the row only when the row exists. Either way, the caller
			// receives the error DTO.
			if(result!=null)
			{
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsCheckMsisdnCnicIbmRepository.save(result).subscribe();
			}

		
			return Mono.fromCallable(() -> CpsCheckMsisdnCnicIbmDtoMapper
					.toCpsCheckMsisdnCnicIbmCommunicatorResultDTO((CpsCheckMsisdnCnicIbmDTO) outerBaseLegacyCommunicatorDTO));
		}
		// On success, the response comes from the stored row as the callback left it, not from the
		// outgoing DTO.
		CpsCheckMsisdnCnicIbmDTO cpsCheckBalanceCommunicatorDTO = CpsCheckMsisdnCnicIbmDtoMapper.fromEntity(result);
		return Mono.fromCallable(() -> CpsCheckMsisdnCnicIbmDtoMapper
				.toCpsCheckMsisdnCnicIbmCommunicatorResultDTO(cpsCheckBalanceCommunicatorDTO));
	}

	/**
	 * Returns an empty Mono when no row has this id.
	 */
	Mono<CpsCheckMsisdnCnicIbm> findCpsCheckMsisdnCnicIbm(Long id) {
		return cpsCheckMsisdnCnicIbmRepository.findById(id);
	}

	/**
	 * The steps run in a set order. Request fields and fallbacks come first, then defaults, so
	 * that validation sees the defaulted values. The row is saved last, so a request that fails
	 * validation is never stored. The save is blocked on because the generated id is needed at
	 * once.
	 */
	private CpsCheckMsisdnCnicIbmDTO addNew(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO)
			throws Exception {

		CpsCheckMsisdnCnicIbmDTO dto = new CpsCheckMsisdnCnicIbmDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// Falls back to the request's IMEI number only when no device IMEI was copied over.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		}

		// A missing receiver identifier type is filled from the cached customer receiver party
		// setting.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}

		addDefault(dto);

		validate(dto);

		setDefualtSuccessResponseValues(dto);

		// This PENDING status is what the polling loop in checkMsidnCnic waits to see change.
		dto.setStatus(Status.PENDING.code().toString());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());

		CpsCheckMsisdnCnicIbm entity = new CpsCheckMsisdnCnicIbm();
		CpsCheckMsisdnCnicIbmDtoMapper.mapDtoToEntity(dto, entity);
		entity = cpsCheckMsisdnCnicIbmRepository.save(entity).block();
		dto.setId(entity.getId());
		return dto;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.CheckMSISDNAndCNIC.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The cached base URL plus a fixed path gives the callback address sent with the request.
		return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/CheckMSISDNAndCNIC/result";
	}

	/**
	 * Both target fields must be non-empty. The sub order type appears only in the error text, so
	 * a null value prints as "null" there.
	 */
	protected void validate(CpsCheckMsisdnCnicIbmDTO dto) {
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (Util.isNullOrEmpty(dto.getTargetMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"targetMsisdn  is required for " + queryIdentitySubOrderType);
		if (Util.isNullOrEmpty(dto.getTargetCnic()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"targetCnic  is required for " + queryIdentitySubOrderType);

	}

	/**
	 * Completes all parsing and saving before it returns the empty-string Mono, because
	 * checkMsisdnResult runs right away rather than inside the Mono.
	 */
	@Override
	public Mono<String> processCheckMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());
		checkMsisdnResult(cpsResultInputDTO);

		return Mono.just("");
	}

	public void checkMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Calls the inherited validate for result input, an overload of the DTO validate above.
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
	}
	
	/**
	 * parseResultFromXml fills resultDto from the callback XML. The conversation id is then
	 * checked, and the matching row is loaded with fixed-delay retries taken from the cached
	 * database-wait settings.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		long startTime = System.nanoTime();

		BaseLegacyCommunicatorDTO dto = getNewDto();
		CpsCheckMsisdnCnicIbm result;

		try {
			parseResultFromXml(resultDto);
			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();

			logger.info(
					"parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond
							+ Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result")
							+ "parseResult");
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

			result = null;
			try {
				// A conversation id that is not a number throws NumberFormatException here. The
				// inner catch handles it the same way as a missing row, with result still null.
				Long id = Long.valueOf(conversationID);
				// switchIfEmpty turns a missing row into a not-found error, so the lookup is
				// retried.
				result = this.findCpsCheckMsisdnCnicIbm(id)
						.switchIfEmpty(Mono.defer(() -> Mono.<CpsCheckMsisdnCnicIbm>error(
								new CpsConversationIdNotInDBException("conversationID not found in DB=" + id))))
						.doOnNext((innerCpsCheckMsisdnCnicIbm) -> {
							logger.info("Id Checked  :: " + innerCpsCheckMsisdnCnicIbm.getId());
						}).map((innerCpsCheckMsisdnCnicIbm) -> {
							if (innerCpsCheckMsisdnCnicIbm == null) {
								throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
							}

							logger.info("parseResult:::conversationID::db data received:"
									+ innerCpsCheckMsisdnCnicIbm.getId() + "::" + innerCpsCheckMsisdnCnicIbm.getStatus());
							return innerCpsCheckMsisdnCnicIbm;
						}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
						.block();

				dto = CpsCheckMsisdnCnicIbmDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);

			} catch (Exception e) {
				// As in the polling above, running out of retries wraps the not-found error as the
				// cause, so the check looks at getCause rather than at e itself.
				if (e.getCause() instanceof CpsConversationIdNotInDBException) {
					StringBuilder loggerText = new StringBuilder("checkLimitDBError");
					loggingService.displayConversationIDNotFoundInDBLogs(loggerText, "parseResult", dto.getId());
				}
				// On any lookup failure the DTO gets an "Invalid conversationID" error. A row that
				// was found is updated and saved before returning, waiting for the write; with no
				// row nothing is saved.
				parseBaseResult(dto, resultDto);
				populateErrorResult(dto, "Invalid conversationID " + conversationID,
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				if (result != null) {
					populateResultInEntity(dto, result);
					cpsCheckMsisdnCnicIbmRepository.save(result).block();
				}
				return;
			}

			// On success, the common result fields are copied first, then the check-specific ones.
			// This save is not awaited, unlike the blocking save on the error path.
			parseBaseResult(dto, resultDto);
			populateResultInEntity(dto, result);
			result.setMpinStatus(dto.getMpinStatus());
			result.setCnicUsage(dto.getCnicUsage());
			result.setTargetName(dto.getTargetName());
			result.setIdentityStatus(dto.getIdentityStatus());
			result.setIdentityLevel(dto.getIdentityLevel());
			result.setIsInBlacklist(dto.getIsInBlacklist());
			cpsCheckMsisdnCnicIbmRepository.save(result).subscribe();

		} catch (Throwable e) {
			e.printStackTrace();
			// Checked and runtime exceptions are rethrown unchanged. Any other Throwable is
			// wrapped so that it fits the declared throws Exception.
			if (e instanceof Exception) {
				throw (Exception) e;
			}
			throw new Exception(e);

		}

	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {

		// parseResult uses this empty DTO as a placeholder until the row is found.
		return new CpsCheckMsisdnCnicIbmDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// Builds only the parameter fragment for TargetMSISDN and TargetCNIC. Values are escaped,
		// so "a<b" is sent as "a&lt;b".
		CpsCheckMsisdnCnicIbmDTO dto = (CpsCheckMsisdnCnicIbmDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("  <Parameter> ");
		xml.append("    <Key>TargetMSISDN</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getTargetMsisdn()) + "</Value> ");
		xml.append("  </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("    <Key>TargetCNIC</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getTargetCnic()) + "</Value>  ");
		xml.append("   </Parameter>  ");

		return xml.toString();
	}

	/**
	 * Replaces the five XML special characters with entities and copies every other character as
	 * it is. A null value is returned as null, which the concatenation in getRequestBodyXml prints
	 * as the text "null".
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
			}
		}
		return escaped.toString();
	}

	@Override
	protected String getTestResponse(Long conversationId) {
		// A fixed SOAP success reply with response code 0 that repeats the given id as both
		// ConversationID and OriginatorConversationID.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<soapenv:Envelope "
				+ "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"> " + "  <soapenv:Header/> "
				+ "  <soapenv:Body> " + "     <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId
				+ "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
				+ conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg> "
				+ "  </soapenv:Body>" + "</soapenv:Envelope>");
	}
	/**
	 * Leaves the synchronous reply unparsed and returns the same DTO. The actual result arrives
	 * through the callback handled by parseResult(CpsResultInputDTO).
	 */
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		//do nothing.
		return dto;
	}

	/**
	 * Blocks on checkMsidnCnic and returns its value directly, for callers that do not use
	 * Reactor.
	 */
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsidnCnicSync(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO)
			throws Throwable {
		return checkMsidnCnic(cpsRequestDTO).block();
	}

}
