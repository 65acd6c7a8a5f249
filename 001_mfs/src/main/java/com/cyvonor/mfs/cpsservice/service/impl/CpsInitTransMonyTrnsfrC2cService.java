/*
 * Handles a customer-to-customer transfer request against a legacy service and the result that
 * arrives for it later. doRequest stores the request as an entity with its reference items, sends
 * it through the inherited executeService, and either answers at once or polls the stored row
 * until a result callback changes its status. processResult handles that callback: it finds the
 * row by conversation ID, writes the result fields and result reference items, and logs the raw
 * result. The XML builder methods supply the amount, initiator, receiver party and reference data
 * for the outgoing message, and each value goes through xmlText.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTransMonyTrnsfrC2cDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CPSTransferMoneyC2CRefItemDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitTransMonyTrnsfrC2cDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CPSTransferMoneyC2CRefItem;
import com.cyvonor.mfs.cpsservice.model.CpsInitTransMonyTrnsfrC2c;
import com.cyvonor.mfs.cpsservice.repository.CPSTransferMoneyC2CRefItemRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsInitTransMonyTrnsfrC2cRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTransMonyTrnsfrC2cService;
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

/**
 * A Spring service, with the shared send, logging and cache plumbing coming from
 * BaseCpsLegacyService. Both the request path and the result path share one stored row per
 * transfer, keyed by the generated id that doubles as the conversation ID.
 */
@Service
public class CpsInitTransMonyTrnsfrC2cService extends BaseCpsLegacyService implements ICpsInitTransMonyTrnsfrC2cService {
    private static final Logger logger = LoggerFactory.getLogger(CpsInitTransMonyTrnsfrC2cService.class);

    /**
     * Stores the main transfer row. addNew writes it and blocks, and the request and result paths
     * then read it back and update it.
     */
    @Autowired
    CpsInitTransMonyTrnsfrC2cRepository cpsInitTransMonyTrnsfrC2cRepository;

    /**
     * Writes the request, response and result XML logs for a communicator DTO, tagged with a
     * CPS_ACTIONS value.
     */
    @Autowired
    ICpsReqResResultLogService cpsReqResResultLogService;

    /**
     * Stores reference items. Each item carries the owning row's id in its cpsCommunicatorId
     * field.
     */
    @Autowired
    CPSTransferMoneyC2CRefItemRepository cPSTransferMoneyC2CRefItemRepository;


    /**
     * Label passed to executeService and to the logging calls, so this service's entries can be
     * told apart.
     */
    private static final String SERVICE_LOG_KEY = "InitTransMonyTrnsfrC2c";

