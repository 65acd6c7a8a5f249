/*
 * Creates an M0 top-level organisation through CPS in two phases. createTopOrg builds a
 * communicator DTO from the request, validates it and saves it with default success values. It
 * then sends the request through the HTTP service, or through the test service when isTest is set,
 * saves the response and throws if the status is an error. createTopOrgResult later takes the
 * asynchronous result and ignores duplicates. It forwards the outcome to the API, logs and saves
 * it, and on success asks the org operator service to create the operator. Both public methods use
 * Propagation.NEVER, so Spring refuses to run them inside an already active transaction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsM0TopOrgRequestDTO;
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
import com.cyvonor.mfs.cps.service.ICreateM0TopOrgHttpService;
import com.cyvonor.mfs.cps.service.ICreateM0TopOrgService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM0TopService;
import com.cyvonor.mfs.cps.test.ICreateM0TopOrgHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Class CreateM0TopOrgService.
 */

@Service
public class CreateM0TopOrgService extends BaseCreateTopOrgService implements ICreateM0TopOrgService{
	
	/** The Constant logger. */
	private static final Logger logger= LoggerFactory.getLogger(CreateM0TopOrgService.class);
	
	/** The create m 0 top org http service. */
	@Autowired
	ICreateM0TopOrgHttpService createM0TopOrgHttpService;
	
	/** The create m 0 top org http test service. */
	@Autowired
	ICreateM0TopOrgHttpTestService createM0TopOrgHttpTestService;
	
	/** The cps org communicator service. */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	/** The create org operator M 0 service. */
	@Autowired
	ICreateOrgOperatorM0TopService createOrgOperatorM0Service;
	
