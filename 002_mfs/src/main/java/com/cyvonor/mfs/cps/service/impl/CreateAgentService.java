/*
 * Creates M2 child-org agents through CPS in two phases: a request phase and a later result phase.
 * createAgent builds a communicator DTO from the request plus cache-supplied defaults, validates
 * it, saves it, calls the HTTP service, saves the response, and throws when the status is an
 * error. createAgentResult takes the CPS result, skips duplicates, and resolves the status. It
 * persists the DTO, then either reports the error to the API or starts org-operator creation for
 * the new child org. State shared with the base class includes loggingService, cpsCacheService,
 * cpsReqResResultLogService and isTest.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsAgentRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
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
import com.cyvonor.mfs.cps.service.ICreateAgentHttpService;
import com.cyvonor.mfs.cps.service.ICreateAgentService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2ChildService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Agent-specific variant of the base child-org flow, supplying its own validation, persistence and
 * follow-up operator request.
 */
@Service
public class CreateAgentService extends BaseCreateChildOrgService implements ICreateAgentService
{
    private static final Logger logger = LoggerFactory.getLogger(CreateAgentService.class);

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    ICreateAgentHttpService createAgentHttpService;

    @Autowired
    ICpsOrgCommunicatorService cpsOrgCommunicatorService;

    @Autowired
    ICreateOrgOperatorM2ChildService createOrgOperatorM2ChildService;

    /**
     * Propagation.NEVER makes Spring reject the call if a transaction is already active, so this
     * flow always runs outside a caller's transaction.
     */
    @Override
    @Transactional(propagation = Propagation.NEVER)
    public CpsResponseDTO createAgent(CpsAgentRequestDTO cpsAgentRequestDTO) throws Exception
    {
        try
        {
            CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsAgentRequestDTO);

            // Validation runs before the first save, so a rejected request leaves no stored row.
            validate(dto);

            // The record starts with success values when first saved; the later steps overwrite
            // them if CPS reports a failure.
            setDefualtSuccessResponseValues(dto);

            // The saved entity is kept so saveResponse can update the same record after the CPS
            // call.
            CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
            loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

            // processRequest does not rethrow; CPS or persistence failures come back inside dto
            // and show up through its status.
            dto = processRequest(dto);

            saveResponse(cpsOrgCommunicator, dto);

            CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);

            // An error status becomes an exception that carries the full response DTO, so the
            // caller still receives the CPS data with the error code.
            if (Status.isError(dto.getStatus()))
            {

                throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
            }

