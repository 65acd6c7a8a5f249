/*
 * Runs the identity check against the CPS legacy service and handles its asynchronous result,
 * building on hooks from BaseCpsLegacyService. checkIdentity copies and validates the request and
 * stores a communicator row to get an id. It then calls executeService, and while the status is
 * pending it polls that row by id until the status changes or the retries run out.
 * processCheckIdentityResult parses the callback XML, finds the row whose id equals the
 * conversation ID, writes the result into it and saves it. Both paths record request, response or
 * result entries through cpsReqResResultLogService.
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
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCheckIdentityCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CPSCheckIdentityCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.ICheckIdentityService;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class CheckIdentityService extends BaseCpsLegacyService implements ICheckIdentityService {

    private static final Logger logger = LoggerFactory.getLogger(CheckIdentityService.class);

    @Autowired
    CPSCheckIdentityCommunicatorRepository cpsCheckIdentityCommunicatorRepository;

    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;

    /**
     * The Mono completes empty when no row has this id. parseResult turns that into an error so it
     * is retried, while the polling in checkIdentity just gets null from block().
     */
    Mono<CpsCheckIdentityCommunicator> findCpsCheckIdentityCommunicator(Long id) {
        return cpsCheckIdentityCommunicatorRepository.findById(id);
    }

    /**
     * Missing deviceImei falls back to the request's imeiNo, and an empty receiver identifier type
     * comes from the cached customer default. addDefault runs before validate, so any fields it
     * fills count toward validation, and success defaults are set only after validation passes.
     * The save is blocked on so that the generated id can be copied back, and checkIdentity later
     * polls by that id.
     */
    private CpsCheckIdentityCommunicatorDTO addNew(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Exception {
        CpsCheckIdentityCommunicatorDTO dto = new CpsCheckIdentityCommunicatorDTO();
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
        CpsCheckIdentityCommunicator entity = new CpsCheckIdentityCommunicator();

        CpsCheckIdentityCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
        entity = cpsCheckIdentityCommunicatorRepository.save(entity).block();
        dto.setId(entity.getId());
        return dto;
    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.CheckMSISDNAndCNIC.command();
    }

    @Override
    protected String getcallBackResultUrl() {
        // The path must stay equal to the one served by CheckIdentityController.result, because
        // the provider posts its result to this URL.
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/checkIdentity/result";
    }

    /**
     * Throws BadRequestException with REQUIRED_ERROR at the first rule broken. A user PIN is
     * needed when isHardCodedPin is N, order and sub-order type must be set, and at least one of
     * MSISDN and CNIC must be present. The sub-order type can then require a specific one: a
     * BYCNIC request carrying only an MSISDN passes the either-or check but fails at the CNIC
     * rule.
     */
    protected void validate(CpsCheckIdentityCommunicatorDTO dto) {
        if (YES_NO_CODE.isN(dto.getIsHardCodedPin())
                && Util.isNullOrEmpty(dto.getUserPin())
        ) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
        }

        if (Util.isNullOrEmpty(dto.getOrderType())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "OrderType : " + dto.getOrderType());
        }

        if (Util.isNullOrEmpty(dto.getSubOrderType())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "SubOrderType : " + dto.getSubOrderType());
        }

        if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "CNIC & MSISDN are : empyt/null");
        }

        String queryIdentitySubOrderType = dto.getSubOrderType();

        if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType) &&
                Util.isNullOrEmpty(dto.getMsisdn())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "MSISDN  is required for " + queryIdentitySubOrderType);
        }

        if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType) &&
                Util.isNullOrEmpty(dto.getCnicNo())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
                    "NCIC  is required for " + queryIdentitySubOrderType);
        }

        // Both must be present; a request with only a CNIC passes the either-or check above and
        // fails here on MSISDN.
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


    @Override
    public Mono<String> processCheckIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // The result is stamped with the CheckIdentity code as its order type and handled in full
        // before the Mono is built, so the returned empty string carries no outcome.
        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckIdentity.code());
        checkIdentityResult(cpsResultInputDTO);
        return Mono.just("");
    }

    public void checkIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // An exception from this validation reaches the caller, whereas parseResult catches every
        // Throwable itself.
        validate(cpsResultInputDTO);
        parseResult(cpsResultInputDTO);
    }

    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
        // Starts as an empty DTO so that the error paths below still have something to fill and
        // log when the row cannot be read.
        CpsCheckIdentityCommunicatorDTO dto = (CpsCheckIdentityCommunicatorDTO) getNewDto();
        long startTime = System.nanoTime();
        try {
            parseResultFromXml(resultDto);

            String conversationID = resultDto.getConversationID();
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::" + conversationID + "::" + "maxTimeInMilliSecond:" + maxTimeInMilliSecond + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result") + "parseResult");
            conversationID = validateConversationId(resultDto, conversationID);
            Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

            CpsCheckIdentityCommunicator result = null;

            // The conversation ID is used as the communicator row id, so a non-numeric one fails
            // in Long.valueOf before any read. An empty lookup becomes an error so it is retried
            // up to dbComWaitRetries times, dbComWaitInMillis apart; for example, 3 retries at 500
            // ms give four reads over about 1.5 s.
            try {
                Long id = Long.valueOf(conversationID);
                result = findCpsCheckIdentityCommunicator(id).switchIfEmpty(Mono.defer(() -> Mono.error(new RuntimeException("conversationID not found in DB=" + id)))).doOnNext((cpsCheckIdentityCommunicator) -> {
                    logger.info("Id Checked  :: " + cpsCheckIdentityCommunicator.getId());
                }).map((cpsCheckIdentityCommunicator) -> {
                    if (cpsCheckIdentityCommunicator == null) {
                        throw new RuntimeException("conversationID not found in DB=" + id);
                    }
                    logger.info("parseResult:::conversationID::db data received:" + cpsCheckIdentityCommunicator.getId() + "::" + cpsCheckIdentityCommunicator.getStatus());
                    return cpsCheckIdentityCommunicator;
                }).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
                dto = CpsCheckIdentityCommunicatorDtoMapper.fromEntity(result);
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());
            } catch (Throwable e) {
                parseBaseResult(dto, resultDto);
                populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                if (result != null) {
                    populateResultInEntity(dto, result);
                    cpsCheckIdentityCommunicatorRepository.save(result).subscribe();
                }
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
                cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
                return;
            }
            // The DTO is marked completed and both the base and the identity-specific results are
            // copied into the entity. The entity save is not awaited, so the result log entry can
            // be written before it finishes.
            parseBaseResult(dto, resultDto);
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            populateResultInEntity(dto, result);
            CpsCheckIdentityCommunicatorDtoMapper.mapIdentityResultToEntity(dto, result);
            cpsCheckIdentityCommunicatorRepository.save(result).subscribe();
            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK BALANCE ::" + dto.getConversationID());
            cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CHECK BALANCE ::" + dto.getConversationID());
        } catch (Throwable e) {
            e.printStackTrace();
            cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.result.action());
        }
    }

    /**
     * Ignores the element list and returns the given DTO cast to the check-identity type; a DTO of
     * any other type fails with ClassCastException.
     */
    protected CpsCheckIdentityCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

        CpsCheckIdentityCommunicatorDTO dto = (CpsCheckIdentityCommunicatorDTO) baseCommunicatorDTO;
        return dto;
    }

    @Override
    public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        return new CpsCheckIdentityCommunicatorDTO();
    }

    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        StringBuilder xml = new StringBuilder();
        xml.append(" <Parameter>");
        xml.append(" <Key>TargetMSISDN</Key>");
        xml.append(" <Value>" + escapeXml(baseCommunicatorDTO.getMsisdn() == null ? "" : baseCommunicatorDTO.getMsisdn()) + "</Value>");
        xml.append("</Parameter>");

        if (baseCommunicatorDTO.getCnicNo() != null) {
            xml.append(" <Parameter>");
            xml.append("  <Key>TargetCNIC</Key>");
            xml.append("  <Value>" + escapeXml((baseCommunicatorDTO).getCnicNo()) + "</Value>");
            xml.append(" </Parameter>");
        }

        return xml.toString();
    }

    /**
     * Replaces the five XML special characters with entities, so A&B<1> becomes A&amp;B&lt;1&gt;.
     * String.valueOf turns null into the text null, which is why the MSISDN caller substitutes an
     * empty string first.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" +
                "   <soapenv:Header/>" +
                "   <soapenv:Body>" +
                "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>" + conversationId + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>" + conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>" +
                "   </soapenv:Body></soapenv:Envelope>";
    }

    @Override
    public Mono<CpsCheckIdentityCommunicatorResultDTO> checkIdentity(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable {
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        StringBuilder loggerText = new StringBuilder("checkBalance::" + dto.getId());
        Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, "checkIdentity");
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = dtoMono.block();
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            CpsCheckIdentityCommunicator cpsCheckBalanceCommunicator = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);
            cpsCheckIdentityCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.fromCallable(() -> CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO((CpsCheckIdentityCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
        }
        CpsCheckIdentityCommunicator result = null;
        try {
            Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
            Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
            // A pending status throws CpsResultNotReceivedException inside map, so retryWhen reads
            // the row again up to cpsResultWaitRetries times, cpsResultWaitInMillis apart. With 10
            // retries at 1000 ms, the caller waits about 10 s before this gives up.
            result = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId()).doOnNext((innerCpsCheckIdentityCommunicator) -> {
                logger.info("Status Checked For :: " + innerCpsCheckIdentityCommunicator.getId() + "::" + innerCpsCheckIdentityCommunicator.getStatus());
            }).map((innerCpsCheckIdentityCommunicator) -> {
                if (Status.isPending(innerCpsCheckIdentityCommunicator.getStatus())) {
                    throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsCheckIdentityCommunicator.getId());
                }
                logger.info("result received::" + innerCpsCheckIdentityCommunicator.getId() + "::" + innerCpsCheckIdentityCommunicator.getStatus());
                return innerCpsCheckIdentityCommunicator;
            }).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();
        } catch (Throwable e) {
            e.printStackTrace();
            String errorMsg = e.getMessage();
            logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
            // When retries run out, Reactor throws an exhaustion error whose cause is the last
            // failure, so the cause rather than e is tested before the configured timeout message
            // is used. Every error is reported with RESULT_WAIT_TIMEOUT.
            if (e.getCause() instanceof CpsResultNotReceivedException) {
                errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
            }
            populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
            // result is always null in this catch because its assignment is the last step of the
            // try. The row is therefore read once more, without retry, to record the error on it.
            if (result == null) {
                result = findCpsCheckIdentityCommunicator(outerBaseLegacyCommunicatorDTO.getId()).block();
            }
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            if (result != null) {
                populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                cpsCheckIdentityCommunicatorRepository.save(result).subscribe();

            }
            return Mono.fromCallable(() -> CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO((CpsCheckIdentityCommunicatorDTO) outerBaseLegacyCommunicatorDTO));
        }
        // The response is built from the freshly read row rather than from the DTO that
        // executeService returned, so it carries the fields that the callback wrote.
        CpsCheckIdentityCommunicatorDTO cpsCheckIdentityCommunicatorDTO = CpsCheckIdentityCommunicatorDtoMapper.fromEntity(result);
        CpsCheckIdentityCommunicatorResultDTO cpsCheckIdentityCommunicatorResultDTO = CpsCheckIdentityCommunicatorDtoMapper.toCpsCheckIdentityCommunicatorResultDTO(cpsCheckIdentityCommunicatorDTO);
        cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
        cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
        return Mono.fromCallable(() -> cpsCheckIdentityCommunicatorResultDTO);
    }

    @Override
    protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
        return dto;
    }
}
