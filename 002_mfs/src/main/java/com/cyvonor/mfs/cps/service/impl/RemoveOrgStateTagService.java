/*
 * Sends remove-organization-state-tag requests to an external service and processes their results.
 * removeOrgStateTag builds and validates a DTO, stores it, and calls the HTTP service. It then
 * saves error status and request/response logs on a background thread and maps the response.
 * removeOrgStateTagResult parses the result and returns early for duplicates. Otherwise it stores
 * the DTO, marks it as saved, and forwards it with sendResultToApi. On failure it records a
 * technical error and sends it instead. A final save happens only when the earlier one did not, or
 * when the API result status is an error.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryAddRemovOrgStateDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryAddRemovOrgState;
import com.cyvonor.mfs.cps.service.IRemoveOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.IRemoveOrgStateTagService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RemoveOrgStateTagService extends BaseCpsService  implements IRemoveOrgStateTagService{

	
	/**
	 * Returned by getLogger, so logging done through the base class uses this class's logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RemoveOrgStateTagService.class);
	
	/**
	 * Performs the outbound remove call and turns incoming result XML into a DTO.
	 */
	@Autowired
	IRemoveOrgStateTagHttpService removeOrgStateTagHttpService;
	
	@Autowired
	ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;
	
	
	/**
	 * The row is stored before the HTTP call so that saveResponse can update it later. The
	 * response is mapped without waiting for the background save.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsResponseDTO removeOrgStateTag(CpsRemoveOrgStateTagRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsQueryAddRemovOrgStateDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			// Kept so that saveResponse updates this row on error instead of inserting another.
			CpsQueryAddRemovOrgState cpsQueryAddRemovOrgState =  (CpsQueryAddRemovOrgState)cpsQueryAddRemovOrgStateService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// HTTP failures come back folded into the DTO by handleException, not as an exception.
			dto = processRequest(dto);
			saveResponse(cpsQueryAddRemovOrgState, dto);
			CpsResponseDTO responseDto = CpsQueryAddRemovOrgStateDtoMapper.toResponseDTO(dto);
			return responseDto;
		}catch(Exception e) {
			// Uses request fields because the DTO may not exist when the failure occurs.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	

	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsRemoveOrgStateTagResultDTO removeOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception  {
		CpsQueryAddRemovOrgStateDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = removeOrgStateTagHttpService.removeOrgStateTagResult(cpsResultInputDTO);
			// Duplicate results return at once, with no status handling, saving or result log.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsRemoveOrgStateTagResultDTO cpsIdentityResultDTO =  CpsQueryAddRemovOrgStateDtoMapper.toCpsRemoveOrgStateTagResultDTO(dto);
				return cpsIdentityResultDTO;
			}
			dto =(CpsQueryAddRemovOrgStateDTO)handleResultStatus(dto);
			// Time and SUCCESS are set before the save so the stored row shows them.
			// IsResultDataSaved becomes Y only after the save returns, so a failed save leaves it
			// unset and the save near the end runs again.
			dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
			dto.setApiResultStatus(Status.SUCCESS.codeStr());
			cpsQueryAddRemovOrgStateService.save(dto);
			dto.setIsResultDataSaved(YES_NO_CODE.Y.code());
			sendResultToApi(dto);
		}catch(Exception e) {
			try {
				if(dto==null) {
					// A blank DTO lets the error be sent, but it has no id, so no save or result
					// log follows.
					dto = new CpsQueryAddRemovOrgStateDTO();
				}
				handleException(dto, e);
				// The technical error code is used only when handleException set no code.
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch(Exception e1) {
				// A second send attempt; only a failure of this retry is logged.
				try {
					sendResultToApi(dto);
				}catch(Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11,  Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}	
		}
		if(dto==null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsQueryAddRemovOrgStateDTO();
			CpsRemoveOrgStateTagResultDTO cpsQueryOrgInfoResultResultDTO =  CpsQueryAddRemovOrgStateDtoMapper.toCpsRemoveOrgStateTagResultDTO(dto);
			return cpsQueryOrgInfoResultResultDTO;
		}else {
			if(dto!=null && dto.getId()!=null) {
				// Example: if the save above threw, the flag is still unset and the DTO is saved
				// here. If the flag is Y, a second save happens only when the API result status is
				// an error.
				if(YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())){
					cpsQueryAddRemovOrgStateService.save(dto);
				}else if(Status.isError(dto.getApiResultStatus())){
					cpsQueryAddRemovOrgStateService.save(dto);
				}
			}
		}
		// The result XML is logged only for DTOs that have a stored id.
		if(dto!=null && dto.getId()!=null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}
		CpsRemoveOrgStateTagResultDTO cpsAddOrgStateTagRequestResultDTO =  CpsQueryAddRemovOrgStateDtoMapper.toCpsRemoveOrgStateTagResultDTO(dto);
		return cpsAddOrgStateTagRequestResultDTO;
	}

	/**
	 * If the HTTP call or handleResponseStatus throws, handleException gets the DTO as it was
	 * before that step, and the method still returns it.
	 */
	private CpsQueryAddRemovOrgStateDTO processRequest(CpsQueryAddRemovOrgStateDTO dto) throws Exception {
		try {
			dto = removeOrgStateTagHttpService.removeOrgStateTag(dto);
			loggingService.info(logger, dto, "after.QueryOrgInformationService.queryOrganizationInfo", "" , Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		}catch(Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Copies matching request fields and falls back to imeiNo when deviceImei is empty. The
	 * receiver identifier type comes from the cache, and addDefault is applied last.
	 */
	private CpsQueryAddRemovOrgStateDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = new CpsQueryAddRemovOrgStateDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		addDefault(dto);
		return dto;
	}
	
	
	/**
	 * After the base checks, the tag name, MSISDN and CNIC must each be non-empty. The error
	 * messages include the sub-order type.
	 */
	protected void validate(CpsQueryAddRemovOrgStateDTO dto) {
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getTagName()) && Util.isNullOrEmpty(dto.getTagName())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "TagName : empyt/null");
		}
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if(Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for "+queryIdentitySubOrderType);
		}
		if(Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for "+queryIdentitySubOrderType);
		}
	}


	@Override
	protected Logger getLogger() {
		return logger;
	}


	/**
	 * Saves through the data service and returns null.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgStateDTO)dto);
		return null;
	}
	
	// Persists error responses and the request/response logs on a background daemon thread.
	private void saveResponse(CpsQueryAddRemovOrgState  cpsQueryAddRemovOrgState, final CpsQueryAddRemovOrgStateDTO dto) {
		// Catches Throwable and only logs it. As a daemon thread it can be cut off at JVM
		// shutdown.
		Thread t =new Thread(new Runnable() {
			
			// Error statuses update the saved entity when it has an id and otherwise save the DTO.
			// Request and response XML are logged either way.
			@Override
			public void run() {
				
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					if(Status.isError(dto.getStatus()) ) {
						if(cpsQueryAddRemovOrgState!=null && cpsQueryAddRemovOrgState.getId()!=null) {
							setResponseData(cpsQueryAddRemovOrgState,  dto);
							cpsQueryAddRemovOrgStateService.save(cpsQueryAddRemovOrgState);
						}else {
							cpsQueryAddRemovOrgStateService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(),   CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(),   CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		
		t.setDaemon(true);
		t.start();
		
	}

	/**
	 * Casts to CpsQueryAddRemovOrgState, so any other entity type throws ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgState)entity);
	}


}
