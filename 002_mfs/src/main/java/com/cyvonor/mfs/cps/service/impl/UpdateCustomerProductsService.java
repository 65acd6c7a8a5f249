/*
 * Updates a customer's products through CPS in two phases. updateCustomerProducts copies the
 * request into a communicator DTO, fills rule profile, product and charge profile ids from the
 * trust-level mapping, validates and persists it, calls the HTTP service and returns the mapped
 * response. updateCustomerProductsResult handles the later result XML, skips duplicates, applies
 * the status and forwards it with sendResultToApi. Records go through
 * cpsCustomerProductCommService, and XML logs through cpsReqResResultLogService. An error status
 * from the call comes back as a normal response, while the stored record and the request and
 * response logs are updated on a background thread by saveResponse.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsRequestDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsResultDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerProductCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;
import com.cyvonor.mfs.cps.service.ITrustLevelRuleMappingService;
import com.cyvonor.mfs.cps.service.IUpdateCustomerProductsHttpService;
import com.cyvonor.mfs.cps.service.IUpdateCustomerProductsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UpdateCustomerProductsService 
								extends BaseCpsService 
								implements IUpdateCustomerProductsService{

	private static final Logger logger = LoggerFactory.getLogger(UpdateCustomerProductsService.class);
	
	@Autowired IUpdateCustomerProductsHttpService updateCustomerProductsHttpService;
	@Autowired ICpsCustomerProductCommService cpsCustomerProductCommService;
	@Autowired ITrustLevelRuleMappingService trustLevelRuleMappingService;
	
	/**
	 * Spring refuses to run this inside an existing transaction. The record is saved before
	 * processRequest, and saveResponse updates that saved entity if the call ends in error. An
	 * error status is not thrown here but reaches the caller through the mapped response. Only
	 * exceptions, such as a failed validation or trust-level lookup, are logged with the request's
	 * identifiers and rethrown.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsResponseDTO updateCustomerProducts(CpsUpdateCustomerProductsRequestDTO cpsRequestDTO) throws Exception {
		
		try {
			CpsCustomerProductCommDTO dto = addNewCpsUpdateCustomerProductsDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			CpsCustomerProductComm cpsCustomerProductComm = cpsCustomerProductCommService.save(dto);
			loggingService.info(logger, dto, "afterSave","" , Thread.currentThread().getStackTrace()[1].getLineNumber());	
			dto = processRequest(dto);		
			saveResponse(cpsCustomerProductComm, dto);
			// Mapped from the DTO returned by processRequest, which carries any error status set
			// there.
			CpsResponseDTO responseDto = CpsCustomerProductCommDtoMapper.toResponseDTO(dto);
			return responseDto;
		}catch(Exception e){
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",  cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(),  null,  cpsRequestDTO.getUserName(), null,   cpsRequestDTO.getDeviceImei(),  cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsUpdateCustomerProductsResultDTO updateCustomerProductsResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCustomerProductCommDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = updateCustomerProductsHttpService.updateCustomerProductsResult(cpsResultInputDTO);
			// A duplicate result is answered from the returned DTO, with no status handling, API
			// send or save.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsUpdateCustomerProductsResultDTO cpsUpdateCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper.toCpsUpdateCustomerProductsResultDTO(dto);
				return cpsUpdateCustomerProductsResultDTO;
			}
			dto = (CpsCustomerProductCommDTO) handleResultStatus(dto);
			sendResultToApi(dto);
		}catch(Exception e){
			try {
				if (dto == null) {
					dto = new CpsCustomerProductCommDTO();
				}
				handleException(dto, e);
				// For instance, an empty result XML fails validate before any DTO exists; if
				// handleException sets no code, the API receives CPS_TECHNICAL_ERROR with the
				// cached message.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch(Exception e1){
				// This second send is guarded, so the log line below is reached even if it throws.
				try {
					sendResultToApi(dto);
				}catch(Exception e2){
					// Attaching the second failure as suppressed lets the single log entry below
					// carry both exceptions.
					e1.addSuppressed(e2);
				}
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception",  dto.getMsisdn(),  dto.getCnicNo(),  null,  dto.getUserName(),  dto.getId(),  dto.getDeviceImei(),  dto.getDeviceSerialNo(), "", dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
		

		// Only possible when no exception occurred and handleResultStatus returned null, because
		// the catch always assigns a DTO. An empty result is returned and nothing is saved.
		if(dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null,  cpsResultInputDTO.getResultXml(), cpsResultInputDTO,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsCustomerProductCommDTO();
			CpsUpdateCustomerProductsResultDTO cpsUpdateCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper.toCpsUpdateCustomerProductsResultDTO(dto);
			return cpsUpdateCustomerProductsResultDTO;
		}else if(dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsCustomerProductCommService.save(dto);
		}
		
		CpsUpdateCustomerProductsResultDTO cpsUpdateCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper.toCpsUpdateCustomerProductsResultDTO(dto);
		return cpsUpdateCustomerProductsResultDTO;
	}
	
	
	/**
	 * When isTest is true, no HTTP call is made and the DTO from the request goes straight to
	 * handleResponseStatus. No save happens here: saveResponse stores the record only when the
	 * status is an error. Exceptions are passed to handleException, and the DTO is returned.
	 */
	private CpsCustomerProductCommDTO processRequest(CpsCustomerProductCommDTO dto) throws Exception {
		try {
			if (!Util.isTrue(isTest)){
				dto = updateCustomerProductsHttpService.updateCustomerProducts(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());	
			handleResponseStatus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	
	
	/**
	 * Copies matching request fields and uses imeiNo when deviceImei is null or empty. It then
	 * looks up the trust-level rule mapping by the DTO's trust level and action. The mapping's ids
	 * and the cached receiver identifier type are set before addDefault.
	 */
	private CpsCustomerProductCommDTO addNewCpsUpdateCustomerProductsDTO(CpsUpdateCustomerProductsRequestDTO cpsRequestDTO) throws Exception {
		CpsCustomerProductCommDTO dto = new CpsCustomerProductCommDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		TrustLevelRuleMappingDTO trustLevelRuleMappingDTO = null;
		if (Util.isNullOrEmpty(dto.getAction())) {
			trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(), dto.getAction());
		} else {
			trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(), dto.getAction());
		}
		
		// A null mapping raises a NullPointerException here, which updateCustomerProducts logs and
		// rethrows.
		dto.setRuleProfileId(trustLevelRuleMappingDTO.getRuleProfileId());
		dto.setProductId(trustLevelRuleMappingDTO.getProductId());
		dto.setChargeProfileId(trustLevelRuleMappingDTO.getChargeProfileId());
		dto.setReceiverIdentifierType(cpsCacheService.getCpsCustomerReceiverPartyIdentifierType());
		addDefault(dto);
		return dto;
	}

	
	
	/**
	 * Adds a required-MSISDN check to the base validation. A null or empty MSISDN throws
	 * BadRequestException, which updateCustomerProducts logs and rethrows.
	 */
	protected void validate(CpsCustomerProductCommDTO dto){
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid Msisdn : " + dto.getMsisdn());
		}
	}
	
	@Override
	protected void validate(CpsResultInputDTO dto){
		if(Util.isNullOrEmpty(dto.getResultXml())){
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
		}
	}
	
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator dto) throws Exception {
		cpsCustomerProductCommService.save((CpsCustomerProductComm)dto);
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsCustomerProductCommService.save((CpsCustomerProductCommDTO) dto);
		return null;
	}
	
	
	// Persists error responses and the request/response logs on a background thread.
	private void saveResponse(final CpsCustomerProductComm cpsCustomerProductComm, final CpsCustomerProductCommDTO dto) {
		Thread t = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					
					// The stored entity is updated only for an error outcome and only when it has
					// an id; without one the DTO itself is saved. Request and response XML are
					// logged regardless of status.
					if(Status.isError(dto.getStatus())) {
						if (cpsCustomerProductComm != null && cpsCustomerProductComm.getId() != null){
							setResponseData(cpsCustomerProductComm, dto);
							cpsCustomerProductCommService.save(cpsCustomerProductComm);
						}else {
							cpsCustomerProductCommService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				}catch(Throwable e){
					logger.error("saveResponse failed for trackingId " + dto.getTrackingId(), e);
				}
			}
		});
		// Like every other save thread here, it is a daemon, so the JVM may exit before it finishes.
		// Any failure is logged.
		t.setDaemon(true);
		t.start();
	}
}
