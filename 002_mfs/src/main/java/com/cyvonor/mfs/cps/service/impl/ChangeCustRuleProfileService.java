/*
 * Handles customer rule profile change requests and the results that arrive later for them.
 * changeCustRuleProfile copies the request into a communication DTO and looks up the rule profile
 * id for its trust level and action. It then validates the DTO, stores a row with success defaults
 * and calls the HTTP service, which is skipped in test mode. Error persistence and
 * request/response logging run on a background daemon thread. changeCustRuleProfileResult parses a
 * result through the same HTTP service, returns early for duplicates, and otherwise applies status
 * handling, forwards the result to the API and saves it. Both public methods use
 * Propagation.NEVER, so they must not be called inside an active transaction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileRequestDTO;
import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerRuleProfileCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerRuleProfileCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsCustomerRuleProfileComm;
import com.cyvonor.mfs.cps.service.IChangeCustRuleProfileHttpService;
import com.cyvonor.mfs.cps.service.IChangeCustRuleProfileService;
import com.cyvonor.mfs.cps.service.ITrustLevelRuleMappingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class  ChangeCustRuleProfileService  extends BaseCpsService implements IChangeCustRuleProfileService {

	private static final Logger logger =  LoggerFactory.getLogger(ChangeCustRuleProfileService.class); 
	/**
	 * Used both for the outbound change call and for turning an incoming result into a DTO.
	 */
	@Autowired IChangeCustRuleProfileHttpService changeCustRuleProfileHttpService ;
	@Autowired ICpsCustomerRuleProfileCommService cpsCustomerRuleProfileCommService;
	@Autowired ITrustLevelRuleMappingService trustLevelRuleMappingService; 

	 
	@Override
    @Transactional(propagation = Propagation.NEVER) 
	public CpsResponseDTO changeCustRuleProfile(CpsChangeCustRuleProfileRequestDTO cpsRequestDTO)throws Exception {
		try {
			
			// addNewDTO also resolves the identity rule profile id, so the mapping lookup happens
			// before validation.
			CpsCustomerRuleProfileCommDTO dto = addNewDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);
			// The stored row starts with success values; processRequest and saveResponse replace
			// them when the call fails.
			setDefualtSuccessResponseValues(dto);
			// The returned entity is kept so saveResponse can update this same row by its id
			// instead of inserting a new one.
			CpsCustomerRuleProfileComm cpsCustomerRuleProfileComm = cpsCustomerRuleProfileCommService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest catches its own exceptions and records them on the DTO through
			// handleException, so execution still reaches saveResponse.
			dto= processRequest(dto);  
			// saveResponse only starts a thread, so the response below is mapped before the error
			// row and the logs are written.
			saveResponse(cpsCustomerRuleProfileComm, dto);   
			CpsResponseDTO responseDto =  CpsCustomerRuleProfileCommDtoMapper.toResponseDTO(dto);
			return responseDto;
				
		}catch (Exception e) {
			// The request is logged here and the exception is rethrown unchanged to the caller.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(),  cpsRequestDTO.getOrderType() , "Exception", cpsRequestDTO.getMsisdn(),  cpsRequestDTO.getCnicNo(),  null,  cpsRequestDTO.getUserName(), null,  cpsRequestDTO.getDeviceImei(),  cpsRequestDTO.getDeviceSerialNo(),  "", cpsRequestDTO, e,  Thread.currentThread().getStackTrace()[1].getLineNumber() );
			throw e;
		}

	}
	
	@Override
    @Transactional(propagation = Propagation.NEVER) 
	public CpsChangeCustRuleProfileResultDTO changeCustRuleProfileResult(CpsResultInputDTO cpsResultInputDTO) throws Exception  {
		CpsCustomerRuleProfileCommDTO dto =null;
		try {
			validate(cpsResultInputDTO);
			dto = changeCustRuleProfileHttpService.changeCustRuleProfileResult(cpsResultInputDTO);
			// A duplicate result is mapped and returned as is: no status handling, no API send, no
			// save.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsChangeCustRuleProfileResultDTO cpsUpdateCustomerProductsResultDTO = CpsCustomerRuleProfileCommDtoMapper.toCpsChangeCustRuleProfileResultDTO(dto);
				return cpsUpdateCustomerProductsResultDTO;
			}
			dto=(CpsCustomerRuleProfileCommDTO) handleResultStatus(dto);  
			sendResultToApi(dto);  
			
		}catch (Exception e) {
			try {
				// dto is still null when validation or parsing threw before a DTO came back.
				if(dto==null) {
					dto  = new CpsCustomerRuleProfileCommDTO();
				}
				handleException(dto, e);
				// A code set by handleException is kept; the technical error code is only a
				// fallback.
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				// The message always becomes the cached technical-error text, even when
				// handleException supplied a more specific one.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();   
				dto.setErrorMsg(technicalError);  
				sendResultToApi(dto);  
			}catch (Exception e1) {
				// The second send is guarded, so the log line below is reached even if it throws.
				try {
					// A second send attempt; its failure is attached to e1 so that both appear in
					// the single log entry.
					sendResultToApi(dto);
				}catch (Exception e2) {
					e1.addSuppressed(e2);
				}
				loggingService.error(getLogger(), dto.getTrackingId(),dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber()); 
			}
		}
		
		// Logs the raw result XML and returns a mapping of an empty DTO without saving anything.
		if(dto==null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null,null,null, null, null, null,null,  cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber() );
			dto=new CpsCustomerRuleProfileCommDTO();
			CpsChangeCustRuleProfileResultDTO cpsChangeCustRuleProfileResultDTO = CpsCustomerRuleProfileCommDtoMapper.toCpsChangeCustRuleProfileResultDTO(dto);
			return cpsChangeCustRuleProfileResultDTO;
		}
		
		// Only a DTO with an id, that is one tied to a stored request, gets a result log and an
		// update. A DTO created in the catch block has no id, so it is not saved.
		if(dto!=null && dto.getId()!=null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsCustomerRuleProfileCommService.save(dto);  
		}
		
		CpsChangeCustRuleProfileResultDTO cpsChangeCustRuleProfileResultDTO = CpsCustomerRuleProfileCommDtoMapper.toCpsChangeCustRuleProfileResultDTO(dto);
		return cpsChangeCustRuleProfileResultDTO;
		
	}
   
	
	 
	private CpsCustomerRuleProfileCommDTO processRequest(CpsCustomerRuleProfileCommDTO dto)throws Exception {
		try {
			// In test mode no HTTP call is made; handleResponseStatus then works on the DTO as it
			// came in, with its success defaults.
			if (!Util.isTrue(isTest)) {
			dto = changeCustRuleProfileHttpService.changeCustRuleProfile(dto);
			}
			loggingService.info(logger, dto,"after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		}catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	
	private CpsCustomerRuleProfileCommDTO addNewDTO(CpsChangeCustRuleProfileRequestDTO cpsRequestDTO) throws Exception {
		CpsCustomerRuleProfileCommDTO dto = new CpsCustomerRuleProfileCommDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// The request may carry the device IMEI in either field; imeiNo is used only when
		// deviceImei is empty.
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		// The receiver identifier type always comes from the cache, not from the request.
		dto.setReceiverIdentifierType(cpsCacheService.getCpsCustomerReceiverPartyIdentifierType());
		addDefault(dto);
		
		TrustLevelRuleMappingDTO trustLevelRuleMappingDTO=null;
		if(Util.isNullOrEmpty(dto.getAction())) {
			trustLevelRuleMappingDTO=trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(), dto.getAction());
		}else {
			trustLevelRuleMappingDTO=trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(), dto.getAction());
		}
		// The profile id depends on both the trust level and the action sent in the request.
		dto.setIdentityRuleProfileId(trustLevelRuleMappingDTO.getRuleProfileId());
		return dto;
	}
	
	protected void validate(CpsCustomerRuleProfileCommDTO dto) {
		// The base checks run first; a missing msisdn then fails with REQUIRED_ERROR.
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getMsisdn())) {
            throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid Msisdn : " + dto.getMsisdn());
		}
	}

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
	
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		// The row is saved, but callers always receive null rather than the saved state.
		cpsCustomerRuleProfileCommService.save((CpsCustomerRuleProfileCommDTO)dto);
		return null;
	}

	// Persists error responses and the request/response logs on a background daemon thread.
	private void saveResponse(CpsCustomerRuleProfileComm cpsCustomerProductComm, final CpsCustomerRuleProfileCommDTO dto) { 
		// Throwables are logged here. A failed background save never reaches the caller.
		Thread t = new Thread(new Runnable() { 
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()); 
					// Row data is written only for error statuses. Success values were already
					// stored before the call.
					if(Status.isError(dto.getStatus())) {
						// Updating the saved entity keeps one row per request; the DTO is inserted
						// only when the first save returned no entity with an id.
						if(cpsCustomerProductComm !=null && cpsCustomerProductComm.getId()!=null) {
							setResponseData(cpsCustomerProductComm, dto);   
							cpsCustomerRuleProfileCommService.save(cpsCustomerProductComm);
						}else {
							cpsCustomerRuleProfileCommService.save(dto);
						}
					}
					// The request and response logs are written whatever the status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				}catch(Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		// As a daemon thread it does not keep the JVM alive, so a shutdown can stop these saves
		// before they finish.
		t.setDaemon(true);
		t.start();
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		// Unlike the DTO overload, this returns the saved entity.
		return cpsCustomerRuleProfileCommService.save((CpsCustomerRuleProfileComm)entity );
	}

}
