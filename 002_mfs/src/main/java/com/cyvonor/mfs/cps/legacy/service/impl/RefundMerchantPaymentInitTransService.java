/*
 * Runs a merchant-payment refund through the legacy CPS flow in two separate calls.
 * refundInitTrans builds a DTO from the request, validates it, saves it, sends it through the HTTP
 * service and stores the response. refundInitTransResult later takes the asynchronous result XML,
 * records it, and then either sends a confirm request (success) or forwards the result to the API.
 * The only state between steps is the DTO handed along and the injected services. No outer
 * transaction spans the steps, so records saved early stay in place when a later step fails.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsRefundMechantPaymentResultDTO;
import com.cyvonor.common.cps.dto.CpsRefundMerchantPaymentRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsRefundMerchantPaymentDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentConfirmService;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentInitTransHttpService;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentIntTransService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;
import com.cyvonor.mfs.cps.service.ICpsRefundMerchantPaymentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The protected overrides near the end bind the base-class hooks to the refund-payment DTO, entity
 * and services. The methods here also rely on inherited helpers such as validate, handleException
 * and sendResultToApi.
 */
@Service
public class RefundMerchantPaymentInitTransService extends BaseCpsLegacyService
                implements IRefundMerchantPaymentIntTransService
{

    /**
     * getLogger returns this same instance, so the logging calls that use logger and those that
     * use this.getLogger() write to one logger.
     */
    private static final Logger logger = LoggerFactory.getLogger( RefundMerchantPaymentInitTransService.class );

    @Autowired
    ICpsRefundMerchantPaymentService       cpsRefundMerchantPaymentService;

    @Autowired
    ICpsReqResResultLogService            cpsReqResResultLogService;

    @Autowired
    IRefundMerchantPaymentInitTransHttpService refundMerchantPaymentInitTransHttpService;

    @Autowired
    IRefundMerchantPaymentConfirmService      refundMerchantPaymentConfirmService;

    /**
     * With Propagation.NEVER, Spring throws if a transaction is already active when this is
     * called, so callers must not wrap it in one.
     */
    @Transactional(propagation = Propagation.NEVER)
    @Override
    public CpsBaseResponseCommunicatorDTO refundInitTrans( CpsRefundMerchantPaymentRequestDTO cpsRequestDTO ) throws Exception
    {

        try
        {
            CpsRefundMerchantPaymentDTO dto = addNew( cpsRequestDTO );

            // The command id is taken from the HTTP service and set before validation and saving,
            // so the first stored row already carries it.
            dto.setCommandId( refundMerchantPaymentInitTransHttpService.getCommandId() );
            // A validation failure throws BadRequestException before anything is saved; the catch
            // below logs it and rethrows.
            validate( dto );

            // These default success values are set before the save so they are part of the first
            // stored row.
            setDefualtSuccessResponseValues( dto );

            // The returned entity is kept so saveResponse can update this same record after the
            // HTTP call.
            CpsRefundMerchantPayment cpsRefundMerchantPayment = cpsRefundMerchantPaymentService.save( dto );
            this.loggingService.info( logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber() );

            // processRequest does not rethrow, so a failed HTTP call still reaches saveResponse
            // with whatever handleException put on the DTO.
            dto = this.processRequest( dto );

            this.saveResponse( cpsRefundMerchantPayment, dto );

            // When the caller asked to wait for the CPS result, the answer uses the result DTO
            // shape; otherwise it is the plain response DTO.
            if( YES_NO_CODE.isY( dto.getIsWaitForCpsResult() ) )
                return CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO( dto );

            CpsResponseDTO responseDto = CpsRefundMerchantPaymentDtoMapper.toResponseDTO( dto );

            return responseDto;

        }
        catch( Exception e )
        {
            // Only request fields are logged here because the built DTO may not exist when addNew
            // or validate failed.
            this.loggingService.error( this.getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null,
                            cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber() );
            throw e;
        }
    }

    @Transactional(propagation = Propagation.NEVER)
    @Override
    public CpsRefundMechantPaymentResultDTO refundInitTransResult( final CpsResultInputDTO cpsResultInputDTO ) throws Exception
    {
        CpsRefundMerchantPaymentDTO dto = null;

        try
        {

            this.validate( cpsResultInputDTO );
            dto = refundMerchantPaymentInitTransHttpService.initTransRefundResult( cpsResultInputDTO );

            // A duplicate result is answered straight from the returned DTO: nothing is saved,
            // confirmed or sent to the API.
            if( YES_NO_CODE.isY( dto.getIsDuplicteResultReceived() ) )
            {
                CpsRefundMechantPaymentResultDTO cpsOrgResultDTO = CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO( dto );
                return cpsOrgResultDTO;
            }

            // handleResultStatus works on the base DTO type, so its return is cast back to the
            // refund DTO.
            dto = (CpsRefundMerchantPaymentDTO) this.handleResultStatus( dto );
        }
        catch( Exception e )
        {

            // Errors raised while building the error response are dropped, so control always
            // continues to the code below the catch.
            try
            {
                if( dto == null )
                    dto = new CpsRefundMerchantPaymentDTO();

                this.handleException( dto, e );

                // TECHNICAL_ERROR is used only if handleException left no code.
                if( Util.isNullOrEmpty( dto.getCode() ) )

                    dto.setCode( ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr() );

                // Whatever message handleException set is replaced by the cached technical-error
                // text.
                String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();

                dto.setErrorMsg( technicalError );

            }
            catch( Exception e1 )
            {

            }

        }

        // The catch block always leaves dto set, so this branch is reached only when
        // handleResultStatus returns null. The raw XML is then logged and an empty result DTO is
        // returned without saving or notifying.
        if( dto == null )
        {
            this.loggingService.info( logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null,
                            null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber() );

            dto = new CpsRefundMerchantPaymentDTO();

            CpsRefundMechantPaymentResultDTO cpsOrgResultDTO = CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO( dto );
            return cpsOrgResultDTO;
        }

        // Only a DTO with an id is logged and saved. The bare DTO created in the catch block has
        // no id when built, so it skips this step.
        if( dto != null && dto.getId() != null )
        {
            cpsReqResResultLogService.save( dto, dto.getResultXml(), CPS_ACTIONS.result.action() );
            cpsRefundMerchantPaymentService.save( dto );
        }

        // The result DTO is mapped before the confirm or API call, so the returned value reflects
        // the state at this point.
        CpsRefundMechantPaymentResultDTO cpsOrgResultDTO = CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO( dto );

        // For example, a success status triggers the confirm request with "true". Any other
        // status, including the technical-error code set in the catch, is sent to the API instead.
        if( Status.isSuccess( dto.getStatus() ) )
        {
            // sendConfirmRequest catches all its own failures, so this branch always returns the
            // mapped result.
            this.sendConfirmRequest( dto, "true" );

            return cpsOrgResultDTO;
        }

        this.sendResultToApi( dto );

        return cpsOrgResultDTO;
    }

    private CpsRefundMerchantPaymentDTO processRequest( CpsRefundMerchantPaymentDTO dto ) throws Exception
    {
        try
        {

            // The HTTP call returns the DTO that is used from here on. If it throws, dto still
            // refers to the object that was passed in.
            dto = refundMerchantPaymentInitTransHttpService.initTransRefund( dto );

            this.loggingService.info( logger, dto, "after.createCustomerViaBIO.queryIdentity", "", Thread.currentThread().getStackTrace()[1].getLineNumber() );

            this.handleResponseStutus( dto );

        }
        catch( Exception e )
        {
            // Exceptions are folded into the DTO rather than rethrown, which lets refundInitTrans
            // still save the response.
            this.handleException( dto, e );
        }
        return dto;
    }

    private CpsRefundMerchantPaymentDTO addNew( CpsRefundMerchantPaymentRequestDTO cpsRequestDTO ) throws Exception
    {
        CpsRefundMerchantPaymentDTO dto = new CpsRefundMerchantPaymentDTO();

        // The request's fields are copied onto a fresh DTO, so the request object itself is not
        // changed later.
        ObjectToObjectCopier.populateObject( cpsRequestDTO, dto );

        // deviceImei falls back to the request's imeiNo when the copied value is null or empty.
        if( Util.isNullOrEmpty( dto.getDeviceImei() ) )
        {
            dto.setDeviceImei( cpsRequestDTO.getImeiNo() );
        }
        this.addDefault( dto );

        return dto;
    }

    protected void validate( CpsRefundMerchantPaymentDTO dto )
    {
        // The base-class checks run first, so their errors take precedence over the
        // refund-specific ones.
        super.validate( dto );

        if( Util.isNullOrEmpty( dto.getOriginalTid() ) )
            throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "OriginalTid is : empyt/null" );

        // At least one of MSISDN or CNIC is required. The sub-order-type checks below can then
        // require a specific one or both.
        if( Util.isNullOrEmpty( dto.getMsisdn() ) && Util.isNullOrEmpty( dto.getCnicNo() ) )
            throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null" );

        String queryIdentitySubOrderType = dto.getSubOrderType();

        if( CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN( queryIdentitySubOrderType ) )
        {
            if( Util.isNullOrEmpty( dto.getMsisdn() ) )
                throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType );
        }

        if( CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC( queryIdentitySubOrderType ) )
        {
            if( Util.isNullOrEmpty( dto.getCnicNo() ) )
                throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType );
        }

        // For example, a BYBOTH request with only an MSISDN passes the check above but fails here
        // with the "NCIC is required for" message.
        if( CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH( queryIdentitySubOrderType ) )
        {
            if( Util.isNullOrEmpty( dto.getMsisdn() ) )
                throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType );

            if( Util.isNullOrEmpty( dto.getCnicNo() ) )
                throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType );
        }

    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }

    @Override
    protected BaseLegacyCommunicatorDTO save( BaseLegacyCommunicatorDTO dto ) throws Exception
    {
        // The DTO is saved but null is always returned, so callers of this hook get no saved DTO
        // back.
        cpsRefundMerchantPaymentService.save( (CpsRefundMerchantPaymentDTO) dto );

        return null;
    }

    protected void saveResponse( CpsRefundMerchantPayment cpsRefundMerchantPayment, final CpsRefundMerchantPaymentDTO dto )
    {
        // Narrows the parameter types to the refund entity and DTO and delegates unchanged to the
        // base implementation.
        super.saveResponse( cpsRefundMerchantPayment, dto );
    }

    @Override
    protected BaseLegacyCommunicator save( BaseLegacyCommunicator entity ) throws Exception
    {
        // Unlike the DTO overload, this returns the saved entity from the service.
        return cpsRefundMerchantPaymentService.save( (CpsRefundMerchantPayment) entity );
    }

    @Override
    protected BaseLegacyCommunicatorDTO processResult( CpsResultInputDTO cpsResultInputDTO ) throws Exception
    {
        // This is the same HTTP result parsing that refundInitTransResult calls directly.
        return refundMerchantPaymentInitTransHttpService.initTransRefundResult( cpsResultInputDTO );
    }

    @Override
    protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception
    {
        return new CpsRefundMerchantPaymentDTO();
    }

    /**
     * Sends the confirm request for a successful result and never throws. A BadRequestException
     * carrying a CpsResponseDTO is turned into an API result notification. Every other failure is
     * only logged.
     */
    private void sendConfirmRequest( CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO, String isScuccess )
    {
        // The request DTO is created outside the try block so the catch can still log its fields.
        CpsRefundMerchantPaymentRequestDTO dto = new CpsRefundMerchantPaymentRequestDTO();

        try
        {
            // isSuccess, originalTid and subOrderType are set after the copy, so they override any
            // values copied from the refund DTO.
            ObjectToObjectCopier.populateObject( cpsRefundMerchantPaymentDTO, dto );
            dto.setIsSuccess( isScuccess );
            // The confirm sends originalTid as TransID: here that is the refund's own transaction.
            dto.setOriginalTid( cpsRefundMerchantPaymentDTO.getCpsTransactionID() );
            dto.setSubOrderType( CPS_SUB_ORDER_TYPE.refundMerchantPaymentConfirm.code() );

            if( Util.isNullOrEmpty( dto.getTrackingId() ) )
            {

                // A random 10-character tracking id is used only when none was copied over.
                dto.setTrackingId( Util.getRandomCode( 10 ) );
            }

            this.loggingService.info( this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM0.Input", dto.getMsisdn(), dto.getCnicNo(),
                            null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber() );

            CpsBaseResponseCommunicatorDTO cpsResponseDTO = refundMerchantPaymentConfirmService.confirm( dto );

            this.loggingService.info( logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
                            "createOrgOperatorM0.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(),
                            cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", Thread.currentThread().getStackTrace()[1].getLineNumber() );

        }
        catch( Exception e )
        {
            try
            {
                this.loggingService.error( this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
                                dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber() );

                if( e instanceof BadRequestException )
                {
                    // The exception's data is turned into an API notification only when it is a
                    // CpsResponseDTO; any other payload is just logged.
                    SerializableDTO dtoError = ((BadRequestException) e).getData();

                    if( dtoError instanceof CpsResponseDTO )
                    {

                        CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
                        CpsRefundMerchantPaymentDTO apiDto = new CpsRefundMerchantPaymentDTO();

                        // The response fields are copied onto a new refund DTO because
                        // sendResultToApi is given a refund-payment DTO.
                        ObjectToObjectCopier.populateObject( cpsResponseDTO, apiDto );

                        this.sendResultToApi( apiDto );
                    }
                }
            }
            catch( Exception e1 )
            {
                // A failure while reporting the first error is logged here, so it does not escape
                // this method.
                this.loggingService.error( this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
                                dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber() );

            }

        }
    }

}
