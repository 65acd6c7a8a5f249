/*
 * Handles a request to change an organisation operator's status, and later the asynchronous result
 * for that request. changeOrgOperatorStatus copies the request into a communicator DTO, validates
 * and saves it, then sends it through the HTTP service, or through the test service when isTest is
 * set. It stores the outcome on a background thread and throws when the status is an error.
 * changeOrgOperatorStatusResult parses the result XML, returns at once for duplicates, forwards
 * the outcome to the API and persists it. When the identity status is suspended, frozen, closed or
 * dormant and no error occurred, it issues a follow-up change-organization-status request.
 * loggingService, cpsCacheService, cpsReqResResultLogService and isTest come from BaseCpsService.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_IDENTITY_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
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
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusHttpService;
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusService;
import com.cyvonor.mfs.cps.service.IChangeOrganizationStatusService;
import com.cyvonor.mfs.cps.test.IChangeOrgOperatorStatusHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChangeOrgOperatorStatusService extends BaseCpsService  implements IChangeOrgOperatorStatusService{

	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgOperatorStatusService.class);
	
	@Autowired IChangeOrgOperatorStatusHttpService changeOrgOperatorStatusHttpService;
	/**
	 * Used instead of the real HTTP service only when isTest is true in processRequest.
	 */
	@Autowired IChangeOrgOperatorStatusHttpTestService changeOrgOperatorStatusHttpTestService;
	@Autowired ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	@Autowired @Lazy IChangeOrganizationStatusService changeOrganizationStatusService;
	/**
	 * Propagation.NEVER makes Spring throw if a transaction is already active, so the saves here
	 * are not rolled back together.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeOrgOperatorStatus(CpsRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO	);
			
			// Set before validation and the first save, so the saved row carries the N code.
			dto.setIsSync(YES_NO_CODE.N.code());
			
			// Runs before anything is saved, so an invalid request throws BadRequestException and
			// writes no row; the outer catch logs it and rethrows.
			validate(dto);
			
			// The first save records these success defaults; the response data from processRequest
			// and saveResponse may replace them afterwards.
			setDefualtSuccessResponseValues(dto);
			// The returned entity is what saveResponse updates if the call ends in error.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			// processRequest routes its own exceptions to handleException, so an HTTP failure is
			// seen here through dto's status rather than as an exception, unless handleException
			// itself throws.
			dto = processRequest(dto);
			// Runs on a separate thread, so the response below is built and returned without
			// waiting for these writes.
			saveResponse(cpsOrgCommunicator, dto);
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			
			// An error status becomes BadRequestExpectationFailedException with the CPS_ERROR code
			// and the mapped response; the catch below logs it and throws it on.
			if(Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
				
			}
			return responseDto;
		}catch(Exception e) {
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(),
					cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	/**
	 * Each result reaches sendResultToApi at most once here: error results in the first branch,
	 * non-error results without a follow-up in the second. Non-error results that need a follow-up
	 * go through sendChangeOrganizationStatusRequest instead.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO changeOrgOperatorStatusResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			
			dto = changeOrgOperatorStatusHttpService.changeOrgOperatorStatusResult(cpsResultInputDTO);
			// A duplicate result is answered with its mapped DTO and skips status handling, the
			// API call, the saves and any follow-up request.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
			
		}catch(Exception e) {
			// dto is still null when validation or the HTTP parse threw before assignment, so a
			// new DTO is made to carry the error. Anything thrown while filling it is ignored so
			// the method still returns a result.
			try {
				if(dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);
				// Keeps a code that handleException set and falls back to CPS_TECHNICAL_ERROR only
				// when none is present.
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				}catch(Exception e1) {
				}
		}
		
		// Reached when handleResultStatus returned null; an empty result is returned without
		// calling the API, saving anything or sending a follow-up.
		if(dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null,
					null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}else if(Status.isError(dto.getStatus())) {
			try {
			sendResultToApi(dto);
			}catch(Exception e1) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
		// An empty identityStatus, as on a dto built in the catch block, means no organisation
		// status change follows.
		boolean isSendChangeOrganizationStatusRequest = !Util.isNullOrEmpty(dto.getIdentityStatus()) && isSendChangeOrganizationStatusRequest(dto);
		loggingService.info(logger, cpsResultInputDTO.getTrackingId(), dto.getTransactionId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "Input", null,
				null, null, null, null, null, null, "isSendChangeOrganizationStatusRequest="+isSendChangeOrganizationStatusRequest, cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Example: a non-error result with identityStatus suspended gives true above, so this send
		// is skipped and the follow-up request at the end is made. A non-error result with any
		// other status is sent to the API here and returned.
		if(!isSendChangeOrganizationStatusRequest && !Status.isError(dto.getStatus())) {
			try {
				sendResultToApi(dto);
				}catch(Exception e1) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(),
							dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
		}
		
		// A DTO without an id is neither logged to the request/response/result log nor saved, so
		// no row is created for it.
		if(dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto , dto.getResultXml(),  CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}
		// Mapped before the follow-up request, so anything that request changes is not in the
		// returned result.
		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		if(Status.isError(dto.getStatus())) {
			return cpsOrgResultDTO;
		}
		if(!isSendChangeOrganizationStatusRequest) {
			return cpsOrgResultDTO;
		}
		
		loggingService.info(logger, cpsResultInputDTO.getTrackingId(), dto.getTransactionId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "Input.sendChangeOrganizationStatusRequest", null,
				null, null, null, null, null, null, "isSendChangeOrganizationStatusRequest="+isSendChangeOrganizationStatusRequest, cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		sendChangeOrganizationStatusRequest(dto);
		return cpsOrgResultDTO;
	}

	/**
	 * Sends the DTO, applies handleResponseStatus and saves it. Any exception from these steps
	 * goes to handleException and the DTO is still returned to the caller.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		
		try {
			
			if(Util.isTrue(isTest)) {
				dto = changeOrgOperatorStatusHttpTestService.changeOrgOperatorStatusSuccessTest(dto);
			}else {
				dto = changeOrgOperatorStatusHttpService.changeOrgOperatorStatus(dto);
			}
			
			loggingService.info(logger, dto, "after.HttpService", "",Thread.currentThread().getStackTrace()[1].getLineNumber());
				
			handleResponseStatus(dto);
			
			cpsOrgCommunicatorService.save(dto);
		}catch(Exception e) {
			handleException (dto, e);
		}
		return dto;
	}
	

	/**
	 * Copies matching request fields into a new communicator DTO and uses imeiNo when deviceImei
	 * is empty. The receiver identifier type is taken from cpsCacheService before addDefault runs.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyNameShortCodeIdentifierType());
		addDefault(dto);
		return dto;
	}
	/**
	 * After the base checks, requires identityStatus and shortCode; either one empty throws
	 * BadRequestException with REQUIRED_ERROR.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getIdentityStatus())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "identityStatus : " + dto.getIdentityStatus());
		}
		if(Util.isNullOrEmpty(dto.getShortCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "shortCode : " + dto.getShortCode());
		}
	}
	
	/**
	 * Checks only that resultXml is present; an empty or null value throws BadRequestException.
	 */
	@Override
	protected void validate(CpsResultInputDTO dto) {
		if(Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Saves through the org communicator service and returns null.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		return null;
	}
	
	/**
	 * Builds the change-organization-status request from the result DTO, with the sub-order type
	 * set to CHANGEORGANIZATIONSTATUS, and passes it to the other service. Every exception is
	 * logged here and none reaches the caller.
	 */
	private void sendChangeOrganizationStatusRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		CpsChangeOrganizationStatusRequestDTO dto = new CpsChangeOrganizationStatusRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CHANGEORGANIZATIONSTATUS.code());

			// A copied tracking id is kept; only an empty one is replaced with
			// Util.getRandomCode(10).
			if(Util.isNullOrEmpty(dto.getTrackingId())) {
				dto.setTrackingId(Util.getRandomCode(10));
			}
			// Skipped, with only a log entry, when the identity status calls for no organisation
			// status change.
			if(!isSendChangeOrganizationStatusRequest(cpsOrgCommunicatorDTO)) {
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(),  "sendChangeOrganizationStatusRequest.INGNORED", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "sendChangeOrganizationStatusRequest=true", Thread.currentThread().getStackTrace()[1].getLineNumber());
				return;
			}
			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(),  "sendChangeOrganizationStatusRequest.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			CpsResponseDTO cpsResponseDTO = changeOrganizationStatusService.changeOrganizationStatus(dto);
			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(),
					cpsResponseDTO.getSubOrderType(), "sendChangeOrganizationStatusRequest.clientResponse", cpsResponseDTO.getMsisdn(),
					cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),
					cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		}catch(Exception e) {
			try {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				// When the downstream service rejects with a BadRequestException whose data is a
				// CpsResponseDTO, that response is copied into a new communicator DTO and sent to
				// the API. Any other exception is only logged.
				if(e instanceof BadRequestException) {
					SerializableDTO dtoError = ((BadRequestException) e).getData();
					if(dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
						sendResultToApi(orgCommunicatorDTO);
					}
				}
			}catch(Exception e1) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
	}
	
	// Persists the error response and the request/response logs on a background daemon thread
	private void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		// The DTO is captured as final for the runnable. Error outcomes are saved by DTO when the
		// entity is missing or has no id. Otherwise the response data is copied onto the entity
		// and the entity is saved. The request and response XML logs are written in every case,
		// and any Throwable is logged.
		Thread t = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	try {
		    	loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", 
		    			dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		    	
		    	if(Status.isError(dto.getStatus())) {
					if(cpsOrgCommunicator == null || cpsOrgCommunicator.getId() == null) {
						cpsOrgCommunicatorService.save(dto);
					}else {
						setResponseData(cpsOrgCommunicator, dto);
						cpsOrgCommunicatorService.save(cpsOrgCommunicator);
					}
				}
		    	
		    	
				cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
				cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				
		    	}catch(Throwable e) {
		    		logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
		    	}
		    }
		});
		// A daemon thread does not keep the JVM running at shutdown.
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * Returns true for suspended, frozen, closed or dormant identity statuses and false for any
	 * other value. An empty status throws BadRequestException instead, which is why the result
	 * method checks for emptiness first.
	 */
	boolean isSendChangeOrganizationStatusRequest(CpsOrgCommunicatorDTO dto) {
		if(Util.isNullOrEmpty(dto.getIdentityStatus())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "identityStatus : " + dto.getIdentityStatus());
		}
		if(CPS_IDENTITY_STATUS.isSuspended(dto.getIdentityStatus()))
			return true;
		if(CPS_IDENTITY_STATUS.isFrozen(dto.getIdentityStatus()))
			return true;
		if(CPS_IDENTITY_STATUS.isClosed(dto.getIdentityStatus()))
			return true;
		if(CPS_IDENTITY_STATUS.isDormant(dto.getIdentityStatus()))
			return true;
		return false;
	}
	/**
	 * Casts to CpsOrgCommunicator and returns the entity saved by the org communicator service.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator)entity);
	}
}
