/*
 * Sends a confirmation of an earlier transaction (its transaction ID plus a true/false success
 * flag) to the legacy CPS backend, then handles the backend's asynchronous result callback for it.
 * confirm saves a new row built from the request and sends it through the inherited
 * executeService. If the row is still pending, confirm re-reads it at a fixed delay until the
 * callback side changes its status or the retries run out. processResult is that callback side: it
 * parses the result XML, uses the conversation ID as the row's database id, writes the outcome
 * into that row and logs it. The two paths share only the repository row keyed by that id.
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
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IOtcConfirmService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class OtcConfirmService extends BaseCpsLegacyService implements IOtcConfirmService {
    private static final Logger logger = LoggerFactory.getLogger(OtcConfirmService.class);

    /**
     * Prefix for the logger text built per request, and with "DBError" appended, the key used when
     * a callback's conversation ID has no row.
     */
    private static final String SERVICE_LOG_KEY = "customerDepositConfirm";
    @Autowired
    CpsDepConfirmTransactionRepository cpsDepConfirmTransactionRepository;
    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;
    /**
     * Returns an empty Mono when no row has this id; every caller blocks on the result, and each
     * resubscription (as under retryWhen) reads the database again.
     */
    Mono<CpsDepConfirmTransaction> findCpsDepConfirmTransaction(Long id) {
        return cpsDepConfirmTransactionRepository.findById(id);
    }

    /**
     * Builds the DTO by copying matching fields from the request, fills defaults, validates, and
     * then persists it synchronously. The DTO's id is taken from the saved entity, so a validation
     * failure throws before any row is written.
     */
    private CpsDepConfirmTransactionDTO addNew(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Exception {
        CpsDepConfirmTransactionDTO dto = new CpsDepConfirmTransactionDTO();
        ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
        // A request that leaves deviceImei blank falls back to its imeiNo value.
        if(Util.isNullOrEmpty(dto.getDeviceImei()))
            dto.setDeviceImei(cpsRequestDTO.getImeiNo());
        // A missing receiver identifier type is filled from the cached customer receiver-party
        // type.
        if(Util.isEmpty(dto.getReceiverIdentifierType())){
            String customerIdentifierType=cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
            dto.setReceiverIdentifierType(customerIdentifierType);
        }
        addDefault(dto);
        validate(dto);
        setDefualtSuccessResponseValues(dto);
        CpsDepConfirmTransaction entity = new CpsDepConfirmTransaction();
        CpsDepConfirmTransactionDtoMapper.mapDtoToEntity(dto, entity);
        // The save is blocked on because the generated id is needed at once, as the logger key in
        // confirm and as the conversation ID the callback later resolves.
        entity = cpsDepConfirmTransactionRepository.save(entity).block();
        dto.setId(entity.getId());
        return dto;
    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.otc_ComfirmTransaction.command();
    }

    @Override
    protected String getcallBackResultUrl() {
        // The callback target is the cached result base URL plus this fixed path, which leads to
        // processResult.
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/otcConfirm/result";
    }

    /**
     * All three checks report REQUIRED_ERROR. The flag test uses contentEquals, so it is
     * case-sensitive: "true" and "false" pass, while "TRUE" or "yes" are rejected.
     */
    protected void validate(CpsDepConfirmTransactionDTO dto) {
        if (Util.isNullOrEmpty(dto.getTransId()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "transId is : empyt/null");
        if (Util.isNullOrEmpty(dto.getIsSuccess()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess is : empyt/null");
        if(!dto.getIsSuccess().contentEquals("false")&&!dto.getIsSuccess().contentEquals("true"))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess can true/false");

    }

    @Override
    public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // Tags the callback input with the OTC-confirm sub-order type before it is validated and
        // parsed.
        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.otc_confirm.code());
        customerDepositInitiateResult(cpsResultInputDTO);
        return Mono.just("");
    }

    /**
     * The input is validated first. Any failure there is thrown to the caller, while parseResult
     * catches and logs everything it raises itself.
     */
    public void customerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        validate(cpsResultInputDTO);
        parseResult(cpsResultInputDTO);
    }

    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
        // Created before the try so that both catch blocks have a non-null DTO to log, even when
        // the row lookup fails.
        CpsDepConfirmTransactionDTO dto = (CpsDepConfirmTransactionDTO) getNewDto();
        long startTime= System.nanoTime();
        try{
            parseResultFromXml(resultDto);
            String conversationID = resultDto.getConversationID();
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::"+conversationID+"::maxTimeInMilliSecond:"+maxTimeInMilliSecond+
                    Util.calculateTransactionTime(startTime, maxTimeInMilliSecond.longValue(),"parseXML In Result")+"parseResult");
            // The conversation ID is the row's numeric id. Long.valueOf below throws
            // NumberFormatException for a non-numeric value, and that lands in the inner catch.
            conversationID = validateConversationId(resultDto, conversationID);
            Long dbComWaitRetries= cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis=cpsLegacyCacheService.findDbComWaitInMillis();
            CpsDepConfirmTransaction result = null;
            try {
                final Long id =Long.valueOf(conversationID);
                // Waits for the row to exist, in case the callback arrives before the request's
                // row is visible. A missing row becomes an error, and retryWhen resubscribes,
                // re-querying after each delay. With dbComWaitRetries 3 and dbComWaitInMillis 500,
                // that is up to four reads spread over about 1.5 s.
                result= findCpsDepConfirmTransaction(id)
                        .switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB="+id)))
                        .doOnNext(cpsDepConfirmTransaction->{
                            logger.info("Id Checked  :: "+cpsDepConfirmTransaction.getId());
                        })
                        .map(cpsDepConfirmTransaction->{
                            if(cpsDepConfirmTransaction==null){
                                throw new CpsConversationIdNotInDBException("conversationID not found in DB="+id);
                            }
                            logger.info("parseResult:::conversationID::db data received:"+cpsDepConfirmTransaction.getId()+"::"+cpsDepConfirmTransaction.getStatus());
                            return cpsDepConfirmTransaction;
                        })
                        .retryWhen(Retry
                                .fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
                        .block();
                dto = CpsDepConfirmTransactionDtoMapper.fromEntity(result);
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());
            }catch (Throwable e){
                // When retries run out, Reactor throws an exhaustion exception whose cause is the
                // last failure, so the not-found case is detected through getCause rather than the
                // exception itself.
                if(e.getCause() instanceof CpsConversationIdNotInDBException){
                    loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder(SERVICE_LOG_KEY+"DBError"), "parseResult", dto.getId());
                }
                // On any failure the parsed result is still applied to the DTO, and then
                // overwritten with an error marked RESULT_WAIT_TIMEOUT.
                parseBaseResult(dto, resultDto);
                populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                // Only updates the row when one was actually loaded; if the blocking lookup threw,
                // result is still null.
                if(result!=null){
                    populateResultInEntity(dto, result);
                    // Saved with subscribe, not block, so the callback does not wait for the write
                    // to finish.
                    cpsDepConfirmTransactionRepository.save(result).subscribe();
                }
                // startTime is reused here only as a timestamp for the start/end log lines.
                startTime = System.nanoTime();
                logger.info("::"+startTime+"::RESULT LOG SAVE START FOR CHECK BALANCE ::"+dto.getConversationID());
                cpsReqResResultLogService.save(dto,dto.getResultXml(),CPS_ACTIONS.result.action());
                startTime = System.nanoTime();
                logger.info("::"+startTime+"::RESULT LOG SAVE END FOR CHECK BALANCE ::"+dto.getConversationID());
                return;
            }
            parseBaseResult(dto, resultDto);
            // Marks the DTO completed before it is copied into the loaded row. Saving that row is
            // what confirm's polling loop re-reads to see the result.
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            populateResultInEntity(dto, result);
            cpsDepConfirmTransactionRepository.save(result).subscribe();
            startTime = System.nanoTime();
            logger.info("::"+startTime+"::RESULT LOG SAVE START FOR CHECK BALANCE ::"+dto.getConversationID());
            cpsReqResResultLogService.save(dto,dto.getResultXml(),CPS_ACTIONS.result.action());
            startTime = System.nanoTime();
            logger.info("::"+startTime+"::RESULT LOG SAVE END FOR CHECK BALANCE ::"+dto.getConversationID());
        }catch (Throwable e){
            e.printStackTrace();
            cpsReqResResultLogService.save(dto,"Exception="+e.getMessage()+", resultXML="+resultDto.getResultXml(),CPS_ACTIONS.result.action());
        }
    }

    @Override
    public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        return new CpsDepConfirmTransactionDTO();
    }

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

    // Escapes XML special characters so request values cannot alter the request structure
    private static String escapeXml(Object value) {
        // String.valueOf turns a null value into the text "null" rather than throwing.
        String text = String.valueOf(value);
        // The & has to be replaced first. Otherwise the "&lt;" produced for "<" would turn into
        // "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected String getTestResponse(Long conversationId) {

        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>" + conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
    }

    @Override
    public Mono<CpsDepConfirmTransactionResultDTO> confirm(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable {
        // Throws straight to the caller on validation failure, since no row exists yet to record
        // an error in.
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY + "::" + dto.getId());
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try {
            Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
            outerBaseLegacyCommunicatorDTO = dtoMono.block();
        }catch (Exception e1){
            CpsDepConfirmTransaction cpsDepConfirmTransaction = findCpsDepConfirmTransaction(dto.getId()).block();
            populateResponse(dto, cpsDepConfirmTransaction);
            long saveStartTime=System.nanoTime();
            cpsDepConfirmTransaction.setStatus(Status.ERROR.codeStr());
            cpsDepConfirmTransaction.setErrorMsg(e1.getMessage());
            dto.setStatus(cpsDepConfirmTransaction.getStatus());
            dto.setErrorMsg(cpsDepConfirmTransaction.getErrorMsg());
            // Not blocked on, so the response may be returned before this update is written.
            cpsDepConfirmTransactionRepository.save(cpsDepConfirmTransaction)
                    .subscribe();
            loggingService.displayDetailLogs(loggerText,saveStartTime,SERVICE_LOG_KEY+":::updatecpsInitTransMonyTrnsfrC2c::");
            cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
            return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO)dto));
        }
        // Requires no waiting when executeService already produced a final status. The row is
        // refreshed from the response and returned as is.
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            CpsDepConfirmTransaction cpsInitCpsDepConfirmTransaction =
                            findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCpsDepConfirmTransaction);
            cpsDepConfirmTransactionRepository.save(cpsInitCpsDepConfirmTransaction).subscribe();
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO)outerBaseLegacyCommunicatorDTO));
        }
        CpsDepConfirmTransaction result = null;
        try {
            Long cpsResultWaitRetries= cpsLegacyCacheService.findCpsResultWaitRetries();
            Long cpsResultWaitInMillis=cpsLegacyCacheService.findCpsResultWaitInMillis();
            // Polls the row while it stays pending. A pending status throws
            // CpsResultNotReceivedException, which retryWhen turns into a fresh read after each
            // delay. With cpsResultWaitRetries 5 and cpsResultWaitInMillis 1000, that gives up to
            // six reads over about 5 s.
            result= findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId())
                    .doOnNext(innerCpsDepConfirmTransaction->{
                        logger.info("Status Checked For :: "+innerCpsDepConfirmTransaction.getId()+"::"+innerCpsDepConfirmTransaction.getStatus());
                    })
                    .map(innerCpsDepConfirmTransaction->{
                        if(Status.isPending(innerCpsDepConfirmTransaction.getStatus())){
                            throw new CpsResultNotReceivedException("Result is still Pending::"+innerCpsDepConfirmTransaction.getId());
                        }
                        logger.info("result received::"+innerCpsDepConfirmTransaction.getId()+"::"+innerCpsDepConfirmTransaction.getStatus());
                        return innerCpsDepConfirmTransaction;
                    })
                    .retryWhen(Retry.fixedDelay(cpsResultWaitRetries,
                            Duration.ofMillis(cpsResultWaitInMillis))).block();
        }catch (Throwable e){
            e.printStackTrace();
            String errorMsg = e.getMessage();
            logger.info("Exception on Result Check::"+errorMsg+"::"+e.getClass()+"::"+e.getCause());
            // Exhausted retries arrive as Reactor's exhaustion exception wrapping the last pending
            // error, so in that case the cached timeout message replaces the raw one.
            if(e.getCause() instanceof CpsResultNotReceivedException){
                errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
            }
            populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
            // result is still null whenever the blocking poll threw, so the row is read once more
            // to store the error in it.
            if(result==null)
                result=findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
            cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
            if(result!=null){
                populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                cpsDepConfirmTransactionRepository.save(result).subscribe();
            }
           return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO)outerBaseLegacyCommunicatorDTO));
        }
        CpsDepConfirmTransactionDTO cpsCheckBalanceCommunicatorDTO = null;
        // The row now holds the outcome written by the callback, so the caller's result DTO is
        // built from it rather than from the send response.
        cpsCheckBalanceCommunicatorDTO= CpsDepConfirmTransactionDtoMapper.fromEntity(result);
        CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO = CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO(cpsCheckBalanceCommunicatorDTO);
        cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
        cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
        // The already-computed DTO is wrapped lazily; the callable only returns it.
        return Mono.fromCallable(()->{
            return cpsDepConfirmTransactionResultDTO;
        });
    }

    @Override
    protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
        return dto;
    }

    /**
     * Blocks the calling thread for the whole confirm flow, including any polling wait for the
     * callback.
     */
    public CpsDepConfirmTransactionResultDTO confirmSync(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable {

        return confirm(cpsRequestDTO).block();
    }

}
