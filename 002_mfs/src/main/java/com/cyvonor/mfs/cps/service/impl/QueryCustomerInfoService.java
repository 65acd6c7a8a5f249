/*
 * Handles customer-info queries in two directions. queryCustomerInfo copies a request into a DTO,
 * validates it, presets a success response and saves the row before calling the HTTP service. The
 * response is then handed to saveResponseService, which is given this service and can call back
 * into saveResponse. queryCustomerInfoResult handles the reply that arrives later: it parses and
 * validates the result, saves the child lists and then the row, and forwards everything to the
 * API. If that fails, it sends a technical error instead. processQueryIdentityResult runs that
 * result path asynchronously, and both paths share the injected data services and the flags kept
 * on the DTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsC2oLinkDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsCredentialDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsQuerycustomerInfoIbmDataService;
import com.cyvonor.mfs.cps.data.service.ICpsSegmentDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsSimDeviceDataIbmService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQuerycustomerInfoIbmDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;
import com.cyvonor.mfs.cps.service.IQueryCustomerInfoHttpService;
import com.cyvonor.mfs.cps.service.IQueryCustomerInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service that adds the customer-info DTO, entity and data services to the shared flow in
 * BaseCpsService, which supplies loggingService, cpsCacheService, cpsReqResResultLogService and
 * the status and exception handlers.
 */
@Service
public class QueryCustomerInfoService extends BaseCpsService implements IQueryCustomerInfoService{
	
	private static final Logger logger = LoggerFactory.getLogger(QueryCustomerInfoService.class);
	
	@Autowired IQueryCustomerInfoHttpService queryCustomerInfoHttpService;
	@Autowired ICpsQuerycustomerInfoIbmDataService cpsQuerycustomerInfoIbmDataService;
	@Autowired ISaveResponseService saveResponseService;
	/**
	 * These four services are used only by saveLists, one for each child list that a result can
	 * carry.
	 */
	@Autowired ICpsSegmentDataIbmService segmentService;
	@Autowired ICpsCredentialDataIbmService credentialService;
	@Autowired ICpsSimDeviceDataIbmService simDeviceService;
	@Autowired ICpsC2oLinkDataIbmService c2oLinkService;

