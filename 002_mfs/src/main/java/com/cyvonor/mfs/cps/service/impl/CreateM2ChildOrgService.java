/*
 * Creates an M2 child organisation in two phases. When a success result arrives, it then requests
 * an organisation operator for that child. createChildOrg builds a communicator DTO from the
 * request and fills it with cached M2 profile values. It then validates, stores the DTO, calls the
 * HTTP service and saves the response, raising an exception when the status is an error.
 * createChildOrgResult takes the later result callback: it returns early on duplicates and
 * otherwise applies the result status, reports to the API, stores the record and, on success,
 * sends the operator request.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsM2ChildOrgRequestDTO;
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
import com.cyvonor.mfs.cps.service.ICreateM2ChildOrgHttpService;
import com.cyvonor.mfs.cps.service.ICreateM2ChildOrgService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2ChildService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CreateM2ChildOrgService extends BaseCreateChildOrgService implements ICreateM2ChildOrgService {

	private static final Logger logger = LoggerFactory.getLogger( CreateM2ChildOrgService.class );

	/**
	 * Does the outbound work for both phases; the DTO it returns replaces the local one, so later
	 * steps see its status and fields.
	 */
	@Autowired
	ICreateM2ChildOrgHttpService createM2ChildOrgHttpService;
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Autowired
	ICreateOrgOperatorM2ChildService createOrgOperatorM2ChildService;

	/**
	 * Propagation.NEVER makes Spring reject a call made inside an active transaction.
	 */
	@Override
	@Transactional( propagation = Propagation.NEVER )
	public CpsResponseDTO createChildOrg( CpsM2ChildOrgRequestDTO cpsOrgRequestDTO ) throws Exception {

		try {

			// The DTO is built before validation, so any BadRequestException thrown by validate
			// carries the populated DTO.
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO( cpsOrgRequestDTO );

			validate( dto );
			// Default success values are set before the first save, so the stored row starts as a
			// success; later steps may change status and code.
			setDefualtSuccessResponseValues( dto );

			// A record is stored before the HTTP call, so one exists even if the call fails; the
			// returned entity is later given to saveResponse.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save( dto );
			loggingService.info( logger, dto, "afterSave", "", Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );
			// processRequest passes errors to handleException instead of throwing, so a failed
			// call shows up as the DTO status checked below.
			dto = processRequest( dto );

			saveResponse( cpsOrgCommunicator, dto );

			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO( dto );

			// The error outcome is saved first and only then turned into an exception carrying the
			// mapped response DTO.
			if ( Status.isError( dto.getStatus() ) ) {
				throw new BadRequestExpectationFailedException( responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg() );
			}

			return responseDto;

		} catch ( Exception e ) {
			// Logs the request identifiers with the exception, then rethrows the same exception
			// unchanged.
			loggingService.error( getLogger(), cpsOrgRequestDTO.getTrackingId(), cpsOrgRequestDTO.getOrderType(), "Exception", cpsOrgRequestDTO.getMsisdn(), cpsOrgRequestDTO.getCnicNo(), null, cpsOrgRequestDTO.getUserName(), null, cpsOrgRequestDTO.getDeviceImei(), cpsOrgRequestDTO.getDeviceSerialNo(), "", cpsOrgRequestDTO, e, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );
			throw e;
		}

	}

	@Override
	@Transactional( propagation = Propagation.NEVER )
	public CpsOrgResultDTO createChildOrgResult( CpsResultInputDTO cpsResultInputDTO ) throws Exception {
		// Declared outside the try so the catch block and the steps after it can use whatever the
		// HTTP service returned.
		CpsOrgCommunicatorDTO dto = null;
		try {

			validate( cpsResultInputDTO );
			dto = createM2ChildOrgHttpService.createChildOrgResult( cpsResultInputDTO );
			// A duplicate result is mapped and returned at once, skipping status handling, saving
			// and the operator request.
			if ( YES_NO_CODE.isY( dto.getIsDuplicteResultReceived() ) ) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO( dto );
				return cpsOrgResultDTO;
			}

			// handleResultStatus returns the base DTO type, so it is cast back to the org
			// communicator DTO.
			dto = ( CpsOrgCommunicatorDTO )handleResultStatus( dto );

			sendResultToApi( dto );

		} catch ( Exception e ) {
			// Failure path: make sure a DTO exists, record the exception in it, then report it to
			// the API as a technical error.
			try {
				if ( dto == null ) {
					dto = new CpsOrgCommunicatorDTO();
				}

				handleException( dto, e );

				// CPS_TECHNICAL_ERROR is used only when handleException left the code empty; an
				// existing code is kept.
				if ( Util.isNullOrEmpty( dto.getCode() ) ) {
					dto.setCode( ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr() );
				}
				
				// The error message is always replaced with the cached technical-error text,
				// whatever the original exception said.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg( technicalError );
				
				
				sendResultToApi( dto );
			} catch ( Exception e1 ) {
				// If the failure path itself throws, the API is notified once more with the DTO as
				// it stands; a second failure is only logged.
				try {
					sendResultToApi( dto );

				} catch ( Exception e11 ) {
					loggingService.error( getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );
				}
			}
		}

		// With no DTO, the raw result XML is logged and the caller gets a result mapped from a new
		// empty DTO.
		if ( dto == null ) {
			loggingService.info( logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO( dto );

			return cpsOrgResultDTO;
		}

		// The result XML log and the communicator are saved only when the DTO has an id.
		if ( dto != null && dto.getId() != null ) {
			this.cpsReqResResultLogService.save( dto, dto.getResultXml(), CPS_ACTIONS.result.action() );
			cpsOrgCommunicatorService.save( dto );
		}
		// Mapped before the operator request, so the returned result reflects the org outcome
		// only.
		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO( dto );
		if ( Status.isSuccess( dto.getStatus() ) ) {
			// sendCreateOrgOpeartorRequest catches its own exceptions, so an operator failure
			// cannot change the result returned here.
			sendCreateOrgOpeartorRequest( dto );
		}
		return cpsOrgResultDTO;

	}

	private CpsOrgCommunicatorDTO processRequest( CpsOrgCommunicatorDTO dto ) throws Exception {
		try {
			// When isTest is set, an exception is forced so the request goes through
			// handleException instead of calling out.
			if ( Util.isTrue( isTest ) ) {
				throw new Exception( "Not implemented" );
			}

			dto = createM2ChildOrgHttpService.createChildOrg( dto );
			loggingService.info( logger, dto, "after.create", "", Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );
			// Applies the response status to the DTO; the DTO is saved only if this and the call
			// both complete without throwing.
			handleResponseStatus( dto );

			cpsOrgCommunicatorService.save( dto );

		} catch ( Exception e ) {
			// The exception is recorded in the DTO and not rethrown; createChildOrg still saves
			// the response and checks the status.
			handleException( dto, e );
		}
		return dto;

	}

	protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO( CpsM2ChildOrgRequestDTO cpsOrgRequestDTO ) throws Exception {

		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();

		// Copies matching fields from the request into the new communicator DTO.
		ObjectToObjectCopier.populateObject( cpsOrgRequestDTO, dto );

		// Falls back to the request's imeiNo when no deviceImei was copied.
		if ( Util.isNullOrEmpty( dto.getDeviceImei() ) == true ) {
			dto.setDeviceImei( cpsOrgRequestDTO.getImeiNo() );
		}

		// Only the trust level depends on customer type; the charge, rule, product, tax and
		// distribution values come from cache for every request.
		if ( CUSTOMER_TYPE.isJazz( dto.getCustomerType() ) ) {
			dto.setTrustLevel( cpsCacheService.getCpsMerchantChildOrgM2JazzTrustLevel() );
		} else {
			dto.setTrustLevel( cpsCacheService.getCpsMerchantChildOrgM2OmnoTrustLevel() );
		}
		dto.setChargeProfileId( cpsCacheService.getCpsMerchantChildOrgM2ChargeProfileId() );
		dto.setRuleProfileId( cpsCacheService.getCpsMerchantChildOrgM2RuleProfileId() );
		dto.setProductId( cpsCacheService.getCpsMerchantChildOrgM2ProductID() );
		dto.setTaxCode( cpsCacheService.getCpsMerchantChildOrgM2TaxCode() );
		dto.setChargeDistributionModel( cpsCacheService.getCpsMerchantChildOrgM2ChargeDistributionModel() );
		dto.setTaxLegalStatus( cpsCacheService.getCpsMerchantTaxAttributesChildOrgM2LegalStatus() );

		// Base defaults are applied after the M2-specific values.
		super.addDefault( dto );

		return dto;
	}

	@Override
	protected void validate( CpsOrgCommunicatorDTO dto ) {
		// Base checks run first, then each required M2 field in turn; the first empty one throws
		// BadRequestException with REQUIRED_ERROR, its name and its value.
		super.validate( dto );

		if ( Util.isNullOrEmpty( dto.getParentShortCode() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "parentShortCode : " + dto.getParentShortCode() );
		}

		if ( Util.isNullOrEmpty( dto.getBusinessMonthlyIncome() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "businessMonthlyIncome : " + dto.getBusinessMonthlyIncome() );
		}

		if ( Util.isNullOrEmpty( dto.getBusinessMajorBuyer() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "businessMajorBuyer : " + dto.getBusinessMajorBuyer() );
		}

		if ( Util.isNullOrEmpty( dto.getBusinessMerchantCategoryCode() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "businessMerchantCategoryCode : " + dto.getBusinessMerchantCategoryCode() );
		}

		if ( Util.isNullOrEmpty( dto.getTaxProvince() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "taxProvince : " + dto.getTaxProvince() );
		}

		// The customer type must be a known code; the message lists the valid codes.
		if ( CUSTOMER_TYPE.isCodeNotExist( dto.getCustomerType() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), " Enter Valid customer Type, valid are(" + CUSTOMER_TYPE.getCodes() + ")" );
		}

		// Only the CREATE_M2_CHILD_ORG sub order type is accepted by this service.
		if ( CPS_SUB_ORDER_TYPE.isNotCREATE_M2_CHILD_ORG( dto.getSubOrderType() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: " + dto.getSubOrderType() );
		}

		if ( Util.isNullOrEmpty( dto.getIncomeTypeCode() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeCode : " + dto.getIncomeTypeCode() );
		}
		if ( Util.isNullOrEmpty( dto.getIncomeTypeDetail() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeDetail : " + dto.getIncomeTypeDetail() );
		}

		if ( Util.isNullOrEmpty( dto.getIncomeTypeCode() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeCode : " + dto.getIncomeTypeCode() );
		}
		if ( Util.isNullOrEmpty( dto.getIncomeTypeDetail() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeDetail : " + dto.getIncomeTypeDetail() );
		}

		if ( Util.isNullOrEmpty( dto.getKinName() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinName : " + dto.getKinName() );
		}

		if ( Util.isNullOrEmpty( dto.getKinCnic() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinCnic : " + dto.getKinCnic() );
		}

		if ( Util.isNullOrEmpty( dto.getKinRelationship() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinRelationship : " + dto.getKinRelationship() );
		}

		if ( Util.isNullOrEmpty( dto.getKnowMorePurposeOfAccount() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMorePurposeOfAccount : " + dto.getKnowMorePurposeOfAccount() );
		}

		if ( Util.isNullOrEmpty( dto.getKnowMoreOtherAccountDetails() ) ) {
			throw new BadRequestException( dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMoreOtherAccountDetails : " + dto.getKnowMoreOtherAccountDetails() );
		}

	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save( BaseCommunicatorDTO dto ) throws Exception {
		// Saves the DTO but always returns null, so callers of this overload get no saved object
		// back.
		this.cpsOrgCommunicatorService.save( ( CpsOrgCommunicatorDTO )dto );
		return null;
	}

	@Override
	protected void sendCreateOrgOpeartorRequest( CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO ) {

		CpsOrgOperatorRequestDTO dto = new CpsOrgOperatorRequestDTO();

		try {

			ObjectToObjectCopier.populateObject( cpsOrgCommunicatorDTO, dto );
			// Set after the copy so the child org's sub order type is not passed on to the
			// operator request.
			dto.setSubOrderType( CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_CHILD.code() );

			if ( Util.isNullOrEmpty( dto.getTrackingId() ) ) {
				// Generates a random tracking id of length 10 when none was copied, so the
				// operator request's log entries share one id.
				dto.setTrackingId( Util.getRandomCode( 10 ) );
			}

			loggingService.info( getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM2Child.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );

			CpsResponseDTO cpsResponseDTO = createOrgOperatorM2ChildService.createOrgOperator( dto );
			loggingService.info( logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createOrgOperatorM2Child.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );

		} catch ( Exception e ) {
			try {
				loggingService.error( getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );

				// A BadRequestException whose data is a CpsResponseDTO is copied into a new
				// communicator DTO and reported to the API; other exceptions are only logged.
				if ( e instanceof BadRequestException ) {

					SerializableDTO dtoError = ( ( BadRequestException ) e ).getData();

					if ( dtoError instanceof CpsResponseDTO ) {
						CpsResponseDTO cpsResponseDTO = ( CpsResponseDTO ) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject( cpsResponseDTO, orgCommunicatorDTO );
						this.sendResultToApi( orgCommunicatorDTO );
					}
				}

			} catch ( Exception e1 ) {

				// Exceptions from the error handling are logged and not rethrown, so this method
				// never throws to its caller.
				loggingService.error( getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Integer.valueOf( Thread.currentThread().getStackTrace()[1].getLineNumber() ) );

			}

		}

	}

	@Override
	protected BaseApiCommunicator save( BaseApiCommunicator dto ) throws Exception {
		// Unlike the DTO overload, this one returns the entity that the service saved.
		return cpsOrgCommunicatorService.save( ( CpsOrgCommunicator )dto );

	}
}
