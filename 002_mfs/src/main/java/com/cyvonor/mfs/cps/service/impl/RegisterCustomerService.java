/*
 * Registers a customer with an external service and handles the result that comes back later.
 * registerCustomer builds a communicator DTO from the request, validates it, stores it, and sends
 * it through the HTTP service. It then hands the saving of error status and request/response logs
 * to a background thread and maps the DTO to the response. registerCustomerResult checks the
 * incoming result XML and has the HTTP service parse it. It returns early for duplicate results;
 * otherwise it resolves the status and forwards it with sendResultToApi, falling back to a
 * technical error code and message on failure. DTOs carrying an id are then saved along with a
 * result log entry.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsRegisterCustomerRequestDTO;
import com.cyvonor.common.cps.dto.CpsRegisterCustomerResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsRegistercustomerCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsRegistercustomerCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsRegistercustomerComm;
import com.cyvonor.mfs.cps.service.IRegisterCustomerHttpService;
import com.cyvonor.mfs.cps.service.IRegisterCustomerService;
import com.cyvonor.mfs.cps.service.ITrustLevelRuleMappingService;
import com.cyvonor.mfs.cps.service.cache.ICpsRegisterCustomerCacheService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegisterCustomerService extends BaseCpsService implements IRegisterCustomerService{

	
	
	
	/**
	 * Returned by getLogger, so logging done through the base class is attributed to this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RegisterCustomerService.class);


	/**
	 * Performs the outbound register call and turns incoming result XML into a DTO.
	 */
	@Autowired
	IRegisterCustomerHttpService registerCustomerHttpService;
	
	/**
	 * save with a DTO returns the entity that saveResponse later updates; save with an entity
	 * stores that entity.
	 */
	@Autowired
	ICpsRegistercustomerCommService cpsRegistercustomerCommService; 
	
	@Autowired
	ICpsRegisterCustomerCacheService cpsRegisterCustomerCacheService;
	@Autowired
	ITrustLevelRuleMappingService trustLevelRuleMappingService;



	
	
	
	/**
	 * The row is stored before the HTTP call, so the saved entity already exists when saveResponse
	 * runs. The response is mapped on this thread while saveResponse runs on its own thread, so
	 * the caller can get its answer before the logs are written.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsResponseDTO registerCustomer(CpsRegisterCustomerRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsRegistercustomerCommDTO dto = addNewDTO(cpsRequestDTO);
			// Set before validation and the first save, so the stored row carries IsSync as N.
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so that saveResponse can update this same row on error
			// instead of inserting another.
			CpsRegistercustomerComm cpsRegistercustomerComm = (CpsRegistercustomerComm)cpsRegistercustomerCommService.save(dto);
			// Element 1 of the stack trace is this method's frame, so its line number records
			// where the log was written.
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest passes HTTP failures to handleException instead of throwing, so the
			// flow continues to saveResponse with the updated DTO.
			dto = processRequest(dto);
			saveResponse(cpsRegistercustomerComm, dto);
			CpsResponseDTO responseDto =  CpsRegistercustomerCommDtoMapper.toResponseDTO(dto);
			return responseDto;
		}catch(Exception e) {
			// Logs fields from the request rather than the DTO, because the DTO may not have been
			// built when the failure happened.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	
	

	
	/**
	 * Handles an incoming result. Failures are reported through sendResultToApi rather than
	 * thrown; a failed second send attempt is only logged. A result DTO is returned in every
	 * case.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsRegisterCustomerResultDTO registerCustomerResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		CpsRegistercustomerCommDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = registerCustomerHttpService.registerCustomerResult(cpsResultInputDTO);
			// A duplicate result returns at once and skips handleResultStatus, sendResultToApi and
			// both saves at the end.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsRegisterCustomerResultDTO cpsRegisterCustomerResultDTO =  CpsRegistercustomerCommDtoMapper.toCpsRegisterCustomerResultDTO(dto);
				return cpsRegisterCustomerResultDTO;
			}
			dto =(CpsRegistercustomerCommDTO)handleResultStatus(dto);
			sendResultToApi(dto);
		}catch(Exception e) {
			try {
				// If validation or parsing failed, dto is still null. A blank DTO lets the error
				// be reported, but it has no id, so the saves below are skipped.
				if(dto==null) {
					dto = new CpsRegistercustomerCommDTO();
				}
				handleException(dto, e);
				// The generic technical code is used only when handleException left no code on the
				// DTO.
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch(Exception e1) {
				// Second send attempt after the error path itself failed. It is guarded, so the
				// log line below is reached even if it throws.
				try {
					sendResultToApi(dto);
				}catch(Exception e2) {
					e1.addSuppressed(e2);
				}
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			}	
		}
		if(dto==null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsRegistercustomerCommDTO();
			CpsRegisterCustomerResultDTO cpsRegisterCustomerResultDTO =  CpsRegistercustomerCommDtoMapper.toCpsRegisterCustomerResultDTO(dto);
			return cpsRegisterCustomerResultDTO;
		}else {
			// Only DTOs returned by the HTTP service with an id are stored. The result XML log
			// entry is written before the row itself is saved.
			if(dto!=null && dto.getId()!=null) {
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				cpsRegistercustomerCommService.save(dto);
			}
		}
		CpsRegisterCustomerResultDTO cpsRegisterCustomerResultDTO =  CpsRegistercustomerCommDtoMapper.toCpsRegisterCustomerResultDTO(dto);
		return cpsRegisterCustomerResultDTO;
	}

	/**
	 * Calls the HTTP service and then handleResponseStatus. If either throws, handleException
	 * receives the DTO as it stood before the failed step, and that DTO is still returned.
	 */
	private CpsRegistercustomerCommDTO processRequest(CpsRegistercustomerCommDTO dto) throws Exception {
		try {
			if(Util.isTrue(isTest)) {
				dto = registerCustomerHttpService.registerCustomer(dto);
			}else {
				dto = registerCustomerHttpService.registerCustomer(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "",  Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		}catch(Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Copies matching request fields and uses imeiNo when deviceImei is empty. Also sets the
	 * current CPS-format date as the effective date, a fixed expiry value, and the CNIC as
	 * idNumber. The trust level and action select the rule, product and charge profile. addDefault
	 * is applied last.
	 */
	private CpsRegistercustomerCommDTO addNewDTO(CpsRegisterCustomerRequestDTO cpsRequestDTO) throws Exception {
		CpsRegistercustomerCommDTO dto = new CpsRegistercustomerCommDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		dto.setEffectiveDate(DateUtil.getDateCpsFormat(DateUtil.getCurrentTimeStamp()));
		dto.setExpiryDate("20990225");
		dto.setIdNumber(dto.getCnicNo());
		TrustLevelRuleMappingDTO trustLevelRuleMappingDTO = null;
		if(Util.isNullOrEmpty(dto.getAction())) {
		   trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(),dto.getAction());
		}else {
		   trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(),dto.getAction());	
		}
		dto.setRuleProfileId(trustLevelRuleMappingDTO.getRuleProfileId());
		dto.setProductId(trustLevelRuleMappingDTO.getProductId());
		dto.setChargeProfileId(trustLevelRuleMappingDTO.getChargeProfileId());
		dto.setIdTypeValue(cpsRegisterCustomerCacheService.getIDTypeValue());
		dto.setIdExpiryDate(cpsRequestDTO.getCnicExpiry());
		addDefault(dto);
		return dto;
	}

	/**
	 * Base checks run first. A missing MSISDN then throws BadRequestException, which
	 * registerCustomer logs and rethrows.
	 */
	protected void validate(CpsRegistercustomerCommDTO dto) {
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid Msisdn : "+dto.getMsisdn());
		}
	}

	/**
	 * A result is rejected only when its result XML is null or empty.
	 */
	@Override
	protected void validate(CpsResultInputDTO dto) {
		if(Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: "+dto.getResultXml());
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Stores the DTO through the comm service and returns null, so callers get no saved copy back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		 cpsRegistercustomerCommService.save((CpsRegistercustomerCommDTO)dto);
		return null;
	}
	
	// Persists error responses and the request/response logs on a background daemon thread.
	private void saveResponse(CpsRegistercustomerComm  cpsRegistercustomerComm, final CpsRegistercustomerCommDTO dto) {
		// The thread catches Throwable, so a failed write is only logged as an error. As a daemon
		// it does not hold the JVM open, so pending writes can be lost on shutdown.
		Thread t =new Thread(new Runnable() {
			
			// Only error statuses rewrite the row. If the saved entity has an id, the response
			// data is copied onto it; otherwise the DTO is saved as a new row. Request and
			// response XML are logged in both cases.
			@Override
			public void run() {
				
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					if(Status.isError(dto.getStatus()) ) {
						if(cpsRegistercustomerComm!=null && cpsRegistercustomerComm.getId()!=null) {
							setResponseData(cpsRegistercustomerComm,  dto);
							cpsRegistercustomerCommService.save(cpsRegistercustomerComm);
						}else {
							cpsRegistercustomerCommService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(),   CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(),   CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId() + ", status: " + dto.getStatus(), e);
				}
			}
		});
		
		t.setDaemon(true);
		t.start();
		
		
	}



	/**
	 * The entity must be a CpsRegistercustomerComm, or the cast throws ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsRegistercustomerCommService.save((CpsRegistercustomerComm)entity);
		
	}
	
	
	

}