    /**
     * Returns a completed Mono, but every step inside blocks. There are three exits: the send
     * fails (ERROR result), a non-pending status comes back right away, or the stored row is
     * polled until it leaves pending or the retry limit is hit.
     */
    @Override
    public Mono<CpsInitTransMoneyTransferC2CResultDTO> doRequest(CpsInitTransMoneyTransferC2CRequestDTO cpsRequestDTO) throws Throwable {
        StringBuilder loggerText = new StringBuilder("InitTransMonyTrnsfrC2c::");
        long startTime = System.nanoTime();

        // addNew has already saved and blocked, so dto.getId() is the stored row's id. The
        // reference items below link to that id.
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        // A null list skips item storage. An empty list stores nothing either.
        if(cpsRequestDTO.getCpsTransferMoneyC2CRefItemDTOList()!=null){


            for(CPSTransferMoneyC2CRefItemDTO itemDto : cpsRequestDTO.getCpsTransferMoneyC2CRefItemDTOList()){

                CPSTransferMoneyC2CRefItem cpsTransferMoneyC2CRefItem = new CPSTransferMoneyC2CRefItem();
                CPSTransferMoneyC2CRefItemDtoMapper.mapDtoToEntity(itemDto, cpsTransferMoneyC2CRefItem);
                // Key and value are copied explicitly after the generic mapper, so they are set
                // whatever the mapper copies.
                cpsTransferMoneyC2CRefItem.setKey(itemDto.getKey());
                cpsTransferMoneyC2CRefItem.setValue(itemDto.getValue());
                cpsTransferMoneyC2CRefItem.setCpsCommunicatorId(dto.getId());
                cpsTransferMoneyC2CRefItem.setOrderType(itemDto.getOrderType());
                // Request-side items get the REQUEST sub-order type. The result path stores its
                // items under the result code, so the two sets can be told apart in one table.
                cpsTransferMoneyC2CRefItem.setSubOrderType(CPS_SUB_ORDER_TYPE.InitTrans_MoneyTransferC2C_REQUEST.code());
                cpsTransferMoneyC2CRefItem.setApplicationId(itemDto.getApplicationId());
                cpsTransferMoneyC2CRefItem.setCnicNo(itemDto.getCnicNo());
                // subscribe() starts the save without waiting for it, so an item may not be
                // written yet when the send below begins, and a save error does not stop this
                // method.
                cPSTransferMoneyC2CRefItemRepository.save(cpsTransferMoneyC2CRefItem).subscribe();



            }
        }




        // Adds the row id to the shared log prefix, so every later log line from this call names
        // the transfer.
        loggerText.append(dto.getId());
        loggingService.displayDetailLogs(loggerText, startTime, "InitTransMonyTrnsfrC2c:addNew");


        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try {
            // block() rethrows a failure from the send, and the catch below turns it into an ERROR
            // response instead of letting it escape.
            Mono<BaseLegacyCommunicatorDTO> dtoMono = this.executeService(loggerText, dto, SERVICE_LOG_KEY);
            //**********dtomono should always be not null and complete, if got error please check service implementation ******************
            outerBaseLegacyCommunicatorDTO = dtoMono.block();
        }catch (Exception e1){
            //***cps service internal exception
            CpsInitTransMonyTrnsfrC2c cpsInitTransMonyTrnsfrC2c = findCpsInitTransMonyTrnsfrC2cr(dto.getId()).block();
            // Reads the stored row again so that the DTO state and the error can both be written
            // onto it before saving.
            populateResponse(dto, cpsInitTransMonyTrnsfrC2c);
            startTime = System.nanoTime();
            // The entity and the returned DTO both take the exception message, so the saved row
            // and the reply report the same error.
            cpsInitTransMonyTrnsfrC2c.setStatus(Status.ERROR.codeStr());
            cpsInitTransMonyTrnsfrC2c.setErrorMsg(e1.getMessage());
            dto.setStatus(cpsInitTransMonyTrnsfrC2c.getStatus());
            dto.setErrorMsg(cpsInitTransMonyTrnsfrC2c.getErrorMsg());
            cpsInitTransMonyTrnsfrC2cRepository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
            loggingService.displayDetailLogs(loggerText, startTime, "InitTransMonyTrnsfrC2c:::updatecpsInitTransMonyTrnsfrC2c::");
            // Both logs are written on every exit, and both take the original dto, which holds the
            // request and response XML.
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

            // The cast works because addNew always builds a CpsInitTransMonyTrnsfrC2cDTO.
            return Mono.just(CpsInitTransMonyTrnsfrC2cDtoMapper.toCpsInitTransMoneyTransferC2CResultDTO((CpsInitTransMonyTrnsfrC2cDTO)dto));

        }

        // A status that is no longer pending means the send returned a final answer, so no wait is
        // needed.
        if (Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
            //update cps model on response
            CpsInitTransMonyTrnsfrC2c cpsInitTransMonyTrnsfrC2c = findCpsInitTransMonyTrnsfrC2cr(outerBaseLegacyCommunicatorDTO.getId()).block();
            // Refreshes the stored row from the returned DTO before saving it.
            populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitTransMonyTrnsfrC2c);
            startTime = System.nanoTime();
            cpsInitTransMonyTrnsfrC2cRepository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
            ((CpsInitTransMonyTrnsfrC2cDTO)outerBaseLegacyCommunicatorDTO).setBeneficiaryName(cpsInitTransMonyTrnsfrC2c.getBeneficiaryName());
            loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY+":::updatecpsInitTransMonyTrnsfrC2c::");

            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            return Mono.just(CpsInitTransMonyTrnsfrC2cDtoMapper.toCpsInitTransMoneyTransferC2CResultDTO((CpsInitTransMonyTrnsfrC2cDTO)outerBaseLegacyCommunicatorDTO));
        } else {
            //wait for result: poll the db with retries until the status is no longer pending
            CpsInitTransMonyTrnsfrC2c result = null;
            try {
                // Both limits come from cache on every call. Example: 5 retries with a 1000 ms
                // wait gives up to 6 reads, spread over about 5 seconds.
                Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
                Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
                // Each read that still shows pending throws CpsResultNotReceivedException, and
                // retryWhen then reads again after the fixed delay. When the retries run out,
                // Reactor throws an exhaustion error whose cause is that last exception. An empty
                // Mono from findById is not retried, and block() then returns null.
                result = findCpsInitTransMonyTrnsfrC2cr(outerBaseLegacyCommunicatorDTO.getId()).doOnNext(cpsInitTransMonyTrnsfrC2cr -> {
                    logger.info("Status Checked For :: " + cpsInitTransMonyTrnsfrC2cr.getId() + "::" + cpsInitTransMonyTrnsfrC2cr.getStatus());
                }).map(innerCpsInitTransMonyTrnsfrC2cr -> {
                    if (Status.isPending(innerCpsInitTransMonyTrnsfrC2cr.getStatus())) {
                        throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsInitTransMonyTrnsfrC2cr.getId());
                    } else {
                        logger.info("result received::" + innerCpsInitTransMonyTrnsfrC2cr.getId() + "::" + innerCpsInitTransMonyTrnsfrC2cr.getStatus());
                        return innerCpsInitTransMonyTrnsfrC2cr;
                    }
                }).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

            } catch (Throwable e) {
                // Reached on a timeout and on any other read failure. Both end as an error
                // response with the RESULT_WAIT_TIMEOUT code.
                e.printStackTrace();
                String errorMsg = e.getMessage();
                logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
                // The cause, not the exception itself, is checked because retry exhaustion wraps
                // the last CpsResultNotReceivedException. Only that case gets the configured
                // timeout text; any other failure keeps its own message.
                if (e.getCause() instanceof CpsResultNotReceivedException) {
                    errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
                    loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
                }
                // The error goes onto outerBaseLegacyCommunicatorDTO, which is what gets returned,
                // while the request and response logs below still use dto.
                populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                //no double call on data base if treated before
                if (result == null) {
                    result = findCpsInitTransMonyTrnsfrC2cr(outerBaseLegacyCommunicatorDTO.getId()).block();
                }

                cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
                cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
                // The row is marked as failed only if it can still be read, so a missing row still
                // yields an error reply.
                if (result != null) {
                    populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
                    cpsInitTransMonyTrnsfrC2cRepository.save(result).subscribe();
                }
                //create the error response from the populated dto
                return   Mono.just(CpsInitTransMonyTrnsfrC2cDtoMapper.toCpsInitTransMoneyTransferC2CResultDTO((CpsInitTransMonyTrnsfrC2cDTO) outerBaseLegacyCommunicatorDTO));
            }
            //*********got result*********
            CpsInitTransMonyTrnsfrC2cDTO cpsInitTransMonyTrnsfrC2cDTO = CpsInitTransMonyTrnsfrC2cDtoMapper.fromEntity(result);
            // On success the reply is rebuilt from the stored row that the callback updated, not
            // from the send response, so result fields written by processResult reach the caller.
            CpsInitTransMoneyTransferC2CResultDTO cpsInitTransMoneyTransferC2CResultDTO = CpsInitTransMonyTrnsfrC2cDtoMapper.toCpsInitTransMoneyTransferC2CResultDTO(cpsInitTransMonyTrnsfrC2cDTO);
            cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
            cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
            // fromCallable over an already built value gives the same single item that Mono.just
            // would.
            return Mono.fromCallable(()-> cpsInitTransMoneyTransferC2CResultDTO);
        }
    }



    /**
     * Command identifier the base class puts into the outgoing request.
     */
    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.InitTrans_MoneyTransferC2C.command();
    }

    /**
     * Callback address sent with the request. It is the cached base URL followed by this service's
     * result path.
     */
    @Override
    protected String getcallBackResultUrl() {
        return cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/initTransMonyTrnsfrC2c/result";
    }

    /**
     * Always completes with an empty string. Failures inside parseResult are caught and logged
     * there, so only exceptions from validate reach the caller.
     */
    @Override
    public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // The order type is set before validate, so the inherited check sees this service's
        // sub-order code.
        cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.InitTrans_MoneyTransferC2C.code());
        validate(cpsResultInputDTO);
        parseResult(cpsResultInputDTO);
        return Mono.just("");
    }

    /**
     * Matches a callback to its stored row and records the result. There are two outcomes: the row
     * is found and updated with its reference items, or an error result is logged against the
     * conversation ID. Nothing is rethrown.
     */
    protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) getNewDto();
        long startTime = System.nanoTime();
        try {
            // Called before any field of resultDto is read below.
            parseResultFromXml(resultDto);
            //***find the related record in db
            //**apply retries
            String conversationID = resultDto.getConversationID();
            Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
            logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result") + "parseResult");
            // The checked value replaces the raw ID, and it is the one parsed and stored on the
            // DTO.
            conversationID = validateConversationId(resultDto, conversationID);
            Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
            Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
            CpsInitTransMonyTrnsfrC2c result = null;
            try {
                // A non-numeric conversation ID throws NumberFormatException here and takes the
                // same error path as an ID that is not found.
                Long id = Long.valueOf(conversationID);
                // A missing row becomes a blank entity with a null id, so the map below throws and
                // the lookup is retried. This lets a callback that arrives before the request row
                // is committed still find it after up to dbComWaitRetries waits.
                result = findCpsInitTransMonyTrnsfrC2cr(id).switchIfEmpty(returnIfEmpty()).doOnNext(cpsInitTransMonyTrnsfrC2c -> {
                    logger.info("Id Checked  :: " + cpsInitTransMonyTrnsfrC2c.getId());
                }).map(innerCpsInitTransMonyTrnsfrC2c -> {
                    if (innerCpsInitTransMonyTrnsfrC2c.getId() == null) {
                        throw new RuntimeException("conversationID not found in DB=" + id);
                    } else {
                        logger.info("parseResult:::conversationID::db data received:" + innerCpsInitTransMonyTrnsfrC2c.getId() + "::" + innerCpsInitTransMonyTrnsfrC2c.getStatus());
                        return innerCpsInitTransMonyTrnsfrC2c;
                    }
                }).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
                //map result to dto...
                dto = CpsInitTransMonyTrnsfrC2cDtoMapper.fromEntity(result);
                // Copies the incoming conversation ID and raw result XML onto the mapped DTO,
                // because the result log below is written from this DTO.
                dto.setConversationID(conversationID);
                dto.setResultXml(resultDto.getResultXml());

            } catch (Throwable e) {
                //***data is not found against conversationId
                parseBaseResult(dto, resultDto);
                // Uses the amount when present, otherwise the result amount. Example: a null
                // amount with a result amount of 50 records 50.
                String amount = resultDto.getAmount();
                if (Util.isNullOrEmpty(amount))
                    amount = resultDto.getResltAmount();
                // result is non-null here only if the lookup completed and a later mapping step
                // threw, so only then can the stored row be updated.
                if (result != null)
                    result.setResultAmount(amount);
                dto.setResultAmount(amount);
                // The error text names the conversation ID that was looked up, which helps when
                // the row is missing.
                populateErrorResult(dto, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
                if (result != null) {
                    populateResultInEntity(dto, result);
                    cpsInitTransMonyTrnsfrC2cRepository.save(result).subscribe();
                }
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECK" + SERVICE_LOG_KEY + "  ::" + dto.getConversationID());
                // The raw result is logged even when no row matched, so unmatched callbacks can
                // still be traced.
                cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
                startTime = System.nanoTime();
                logger.info("::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::" + dto.getConversationID());
                // Returns early so the success updates below never run against a missing row.
                return;
            }

            //****update data
            parseBaseResult(dto, resultDto);
            populateResultInEntity(dto, result);
            // Beneficiary name and fee come straight from the callback onto the entity. doRequest
            // later hands the name back to the caller.
            result.setBeneficiaryName(resultDto.getBeneficiaryName());
            result.setFee(resultDto.getFee());
            // Both flags are set on the DTO after populateResultInEntity has run, so they go into
            // the result log DTO.
            dto.setIsCompleted(YES_NO_CODE.Y.code());
            dto.setIsSuccessful(YES_NO_CODE.Y.code());
            // Not awaited, so a doRequest poll may still see pending for one more interval after
            // this returns.
            cpsInitTransMonyTrnsfrC2cRepository.save(result).subscribe();

            // Result-side reference items come from the callback, not from the request.
            List<CPSTransferMoneyC2CRefItemDTO> cPSTransferMoneyC2CRefItemDTOList = resultDto.getCPSTransferMoneyC2CRefItemDTOList();
            if(cPSTransferMoneyC2CRefItemDTOList!=null){


                for(CPSTransferMoneyC2CRefItemDTO cpsIdentityDataDTO : cPSTransferMoneyC2CRefItemDTOList){

                    CPSTransferMoneyC2CRefItem cpsTransferMoneyC2CRefItem = new CPSTransferMoneyC2CRefItem();
                    CPSTransferMoneyC2CRefItemDtoMapper.mapDtoToEntity(cpsIdentityDataDTO, cpsTransferMoneyC2CRefItem);
                    // Every result item copies status, order type, application id and CNIC from
                    // the stored row, not from the incoming item.
                    cpsTransferMoneyC2CRefItem.setCpsCommunicatorId(result.getId());
                    cpsTransferMoneyC2CRefItem.setStatus(result.getStatus());
                    cpsTransferMoneyC2CRefItem.setOrderType(result.getOrderType());
                    // The result sub-order code keeps these items apart from the request items
                    // stored by doRequest.
                    cpsTransferMoneyC2CRefItem.setSubOrderType(CPS_SUB_ORDER_TYPE.InitTrans_MoneyTransferC2C_REUSLT.code());
                    cpsTransferMoneyC2CRefItem.setApplicationId(result.getApplicationId());
                    cpsTransferMoneyC2CRefItem.setCnicNo(result.getCnicNo());
                    cPSTransferMoneyC2CRefItemRepository.save(cpsTransferMoneyC2CRefItem).subscribe();


                }
            }

            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE START FOR " + SERVICE_LOG_KEY + " ::" + dto.getConversationID());
            // Success-path result log. It is written after the entity and item saves have been
            // started.
            cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
            startTime = System.nanoTime();
            logger.info("::" + startTime + "::RESULT LOG SAVE END FOR " + SERVICE_LOG_KEY + " ::" + dto.getConversationID());
        } catch (Throwable e) {
            e.printStackTrace();
            // dto is a blank one here if the failure came before the record was mapped, so only the
            // message and raw result XML identify the case.
            cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(), CPS_ACTIONS.result.action());

        }

    }


    /**
     * Overload for parsed XML elements. It returns the DTO it was given, cast to the C2C type, and
     * reads none of the elements.
     */
    protected CpsInitTransMonyTrnsfrC2cDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) baseCommunicatorDTO;
        return dto;
    }

    /**
     * Factory the base class and parseResult use to get a blank DTO of this service's type.
     */
    @Override
    public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        return new CpsInitTransMonyTrnsfrC2cDTO();
    }

    /**
     * Body parameters for the outgoing request. The only parameter is the amount.
     */
    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) baseCommunicatorDTO;
        StringBuilder xml = new StringBuilder();
        xml.append("  <Parameter> ");
        xml.append("    <Key>Amount</Key> ");
        // Example: an amount of 100 produces a Key of Amount and a Value of 100.
        xml.append("    <Value>" + xmlText(dto.getAmount()) + "</Value> ");
        xml.append("  </Parameter> ");
        return xml.toString();

    }


    /**
     * Returns an empty string when there are no items, so no empty ReferenceData element is sent.
     * Otherwise it adds one ReferenceItem per entry, in list order.
     */
    @Override
    protected String getReferenceDataTag(BaseLegacyCommunicatorDTO baseDto) {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) baseDto;
        List<CPSTransferMoneyC2CRefItemDTO> cPSTransferMoneyC2CRefItemDTOList = dto.getCpsTransferMoneyC2CRefItemDTOList();
        if(cPSTransferMoneyC2CRefItemDTOList==null || cPSTransferMoneyC2CRefItemDTOList.isEmpty())
            return "";
        StringBuilder xml = new StringBuilder();
        xml.append("  <ReferenceData> ");
        for(CPSTransferMoneyC2CRefItemDTO itemDto : cPSTransferMoneyC2CRefItemDTOList){
            xml.append("  <ReferenceItem> ");
            xml.append("    <Key>"+xmlText(itemDto.getKey())+"</Key> ");
            xml.append("    <Value>"+xmlText(itemDto.getValue())+"</Value> ");
            xml.append("  </ReferenceItem> ");
        }
        xml.append("  </ReferenceData> ");
        return xml.toString();
    }

    /**
     * The initiator is identified by the DTO's initiator identifier type and its msisdn.
     */
    @Override
    protected String getInitiator(BaseLegacyCommunicatorDTO baseDto) {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) baseDto;
        StringBuilder xml = new StringBuilder();
        xml.append("  <Initiator> ");
        xml.append("    <IdentifierType>"+xmlText(dto.getInitIdentifierType())+"</IdentifierType> ");
        xml.append("    <Identifier>"+xmlText(dto.getMsisdn())+"</Identifier> ");
        xml.append("  </Initiator> ");
        return xml.toString();
    }

    @Override
    protected String getReceiverParty(BaseLegacyCommunicatorDTO baseDto) {
        CpsInitTransMonyTrnsfrC2cDTO dto = (CpsInitTransMonyTrnsfrC2cDTO) baseDto;
        StringBuilder xml = new StringBuilder();
        xml.append(" <ReceiverParty> ");
        // Reads getReceiverIdenitifierType, the field addNew fills from the saved entity.
        xml.append("         <IdentifierType>"+xmlText(dto.getReceiverIdenitifierType())+"</IdentifierType> ");
        xml.append("         <Identifier>"+xmlText(dto.getReceiverIdentifier())+"</Identifier> ");
        xml.append("      </ReceiverParty> ");
        return xml.toString();
    }

    /**
     * Canned reply used in place of a real send. The given conversation ID appears as both
     * ConversationID and OriginatorConversationID, inside CDATA.
     */
    @Override
    protected String getTestResponse(Long conversationId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">" +
                "   <soapenv:Header/>" +
                "   <soapenv:Body>" +
                "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>" +
                conversationId + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>" +
                conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>" +
                "   </soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Response-parsing hook that leaves the DTO unchanged. This service takes its real outcome
     * from the result callback.
     */
    @Override
    protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
        //do nothing
        return dto;
    }


    /**
     * Builds, checks and saves the request row, blocking until the database assigns its id, which
     * doRequest uses as the conversation ID for everything after.
     */
    private CpsInitTransMonyTrnsfrC2cDTO addNew(CpsInitTransMoneyTransferC2CRequestDTO cpsRequestDTO) throws Exception {
        CpsInitTransMonyTrnsfrC2cDTO dto = new CpsInitTransMonyTrnsfrC2cDTO();
        // Generic copy by matching properties. The fields below cover names that do not match.
        ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
        // special mapping to handle difference field names and improve generic mapping example cpsRequestDTO.getImeiNo() with dto.getDeviceImei()
        if (Util.isNullOrEmpty(dto.getDeviceImei())) {
            dto.setDeviceImei(cpsRequestDTO.getImeiNo());
        }

        // A missing receiver identifier type falls back to the cached default, before defaults and
        // validation run.
        if (Util.isEmpty(dto.getReceiverIdentifierType())) {
            String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
            dto.setReceiverIdentifierType(customerIdentifierType);
        }
        // Defaults, validation and default success values run in that order, all before the entity
        // is mapped, so the stored row holds the final values.
        addDefault(dto);
        validate(dto);
        setDefualtSuccessResponseValues(dto);
        CpsInitTransMonyTrnsfrC2c entity = new CpsInitTransMonyTrnsfrC2c();
        CpsInitTransMonyTrnsfrC2cDtoMapper.mapDtoToEntity(dto, entity);
        // block() waits so the generated id exists before reference items and the send use it.
        entity = cpsInitTransMonyTrnsfrC2cRepository.save(entity).block();
        dto.setId(entity.getId());
        // Copies the stored receiver type into the field that getReceiverParty reads.
        dto.setReceiverIdenitifierType(entity.getReceiverIdentifierType());
        // The reference list is set again from the request, so getReferenceDataTag and doRequest
        // read the caller's items.
        dto.setCpsTransferMoneyC2CRefItemDTOList(cpsRequestDTO.getCpsTransferMoneyC2CRefItemDTOList());
        return dto;
    }

    protected void validate(CpsInitTransMonyTrnsfrC2cDTO dto) {

    }

    /**
     * Fallback for an empty lookup. The entity's id is null, which the map in parseResult treats
     * as not found, so a retry follows.
     */
    Mono<CpsInitTransMonyTrnsfrC2c> returnIfEmpty() {
        CpsInitTransMonyTrnsfrC2c cpsInitTransMonyTrnsfrC2c = new CpsInitTransMonyTrnsfrC2c();
        return Mono.fromCallable(() -> cpsInitTransMonyTrnsfrC2c);
    }

    /**
     * Returns an empty Mono when no row has that id. Every path that reads the row goes through
     * here.
     */
    Mono<CpsInitTransMonyTrnsfrC2c> findCpsInitTransMonyTrnsfrC2cr(Long id) {
        return cpsInitTransMonyTrnsfrC2cRepository.findById(id);
    }

    /**
     * Escapes the five XML special characters so values cannot break the built markup. Example:
     * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. null becomes the text "null" through
     * String.valueOf.
     */
    private static String xmlText(Object value) {
        // Each character is checked once, so the output grows only where an escape replaces a
        // character.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
