/*
 * Starts a customer withdrawal on the legacy CPS backend and handles the result callback that CPS
 * sends later. initCustomerWithdraw saves a row through addNew and sends the request with the
 * inherited executeService. It then returns at once, or polls that row with fixed-delay retries
 * until the status is no longer pending. The callback path (processCustomerWithdrawInitiateResult,
 * customerWithdrawInitiateResult, parseResult) parses the conversation ID as that row's id, writes
 * the result into the row and posts it to the caller's result URL when the caller chose not to
 * wait. Repository saves are started with subscribe() and are not awaited.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitCustomerWithdrawDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerWithdraw;
import com.cyvonor.mfs.cpsservice.repository.CpsInitCustomerWithdrawRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.ICustomerWithdrawInitiateService;
import com.cyvonor.mfs.cpsservice.service.IHttpRequestService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class CustomerWithdrawInitiateService extends BaseCpsLegacyService implements ICustomerWithdrawInitiateService {
  private static final Logger logger = LoggerFactory.getLogger(CustomerWithdrawInitiateService.class);

  /**
   * Used as the log key for executeService and as the path segment of the callback URL built in
   * getcallBackResultUrl.
   */
  private static final String SERVICE_LOG_KEY = "initCustomerWithdraw";
  @Autowired
  CpsInitCustomerWithdrawRepository cpsInitCustomerWithdrawRepository;
  @Autowired
  ICpsReqResResultLogService cpsReqResResultLogService;

  @Autowired
  IHttpRequestService httpRequestService;

  @Override
  public Mono<CpsInitCustomerWithdrawResultDTO> initCustomerWithdraw(CpsInitCustomerWithdrawRequestDTO cpsRequestDTO)
    throws Throwable {
    // The row is saved before the request is sent, so its generated id exists when CPS calls back;
    // parseResult looks the row up by that id.
    BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
    StringBuilder loggerText = new StringBuilder("initCustomerWithdraw" + "::" + dto.getId());

    BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;

    try {
      Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
      outerBaseLegacyCommunicatorDTO = dtoMono.block();
    } catch (Exception e1) {
      CpsInitCustomerWithdraw cpsInitCustomerWithdraw = findCpsInitCustomerWithdraw(dto.getId()).block();
      populateResponse(dto, cpsInitCustomerWithdraw);
      long saveStartTime = System.nanoTime();
      cpsInitCustomerWithdraw.setStatus(Status.ERROR.codeStr());
      cpsInitCustomerWithdraw.setErrorMsg(e1.getMessage());
      dto.setStatus(cpsInitCustomerWithdraw.getStatus());
      dto.setErrorMsg(cpsInitCustomerWithdraw.getErrorMsg());
      // The save is only subscribed and not awaited, so the result below can return before the row
      // is written.
      cpsInitCustomerWithdrawRepository.save(cpsInitCustomerWithdraw).subscribe();
      loggingService.displayDetailLogs(loggerText, saveStartTime,
        "initCustomerWithdraw:::" + "updatecpsInitTransMonyTrnsfrC2c::");

      cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
      cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

      return Mono.just(CpsInitCustomerWithdrawDtoMapper
        .toCpsInitCustomerWithdrawResultDTO((CpsInitCustomerWithdrawDTO) dto));
    }

    // A status that is already final, such as a failure found during the send, needs no wait for
    // the callback, so the response is copied into the row and returned.
    if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
      CpsInitCustomerWithdraw cpsInitCustomerWithdraw = findCpsInitCustomerWithdraw(
        outerBaseLegacyCommunicatorDTO.getId()).block();
      populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCustomerWithdraw);
      cpsInitCustomerWithdrawRepository.save(cpsInitCustomerWithdraw).subscribe();
      cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
      cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
      return Mono.just(CpsInitCustomerWithdrawDtoMapper
        .toCpsInitCustomerWithdrawResultDTO((CpsInitCustomerWithdrawDTO) outerBaseLegacyCommunicatorDTO));
    }

    // When the caller does not wait, the pending response is returned now. The final result
    // reaches the caller later, when parseResult posts it to the stored apiResultUrl.
    if (YES_NO_CODE.isN(outerBaseLegacyCommunicatorDTO.getIsWaitForCpsResult())) {
      CpsInitCustomerWithdraw cpsInitCustomerWithdraw = findCpsInitCustomerWithdraw(
        outerBaseLegacyCommunicatorDTO.getId()).block();
      populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCustomerWithdraw);
      cpsInitCustomerWithdrawRepository.save(cpsInitCustomerWithdraw).subscribe();
      cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
      cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
      return Mono.just(CpsInitCustomerWithdrawDtoMapper
        .toCpsInitCustomerWithdrawResultDTO((CpsInitCustomerWithdrawDTO) outerBaseLegacyCommunicatorDTO));
    }

    CpsInitCustomerWithdraw result = null;
    try {
      // Each attempt re-reads the row, and a pending status throws so that Retry.fixedDelay
      // schedules another read. For example, 10 retries at 500 ms give up after 11 reads and about
      // 5 seconds of delay.
      Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
      Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
      result = findCpsInitCustomerWithdraw(outerBaseLegacyCommunicatorDTO.getId()) //
        .doOnNext(innerCpsInitCustomerWithdraw -> {
          logger.info("Status Checked For :: " + innerCpsInitCustomerWithdraw.getId() + "::"
            + innerCpsInitCustomerWithdraw.getStatus());
        }).map(innerCpsInitCustomerWithdraw -> {
          // Throwing here is what drives the retry. Returning the row would end the poll with a
          // pending result.
          if (Status.isPending(innerCpsInitCustomerWithdraw.getStatus())) {
            throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsInitCustomerWithdraw.getId());
          }
          logger.info("result received::" + innerCpsInitCustomerWithdraw.getId() + "::"
            + innerCpsInitCustomerWithdraw.getStatus());
          return innerCpsInitCustomerWithdraw;
        }) //
        .retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))//
        .block();
    } catch (Throwable e) {
      e.printStackTrace();
      String errorMsg = e.getMessage();
      logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
      // When the retries run out, Reactor raises an exhausted-retry error whose cause is the last
      // pending exception. That case is reported with the configured timeout message rather than
      // the technical one.
      if (e.getCause() instanceof CpsResultNotReceivedException) {
        errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
      }

      // Every failure of the poll is reported with the RESULT_WAIT_TIMEOUT code, whatever its
      // cause.
      populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

      // The assignment from the failed block() never completed, so the row is read again here to
      // record the error on it.
      if (result == null) {
        result = findCpsInitCustomerWithdraw(outerBaseLegacyCommunicatorDTO.getId()).block();
      }

      cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
      cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
      if (result != null) {
        populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
        cpsInitCustomerWithdrawRepository.save(result).subscribe();
      }
      return Mono.just(CpsInitCustomerWithdrawDtoMapper
        .toCpsInitCustomerWithdrawResultDTO((CpsInitCustomerWithdrawDTO) outerBaseLegacyCommunicatorDTO));
    }

    // The response is rebuilt from the row the callback wrote, not from the DTO returned by the
    // send, so the caller sees the final CPS result.
    CpsInitCustomerWithdrawDTO cpsCheckBalanceCommunicatorDTO = CpsInitCustomerWithdrawDtoMapper.fromEntity(result);
    CpsInitCustomerWithdrawResultDTO cpsCpsInitCustomerDepositResultDTO = CpsInitCustomerWithdrawDtoMapper
      .toCpsInitCustomerWithdrawResultDTO(cpsCheckBalanceCommunicatorDTO);
    cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
    cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

    return Mono.fromCallable(() -> cpsCpsInitCustomerDepositResultDTO);

  }

  /**
   * Blocking wrapper for callers that need the result value directly. It waits for the whole flow,
   * including any polling.
   */
  public CpsInitCustomerWithdrawResultDTO initCustomerWithdrawSync(CpsInitCustomerWithdrawRequestDTO cpsRequestDTO)
    throws Throwable {
    return this.initCustomerWithdraw(cpsRequestDTO).block();
  }

  @Override
  public Mono<String> processCustomerWithdrawInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
    // Sets the order type so that the shared result handling treats this callback as a
    // customer-withdraw initiation.
    cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.InitTrans_CustomerWithdraw.code());
    // All processing finishes here, before the empty reply is built. Validation errors reach the
    // caller, but parseResult handles its own failures.
    customerWithdrawInitiateResult(cpsResultInputDTO);
    return Mono.just("");
  }

  @Override
  protected String getCommandId() {
    return CPS_COMMANDS.InitTrans_CustomerWithdraw.command();
  }

  @Override
  protected String getcallBackResultUrl() {
    // With a base URL B, the callback target becomes B +
    // "/api/v1/cpsmfs/initCustomerWithdraw/result".
    return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/" + SERVICE_LOG_KEY + "/result";
  }

  public void customerWithdrawInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
    validate(cpsResultInputDTO);
    parseResult(cpsResultInputDTO);
  }

  protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
    // This starts as an empty DTO so the error paths below have an object to log, even when the
    // row is never found.
    CpsInitCustomerWithdrawDTO dto = (CpsInitCustomerWithdrawDTO) getNewDto();
    long startTime = System.nanoTime();
    try {
      parseResultFromXml(resultDto);
      // The conversation ID is read only after parseResultFromXml has processed the result XML.
      String conversationID = resultDto.getConversationID();
      // log the time taken to parse the result XML
      Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
      logger.info("parseResult:::" + "conversationID::" + conversationID + "::" + "maxTimeInMilliSecond:"
        + maxTimeInMilliSecond
        + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond.longValue(), "parseXML In Result")
        + "parseResult");

      conversationID = validateConversationId(resultDto, conversationID);
      Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
      Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
      CpsInitCustomerWithdraw result = null;
      try {
        // A non-numeric conversation ID throws NumberFormatException here. The catch below handles
        // it and reports "Invalid conversationID".
        Long id = Long.valueOf(conversationID);
        // A missing row raises CpsConversationIdNotInDBException, so the lookup is retried until the
        // row is committed or the retries run out.
        result = findCpsInitCustomerWithdraw(id)
          .switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB=" + id))) //
          .doOnNext(cpsInitCustomerWithdraw1 -> {
            logger.info("Id Checked  :: " + cpsInitCustomerWithdraw1.getId());
          }).map(cpsInitCustomerWithdraw -> {
            if (cpsInitCustomerWithdraw == null) {
              throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
            }
            logger.info("parseResult:::" + "conversationID::" + "db data received:" + cpsInitCustomerWithdraw.getId()
              + "::" + cpsInitCustomerWithdraw.getStatus());
            return cpsInitCustomerWithdraw;
          })//
          .retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
          .block();
        // The DTO is rebuilt from the stored row so that it carries the caller's wait flag and
        // result URL, which the result XML does not contain.
        dto = CpsInitCustomerWithdrawDtoMapper.fromEntity(result);
        dto.setConversationID(conversationID);
        dto.setResultXml(resultDto.getResultXml());
      } catch (Throwable e) {
        // The not-in-DB exception appears as the cause once the lookup retries are exhausted.
        if (e.getCause() instanceof CpsConversationIdNotInDBException) {
          loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder("customerDepositWithdrawDBError"),
            "parseResult", dto.getId());
        }

        // The base result is parsed first and the error is applied after it, so the error status
        // and code override whatever CPS sent.
        parseBaseResult(dto, resultDto);
        populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
        if (result != null) {
          populateResultInEntity(dto, result);
        }
        // Only callers that did not wait are notified by HTTP. Waiting callers learn the outcome
        // by polling the row in initCustomerWithdraw.
        if (YES_NO_CODE.isN(dto.getIsWaitForCpsResult())) {
          String resultUrl = dto.getApiResultUrl();

          httpRequestService.doPost(dto, resultUrl);
          // The outcome of the post is copied onto the row so that the delivery attempt is
          // recorded with the transaction.
          if (result != null) {
            result.setApiResultError(dto.getApiResultError());
            result.setApiResultStatus(dto.getApiResultStatus());
            result.setApiResultTime(dto.getApiResultTime());
          }
        }
        if (result != null) {
          cpsInitCustomerWithdrawRepository.save(result).subscribe();
        }
        startTime = System.nanoTime();
        logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
        cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
        startTime = System.nanoTime();
        logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
        return;
      }

      // This point is reached only when the row was found, and the result is then marked completed.
      parseBaseResult(dto, resultDto);
      // Only the success path marks the result completed. The error path above leaves this flag
      // untouched.
      dto.setIsCompleted(YES_NO_CODE.Y.code());
      // The result is copied into the row before the post, and the post's outcome is added
      // afterwards. Both reach the single save below.
      populateResultInEntity(dto, result);
      if (YES_NO_CODE.isN(dto.getIsWaitForCpsResult())) {
        String resultUrl = dto.getApiResultUrl();
        httpRequestService.doPost(dto, resultUrl);
        result.setApiResultError(dto.getApiResultError());
        result.setApiResultStatus(dto.getApiResultStatus());
        result.setApiResultTime(dto.getApiResultTime());
      }
      // This save puts the final result on the row that the polling loop in initCustomerWithdraw
      // keeps reading.
      cpsInitCustomerWithdrawRepository.save(result).subscribe();
      startTime = System.nanoTime();
      logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
      cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
      startTime = System.nanoTime();
      logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
    } catch (Throwable e) {
      e.printStackTrace();
      cpsReqResResultLogService.save(dto, ("Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml()),
        CPS_ACTIONS.result.action());
      return;
    }
  }

  @Override
  public CpsInitCustomerWithdrawDTO getNewDto() throws NumberFormatException, Exception {
    return new CpsInitCustomerWithdrawDTO();
  }

  @Override
  public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
    // Builds only the parameter fragment, holding customer MSISDN and amount. The inherited code
    // wraps it into the full request.
    StringBuilder xml = new StringBuilder();

    xml.append(
      "<Parameter> " +
        "<Key>CustomerMSISDN</Key>  " +
        "<Value>" + escapeXml(baseCommunicatorDTO.getMsisdn()) + "</Value> " +
        "</Parameter>  " +
        "<Parameter> " +
        "<Key>Amount</Key>  " +
        "<Value>" + escapeXml(baseCommunicatorDTO.getAmount()) + "</Value> " +
        "</Parameter>  "

    );

    return xml.toString();
  }

  private static String escapeXml(Object value) {
    // String.valueOf turns a null value into the text "null" instead of throwing.
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Replaces the five XML special characters with entities, so "A&B<1" becomes "A&amp;B&lt;1"
      // and values cannot break the surrounding elements.
      switch (c) {
        case '&':
          out.append("&amp;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        case '"':
          out.append("&quot;");
          break;
        case '\'':
          out.append("&apos;");
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }

  @Override
  protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
    // This command sends no receiver party, so an empty string is returned.
    return "";
  }

  @Override
  protected String getTestResponse(Long conversationId) {
    // Canned success response with code 0 that uses the given id as both conversation and
    // originator ID, so the parsing and callback lookup by id still line up.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
      "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" +
      "   <soapenv:Header/>" +
      "   <soapenv:Body>" +
      "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"
      + conversationId
      + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
      + conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>" +
      "   </soapenv:Body>" +
      "</soapenv:Envelope>";
  }

  @Override
  protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
    // Returns the DTO unchanged, so the send step does no extra parsing for this command.
    return dto;
  }

  /**
   * An unknown id gives an empty Mono. The callback path turns that into an error so it can be
   * retried.
   */
  Mono<CpsInitCustomerWithdraw> findCpsInitCustomerWithdraw(Long id) {
    return cpsInitCustomerWithdrawRepository.findById(id);
  }

  protected void validate(CpsInitCustomerWithdrawDTO dto) {
    // At least one of MSISDN or CNIC must be present. The sub-order type may then require one
    // specific field or both.
    if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
      throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
        "CNIC & MSISDN are : empyt/null");
    }

    String queryIdentitySubOrderType = dto.getSubOrderType();

    // For example, a by-MSISDN sub-order type with only a CNIC supplied fails here with
    // REQUIRED_ERROR.
    if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
      && Util.isNullOrEmpty(dto.getMsisdn())) {
      throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
        "MSISDN  is required for " + queryIdentitySubOrderType);
    }

    if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)
      && Util.isNullOrEmpty(dto.getCnicNo())) {
      throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
        "NCIC  is required for " + queryIdentitySubOrderType);
    }

    // The both-fields type checks MSISDN first, so when both are missing the MSISDN message is the
    // one reported.
    if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {
      if (Util.isNullOrEmpty(dto.getMsisdn())) {
        throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
          "MSISDN  is required for " + queryIdentitySubOrderType);
      }
      if (Util.isNullOrEmpty(dto.getCnicNo())) {
        throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
          "NCIC  is required for " + queryIdentitySubOrderType);
      }
    }
  }

  private CpsInitCustomerWithdrawDTO addNew(CpsInitCustomerWithdrawRequestDTO cpsRequestDTO) throws Exception {
    CpsInitCustomerWithdrawDTO dto = new CpsInitCustomerWithdrawDTO();
    // Copies the matching request fields first. The fallbacks below fill only the fields that are
    // still empty after the copy.
    ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

    if (Util.isNullOrEmpty(dto.getDeviceImei())) {
      dto.setDeviceImei(cpsRequestDTO.getImeiNo());
    }
    // A missing receiver identifier type is filled from the cached customer default.
    if (Util.isEmpty(dto.getReceiverIdentifierType())) {
      String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
      dto.setReceiverIdentifierType(customerIdentifierType);
    }
    addDefault(dto);
    // Validation runs after the defaults have been applied, and a failure throws before any row is
    // saved.
    validate(dto);
    // The DTO starts with default success response values, which later steps replace with the real
    // response or an error.
    setDefualtSuccessResponseValues(dto);
    CpsInitCustomerWithdraw entity = new CpsInitCustomerWithdraw();
    CpsInitCustomerWithdrawDtoMapper.mapDtoToEntity(dto, entity);
    // Blocking is required here because the generated id becomes the DTO id that is used when
    // sending and when the callback looks up the row.
    entity = cpsInitCustomerWithdrawRepository.save(entity).block();
    dto.setId(entity.getId());
    return dto;
  }

}
