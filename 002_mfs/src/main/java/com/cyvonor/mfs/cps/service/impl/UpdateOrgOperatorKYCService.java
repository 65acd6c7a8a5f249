/*
 * Carries an organisation operator KYC update through two phases: an outbound request and a later
 * inbound result from the hub. updateOrgOperatorKYC copies the request into a communicator DTO,
 * validates and saves it, and sends it through the HTTP service, or the test service when isTest
 * is true. It then writes the request and response logs on a background thread and throws if the
 * status is an error. updateOrgOperatorKYCResult checks the result XML, gets a communicator DTO
 * from the HTTP service, stops early on a duplicate, and otherwise applies the status and forwards
 * the result through sendResultToApi. Both public methods use Propagation.NEVER, so they must not
 * be called inside an existing transaction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrgOperatorKYCRequestDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsOrgCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.service.IUpdateOrgOperatorKYCHttpService;
import com.cyvonor.mfs.cps.service.IUpdateOrgOperatorKYCService;
import com.cyvonor.mfs.cps.test.IUpdateOrgOperatorKYCHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * loggingService, cpsCacheService, cpsReqResResultLogService, isTest and helpers such as
 * handleException, addDefault and sendResultToApi are not declared here, so they come from
 * BaseCpsService.
 */
@Service
public class UpdateOrgOperatorKYCService extends BaseCpsService implements IUpdateOrgOperatorKYCService {
    private final static Logger logger = LoggerFactory.getLogger(UpdateOrgOperatorKYCService.class);

    /**
     * Used for the live outbound call and also to turn an incoming result into a communicator DTO.
     */
    @Autowired
    IUpdateOrgOperatorKYCHttpService updateOrgOperatorKYCHttpService;
    /**
     * Used only by processRequest, and only when isTest is true.
     */
    @Autowired
    IUpdateOrgOperatorKYCHttpTestService updateOrgOperatorKYCHttpTestService;
    /**
     * Saves both communicator DTOs and CpsOrgCommunicator entities.
     */
    @Autowired
    ICpsOrgCommunicatorService cpsOrgCommunicatorService;

    /**
     * UpdateOrgOperatorKYC Flow :
     * 1- validate and save data
     * 2- send request to hub
     * 3- If "Error" return Internal error to SFA and log it
     * 4- If "Success" or "SynchronousTimeout" return "pending" to SFA
     * 5- receive "Result" from hub
     * 6- If "duplicte Result" return "Success" to hub
     * 7- If "Success" return "Success" to hub
     * 8- If "InternalError" return "InternalError" to hub
     * 9- If "RequestParametersError" return "RequestParametersError" to hub and log it
     */
    @Override
    @Transactional(propagation = Propagation.NEVER)
    public CpsResponseDTO updateOrgOperatorKYC(CpsUpdateOrgOperatorKYCRequestDTO cpsRequestDTO) throws Exception {
        // Declared outside the try so the catch block can tell whether the DTO was built; it stays
        // null if copying the request failed.
        CpsOrgCommunicatorDTO dto = null;
        try {
            // 1
            dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
            // Marks the request as asynchronous, because the final outcome arrives later through
            // updateOrgOperatorKYCResult.
            dto.setIsSync(YES_NO_CODE.N.code());

            // Runs before any save, so a rejected request leaves no communicator row behind.
            validate(dto);

            // Success defaults are in place for the first save; processRequest then replaces them
            // with what the hub returned.
            setDefualtSuccessResponseValues(dto);
            // The saved entity is kept so that, on an error status, saveResponse can update this
            // row instead of the DTO.
            CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
            loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

            // 2 and 4
            dto = processRequest(dto);

            // The response is built from the DTO as processRequest left it, before the background
            // logging starts.
            CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);

            saveResponse(cpsOrgCommunicator, dto);

            // 3
            if (Status.isError(dto.getStatus())) {
                // Thrown inside the try, so the catch below also logs it, calls sendResultToApi
                // and rethrows it.
                throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
            }

            return responseDto;
        } catch (Exception e) {
            // The flag shows in the error log whether the failure happened before the DTO existed.
            boolean dtoIsnull = false;
            if (dto == null) {
                dtoIsnull = true;
            }

            loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "dtoIsnull=" + dtoIsnull, cpsRequestDTO,
                    e, Thread.currentThread().getStackTrace()[1].getLineNumber());

            // dto may still be null here when the failure came from building it.
            sendResultToApi(dto);