	/**
	 * The record is saved with default success values before the remote call, so a row exists even
	 * if the call fails. processRequest absorbs its own exceptions into the DTO status, so a
	 * remote failure shows up as an error status rather than an exception.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO createTopOrg(CpsM0TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsOrgRequestDTO);
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			// Index 1 of the current thread's stack trace is this method's own frame, so the
			// logged number is the caller's source line.
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
		  
			dto = processRequest(dto);	
		  
			// The response is stored before the status check, so a failed outcome is persisted
			// before the exception is thrown. The thrown exception carries the mapped response DTO
			// for the client.
			saveResponse(cpsOrgCommunicator, dto);
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			if (Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
			}
			return responseDto;
		} catch (Exception e) {
			// Every exception, including the BadRequestExpectationFailedException thrown above, is
			// logged with the request's identifying fields and rethrown unchanged.
			loggingService.error(this.getLogger(), cpsOrgRequestDTO.getTrackingId(), cpsOrgRequestDTO.getOrderType(), "Exception", cpsOrgRequestDTO.getMsisdn(), cpsOrgRequestDTO.getCnicNo(), null, cpsOrgRequestDTO.getUserName(), null,
					cpsOrgRequestDTO.getDeviceImei(), cpsOrgRequestDTO.getDeviceSerialNo(), "", cpsOrgRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO createTopOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = createM0TopOrgHttpService.createTopOrgResult(cpsResultInputDTO);
			// A repeated result is answered from the stored data at once. It is not forwarded to
			// the API, saved again or used to create an operator.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
			sendResultToApi(dto);
			
		}catch (Exception e) {
			// Fallback path. If the HTTP service threw before dto was assigned, an empty DTO is
			// used. handleException fills it in, and the code defaults to CPS_TECHNICAL_ERROR. The
			// message is replaced by the cached technical-error text before the result is sent to
			// the API.
			try {
				if(dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch (Exception e1) {
				// If building or sending the error result failed, sending is tried once more with
				// whatever dto holds. A second failure is only logged, so nothing propagates from
				// this method's catch path.
				try {
					sendResultToApi(dto);
				}catch(Exception e11) {
					loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11 , Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		// Guard for a null dto. The raw result XML is logged, and a result mapped from an empty
		// DTO is returned without saving anything.
		if(dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------" , null, null, null, 
					null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber() );
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}
		
		// The result log and the communicator save happen only when the DTO carries an id, because
		// both act on an existing record.
		if(dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}
		
		// Operator creation follows only a successful result. That call catches its own
		// exceptions, so the result DTO is returned either way.
		if (Status.isSuccess(dto.getStatus())) {
			sendCreateOrgOpeartorRequest(dto );
		}
		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		return cpsOrgResultDTO;
	}
	
	/**
	 * Process request.
	 *
	 * @param dto the dto
	 * @return the cps org communicator DTO
	 * @throws Exception the exception
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Whether the test or live service is used depends only on isTest. A sub order type other
		// than CREATE_M0_TOP_ORG skips both calls, and the unchanged DTO goes straight to
		// handleResponseStatus. Any exception is turned into DTO status by handleException rather
		// than rethrown.
		try {
			if (Util.isTrue(isTest)) {
				if (CPS_SUB_ORDER_TYPE.isCREATE_M0_TOP_ORG(dto.getSubOrderType())) {
					dto = createM0TopOrgHttpTestService.createTopOrgErrorTest(dto);
				}
			} else {
				if (CPS_SUB_ORDER_TYPE.isCREATE_M0_TOP_ORG(dto.getSubOrderType())) {
					dto = createM0TopOrgHttpService.createTopOrg(dto);
				}
			}
			loggingService.info(logger, dto, "after.createTopOrg", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	/**
	 * Adds the new cps org communicator DTO.
	 *
	 * @param cpsOrgRequestDTO the cps org request DTO
	 * @return the cps org communicator DTO
	 * @throws Exception the exception
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsM0TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
		// Request fields are copied first. The cached M0 charge, rule, product and tax values are
		// then set, overriding anything copied under the same names.
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		
		ObjectToObjectCopier.populateObject(cpsOrgRequestDTO, dto);
		
		// When the copied DTO has no device IMEI, it falls back to the request's imeiNo field.
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsOrgRequestDTO.getImeiNo());
		}
		
		dto.setChargeProfileId(cpsCacheService.getCpsMerchantTopOrgM0ChargeProfileID());
		dto.setRuleProfileId(cpsCacheService.getCpsMerchantTopOrgM0RuleProfileID());
		// Jazz customers get the Jazz trust level. Every other customer type gets the Omno trust
		// level.
		if (CUSTOMER_TYPE.isJazz(dto.getCustomerType())) {
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM0JazzTrustLevel());
		}else {
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM0OmnoTrustLevel());
		}
		dto.setProductId(cpsCacheService.getCpsMerchantTopOrgM0ProductID());
		dto.setTaxLegalStatus(cpsCacheService.getCpsMerchantTaxAttributesTopOrgM0LegalStatus());
		
		// The base defaults are applied last, after the M0-specific values are set.
		super.addDefault(dto);
		return dto;
	}

	
	@Override
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		// Runs after the base checks and rejects any sub order type other than CREATE_M0_TOP_ORG.
		// The error uses the REQUIRED_ERROR code and includes the offending value in the message.
		if (CPS_SUB_ORDER_TYPE.isNotCREATE_M0_TOP_ORG(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: " + dto.getSubOrderType());
		}
	}
	
	

	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		// Persists the DTO but always returns null, so callers of this overload get no saved
		// result back.
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	@Override
	protected void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		// Builds the operator request from the org result and forces the M0 operator sub order
		// type. A missing tracking id is replaced by a random ten-character code, so the operator
		// flow always has one to log and correlate.
		CpsOrgOperatorRequestDTO dto = new CpsOrgOperatorRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M0_TOP.code());		
			if(Util.isNullOrEmpty(dto.getTrackingId())) {
				dto.setTrackingId(Util.getRandomCode(10));
			}
			
			loggingService.info(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM0.Input", 
					dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			CpsResponseDTO cpsResponseDTO = createOrgOperatorM0Service.createOrgOperator(dto);
			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createOrgOperatorM0.clientResponse", 
					cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), 
					cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", Thread.currentThread().getStackTrace()[1].getLineNumber());
		} catch (Exception e) {
			try {
				loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e , Thread.currentThread().getStackTrace()[1].getLineNumber());
				// Only a BadRequestException whose data is a CpsResponseDTO is converted into a
				// communicator DTO and forwarded to the API. Other failures are only logged, and
				// nothing is rethrown to createTopOrgResult.
				if (e instanceof BadRequestException) {
					SerializableDTO dtoError = ((BadRequestException) e).getData();
					if (dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);

						sendResultToApi(orgCommunicatorDTO);
					}
				}
			} catch (Exception e1) {
				loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1 , Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		// Unlike the DTO overload, this one returns the entity from the communicator service save.
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}

}
