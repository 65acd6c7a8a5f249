/*
 * Runs a synchronous check of whether a target MSISDN matches a target CNIC. A request DTO is
 * copied into a new DTO, filled with defaults and validated, then saved before the HTTP service is
 * called. The response is saved afterwards through the shared save-response service. A separate
 * asynchronous entry point handles the later result callback by delegating to the base class's
 * result pipeline. The save, processResult and getNewDto overrides are the hooks that the base
 * class and the save-response service use to persist and rebuild this order type.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckMsisdnCnicIbmDataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicRequestDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckMsisdnCnicIbmDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ICheckMsisdnCnicIbmHttpService;
import com.cyvonor.mfs.cps.legacy.service.ICheckMsisdnCnicIbmService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckMsisdnCnicIbm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpsCheckMsisdnCnicIbmService extends BaseCpsLegacyService implements ICheckMsisdnCnicIbmService{
	private static final Logger logger = LoggerFactory.getLogger(CpsCheckMsisdnCnicIbmService.class);
	@Autowired 
	ICpsCheckMsisdnCnicIbmDataService cpsCheckMsisdnCnicIbmDataService;
	
	@Autowired 
	ICpsReqResResultLogService  cpsReqResResultLogService;
	
	@Autowired 
	ICheckMsisdnCnicIbmHttpService checkMsisdnCnicIbmHttpService;
	
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsidnCnic(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO) throws Exception{
		try {
		CpsCheckMsisdnCnicIbmDTO dto= addNew(cpsRequestDTO); 
		// Validation runs after addNew so that defaults and cache-filled fields exist. It runs
		// before the save, so a BadRequestException leaves no stored record.
		validate(dto) ;
		this.setDefualtSuccessResponseValues(dto);
		// The record is saved before the HTTP call so that saveResponse can update this same
		// entity once the call returns.
		CpsCheckMsisdnCnicIbm cpsCheckBalanceCommunicator= cpsCheckMsisdnCnicIbmDataService.save(dto);
		// getStackTrace()[1] is this method's own frame, so the logged number is the line of this
		// call.
		loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
		// processRequest catches failures itself, so saveResponse still runs when the HTTP call
		// fails.
		dto=processRequest(dto);
		saveResponse(cpsCheckBalanceCommunicator,dto);
		if(YES_NO_CODE.isY(dto.getIsWaitForCpsResult())) {
			
		return CpsCheckMsisdnCnicIbmDtoMapper.toCpsCheckMsisdnCnicIbmCommunicatorResultDTO(dto);
		}else {
			// The mapper is called but its result is not used. Callers that do not wait get null.
			CpsCheckMsisdnCnicIbmDtoMapper.toResponseDTO(dto);
			return null;
		}
		} catch (Exception e) {
			 loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(),  cpsRequestDTO.getDeviceSerialNo(),"", cpsRequestDTO, e,Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	
	
	
	protected void saveResponse(CpsCheckMsisdnCnicIbm cpsCheckBalanceCommunicator, final CpsCheckMsisdnCnicIbmDTO dto) {
		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this,cpsCheckBalanceCommunicator, dto);

		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());

	}



	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsisdnCnicResult(CpsResultInputDTO cpsResultInputDTO)	throws Exception {
		 // The base class must return a CpsCheckMsisdnCnicIbmDTO here, or the cast throws
		 // ClassCastException.
		 CpsCheckMsisdnCnicIbmDTO dto= (CpsCheckMsisdnCnicIbmDTO) super.processResultThenSendToApi(cpsResultInputDTO);
		 return CpsCheckMsisdnCnicIbmDtoMapper.toCpsCheckMsisdnCnicIbmCommunicatorResultDTO(dto);
	}
	

	/**
	 * If checkMsisdnCnic throws, the original dto is returned. If handleResponseStutus throws, the
	 * dto returned by the HTTP service is kept. In both cases the exception goes to
	 * handleException and is not rethrown by this method.
	 */
	private CpsCheckMsisdnCnicIbmDTO processRequest(CpsCheckMsisdnCnicIbmDTO dto) throws Exception {
		try {
			dto=checkMsisdnCnicIbmHttpService.checkMsisdnCnic(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "",
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
			handleResponseStutus(dto);
		} catch (Exception e) {
			
			handleException(dto, e);
		}
		return dto;
	}

	private CpsCheckMsisdnCnicIbmDTO addNew(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO) throws Exception {
		CpsCheckMsisdnCnicIbmDTO dto = new CpsCheckMsisdnCnicIbmDTO();
		// Properties are copied by the utility first. The two checks below then fill only what the
		// copy left empty.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			// When deviceImei was not copied, it falls back to the request's imeiNo.
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			// An empty receiver identifier type is taken from the cached CPS customer
			// receiver-party setting.
			String customerIdentifierType = cpsCacheService.getCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);

		}
		addDefault(dto);

		return dto;
	}

	/**
	 * The base checks run first, then both targets are required. For example, if sub-order type is
	 * X and targetCnic is empty, the error text is "targetCnic  is required for X".
	 */
	protected void validate(CpsCheckMsisdnCnicIbmDTO dto) {
		super.validate(dto);
		
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (Util.isNullOrEmpty(dto.getTargetMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "targetMsisdn  is required for "+queryIdentitySubOrderType);
		}
		
		
		if (Util.isNullOrEmpty(dto.getTargetCnic())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "targetCnic  is required for "+queryIdentitySubOrderType);
		}
		
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	public BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {
		 // The DTO is persisted through the data service, but the caller receives null rather than
		 // a saved DTO.
		 cpsCheckMsisdnCnicIbmDataService.save((CpsCheckMsisdnCnicIbmDTO)dto);
		 return null;
		
	}
	
	protected void saveResponse(CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator, final CpsCheckMsisdnCnicIbmDTO dto) {
		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this,cpsCheckBalanceCommunicator, dto);

		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());

	}



	@Override
	public BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception {
		// The base class calls this hook. The cast requires a CpsCheckMsisdnCnicIbm entity.
		return cpsCheckMsisdnCnicIbmDataService.save((CpsCheckMsisdnCnicIbm)entity);
	}



	@Override
	public BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The raw callback input is parsed by the HTTP service into this order type's DTO.
		return checkMsisdnCnicIbmHttpService.checkMsisdnCnicResult(cpsResultInputDTO);
	}



	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckMsisdnCnicIbmDTO();
	}

	/**
	 * Runs on Spring's async executor only when called through the proxy; every Throwable is
	 * logged and none reaches the caller.
	 */
	@Async
	@Override
	public void processCheckMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		try {
			logger.info("Execute method processBalanceResult asynchronously. "+ Thread.currentThread().getName());
			// Order type is overwritten with CheckIdentity before logging and processing,
			// whatever the input carried.
			cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckIdentity.code());
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "processBalanceResult.Input", null, null, null, null, null, null, null, "",  cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Called directly on this instance, so the call does not pass through the Spring
			// proxy.
			CpsCheckMsisdnCnicIbmCommunicatorResultDTO cpsOrgResultDTO= checkMsisdnCnicResult(cpsResultInputDTO);
			loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "processBalanceResultResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(),cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(), "",  cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
		} catch (Throwable e) {
			logger.error("processCheckMsisdnResult failed for trackingId " + cpsResultInputDTO.getTrackingId(), e);
			
		}
		
	}

	
}
