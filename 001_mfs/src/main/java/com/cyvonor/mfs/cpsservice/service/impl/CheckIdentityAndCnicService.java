/*
 * Runs the CheckIdentityAndCNIC command in two separate paths. identityAndCnic stores a new
 * communicator row, whose id later serves as the conversation ID, and sends the request through
 * the inherited executeService. When the answer is still pending, it polls that row until a result
 * shows up. The result itself arrives through processCheckIdentityAndCnicResult, which parses the
 * result XML, finds the row by conversation ID, marks it completed and saves it. The two paths
 * meet only through the repository row, and each outcome is also written to the
 * request/response/result log.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckIdentityCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCheckIdentityCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCheckIdentityCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CPSCheckIdentityCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckIdentityAndCnicService;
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
public class CheckIdentityAndCnicService extends BaseCpsLegacyService implements ICheckIdentityAndCnicService {

    private static final Logger logger = LoggerFactory.getLogger(CheckIdentityAndCnicService.class);
    /**
     * Label passed to executeService and used in the detail log messages.
     */
    private static final String SERVICE_LOG_KEY = "CheckIdentityAndCnic";
    @Autowired
    CPSCheckIdentityCommunicatorRepository cpsCheckIdentityCommunicatorRepository;

    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;

    /**
     * Gives an empty Mono when no row has that id; callers turn that into an error, a retry or a
     * null after block.
     */
    Mono<CpsCheckIdentityCommunicator> findCpsCheckIdentityCommunicator(Long id) {
        return cpsCheckIdentityCommunicatorRepository.findById(id);
    }

    /**
     * Builds and stores the row before anything is sent. Fields are copied by name from the
     * request, blanks get fallbacks, then defaults, validation and default success values are
     * applied in that order, so validation sees the defaulted DTO. The save is blocked on because
     * the generated id is needed at once as the DTO's id.
     */
    private CpsCheckIdentityCommunicatorDTO addNew(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Exception {
        CpsCheckIdentityCommunicatorDTO dto = new CpsCheckIdentityCommunicatorDTO();
        ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
        // The request's imeiNo fills deviceImei only when the copy left it blank.
        if (Util.isNullOrEmpty(dto.getDeviceImei())) {
            dto.setDeviceImei(cpsRequestDTO.getImeiNo());
        }
        // A blank receiver identifier type falls back to the customer party type from the legacy
        // cache.
        if (Util.isEmpty(dto.getReceiverIdentifierType())) {
        	String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
            dto.setReceiverIdentifierType(customerIdentifierType);
        }
        addDefault(dto);
        validate(dto);
        setDefualtSuccessResponseValues(dto);
        CpsCheckIdentityCommunicator entity = new CpsCheckIdentityCommunicator();
        CpsCheckIdentityCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
        entity = cpsCheckIdentityCommunicatorRepository.save(entity).block();
        dto.setId(entity.getId());
        return dto;
    }

    @Override
    protected String getCommandId() {
        // Command identifier that the inherited request flow sends for this service.
        return CPS_COMMANDS.CheckIdentityAndCNIC.command();
    }

    @Override
    protected String getcallBackResultUrl() {
        // Rebuilt on every call from the cached base URL, so a cleared cache picks up a changed
        // base on the next request.
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/checkIdentityAndCnic/result";
    }

    /**
     * A user PIN is required only when isHardCodedPin is N, while cnicNo is required in every
     * case; both failures use the REQUIRED_ERROR code and carry the DTO.
     */
    protected void validate(CpsCheckIdentityCommunicatorDTO dto) {
        if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
        }
        if (Util.isNullOrEmpty(dto.getCnicNo())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "cnicNo : " + dto.getCnicNo());
        }
    }

    /**
     * Tags the input with the CheckIdentityAndCnic order type before handling it. Failures inside
     * parseResult are logged rather than thrown, so the Mono carries an empty string once handling
     * ends; a failure in the input validation still propagates as an exception.
     */
    public Mono<String> processCheckIdentityAndCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckIdentityAndCnic.code());
        checkIdentityAndCnicResult(cpsResultInputDTO);

        return Mono.just("");
    }

    public void checkIdentityAndCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // The inherited input check runs before any XML parsing.
        validate(cpsResultInputDTO);
        parseResult(cpsResultInputDTO);
    }

    /**
     * Handles one asynchronous result: it parses the XML, turns the conversation ID into a row id,
     * loads the row with retries, then marks it completed and saves it, or records a
     * RESULT_WAIT_TIMEOUT error instead. The outer catch takes every Throwable and only logs it to
     * the result log, so nothing reaches the caller.
     */
    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
        // Starts as an empty DTO so the error paths below still have an object to log when the row
        // was never loaded.
        CpsCheckIdentityCommunicatorDTO dto = (CpsCheckIdentityCommunicatorDTO) getNewDto();
        long startTime = System.nanoTime();
        try {
            parseResultFromXml(resultDto);

            String conversationID = resultDto.getConversationID();
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond + Util.calculateTransactionTime(startTime,maxTimeInMilliSecond,"parseXML In Result") + "parseResult");

            // The ID looked up below is the one returned by validateConversationId, not the raw
            // parsed value.
            conversationID = validateConversationId(resultDto, conversationID);
            // Retry count and delay for waiting on the row come from the legacy cache; for
            // example, 3 retries at 500 ms allow up to 4 reads over about 1.5 seconds.
            Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
            CpsCheckIdentityCommunicator result = null;
            try {
            	// A conversation ID that is not a number throws NumberFormatException here and
            	// takes the error path below.
            	Long id = Long.valueOf(conversationID);
                // switchIfEmpty turns a missing row into an error, so retryWhen re-reads the
                // repository instead of completing empty.
                result = findCpsCheckIdentityCommunicator(id)
                		.switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB=" + id)))
                        .doOnNext(cpsCheckIdentityCommunicator -> {
                            logger.info("Id Checked  :: " + cpsCheckIdentityCommunicator.getId());
                        })
                        .map(cpsCheckIdentityCommunicator -> {
                        	
                        	if (cpsCheckIdentityCommunicator == null) {
                        		throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
                        	}
                        	
                            logger.info("parseResult:::conversationID::" + "db data received:" + cpsCheckIdentityCommunicator.getId() + "::" + cpsCheckIdentityCommunicator.getStatus());
                            return cpsCheckIdentityCommunicator;
                        })
                        .retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
                
                dto = CpsCheckIdentityCommunicatorDtoMapper.fromEntity(result);  // Get Result Id against Conversation Id
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());

            } catch (Throwable e) {
            	// Error path: marks the result with RESULT_WAIT_TIMEOUT, saves the row when one was
            	// found and the result log, then returns without the success updates.
            	parseBaseResult(dto, resultDto);
            	// Only the wrapped not-in-DB case gets the dedicated log line.
            	if (e.getCause() instanceof CpsConversationIdNotInDBException) {
            		loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder("checkIdentityAndCnicDBError"), "parseResult", dto.getId());
            	}
            	populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
            	// result is set only when the lookup finished and a later step in the try failed,
            	// so the row is updated only in that case.
            	if (result != null) {
            		populateResultInEntity(dto, result);
            		// subscribe starts the write without waiting for it to finish.
            		cpsCheckIdentityCommunicatorRepository.save(result).subscribe();
            	}
            	startTime = System.nanoTime();
            	logger.info("::" + startTime + "::" + "RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
            	cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
            	startTime = System.nanoTime();
            	logger.info("::" + startTime + "::" + "RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
            	// Returning here skips the completion updates below.
            	return;
            }
            // Success path: the result is marked completed before the row is saved.
            parseBaseResult(dto, resultDto);
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            // Common result fields and then the identity-specific ones are copied onto the loaded
            // row before it is saved.
            populateResultInEntity(dto, result);
            CpsCheckIdentityCommunicatorDtoMapper.mapIdentityResultToEntity(dto, result);
            cpsCheckIdentityCommunicatorRepository.save(result).subscribe();
        	startTime = System.nanoTime();
        	logger.info("::" + startTime + "::" + "RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
        	cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
        	startTime = System.nanoTime();
        	logger.info("::" + startTime + "::" + "RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
        } catch (Throwable e) {
            e.printStackTrace();
            // The error is not rethrown, so its message and the raw XML are kept only as
            // result-log text.
            cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.result.action());
        }
    }

    @Override
    public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        // Each call gives a fresh DTO; parseResult casts it back to
        // CpsCheckIdentityCommunicatorDTO.
        return new CpsCheckIdentityCommunicatorDTO();
    }

    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        // Produces just the one InitiatorCNIC parameter; the CNIC is escaped so characters such as
        // & or < cannot break the XML.
        StringBuilder xml = new StringBuilder();
        xml.append("     <Parameter> ");
        xml.append("       <Key>InitiatorCNIC</Key> ");
        xml.append("       <Value>" + escapeXml(baseCommunicatorDTO.getCnicNo()) + "</Value> ");
        xml.append("     </Parameter>  ");
        return xml.toString();
    }

    /**
     * Escapes the five XML special characters, e.g. "A&B" becomes "A&amp;B". Null is passed
     * through.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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

        // Canned SOAP reply with ResponseCode 0 that echoes the given ID as both ConversationID
        // and OriginatorConversationID.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" +
                "   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId + "</ConversationID>" +
                "<ResponseDesc>The service request is processed successfully.</ResponseDesc>" +
                "<OriginatorConversationID>" + conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>" +
                "   </soapenv:Body></soapenv:Envelope>";
    }

    /**
     * The flow is synchronous inside and only wrapped in a Mono: the row is saved first, then the
     * send from executeService is blocked on. Three branches follow: an exception marks the row
     * ERROR, a non-pending status is final at once, and a pending status starts polling for the
     * result saved by the callback path. Each branch logs the request and response XML before
     * returning.
     */
    public Mono<CpsCheckIdentityCommunicatorResultDTO> identityAndCnic(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable {
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        StringBuilder loggerText = new StringBuilder("checkBalance::" + dto.getId());
        CpsCheckIdentityCommunicatorDTO cpsCheckIdentityCommunicatorDTO;
        CpsCheckIdentityCommunicator cpsCheckIdentityCommunicator;
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try {
            // Any exception from the send lands in the catch below; dto is the DTO saved by
            // addNew, and its id identifies the row.
            Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
            outerBaseLegacyCommunicatorDTO = dtoMono.block();
        } catch (Exception e1) {
            // The row is read again so that the ERROR status and message are set on the stored
            // entity and then copied back onto the returned DTO.
            cpsCheckIdentityCommunicator = findCpsCheckIdentityCommunicator(dto.getId()).block();
            populateResponse(dto, cpsCheckIdentityCommunicator);
            long saveStartTime = System.nanoTime();
            cpsCheckIdentityCommunicator.setStatus(Status.ERROR.codeStr());
            cpsCheckIdentityCommunicator.setErrorMsg(e1.getMessage());
            dto.setStatus(cpsCheckIdentityCommunicator.getStatus());
            dto.setErrorMsg(cpsCheckIdentityCommunicator.getErrorMsg());
            cpsCheckIdentityCommunicatorRepository.save(cpsCheckIdentityCommunicator).subscribe();

            loggingService.displayDetailLogs(loggerText, saveStartTime, SERVICE_LOG_KEY + ":::updatecpsInitTransMonyTrnsfrC2c::");
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO((CpsCheckIdentityCommunicatorDTO) dto));
        }
        // A status other than pending means the response already carries the final outcome, so no
        // wait for the callback is needed.
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            cpsCheckIdentityCommunicator = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckIdentityCommunicator);
            cpsCheckIdentityCommunicatorRepository.save(cpsCheckIdentityCommunicator).subscribe();
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO((CpsCheckIdentityCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
        } else {
        	CpsCheckIdentityCommunicator result = null;
            try {
                // For example, 5 retries at 2000 ms give up to 6 reads over about 10 seconds
                // before the wait gives up.
                Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
                Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
                result = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId())
                        .doOnNext(innerCpsCheckIdentityCommunicator -> {
                            logger.info("Status Checked For :: " + innerCpsCheckIdentityCommunicator.getId() + "::" + innerCpsCheckIdentityCommunicator.getStatus());
                        })
                        .map(innerCpsCheckIdentityCommunicator -> {
                            // Throwing while the row is still pending makes retryWhen resubscribe,
                            // which reads the row again after the fixed delay.
                            if (Status.isPending(innerCpsCheckIdentityCommunicator.getStatus())) {
                                throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsCheckIdentityCommunicator.getId());
                            }
                            logger.info("result received::" + innerCpsCheckIdentityCommunicator.getId() + "::" + innerCpsCheckIdentityCommunicator.getStatus());
                            return innerCpsCheckIdentityCommunicator;
                        })
                        .retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();
            } catch (Throwable e) {
                e.printStackTrace();
                String errorMsg = e.getMessage();
                logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
                // A cause of CpsResultNotReceivedException means the retries ran out with the row
                // still pending, so the configured timeout message replaces the raw exception
                // text; other failures keep their own message.
                if (e.getCause() instanceof CpsResultNotReceivedException) {
                    errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
                    if (e.getCause() instanceof CpsResultNotReceivedException) {
                        errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
                        loggingService.displayResultNotReceivedLogs(loggerText, "checkIdentityAndCnic", dto.getId());
                    }
                }
                // The error goes on the DTO returned by executeService, which is also what the
                // caller receives.
                populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                // The failed block never assigned result, so the row is read once more to record
                // the error on it.
                if (result == null) {
                    result = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
                }
                cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
    			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
                
                // If that read finds no row, only the logs and the returned DTO carry the error.
                if (result != null) {
                	populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                	cpsCheckIdentityCommunicatorRepository.save(result).subscribe();
                }
                
                return Mono.just(CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO((CpsCheckIdentityCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
            }

            // The returned DTO is built from the freshly polled row, not from the send response,
            // so it carries what the result path stored.
            cpsCheckIdentityCommunicatorDTO = CpsCheckIdentityCommunicatorDtoMapper.fromEntity(result);
            final CpsCheckIdentityCommunicatorResultDTO cpsCheckIdentityCommunicatorResultDTO = CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO(cpsCheckIdentityCommunicatorDTO);
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.fromCallable(() -> cpsCheckIdentityCommunicatorResultDTO);
        }
    }

    @Override
    protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
        return dto;
    }

    /**
     * Blocks the calling thread for the whole send and polling time.
     */
    public CpsCheckIdentityCommunicatorResultDTO identityAndCnicSync(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable {
        return identityAndCnic(cpsRequestDTO).block();
    }
}
