/*
 * Runs a legacy CPS command that migrates a customer's trust level, and pairs it with an
 * asynchronous result callback. The request path calls migrateCustomerTrustLevel, which calls
 * addNew to validate and store a communicator row and executeService to send the command. If the
 * row is still pending after that, it polls the row with fixed-delay retries. The callback path
 * runs processMigrateCustomerTrustLevelResult, then migrateCustomerTrustLevelResult, then
 * parseResult. It finds the same row by using the conversation ID as its numeric id, copies the
 * parsed result onto the row and saves it. The two paths share state only through that stored row,
 * and both write request, response or result XML to cpsReqResResultLogService.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsMigrateCustTrustlevelCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsMigrateCustomerTrustlevelCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsMigrateCustomerTrustlevelCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IMigrateCustomerTrustLevelService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class MigrateCustomerTrustLevelService extends BaseCpsLegacyService implements IMigrateCustomerTrustLevelService {
    private static final Logger logger = LoggerFactory.getLogger(MigrateCustomerTrustLevelService.class);
    /**
     * Passed to executeService as the service key and used as the prefix of detail log labels.
     */
    private static final String SERVICE_LOG_KEY = "MigrateCustomerTrustlevel";

    @Autowired
    CpsMigrateCustomerTrustlevelCommunicatorRepository cpsMigrateCustomerTrustlevelCommunicatorRepository;

    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;

    /**
     * Resolves to an empty Mono when no row has this id. Callers either turn that into an error
     * with switchIfEmpty or get null from block().
     */
    Mono<CpsMigrateCustomerTrustlevelCommunicator> findCpsMigrateCustomerTrustlevelCommunicator(Long id) {
        return cpsMigrateCustomerTrustlevelCommunicatorRepository.findById(id);
    }

    /**
     * Builds the communicator DTO from the request, fills defaults, validates it and persists it.
     * It blocks until the save finishes so that the generated id can be returned on the DTO.
     * Validation runs before the save, so a BadRequestException leaves no row behind. Callers rely
     * on the returned id, which becomes the key the callback later looks up.
     */
    private CpsMigrateCustTrustlevelCommunicatorDTO addNew(CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Exception {

        CpsMigrateCustTrustlevelCommunicatorDTO dto = new CpsMigrateCustTrustlevelCommunicatorDTO();
        ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
        // The IMEI can arrive as imeiNo on the request. It is used only when the field copy left
        // deviceImei null or empty.
        if (Util.isNullOrEmpty(dto.getDeviceImei())) {
            dto.setDeviceImei(cpsRequestDTO.getImeiNo());
        }
        if (Util.isEmpty(dto.getReceiverIdentifierType())) {
            // When the request has no receiver identifier type, the cached customer receiver party
            // type is used.
            String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
            dto.setReceiverIdentifierType(customerIdentifierType);
        }
        // addDefault runs before validate, so validation sees the defaulted values. The default
        // success values are set only after validation passes.
        addDefault(dto);
        validate(dto);
        setDefualtSuccessResponseValues(dto);

        CpsMigrateCustomerTrustlevelCommunicator entity = new CpsMigrateCustomerTrustlevelCommunicator();
        CpsMigrateCustTrustlevelCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
        // block() waits for the insert so that the generated id is known on the next line.
        entity = cpsMigrateCustomerTrustlevelCommunicatorRepository.save(entity).block();

        dto.setId(entity.getId());

        return dto;

    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.MigrateCustTrustlevel.command();
    }

    @Override
    protected String getcallBackResultUrl() {

        // The callback URL is the cached service base URL followed by this fixed result path.
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/result";

    }

    @SuppressWarnings("rawtypes")
    protected void validate(CpsMigrateCustTrustlevelCommunicatorDTO dto) {

        // At least one of MSISDN or CNIC must be present, whatever the sub-order type. For
        // example, sub-order type BYBOTH with MSISDN set and CNIC empty passes this check and is
        // rejected by the CNIC check further down.
        if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "CNIC & MSISDN are : empyt/null");
        }
        String queryIdentitySubOrderType = dto.getSubOrderType();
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
     * Forces the order type to MigrateCustomerViaBIO before handling. The empty-string Mono is
     * returned only after the result has been processed synchronously.
     */
    @Override
    public Mono<String> processMigrateCustomerTrustLevelResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.MigrateCustomerViaBIO.code());

        migrateCustomerTrustLevelResult(cpsResultInputDTO);

        return Mono.just("");
    }

    public void migrateCustomerTrustLevelResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

        // The result input is validated before any XML parsing or database lookup is attempted.
        validate(cpsResultInputDTO);

        parseResult(cpsResultInputDTO);

    }

    /**
     * Matches an incoming result to its stored communicator and marks the row completed, successful
     * as its result code says. If the lookup fails, it records an invalid-conversation error
     * instead. Nothing is rethrown; failures are logged with the raw result XML.
     */
    @SuppressWarnings({"deprecation", "unused"})
    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {

        // Starts as an empty DTO so the error paths always have a non-null object to log, even
        // when the failure happens before the row is loaded.
        CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO) getNewDto();
        long startTime = System.nanoTime();
        try {
            // This must run first, because the conversation ID is read from resultDto right
            // afterwards.
            parseResultFromXml(resultDto);

            // now parse result
            String conversationID = resultDto.getConversationID();

            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:"
                    + maxTimeInMilliSecond
                    + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result")
                    + "parseResult");
            // The returned value replaces the parsed ID and is used for the lookup and for all
            // later logs.
            conversationID = validateConversationId(resultDto, conversationID);

            // retry settings for waiting until the communicator record is in the DB
            Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
            CpsMigrateCustomerTrustlevelCommunicator result = null;
            try {
                // A non-numeric conversation ID throws NumberFormatException here and goes to the
                // inner catch as an invalid conversationID. Retry.fixedDelay resubscribes up to
                // dbComWaitRetries times, dbComWaitInMillis apart. For example, 5 and 200 waits
                // about 1 second after the first miss. When the retries run out, Reactor throws an
                // exception whose cause is the last error.
                final Long id = Long.valueOf(conversationID);
                // When no row matches the id, the chain errors so retryWhen waits for the row to
                // appear.
                result = this.findCpsMigrateCustomerTrustlevelCommunicator(id).switchIfEmpty(Mono.error(
                                new CpsConversationIdNotInDBException("conversationID not found in DB=" + id)))
                        .doOnNext(cpsMigrateCustomerTrustlevelCommunicator -> logger
                                .info("Id Checked  :: " + cpsMigrateCustomerTrustlevelCommunicator.getId()))
                        .map(cpsMigrateCustomerTrustlevelCommunicator -> {


                            if (cpsMigrateCustomerTrustlevelCommunicator == null)
                                throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
                            logger.info("parseResult:::conversationID::db data received:"
                                    + cpsMigrateCustomerTrustlevelCommunicator.getId() + "::"
                                    + cpsMigrateCustomerTrustlevelCommunicator.getStatus());

                            return cpsMigrateCustomerTrustlevelCommunicator;
                        }).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
                // The row was found. Its state, the conversation ID and the raw XML are copied
                // onto the DTO for the update and the log.
                dto = CpsMigrateCustTrustlevelCommunicatorDtoMapper.fromEntity(result);
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());

            } catch (Throwable e) {
                // This handles a lookup that never found the row, a bad ID, or a failure while
                // mapping the row. The base result fields are still copied so the log entry
                // carries them.
                parseBaseResult(dto, resultDto);

                // Retry exhaustion wraps the real error, so the missing-row case is detected
                // through getCause().
                if (e.getCause() instanceof CpsConversationIdNotInDBException) {
                    loggingService.displayConversationIDNotFoundInDBLogs(
                            new StringBuilder("migrateCustomerTrustlevelDBError"), "parseResult", dto.getId());

                }

                // Every failure here is recorded with the RESULT_WAIT_TIMEOUT code and an invalid
                // conversationID message.
                populateErrorResult(dto, "Invalid conversationID " + conversationID,
                        ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                // result is non-null only when the failure came after the lookup returned. Only
                // then is the stored row updated with the error.
                if (result != null) {
                    populateResultInEntity(dto, result);
                    // subscribe() starts the save without waiting. This method neither waits for
                    // the write nor sees its errors.
                    this.cpsMigrateCustomerTrustlevelCommunicatorRepository.save(result).subscribe();
                }

                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());

                // The result XML is logged even when no row was matched.
                cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());

                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

                return;
            }
            // The parsed result is copied onto the DTO and then onto the entity, so the row saved
            // next carries the outcome.
            parseBaseResult(dto, resultDto);
            // Only a result that matched a stored row reaches this point, so it is marked completed.
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            populateResultInEntity(dto, result);
            // Fire-and-forget save, as in the error branch.
            this.cpsMigrateCustomerTrustlevelCommunicatorRepository.save(result).subscribe();

            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());

            cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());

            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());

        } catch (Throwable e) {
            // Any other failure, such as bad result XML, is logged with its message and the raw
            // XML and then swallowed. The callback therefore returns normally.
            e.printStackTrace();
            cpsReqResResultLogService.save(dto,
                    "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.result.action());
        }
    }

    @Override
    public CpsMigrateCustTrustlevelCommunicatorDTO getNewDto() throws NumberFormatException, Exception {

        // Each call returns a fresh, empty DTO. parseResult uses it as its placeholder.
        return new CpsMigrateCustTrustlevelCommunicatorDTO();
    }

    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

        StringBuilder xml = new StringBuilder();
        xml.append("<Parameter>");

        xml.append("<Key>TrustLevel</Key>");

        String trustLevel = baseCommunicatorDTO.getTrustLevel();
        xml.append("<Value>" + escapeXml(trustLevel) + "</Value>");


        xml.append("</Parameter>");
        return xml.toString();
    }

    /**
     * Replaces the five predefined XML entity characters, for example A&B becomes A&amp;B. Null is
     * passed through as null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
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
    @Override
    protected String getTestResponse(Long conversationId) {
        // Returns a canned successful SOAP response, with ResponseCode 0 and the given ID as both
        // ConversationID and OriginatorConversationID. The trailing backslashes suppress line
        // breaks, and each text block after a concatenation starts right at its closing tag. As a
        // result the ID sits directly between the tags and the response XML itself forms a single
        // line.
        return """
                <?xml version="1.0" encoding="UTF-8"?><soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:req="http://cps.huawei.com/cpsinterface/request">\
                   <soapenv:Header/>\
                   <soapenv:Body>\
                      <req:ResponseMsg><![CDATA[<?xml version="1.0" encoding="UTF-8"?><Response><ResponseCode>0</ResponseCode><ConversationID>""" + conversationId + """
                </ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>""" + conversationId + """
                </OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>\
                   </soapenv:Body>\
                </soapenv:Envelope>""";
    }

    @SuppressWarnings("unused")
    @Override
    public Mono<CpsMigrateCustomerTrustlevelCommunicatorResultDTO> migrateCustomerTrustLevel(
            CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Throwable {
        // Holds the DTO returned by executeService. It stays null until that call succeeds.
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO;

        // Any validation or save failure in addNew propagates to the caller before anything is
        // sent.
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);

        StringBuilder loggerText = new StringBuilder("checkBalance::" + dto.getId());

        outerBaseLegacyCommunicatorDTO = null;
        try {
            // Sends the command and blocks until the synchronous response has been handled.
            Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
            outerBaseLegacyCommunicatorDTO = dtoMono.block();

        } catch (Exception e1) {

            // The row exists because addNew saved it and waited for the save. It is reloaded so
            // that the error overwrites its latest state.
            CpsMigrateCustomerTrustlevelCommunicator cpsMigrateCustomerTrustlevelCommunicator = this
                    .findCpsMigrateCustomerTrustlevelCommunicator(dto.getId()).block();
            populateResponse(dto, cpsMigrateCustomerTrustlevelCommunicator);

            long saveStartTime = System.nanoTime();

            // The exception message becomes the stored and returned error. The save below is not
            // awaited.
            cpsMigrateCustomerTrustlevelCommunicator.setStatus(Status.ERROR.codeStr());
            cpsMigrateCustomerTrustlevelCommunicator.setErrorMsg(e1.getMessage());
            dto.setStatus(cpsMigrateCustomerTrustlevelCommunicator.getStatus());
            dto.setErrorMsg(cpsMigrateCustomerTrustlevelCommunicator.getErrorMsg());
            this.cpsMigrateCustomerTrustlevelCommunicatorRepository.save(cpsMigrateCustomerTrustlevelCommunicator)
                    .subscribe();

            loggingService.displayDetailLogs(loggerText, saveStartTime,
                    SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");

            // Request and response XML are logged as two separate entries. Every exit of this
            // method writes both.
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(CpsMigrateCustTrustlevelCommunicatorDtoMapper
                    .toCpsMigrateCustomerViaBIOCommunicatorResultDTO((CpsMigrateCustTrustlevelCommunicatorDTO) dto));

        }

        // A non-pending status means the synchronous response already decided the outcome, so no
        // result is awaited.
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            CpsMigrateCustomerTrustlevelCommunicator cpsCheckBalanceCommunicator = this
                    .findCpsMigrateCustomerTrustlevelCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();

            // The response data is copied onto the freshly loaded row before it is saved.
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);
            this.cpsMigrateCustomerTrustlevelCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();

            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

            return Mono.just(CpsMigrateCustTrustlevelCommunicatorDtoMapper
                    .toCpsMigrateCustomerViaBIOCommunicatorResultDTO(
                            (CpsMigrateCustTrustlevelCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
        }

        CpsMigrateCustomerTrustlevelCommunicator result = null;
        try {
            // retry settings for waiting until the CPS result has arrived
            Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
            Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();

            result = this.findCpsMigrateCustomerTrustlevelCommunicator(outerBaseLegacyCommunicatorDTO.getId())
                    .doOnNext(innerCpsMigrateCustomerTrustlevelCommunicator -> logger.info(
                            "Status Checked For :: " + innerCpsMigrateCustomerTrustlevelCommunicator.getId() + "::"
                                    + innerCpsMigrateCustomerTrustlevelCommunicator.getStatus()))
                    .map(innerCpsCheckBalanceCommunicator -> {


                        // Throwing here rather than returning the row is what makes retryWhen try
                        // again.
                        if (Status.isPending(innerCpsCheckBalanceCommunicator.getStatus())) {
                            throw new CpsResultNotReceivedException(
                                    "Result is still Pending::" + innerCpsCheckBalanceCommunicator.getId());

                        }
                        logger.info(
                                "result received::" + innerCpsCheckBalanceCommunicator.getId() + "::"
                                        + innerCpsCheckBalanceCommunicator.getStatus());

                        return innerCpsCheckBalanceCommunicator;
                    }).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
                    .block();


        } catch (Throwable e) {
            e.printStackTrace();
            String errorMsg = e.getMessage();
            logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());

            // When the retries run out, the exception wraps the pending error. That case gets the
            // configured timeout message, while other failures keep their own message.
            if (e.getCause() instanceof CpsResultNotReceivedException)
                errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();

            populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,
                    ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());

            // After a polling failure, result is still null, so the row is read again to record
            // the error on it.
            if (result == null) {
                result = this
                        .findCpsMigrateCustomerTrustlevelCommunicator(outerBaseLegacyCommunicatorDTO.getId())
                        .block();
            }

            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

            // If the row cannot be found, the error is only returned and not stored.
            if (result != null) {
                populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                this.cpsMigrateCustomerTrustlevelCommunicatorRepository.save(result).subscribe();
            }

            return Mono.just(CpsMigrateCustTrustlevelCommunicatorDtoMapper
                    .toCpsMigrateCustomerViaBIOCommunicatorResultDTO(
                            (CpsMigrateCustTrustlevelCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
        }

        // The row as written by the callback becomes the returned result.
        CpsMigrateCustTrustlevelCommunicatorDTO cpsMigrateCustTrustlevelCommunicatorDTO = CpsMigrateCustTrustlevelCommunicatorDtoMapper
                .fromEntity(result);
        CpsMigrateCustomerTrustlevelCommunicatorResultDTO cpsMigrateCustomerTrustlevelCommunicatorResultDTO = CpsMigrateCustTrustlevelCommunicatorDtoMapper
                .toCpsMigrateCustomerViaBIOCommunicatorResultDTO(cpsMigrateCustTrustlevelCommunicatorDTO);

        cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
        cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

        // The result is already computed. fromCallable only hands it out when the Mono is
        // subscribed.
        return Mono.fromCallable(() -> cpsMigrateCustomerTrustlevelCommunicatorResultDTO);
    }

    /**
     * Returns its input unchanged. Callback results are handled by the CpsResultInputDTO overload
     * instead.
     */
    @Override
    protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
        return dto;

    }

    /**
     * Blocks the calling thread until migrateCustomerTrustLevel's Mono yields, then returns the
     * plain result DTO. Any exception from that method is thrown directly.
     */
    public CpsMigrateCustomerTrustlevelCommunicatorResultDTO migrateCustomerTrustLevelAsync(CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Throwable {
        final CpsMigrateCustomerTrustlevelCommunicatorResultDTO cpsMigrateCustomerTrustlevelCommunicatorResultDTO = migrateCustomerTrustLevel(cpsRequestDTO).block();


        return cpsMigrateCustomerTrustlevelCommunicatorResultDTO;
    }

}