	/**
	 * Propagation.NEVER makes Spring refuse to run this inside an existing transaction, so each
	 * save below commits on its own. The row is saved before the HTTP call so that it already
	 * exists when the response is processed.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsQueryCustomerInfoResultDTO queryCustomerInfo(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO = null;
		CpsQuerycustomerInfoIbm cpsQuerycustomerInfoIbm = null;
		try{
			cpsQuerycustomerInfoIbmDTO=addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(cpsQuerycustomerInfoIbmDTO);
			setDefualtSuccessResponseValues(cpsQuerycustomerInfoIbmDTO);
			cpsQuerycustomerInfoIbm=cpsQuerycustomerInfoIbmDataService.save(cpsQuerycustomerInfoIbmDTO);
			// Index 1 of the current thread's stack trace is this method's frame, so the logged
			// number is the line of this call.
			loggingService.info(logger, cpsQuerycustomerInfoIbmDTO, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest does not throw for HTTP failures; it records the error on the DTO, so
			// the response is still saved and mapped.
			cpsQuerycustomerInfoIbmDTO = processRequest(cpsQuerycustomerInfoIbmDTO);
			saveResponseProcess(cpsQuerycustomerInfoIbm, cpsQuerycustomerInfoIbmDTO);
			CpsQueryCustomerInfoResultDTO responseDto = CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO(cpsQuerycustomerInfoIbmDTO);
			return responseDto;
		}catch (Exception e) {
			// The exception is logged with the request's identifying fields and then rethrown
			// unchanged, so callers still see failures from validation, saving or mapping.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
		
	}
	
	/**
	 * Handles an incoming result: saves it, forwards it to the API and logs it.
	 * On failure a technical error is sent to the API instead.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsQueryCustomerInfoResultDTO queryCustomerInfoResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO=null;
		try{
			validate(cpsResultInputDTO);
			 cpsQuerycustomerInfoIbmDTO =queryCustomerInfoHttpService.queryCustomerInfoResult(cpsResultInputDTO);
			// A duplicate result is mapped straight back. It skips status handling, saving,
			// sending to the API and the result-XML log below.
			if(YES_NO_CODE.isY(cpsQuerycustomerInfoIbmDTO.getIsDuplicteResultReceived())) {
				CpsQueryCustomerInfoResultDTO cpsQueryCustomerInfoResultDTO = CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO(cpsQuerycustomerInfoIbmDTO);
				return cpsQueryCustomerInfoResultDTO;
		   }
		   
		   // The cast is needed because handleResultStatus works on the base DTO type.
		   cpsQuerycustomerInfoIbmDTO=(CpsQuerycustomerInfoIbmDTO) handleResultStatus(cpsQuerycustomerInfoIbmDTO);
		   cpsQuerycustomerInfoIbmDTO.setApiResultTime(DateUtil.getCurrentTimeStamp());
		   cpsQuerycustomerInfoIbmDTO.setApiResultStatus(Status.SUCCESS.codeStr());
		  
		   // the lists are saved under the row's id, before the row that a waiting request reads
		   saveLists(cpsQuerycustomerInfoIbmDTO);
		   cpsQuerycustomerInfoIbmDataService.save(cpsQuerycustomerInfoIbmDTO);
		   // The flag is set only after both the lists and the row are saved. The block after the
		   // catch reads it to decide whether the row must be saved again.
		   cpsQuerycustomerInfoIbmDTO.setIsResultDataSaved(YES_NO_CODE.Y.code());
			
			sendResultToApi(cpsQuerycustomerInfoIbmDTO);
			
		}catch (Exception e) {
			try{
				// The DTO is still null when validation or result parsing failed, so an empty one
				// is made to carry the error code and message to the API.
				if(cpsQuerycustomerInfoIbmDTO == null)
					cpsQuerycustomerInfoIbmDTO = new CpsQuerycustomerInfoIbmDTO();
				handleException(cpsQuerycustomerInfoIbmDTO, e);
				// If handleException leaves no code on the DTO, the generic technical error code
				// is used.
				if(  Util.isNullOrEmpty(cpsQuerycustomerInfoIbmDTO.getCode())){
					cpsQuerycustomerInfoIbmDTO.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				cpsQuerycustomerInfoIbmDTO.setErrorMsg(technicalError );
				sendResultToApi(cpsQuerycustomerInfoIbmDTO);
				}catch(Exception ex){
					try{
						sendResultToApi(cpsQuerycustomerInfoIbmDTO);
					}catch (Exception e1) {
						loggingService.error(getLogger(), cpsQuerycustomerInfoIbmDTO.getTrackingId(),cpsQuerycustomerInfoIbmDTO.getTransactionId(), cpsQuerycustomerInfoIbmDTO.getOrderType(), "Exception",cpsQuerycustomerInfoIbmDTO.getMsisdn(), cpsQuerycustomerInfoIbmDTO.getCnicNo(), null, cpsQuerycustomerInfoIbmDTO.getUserName(), cpsQuerycustomerInfoIbmDTO.getId(), cpsQuerycustomerInfoIbmDTO.getDeviceImei(), cpsQuerycustomerInfoIbmDTO.getDeviceSerialNo(), "", cpsQuerycustomerInfoIbmDTO, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
					}
				}		
			}
		if(cpsQuerycustomerInfoIbmDTO==null){
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,  "-------------dto == null--------", null,  null,  null,  null,  null,  null,  null,  cpsResultInputDTO.getResultXml(),  cpsResultInputDTO,  Thread.currentThread().getStackTrace()[1].getLineNumber());
		    cpsQuerycustomerInfoIbmDTO= new CpsQuerycustomerInfoIbmDTO();
		    
		    CpsQueryCustomerInfoResultDTO cpsQueryCustomerInfoResultDTO = CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO(cpsQuerycustomerInfoIbmDTO);
			return cpsQueryCustomerInfoResultDTO;
		}
		
		// Only a DTO that has an id is saved here. If the flag is null or N, the earlier save did
		// not finish, so the current (error) state is written now. If it is Y, the row is written
		// again only when the API result status is an error.
		if(cpsQuerycustomerInfoIbmDTO!=null && cpsQuerycustomerInfoIbmDTO.getId()!=null){
			if(YES_NO_CODE.isNullOrN(cpsQuerycustomerInfoIbmDTO.getIsResultDataSaved())){
				cpsQuerycustomerInfoIbmDataService.save(cpsQuerycustomerInfoIbmDTO);
			}else{
				if(Status.isError(cpsQuerycustomerInfoIbmDTO.getApiResultStatus()))//try saving again
					cpsQuerycustomerInfoIbmDataService.save(cpsQuerycustomerInfoIbmDTO);
			}
		}
		if(cpsQuerycustomerInfoIbmDTO!=null && cpsQuerycustomerInfoIbmDTO.getId()!=null){
			// The raw result XML is logged under the result action for every DTO with an id,
			// whether the path succeeded or failed.
			cpsReqResResultLogService.save(cpsQuerycustomerInfoIbmDTO, cpsQuerycustomerInfoIbmDTO.getResultXml(), CPS_ACTIONS.result.action());
		}
		
		CpsQueryCustomerInfoResultDTO cpsQueryCustomerInfoResultDTO = CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO(cpsQuerycustomerInfoIbmDTO);
		
		return cpsQueryCustomerInfoResultDTO;

	}
	
	/**
	 * Each child list is skipped when null, and an empty list saves nothing. Every item is tied to
	 * the parent row's id and given the parent's status, then saved one at a time. The first
	 * failing save stops the loop, and items saved before it are not undone by this method.
	 */
	private void saveLists(CpsQuerycustomerInfoIbmDTO dto) throws Exception {
		if (dto.getCpsSegmentDataIbmDTOList() != null) {
			for (CpsSegmentDataIbmDTO item : dto.getCpsSegmentDataIbmDTOList()) {
				item.setCpsCommunicatorId(dto.getId());
				item.setStatus(dto.getStatus());
				segmentService.save(item);
			}
		}
		if (dto.getCpsCredentialDataIbmDTOList() != null) {
			for (CpsCredentialDataIbmDTO item : dto.getCpsCredentialDataIbmDTOList()) {
				item.setCpsCommunicatorId(dto.getId());
				item.setStatus(dto.getStatus());
				credentialService.save(item);
			}
		}
		if (dto.getCpsSimDeviceDataIbmDTOList() != null) {
			for (CpsSimDeviceDataIbmDTO item : dto.getCpsSimDeviceDataIbmDTOList()) {
				item.setCpsCommunicatorId(dto.getId());
				item.setStatus(dto.getStatus());
				simDeviceService.save(item);
			}
		}
		if (dto.getCpsC2oLinkDataIbmDTOList() != null) {
			for (CpsC2oLinkDataIbmDTO item : dto.getCpsC2oLinkDataIbmDTOList()) {
				item.setCpsCommunicatorId(dto.getId());
				item.setStatus(dto.getStatus());
				c2oLinkService.save(item);
			}
		}
	}