            return responseDto;
        }

        catch (Exception e)
        {
            // Every failure is logged with the request's identifying fields, including the
            // exception thrown just above, and then rethrown unchanged.
            loggingService.error(getLogger(), cpsAgentRequestDTO.getTrackingId(), cpsAgentRequestDTO.getOrderType(), "Exception", cpsAgentRequestDTO.getMsisdn(), cpsAgentRequestDTO.getCnicNo(), null, cpsAgentRequestDTO.getUserName(), null,
                cpsAgentRequestDTO.getDeviceImei(), cpsAgentRequestDTO.getDeviceSerialNo(), "", cpsAgentRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
            throw e;
        }

    }

    @Override
    @Transactional(propagation = Propagation.NEVER)
    public CpsOrgResultDTO createAgentResult(CpsResultInputDTO cpsResultInputDTO) throws Exception
    {
        // Starts as null so the catch block can tell whether the result service produced a DTO.
        CpsOrgCommunicatorDTO dto = null;
        try
        {
            validate(cpsResultInputDTO);

            dto = createAgentHttpService.createChildOrgResult(cpsResultInputDTO);

            // A repeated result is mapped and returned as is, with no status handling, saving or
            // operator request, so the follow-up work is not repeated.
            if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived()))
            {
                CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
                return cpsOrgResultDTO;
            }

            dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);

        }
        catch (Exception e)
        {
            // Failures while building the error DTO are swallowed, so the method still goes on to
            // return a result object.
            try
            {
                if (dto == null)
                    dto = new CpsOrgCommunicatorDTO();

                handleException(dto, e);

                // A code set by handleException is kept; the generic technical-error code only
                // fills an empty one.
                if (Util.isNullOrEmpty(dto.getCode()))
                    dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());

                // The error message is always replaced with the cached technical-reason text,
                // whatever handleException put there.
                String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
                dto.setErrorMsg(technicalError);
            }
            catch (Exception e1)
            {}
        }

        // dto can still be null here when handleResultStatus returned null; an empty DTO is mapped
        // so the caller gets a result object anyway.
        if (dto == null)
        {
            loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(),
                cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
            dto = new CpsOrgCommunicatorDTO();
            CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
            return cpsOrgResultDTO;
        }
        else if (dto != null && dto.getId() != null)
        {
            cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
            cpsOrgCommunicatorService.save(dto);
        }

        // Errors are pushed to the API directly; success goes on to create the org operator for
        // the new child org.
        if (Status.isError(dto.getStatus()))
        {
            sendResultToApi(dto);
            CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
            return cpsOrgResultDTO;
        }
        else
        {
            sendCreateOrgOpeartorRequest(dto);
            CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
            return cpsOrgResultDTO;
        }
    }

    /**
     * Sends the request to CPS, applies the response status and saves the DTO again. Any exception
     * is folded into dto by handleException, so createAgent decides by status alone.
     */
    private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception
    {
        try
        {

            if (Util.isTrue(isTest))
            {
                dto = createAgentHttpService.createChildOrg(dto);
            }
            else
            {
                dto = createAgentHttpService.createChildOrg(dto);
            }

            loggingService.info(logger, dto, "after.create", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
            handleResponseStatus(dto);

            cpsOrgCommunicatorService.save(dto);
        }
        catch (Exception e)
        {
            handleException(dto, e);
        }

        return dto;

    }

    /**
     * Copies the request fields into a new communicator DTO, then fills agent account and profile
     * settings from cpsCacheService. The base addDefault runs last.
     */
    protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsAgentRequestDTO cpsAgentRequestDTO) throws Exception
    {
        CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
        ObjectToObjectCopier.populateObject(cpsAgentRequestDTO, dto);

        // When deviceImei is absent after the copy, the request's imeiNo is used instead.
        if (Util.isNullOrEmpty(dto.getDeviceImei()))
            dto.setDeviceImei(cpsAgentRequestDTO.getImeiNo());

        dto.setKnowMorePurposeOfAccount(cpsCacheService.getCpsAgentPurposeOfAccount());
        dto.setTrustLevel(cpsCacheService.getCpsAgentTrustLevel());
        dto.setParentShortCode(cpsCacheService.getCpsAgentParentShortCode());
        dto.setChargeProfileId(cpsCacheService.getCpsMerchantChildOrgM2ChargeProfileId());
        dto.setRuleProfileId(cpsCacheService.getCpsMerchantChildOrgM2RuleProfileId());
        dto.setProductId(cpsCacheService.getCpsMerchantChildOrgM2ProductID());
        dto.setTaxCode(cpsCacheService.getCpsMerchantChildOrgM2TaxCode());
        dto.setChargeDistributionModel(cpsCacheService.getCpsAgentChargeDistributionModel());
        dto.setTaxLegalStatus(cpsCacheService.getCpsMerchantTaxAttributesChildOrgM2LegalStatus());

        super.addDefault(dto);

        return dto;

    }

    /**
     * The base checks run first. The sub-order type must then be CREATE_M2_CHILD_ORG, and kinName,
     * kinCnic and kinRelationship must be present. The first failed check throws
     * BadRequestException with REQUIRED_ERROR.
     */
    @Override
    protected void validate(CpsOrgCommunicatorDTO dto)
    {
        super.validate(dto);

        if (CPS_SUB_ORDER_TYPE.isNotCREATE_M2_CHILD_ORG(dto.getSubOrderType()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: " + dto.getSubOrderType());

        if (Util.isNullOrEmpty(dto.getKinName()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinName : " + dto.getKinName());

        if (Util.isNullOrEmpty(dto.getKinCnic()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinCnic : " + dto.getKinCnic());

        if (Util.isNullOrEmpty(dto.getKinRelationship()))
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinRelationship : " + dto.getKinRelationship());
    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }

    /**
     * Saves through the communicator service and always returns null, so callers get nothing back
     * from this overload.
     */
    @Override
    protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception
    {
        cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);

        return null;
    }

    /**
     * Builds an operator request from the communicator DTO and calls the M2 child operator
     * service. Exceptions never leave this method.
     */
    @Override
    protected void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO)
    {
        CpsOrgOperatorRequestDTO dto = new CpsOrgOperatorRequestDTO();

        try
        {
            ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);
            // The sub-order type is overwritten because the copied value belongs to the child-org
            // step.
            dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_CHILD.code());

            // A missing tracking id gets a random 10-character code, so the operator call can
            // still be traced in the logs.
            if (Util.isNullOrEmpty(dto.getTrackingId()))
                dto.setTrackingId(Util.getRandomCode(10));

            loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM2Child.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
                dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

            CpsResponseDTO cpsResponseDTO = createOrgOperatorM2ChildService.createOrgOperator(dto);

            loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createOrgOperatorM2Child.clientResponse",
                cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,
                Thread.currentThread().getStackTrace()[1].getLineNumber());
        }
        catch (Exception e)
        {
            try
            {
                loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(),
                    dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
                // Only a BadRequestException whose data is a CpsResponseDTO is forwarded to the
                // API; other failures are just logged.
                if (e instanceof BadRequestException)
                {
                    SerializableDTO dtoError = ((BadRequestException) e).getData();
                    if (dtoError instanceof CpsResponseDTO)
                    {
                        // forward the failed operator response to the API
                        CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
                        CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
                        ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
                        sendResultToApi(orgCommunicatorDTO);
                    }
                }
            }
            catch (Exception e1)
            {
                // A failure while forwarding the error is logged against the original request DTO
                // and then dropped.
                loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(),
                    dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
            }
        }

    }

    /**
     * Persists the entity through the communicator service and returns the saved instance, unlike
     * the DTO overload, which returns null.
     */
    @Override
    protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception
    {
        return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
    }

}
