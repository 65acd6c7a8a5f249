/*
 * Handles the organisation-operator PIN reset against CPS in two phases. resetOrgOperatorPIN
 * builds a communicator DTO from the request, validates and persists it, calls the HTTP service
 * (or the test service when isTest is set) and maps the outcome to a response.
 * resetOrgOperatorPINResult takes the later result XML, skips duplicates, applies the result
 * status and forwards it with sendResultToApi. Both phases persist through
 * cpsOrgCommunicatorService and write request, response and result XML through
 * cpsReqResResultLogService. Request and response logs, and error-state updates of the stored
 * record, are written on a thread started by saveResponse, so they may finish after the response
 * is returned.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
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
import com.cyvonor.mfs.cps.service.IResetOrgOperatorPINHttpService;
import com.cyvonor.mfs.cps.service.IResetOrgOperatorPINService;
import com.cyvonor.mfs.cps.test.IResetOrgOperatorPINHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResetOrgOperatorPINService 
								extends BaseCpsService 
								implements IResetOrgOperatorPINService{

	/**
	 * Also returned by getLogger, which the error logging in both public methods uses.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ResetOrgOperatorPINService.class);
	
	@Autowired IResetOrgOperatorPINHttpService resetOrgOperatorPINHttpService;
	@Autowired IResetOrgOperatorPINHttpTestService resetOrgOperatorPINHttpTestService;
	@Autowired ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	
	/**
	 * Propagation.NEVER makes Spring reject a call made inside an existing transaction. The record
	 * is saved before the remote call, and that saved entity is what saveResponse updates if the
	 * call ends in error. saveResponse is started before the status check, so request and response
	 * logs are written even on failure. An error status becomes a
	 * BadRequestExpectationFailedException carrying the mapped response. That exception and any
	 * other is logged with the request's identifiers and rethrown.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsResponseDTO resetOrgOperatorPIN(CpsRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
			// Set before validate and the first save, so the stored record carries the flag from
			// the start.
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);
			// The first save stores this default success state, which processRequest may then
			// change.
			setDefualtSuccessResponseValues(dto);
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave","" , Thread.currentThread().getStackTrace()[1].getLineNumber());	
			dto = processRequest(dto);
			// Mapped from the DTO that processRequest returned, which is the same object
			// saveResponse then reads on its own thread.
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			saveResponse(cpsOrgCommunicator, dto);
			if(Status.isError(dto.getStatus())){
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
			}
			return responseDto;
		}catch(Exception e){
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",  cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(),  null,  cpsRequestDTO.getUserName(),  null,  cpsRequestDTO.getDeviceImei(),  cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsOrgResultDTO resetOrgOperatorPINResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		CpsOrgCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = resetOrgOperatorPINHttpService.resetOrgOperatorPINResult(cpsResultInputDTO);
			// A result already received is answered from the returned DTO, with no status
			// handling, API send or save.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				 CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
					return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
			sendResultToApi(dto);
		}catch(Exception e){
			try {
				// When the failure came before the HTTP service returned, there is no DTO yet, so
				// a blank one is used to let the error still be sent.
				if (dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);
				// For example, if validate rejects an empty result XML and handleException sets no
				// code, the DTO sent carries CPS_TECHNICAL_ERROR.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch(Exception e1){
				// If the error handling itself fails, the DTO is sent once more as it stands, and
				// a failure of that second send is only logged.
				try {
					sendResultToApi(dto);
				}catch(Exception e11){
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception",  dto.getMsisdn(),  dto.getCnicNo(),  null,  dto.getUserName(),  dto.getId(),  dto.getDeviceImei(),  dto.getDeviceSerialNo(), "", dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		
		// Reached only when no exception occurred and handleResultStatus returned null, because
		// the catch always assigns a DTO. The caller then gets a result mapped from an empty DTO,
		// and nothing is saved.
		if(dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null,  cpsResultInputDTO.getResultXml(), cpsResultInputDTO,   Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;		
		}else if(dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}

		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		return cpsOrgResultDTO;
	}

	/**
	 * Exceptions from the remote call, status handling or save go to handleException instead of
	 * propagating. If the HTTP call throws, dto keeps the reference passed in, because the
	 * assignment never happens.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		try {
			if(Util.isTrue(isTest)){	
				dto = resetOrgOperatorPINHttpTestService.resetOrgOperatorPINSuccessTest(dto);
			}else{
				dto = resetOrgOperatorPINHttpService.resetOrgOperatorPIN(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());	
			// The save below runs only after handleResponseStatus succeeds. When an exception
			// skips it, saveResponse stores the error state instead.
			handleResponseStatus(dto);
			cpsOrgCommunicatorService.save(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	
	
	/**
	 * Copies matching request fields into a new DTO, and uses imeiNo only when the copy left
	 * deviceImei null or empty. addDefault is applied last.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		addDefault(dto);
		return dto;
	}

	
	/**
	 * Only delegates to the base validation and adds no checks for this operation.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto){
		super.validate(dto);
	}
	
	@Override
	protected void validate(CpsResultInputDTO dto){
		if(Util.isNullOrEmpty(dto.getResultXml())){
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
		}
	}
	
	// Persists error responses and the request/response logs on a background thread.
	private void saveResponse(final CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		Thread t = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					
					// Only an error outcome rewrites the stored record here. The saved entity is
					// updated when it has an id, otherwise the DTO itself is saved.
					if(Status.isError(dto.getStatus())) {
						if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null){
							setResponseData(cpsOrgCommunicator, dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						}else {
							cpsOrgCommunicatorService.save(dto);
						}
					}
					// Both XML logs are written whatever the status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				}catch(Throwable e){
					logger.error("saveResponse failed to persist response data, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		// The thread is a daemon, so the caller does not wait for it and the JVM may exit before
		// it finishes. Failures are only logged.
		t.setDaemon(true);
		t.start();
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		// Unlike the DTO overload, returns what the data service returns.
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}
	
		
}