	/**
	 * Logs the lookup, validates it and loads the DTO by id. If anything throws, the local
	 * variable is still null, so the method returns null unless handleException rethrows.
	 */
	@Override
	public CpsQuerycustomerInfoIbmDTO queryCustomerInfoFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception{
		CpsQuerycustomerInfoIbmDTO cpsQueryCustomerInfoResultDTO=null;;
		try{
			loggingService.info(logger, cpsRequestFindDTO.getTrackingId(), null, null,	"Input", null,  null,  null,  null,  null,  null,  null,  "",  cpsRequestFindDTO,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			validate(cpsRequestFindDTO);
				
			cpsQueryCustomerInfoResultDTO= cpsQuerycustomerInfoIbmDataService.getDtoById(cpsRequestFindDTO.getId());
			return cpsQueryCustomerInfoResultDTO;
			
		}catch (Exception e) {
			handleException(cpsQueryCustomerInfoResultDTO, e);
		}
		return cpsQueryCustomerInfoResultDTO;
	}
	
	
	
	

	
	/**
	 * The DTO is replaced only when the HTTP call returns. On failure the original DTO gets the
	 * error from handleException, and an exception thrown by that handler is printed and dropped,
	 * so a DTO is returned in every case.
	 */
	private CpsQuerycustomerInfoIbmDTO processRequest(CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO) throws Exception {
		try {
			cpsQuerycustomerInfoIbmDTO =queryCustomerInfoHttpService.queryCustomerInfo(cpsQuerycustomerInfoIbmDTO);
			loggingService.info(logger, cpsQuerycustomerInfoIbmDTO, "after.queryIdentityInformationHttpService.queryIdentity", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(cpsQuerycustomerInfoIbmDTO);
		} catch (Exception e) {
			try {
				handleException(cpsQuerycustomerInfoIbmDTO,e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return cpsQuerycustomerInfoIbmDTO;
	}

	
	
	/**
	 * Copies the request's properties into a fresh DTO, falls back to imeiNo when no deviceImei
	 * was copied, and then applies the base defaults through addDefault.
	 */
	private CpsQuerycustomerInfoIbmDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception{
		CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO = new CpsQuerycustomerInfoIbmDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, cpsQuerycustomerInfoIbmDTO);
		if(Util.isNullOrEmpty( cpsQuerycustomerInfoIbmDTO.getDeviceImei()))
			cpsQuerycustomerInfoIbmDTO.setDeviceImei(cpsRequestDTO.getImeiNo());
		addDefault(cpsQuerycustomerInfoIbmDTO);
		return cpsQuerycustomerInfoIbmDTO;
	}

	/**
	 * Runs the base checks first, then requires at least one of MSISDN and CNIC, then the fields
	 * the sub-order type demands. For example, the "by both" type with an MSISDN set and the CNIC
	 * empty passes the first check and then fails on the missing CNIC.
	 */
	protected void validate(CpsQuerycustomerInfoIbmDTO cpsQueryCustomerInfoResultDTO){
		super.validate(cpsQueryCustomerInfoResultDTO);
		if(Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getMsisdn()) && Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getCnicNo())){
			throw new BadRequestException(cpsQueryCustomerInfoResultDTO,  ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}
		String queryIdentitySubOrderType =cpsQueryCustomerInfoResultDTO.getSubOrderType();
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType) && Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getMsisdn()) ){
			throw new BadRequestException(cpsQueryCustomerInfoResultDTO,  ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for "+queryIdentitySubOrderType);
		}
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType) && Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getCnicNo()) ){
			throw new BadRequestException(cpsQueryCustomerInfoResultDTO,  ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for "+queryIdentitySubOrderType);
		}
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType) ){
			if(Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getMsisdn())){
				throw new BadRequestException(cpsQueryCustomerInfoResultDTO,  ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for "+queryIdentitySubOrderType);
			}
			if(Util.isNullOrEmpty(cpsQueryCustomerInfoResultDTO.getCnicNo())){
				throw new BadRequestException(cpsQueryCustomerInfoResultDTO,  ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for "+queryIdentitySubOrderType);
			}
		}
	}

	
	/**
	 * Lets the base class log under this class's logger.
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}

	
	/**
	 * Saves the DTO through the data service and returns null, so callers get no saved copy back
	 * from this overload.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO baseCommunicatorDTO) throws Exception {
		cpsQuerycustomerInfoIbmDataService.save((CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO);
		return null;
	}


	/**
	 * Passes this service, the entity saved in queryCustomerInfo and the response DTO to
	 * saveResponseService, which decides how the response is stored.
	 */
	public void saveResponseProcess(CpsQuerycustomerInfoIbm cpsQuerycustomerInfoIbm, CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO) {
		saveResponseService.saveResponse(this, cpsQuerycustomerInfoIbm, cpsQuerycustomerInfoIbmDTO);
	}

	/**
	 * For an error status, the saved entity gets the response data when it has an id; otherwise
	 * the DTO itself is saved. Request and response XML are always logged. Any Throwable is
	 * logged and swallowed.
	 */
	public void saveResponse(CpsQuerycustomerInfoIbm cpsQueryCustomerInfoResultDTO, CpsQuerycustomerInfoIbmDTO cpsQuerycustomerInfoIbmDTO) {
		try {
			loggingService.info(logger, cpsQuerycustomerInfoIbmDTO.getTrackingId(), cpsQuerycustomerInfoIbmDTO.getTransactionId(), cpsQuerycustomerInfoIbmDTO.getOrderType(), cpsQuerycustomerInfoIbmDTO.getSubOrderType(), "saveResponse.Input", null,  null,  null,  null,  null,  null,  null,  "",  cpsQuerycustomerInfoIbmDTO,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			if (Status.isError(cpsQuerycustomerInfoIbmDTO.getStatus())) 
			{
				// The entity comes from the first save in queryCustomerInfo. Copying the response
				// data onto it writes the error to that same row instead of saving the DTO again.
				if(cpsQueryCustomerInfoResultDTO!=null && cpsQueryCustomerInfoResultDTO.getId()!=null){
					setResponseData( cpsQueryCustomerInfoResultDTO, cpsQuerycustomerInfoIbmDTO);
					cpsQuerycustomerInfoIbmDataService.save( cpsQueryCustomerInfoResultDTO);
				}else{
					cpsQuerycustomerInfoIbmDataService.save( cpsQuerycustomerInfoIbmDTO);
				}
			}
			
			// Both XML logs are written whatever the status. They run after any error save, so a
			// failed save skips them.
			cpsReqResResultLogService.save(cpsQuerycustomerInfoIbmDTO, cpsQuerycustomerInfoIbmDTO.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(cpsQuerycustomerInfoIbmDTO, cpsQuerycustomerInfoIbmDTO .getResponseXml(), CPS_ACTIONS.response.action());
			
		} catch (Throwable e) {
			// Catching Throwable means nothing escapes this method; the tracking and transaction
			// ids in the message identify the request.
			logger.error("saveResponse failed, trackingId: " + cpsQuerycustomerInfoIbmDTO.getTrackingId() + ", transactionId: " + cpsQuerycustomerInfoIbmDTO.getTransactionId(), e);
		}
	}

	@Override
	@Async
	public void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		CpsQueryCustomerInfoResultDTO cpsQueryCustomerInfoResultDTO =null;
		try{
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(),"cpsQueryCustomerInfoResult.Input", null,  null,  null,  null,  null,  null,  null,  "",  cpsResultInputDTO,  Thread.currentThread().getStackTrace()[1].getLineNumber());
			cpsQueryCustomerInfoResultDTO=queryCustomerInfoResult(cpsResultInputDTO);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entity-level save used by the base flow; unlike the DTO overload, it returns the entity the
	 * data service saved.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator baseApiCommunicator) throws Exception {
		return cpsQuerycustomerInfoIbmDataService.save((CpsQuerycustomerInfoIbm) baseApiCommunicator);
	}

}
