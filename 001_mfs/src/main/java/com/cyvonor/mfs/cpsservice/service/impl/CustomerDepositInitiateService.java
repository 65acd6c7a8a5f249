/*
 * Starts a customer deposit with the legacy CPS interface and records the outcome in a persisted
 * CpsInitCustomerDeposit row. initCustomerDeposit saves a new row, sends the request through the
 * inherited executeService and, if the reply is still pending, blocks while polling that row until
 * its status leaves pending or the configured retries run out. The asynchronous result arrives
 * separately through processCustomerDepositInitiateResult, which parses the result XML, reads its
 * conversation ID as a row id and writes the result into that row. The row id therefore ties the
 * two paths together, and getCommandId, getcallBackResultUrl and getRequestBodyXml are the
 * overrides that supply this service's command, result URL and XML parameters.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitCustomerDepositDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsInitCustomerDeposit;
import com.cyvonor.mfs.cpsservice.repository.CpsInitCustomerDepositRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.ICustomerDepositInitiateService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class CustomerDepositInitiateService extends BaseCpsLegacyService implements ICustomerDepositInitiateService {
    private static final Logger logger = LoggerFactory.getLogger(CustomerDepositInitiateService.class);
    /**
     * Key handed to executeService to tag this service's request handling.
     */
    private static final String SERVICE_LOG_KEY = "CustomerDeposit";
    /**
     * Reactive repository for the deposit rows; this class calls block() where a saved or read
     * value is needed before the next step, and subscribe() where a save may finish in the
     * background.
     */
    @Autowired
    CpsInitCustomerDepositRepository cpsInitCustomerDepositRepository;

    /**
     * Yields a Mono that completes empty when no row has this id; callers either block on it
     * directly or wrap it in retry logic.
     */
    Mono<CpsInitCustomerDeposit> findCpsInitCustomerDeposit(Long id) {
        return cpsInitCustomerDepositRepository.findById(id);
    }

    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;

    /**
     * Builds and persists the request DTO before anything is sent. Copied fields are gap-filled
     * first: the IMEI falls back to imeiNo and the receiver identifier type to the cached customer
     * value. addDefault runs before validate, while the default success values and the save come
     * only after it, so a missing MSISDN or amount throws BadRequestException and no row is saved.
     */
    private CpsInitCustomerDepositDTO addNew(CpsInitCustomerDepositRequestDTO cpsRequestDTO) throws Exception {
        CpsInitCustomerDepositDTO dto = new CpsInitCustomerDepositDTO();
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
        CpsInitCustomerDeposit entity = new CpsInitCustomerDeposit();
        CpsInitCustomerDepositDtoMapper.mapDtoToEntity(dto, entity);
        // Blocking here matters because the generated id goes into the DTO and is the key that
        // both the polling loop and the result path use to find this row.
        entity = cpsInitCustomerDepositRepository.save(entity).block();
        dto.setId(entity.getId());
        return dto;
    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.InitTrans_CustomerDeposit.command();

    }

    @Override
    protected String getcallBackResultUrl() {
        // Appends this service's fixed result path to the base URL, which is read from the cache
        // on every call.
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/initCustomerDeposit/result";

    }

    /**
     * Rejects a DTO lacking MSISDN or amount with a REQUIRED_ERROR BadRequestException that
     * carries the DTO; nothing else is checked here.
     */
    protected void validate(CpsInitCustomerDepositDTO dto) {
        if (Util.isNullOrEmpty(dto.getMsisdn())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN : empyt/null");
        }
        if (Util.isNullOrEmpty(dto.getAmount())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "amount : empyt/null");
        }
    }

    @Override
    public Mono<String> processCustomerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // Tags the input with the customer deposit order type before the shared validation and
        // parsing. All work runs on the calling thread before returning, so the Mono carries only
        // an empty acknowledgement.
        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.InitTrans_CustomerDeposit.code());
        customerDepositInitiateResult(cpsResultInputDTO);

        return Mono.just("");
    }

    public void customerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // This is the inherited check for result input, not the DTO check in this class; it runs
        // before any parsing.
        validate(cpsResultInputDTO);
        parseResult(cpsResultInputDTO);
    }

    /**
     * Handles one result callback: the XML is parsed into resultDto, the conversation ID is read
     * as a row id, the row is read with retries, and the result is stored on it. Failures do not
     * leave the method; the inner catch records an error result and the outer catch writes the
     * exception message and raw XML to the result log.
     */
    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
        // An empty DTO up front gives the failure paths something to fill and log even if the row
        // is never read.
        CpsInitCustomerDepositDTO dto = (CpsInitCustomerDepositDTO) getNewDto();
        long startTime = System.nanoTime();
        try {
            parseResultFromXml(resultDto);
            String conversationID = resultDto.getConversationID();
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond
                    + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond.longValue(), "parseXML In Result") + "parseResult");
            conversationID = validateConversationId(resultDto, conversationID);

            // Retry settings for the row lookup: with 3 retries of 500 ms the row is read up to 4
            // times over at least 1.5 seconds before the lookup fails.
            Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
            CpsInitCustomerDeposit result = null;
            try {
                // A non-numeric conversation ID throws NumberFormatException here; the catch below
                // still records it as an invalid conversation ID, but skips the not-found log
                // because that exception has no cause.
                Long id = Long.valueOf(conversationID);
                // A missing row does not end the stream empty. switchIfEmpty raises
                // CpsConversationIdNotInDBException, so the lookup is retried and then handled as not found.
                result = findCpsInitCustomerDeposit(id).switchIfEmpty(Mono.error(
                        new CpsConversationIdNotInDBException("conversationID not found in DB=" + id)))
                        .doOnNext(cpsInitCustomerDeposit -> {
                            logger.info("Id Checked  :: " + cpsInitCustomerDeposit.getId());
                        }).map(cpsInitCustomerDeposit -> {
                            if (cpsInitCustomerDeposit == null) {
                                throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
                            }
                            logger.info("parseResult:::conversationID::db data received:" + cpsInitCustomerDeposit.getId()
                                    + "::" + cpsInitCustomerDeposit.getStatus());
                            return cpsInitCustomerDeposit;
                        }).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();

                dto = CpsInitCustomerDepositDtoMapper.fromEntity(result);
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());
            } catch (Throwable e) {
                parseBaseResult(dto, resultDto);

                if (e.getCause() instanceof CpsConversationIdNotInDBException) {

                    loggingService.displayConversationIDNotFoundInDBLogs(
                            new StringBuilder("customerDepositInitiateDBError"), "parseResult", dto.getId());
                }

                // Every failure on this path is recorded as an invalid conversation ID under the
                // RESULT_WAIT_TIMEOUT code.
                populateErrorResult(dto, "Invalid conversationID " + conversationID,
                        ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                // result is set only if block() returned, so the row gets the error only when the
                // failure came after the read, for example while mapping it to the DTO.
                if (result != null) {
                    populateResultInEntity(dto, result);
                    // subscribe() starts the save without waiting, so the method can return before
                    // the row is written.
                    cpsInitCustomerDepositRepository.save(result).subscribe();
                }
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
                cpsReqResResultLogService.save(dto, dto.getResultXml(),
                        CPS_ACTIONS.result.action());
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

                // Stops here so the completion steps below never run after a failed lookup.
                return;
            }
            // Reached only when the row was read and mapped, so the result is stored as completed.
            parseBaseResult(dto, resultDto);
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            populateResultInEntity(dto, result);
            //other fields
            result.setBeneficiaryName(resultDto.getBeneficiaryName());
            cpsInitCustomerDepositRepository.save(result).subscribe();
            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
            cpsReqResResultLogService.save(dto, dto.getResultXml(),
                    CPS_ACTIONS.result.action());
            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());


        } catch (Throwable e) {
            // Catches failures from XML parsing, ID validation or the error path itself; the DTO
            // written to the log may still be the empty one from getNewDto.
            e.printStackTrace();
            cpsReqResResultLogService.save(dto,
                    "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),
                    CPS_ACTIONS.result.action());
        }
    }

    /**
     * parseResult casts this to CpsInitCustomerDepositDTO, so the returned type must stay that
     * class.
     */
    @Override
    public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        return new CpsInitCustomerDepositDTO();
    }

    // Escapes XML special characters so request values cannot alter the XML structure
    private static String escapeXml(Object value) {
        // & must be replaced first. Otherwise the & in entities added by the later replacements
        // would be escaped again, e.g. "<" would end up as "&amp;lt;". A null value is written as
        // the text "null".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Builds the service-specific fragment: one Parameter for CustomerMSISDN and one for Amount,
     * each value escaped. For MSISDN 123 and amount 50 it holds <Value>123</Value> and
     * <Value>50</Value>.
     */
    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        StringBuilder xml = new StringBuilder();
        xml.append("<Parameter> ");
        xml.append("<Key>CustomerMSISDN</Key>  ");
        xml.append("<Value>" + escapeXml(baseCommunicatorDTO.getMsisdn()) + "</Value> ");
        xml.append("</Parameter>  ");
        xml.append("<Parameter> ");
        xml.append("<Key>Amount</Key>  ");
        xml.append("<Value>" + escapeXml(baseCommunicatorDTO.getAmount()) + "</Value> ");
        xml.append("</Parameter>  ");

        return xml.toString();
    }

    @Override
    protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
        return "";
    }

    /**
     * Canned SOAP reply with ResponseCode 0 and ServiceStatus 0 that echoes conversationId as both
     * the conversation and originator conversation ID, with the inner response XML inside a CDATA
     * section.
     */
    @Override
    protected String getTestResponse(Long conversationId) {

        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
                + conversationId
                + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";

    }

    /**
     * Returns a Mono, but saving the row, sending, and any wait for the result all happen with
     * block() before it is built. There are three outcomes: the send fails, the reply is already
     * final, or the reply is pending and the row is polled.
     */
    @Override
    public Mono<CpsInitCustomerDepositResultDTO> initCustomerDeposit(CpsInitCustomerDepositRequestDTO cpsRequestDTO)
            throws Throwable {
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        StringBuilder loggerText = new StringBuilder("checkBalance::" + dto.getId());
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try {
            Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
            outerBaseLegacyCommunicatorDTO = dtoMono.block();
        } catch (Exception e1) {
            // On a send failure the row is reread by the id from addNew, marked ERROR with the
            // exception message, and that status and message are mirrored into the returned DTO.
            CpsInitCustomerDeposit cpsInitCustomerDeposit = findCpsInitCustomerDeposit(dto.getId()).block();
            populateResponse(dto, cpsInitCustomerDeposit);
            long saveStartTime = System.nanoTime();
            cpsInitCustomerDeposit.setStatus(Status.ERROR.codeStr());
            cpsInitCustomerDeposit.setErrorMsg(e1.getMessage());
            dto.setStatus(cpsInitCustomerDeposit.getStatus());
            dto.setErrorMsg(cpsInitCustomerDeposit.getErrorMsg());
            cpsInitCustomerDepositRepository.save(cpsInitCustomerDeposit).subscribe();
            loggingService.displayDetailLogs(loggerText, saveStartTime, "CustomerDeposit:::updatecpsInitTransMonyTrnsfrC2c::");
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(
                    CpsInitCustomerDepositDtoMapper.toCpsInitCustomerDepositResultDTO((CpsInitCustomerDepositDTO) dto));
        }
        // A reply that is no longer pending needs no wait; it is applied to the row and returned
        // directly.
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            CpsInitCustomerDeposit cpsInitCustomerDeposit = findCpsInitCustomerDeposit(outerBaseLegacyCommunicatorDTO.getId()).block();
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCustomerDeposit);
            cpsInitCustomerDepositRepository.save(cpsInitCustomerDeposit).subscribe();
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(
                    CpsInitCustomerDepositDtoMapper.toCpsInitCustomerDepositResultDTO((CpsInitCustomerDepositDTO) outerBaseLegacyCommunicatorDTO));
        }

        // A pending reply means the outcome comes through the result path, so the row is reread
        // here until its status leaves pending.
        CpsInitCustomerDeposit result = null;
        try {
            Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
            Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

            result = findCpsInitCustomerDeposit(outerBaseLegacyCommunicatorDTO.getId())
                    .doOnNext(innerCpsInitCustomerDeposit -> {
                        logger.info("Status Checked For :: " + innerCpsInitCustomerDeposit.getId() + "::"
                                + innerCpsInitCustomerDeposit.getStatus());
                    }).map(innerCpsInitCustomerDeposit -> {
                        // Throwing while pending is what drives retryWhen: with 10 retries of 1000
                        // ms the row is read up to 11 times, after which Reactor gives up with the
                        // last CpsResultNotReceivedException as cause.
                        if (Status.isPending(innerCpsInitCustomerDeposit.getStatus())) {
                            throw new CpsResultNotReceivedException(
                                    "Result is still Pending::" + innerCpsInitCustomerDeposit.getId());
                        }
                        logger.info("result received::" + innerCpsInitCustomerDeposit.getId() + "::"
                                + innerCpsInitCustomerDeposit.getStatus());
                        return innerCpsInitCustomerDeposit;
                    }).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();
        } catch (Throwable e) {
            e.printStackTrace();
            String errorMsg = e.getMessage();
            logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
            // Only a timeout on a still-pending row gets the configured timeout message; other
            // failures keep their own message, and both use the RESULT_WAIT_TIMEOUT code.
            if (e.getCause() instanceof CpsResultNotReceivedException) {

                errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();

            }
            populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
                    ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
            // result is still null whenever this catch runs, because the assignment above does not
            // complete when block() throws, so the row is reread to store the error on it.
            if (result == null) {
                result = findCpsInitCustomerDeposit(outerBaseLegacyCommunicatorDTO.getId()).block();
            }

            cpsReqResResultLogService.save(dto, dto.getRequestXml(),
                    CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(),
                    CPS_ACTIONS.response.action());
            if (result != null) {

                populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                cpsInitCustomerDepositRepository.save(result).subscribe();
            }
            return Mono.just(CpsInitCustomerDepositDtoMapper
                    .toCpsInitCustomerDepositResultDTO((CpsInitCustomerDepositDTO) outerBaseLegacyCommunicatorDTO));

        }
        // The final row, not the sent DTO, becomes the response, so the caller sees what the
        // result path stored.
        CpsInitCustomerDepositDTO cpsCheckBalanceCommunicatorDTO = CpsInitCustomerDepositDtoMapper.fromEntity(result);
        CpsInitCustomerDepositResultDTO cpsCpsInitCustomerDepositResultDTO = CpsInitCustomerDepositDtoMapper
                .toCpsInitCustomerDepositResultDTO(cpsCheckBalanceCommunicatorDTO);

        // Request and response XML are logged on each of this method's four return paths; here it
        // happens after the result arrived.
        cpsReqResResultLogService.save(dto, dto.getRequestXml(),
                CPS_ACTIONS.request.action());
        cpsReqResResultLogService.save(dto, dto.getResponseXml(),
                CPS_ACTIONS.response.action());

        return Mono.fromCallable(() -> {
            return cpsCpsInitCustomerDepositResultDTO;

        });
    }

    /**
     * Returns the DTO unchanged; this service handles results in parseResult(CpsResultInputDTO)
     * instead.
     */
    @Override
    protected BaseLegacyCommunicatorDTO parseResult(
            BaseLegacyCommunicatorDTO dto) {
        return dto;
    }

    /**
     * initCustomerDeposit has already finished its work by the time it returns, so block() only
     * unwraps the value.
     */
    public CpsInitCustomerDepositResultDTO initCustomerDepositSync(CpsInitCustomerDepositRequestDTO cpsRequestDTO)
            throws Throwable {
        return initCustomerDeposit(cpsRequestDTO).block();
    }

}