            // The original exception is rethrown, so callers see its real type, such as
            // BadRequestException from validation.
            throw e;
        }
    }

    //------------------------UpdateOrgOperatorKYCResult--------------------------------
    /**
     * 5 - receive the result
     * 7 - handleSuccessStatus
     * 8 - handleOtherStatus
     */
    @Override
    @Transactional(propagation = Propagation.NEVER)
    public CpsOrgResultDTO updateOrgOperatorKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        // Stays null until the HTTP service returns, which the catch block and the final check
        // both rely on.
        CpsOrgCommunicatorDTO dto = null;
        try {
            // An empty result XML throws here, so the catch block builds an empty DTO to report
            // the error.
            validate(cpsResultInputDTO);

            dto = updateOrgOperatorKYCHttpService.updateOrgOperatorKYCResult(cpsResultInputDTO);
            // A repeated result returns at once, without handling the status, calling
            // sendResultToApi or saving again.
            if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
                CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
                return cpsOrgResultDTO;
            }

            // 6 & 9
            dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);

            sendResultToApi(dto);

        } catch (Exception e) {
            // On any failure the DTO gets a technical error and is sent; if that fails, one more
            // send is tried, and a third failure is only logged.
            try {
                if (dto == null) {
                    // A new DTO has no id, so the save block further down skips it.
                    dto = new CpsOrgCommunicatorDTO();
                }
                handleException(dto, e);
                // Any code already on the DTO is kept; CPS_TECHNICAL_ERROR is set only when the
                // code is blank.
                if (Util.isNullOrEmpty(dto.getCode())) {
                    dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
                }
                // The message is always replaced with the cached technical-error text, even when
                // an earlier code is kept.
                String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
                dto.setErrorMsg(technicalError);
                sendResultToApi(dto);
            } catch (Exception e2) {
                // try again sendResultToApi
                try {
                    sendResultToApi(dto);
                } catch (Exception e3) {
                    loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
                            dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e3, Thread.currentThread().getStackTrace()[1].getLineNumber());
                }
            }

        }
        // Here the raw result XML is logged, and an empty result DTO is returned when no DTO
        // survived the try and catch.
        if (dto == null) {
            loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null,
                    cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
            dto = new CpsOrgCommunicatorDTO();
            CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
            return cpsOrgResultDTO;
        } else {
            // we can't throw exception here
            if (dto != null && dto.getId() != null) {
                // record the result
                cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
                // Runs only for a DTO with an id, that is, one tied to a stored row, and records
                // its final status after the result log entry.
                cpsOrgCommunicatorService.save(dto);
            }

            CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
            return cpsOrgResultDTO;
        }
    }

    /**
     * 2- processRequest
     * 3- if return "Error" handle error (CPS_ERROR, FAILED)
     * 4- if return "SynchronousTimeout" OR "Success" set return as "Pending"
     */
    private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
        // Exceptions are not passed up; handleException records them on the DTO, and the caller
        // reads the outcome from its status.
        try {
            // isTest switches the hub call to the test service without changing anything else in
            // the flow.
            if (Util.isTrue(this.isTest)) {
                dto = updateOrgOperatorKYCHttpTestService.updateOrgOperatorKYCSuccessTest(dto);
            } else {
                dto = updateOrgOperatorKYCHttpService.updateOrgOperatorKYC(dto);
            }

            loggingService.info(logger, dto, "after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

            // 3 & 4
            handleResponseStatus(dto);

            // Skipped when the call or the status handling throws, so only a fully handled
            // response is saved here.
            cpsOrgCommunicatorService.save(dto);
        } catch (Exception e) {
            handleException(dto, e);
        }
        return dto;
    }

    /**
     * The DTO is filled from the request and then given values from the cache and from addDefault.
     */
    private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsUpdateOrgOperatorKYCRequestDTO cpsRequestDTO) throws Exception {
        CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
        ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

        // When the copied deviceImei is empty, imeiNo from the request is used in its place.
        if (Util.isNullOrEmpty(dto.getDeviceImei()))
            dto.setDeviceImei(cpsRequestDTO.getImeiNo());

        // Discount rate and receiver identifier type always come from the cache, not from the
        // request.
        dto.setDiscountRate(cpsCacheService.getCpsMerchantDiscountRate());
        dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyNameShortCodeIdentifierType());
        addDefault(dto);
        return dto;
    }

    /**
     * After the base checks, addressCityCode, shortCode and the notification email are each
     * required; the first empty one throws with REQUIRED_ERROR.
     */
    protected void validate(CpsOrgCommunicatorDTO dto) {
        super.validate(dto);
        if (Util.isNullOrEmpty(dto.getAddressCityCode())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "addressCityCode : " + dto.getAddressCityCode());
        }
        if (Util.isNullOrEmpty(dto.getShortCode())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "ShortCode : " + dto.getShortCode());
        }
        if (Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingEmail())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "contactPreferredNotificationReceivingEmail : " + dto.getContactPreferredNotificationReceivingEmail());
        }
    }

    private void saveResponse(final CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
        // The log writes run on a separate daemon thread, so the caller gets its response without
        // waiting for them. Any failure there is only logged, and a daemon thread does not keep
        // the JVM alive, so these rows may never be written at shutdown.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto,
                            Thread.currentThread().getStackTrace()[1].getLineNumber());

                    // Only an error status rewrites the communicator row here, since
                    // processRequest already saved the handled response.
                    if (Status.isError(dto.getStatus())) {
                        // update old object if we has an id
                        if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
                            setResponseData(cpsOrgCommunicator, dto);
                            cpsOrgCommunicatorService.save(cpsOrgCommunicator);
                        } else
                            cpsOrgCommunicatorService.save(dto);
                    }
                    // Request and response XML are written as two separate log entries, under the
                    // request and response actions.
                    cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());

                    cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

                } catch (Throwable e) {
                    // Catching Throwable keeps any failure inside the thread, where it is only
                    // logged with the tracking and transaction ids.
                    logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Override
    protected void validate(CpsResultInputDTO dto) {
        // The result phase checks only that the result XML is present.
        if (Util.isNullOrEmpty(dto.getResultXml())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
        // The cast throws ClassCastException for any other DTO subtype, and null is always
        // returned, so callers must not use the result.
        cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
        return null;
    }

    @Override
    protected BaseApiCommunicator save(BaseApiCommunicator dto) throws Exception {
        // Same rule as the DTO overload: the entity must be a CpsOrgCommunicator, and the return
        // value is always null.
        cpsOrgCommunicatorService.save((CpsOrgCommunicator) dto);
        return null;
    }

}
