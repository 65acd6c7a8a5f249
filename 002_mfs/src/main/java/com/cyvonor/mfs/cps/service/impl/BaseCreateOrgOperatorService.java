/*
 * Creates an organisation operator through an outbound HTTP service and then handles the result
 * that arrives later for it. createOrgOperator builds a communicator DTO from the request, fills
 * in cached defaults, validates it and saves it before making the call, then hands saving the
 * response to a background thread. createOrgOperatorResult validates the incoming result and has
 * the HTTP service turn it into a DTO. It skips duplicates, applies the result status and sends
 * the outcome to the API, falling back to a technical error when anything fails.
 * getBaseCreateOrgOperatorHttpService throws here, so a subclass must override it to supply the
 * HTTP service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.common.constant.GENDER;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsOrgCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseCreateOrgOperatorService extends BaseCpsService  implements IBaseCreateOrgOperatorService {
	private static final Logger logger = LoggerFactory.getLogger(BaseCreateOrgOperatorService.class);
	
	/**
	 * Persists communicator records, both as DTOs and as entities; shared by the request, result
	 * and background-save paths.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;


	
	/**
	 * Propagation.NEVER makes Spring reject a call made inside an active transaction, so each save
	 * below commits on its own.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO createOrgOperator(CpsOrgOperatorRequestDTO cpsOrgOperatorRequestDTO) throws Exception {
		
		try {
			CpsOrgCommunicatorDTO dto=addNewCpsOrgCommunicatorDTO(cpsOrgOperatorRequestDTO);
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			// The record is saved before the outbound call so a row exists even if the call fails;
			// the returned entity lets saveResponse update that same row.
			CpsOrgCommunicator cpsOrgCommunicator=cpsOrgCommunicatorService.save(dto);
			// getStackTrace()[1] is this method's own frame, so the logged line number is that of
			// this call site.
			loggingService.info(logger, dto,"afterSave","", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest does not rethrow; a failed call is passed to handleException, and the
			// status check below decides the outcome.
			dto=processRequest(dto);
			// Returns as soon as the background thread starts, so the response can go back before
			// its data is saved.
			saveResponse(cpsOrgCommunicator,dto);
			CpsResponseDTO responseDto=CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			// An error status becomes an exception that carries the mapped response, so the caller
			// still receives the response fields.
			if (Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(),"CPS",dto.getErrorMsg());
			}
			return responseDto;
		} catch (Exception e) {
				loggingService.error(getLogger(), cpsOrgOperatorRequestDTO.getTrackingId(), cpsOrgOperatorRequestDTO.getOrderType(), "Exception", cpsOrgOperatorRequestDTO.getMsisdn(), cpsOrgOperatorRequestDTO.getCnicNo(), null, 
						cpsOrgOperatorRequestDTO.getUserName(), null, cpsOrgOperatorRequestDTO.getDeviceImei(), cpsOrgOperatorRequestDTO.getDeviceSerialNo(), "", 
						cpsOrgOperatorRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());

			throw e;
		}			
	}

	@Override
	@Transactional(propagation=Propagation.NEVER)
	public CpsOrgResultDTO createOrgOperatorResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto=null;
		try {
			//set dto data from result
			validate(cpsResultInputDTO);
			// The child HTTP service turns the result input into the stored DTO; the base
			// implementation of the getter throws.
			dto=getBaseCreateOrgOperatorHttpService().createOrgOperatorResult(cpsResultInputDTO);
			// A result already received is returned as mapped, with no status handling, sending or
			// saving.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())){
				CpsOrgResultDTO cpsOrgResultDTO=CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto=(CpsOrgCommunicatorDTO)handleResultStatus(dto);
			sendResultToApi(dto);
		}catch (Exception e) {
			// If the recovery steps themselves fail, sending is tried once more, and a failure
			// there is only logged.
			try {
			// dto is still null when validation or the HTTP service failed before assigning it, so
			// an empty DTO is created for the handlers.
			if(dto==null)
				dto=new CpsOrgCommunicatorDTO();
			handleException(dto,e);
			// Keeps any code set by handleException; only an empty code falls back to the
			// technical error code.
			if(Util.isNullOrEmpty(dto.getCode()))//set default tech erro
				dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
			// The error message is replaced by the cached technical message whatever
			// handleException set.
			String technicalError=cpsCacheService.getErrorMsgDueToChecnicalReason();
			dto.setErrorMsg(technicalError);
			sendResultToApi(dto);
			}catch (Exception e1) {
				try {
					sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),"Exception", dto.getMsisdn(), dto.getCnicNo(), null, 
							dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", 
							dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		// Handles a null dto, which can occur when handleResultStatus returns null and sending
		// does not throw. The raw result XML is logged and an empty result is returned without
		// saving.
		if(dto==null){
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(),null, "-------------dto == null--------" , null, null, null, 
					null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto=new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO=CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}
		// Only a DTO with an id has its result XML logged and its record saved.
		if(dto!=null&&dto.getId()!=null){
			cpsReqResResultLogService.save(dto,dto.getResultXml(),CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}
		CpsOrgResultDTO cpsOrgResultDTO=CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		return cpsOrgResultDTO;
	}
	
	/**
	 * Calls the child HTTP service, logs the outcome and applies handleResponseStatus. Any
	 * exception goes to handleException and the DTO is still returned, so callers must check its
	 * status rather than expect a throw.
	 */
	public CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		try {
			if(Util.isTrue(isTest)){
				dto=getBaseCreateOrgOperatorHttpService().createOrgOperator(dto);
			}else{
				dto=getBaseCreateOrgOperatorHttpService().createOrgOperator(dto);
			}
			loggingService.info(logger, dto, "after.createOrgOperator", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
			
		} catch (Exception e) {
			handleException(dto,e);
		}
		return dto;

	}



	/**
	 * Copies matching request fields, then fills gaps with fallbacks. An empty device IMEI takes
	 * imeiNo, an empty notification MSISDN takes the MSISDN and an empty ID number takes the CNIC.
	 * For example, a request with MSISDN set and no notification MSISDN gets both equal.
	 */
	protected CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsOrgOperatorRequestDTO cpsOrgOperatorRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto=new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsOrgOperatorRequestDTO,dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsOrgOperatorRequestDTO.getImeiNo());
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingMSISDN()))
			dto.setContactPreferredNotificationReceivingMSISDN(dto.getMsisdn());
		if(Util.isNullOrEmpty(dto.getIDNumber()))
			dto.setIDNumber(dto.getCnicNo());
		//set defualt value
		dto.setContactPreferredNotificationChannel(cpsCacheService.getCpsMerchantContactDetailsPreferredNotificationChannel());
		dto.setIDTypeValue(cpsCacheService.getCpsMerchantIDTypeValue());
		dto.setAllOrgPermissionRoleId(cpsCacheService.getCpsMerchantOrgOperatorAllOrgPersmissionM0RoleID());
		dto.setPrimaryOperatorRoleId(cpsCacheService.getCpsMerchantOrgOperatorPrimaryM0RoleID());
		dto.setLanguageCode(cpsCacheService.getCpsMerchantOrgOperatorLanguageCode());
		dto.setAuthenticationType1(cpsCacheService.getCpsMerchantOrgOperatorAuthenticationType1());
		dto.setAuthenticationType2(cpsCacheService.getCpsMerchantOrgOperatorAuthenticationType2());
		dto.setEffectiveDate(DateUtil.getCurrentTimeStamp());
		dto.setExpirationDate(DateUtil.get10YEarseLaterDate());
		// Base-class defaults are added last, after the operator-specific values.
		super.addDefault(dto);
		return dto;
	}
	/**
	 * Runs the base checks first, then the required fields in a fixed order. The first missing
	 * field throws BadRequestException with REQUIRED_ERROR, so only one problem is reported per
	 * call.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		if(Util.isNullOrEmpty(dto.getMsisdn()))//validate msidn
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN is : empyt/null");	
		if(Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"cnic is : empyt/null");	

		
		if(Util.isNullOrEmpty(dto.getShortCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					" shortCode is : empyt/null");				
				
		if(Util.isNullOrEmpty(dto.getPersonalbusinessIdentityOwnerName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalbusinessIdentityOwnerName : "+dto.getPersonalbusinessIdentityOwnerName());

		if(Util.isNullOrEmpty(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalGender : "+dto.getPersonalGender());
		// A non-empty gender must also be a name GENDER recognises; a bad value is reported with
		// the same REQUIRED_ERROR code.
		if(GENDER.isNameNotExist(dto.getPersonalGender()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"Not Valid Gender, Should be Male/Female : "+dto.getPersonalGender());
		
		if(Util.isNullOrEmpty(dto.getPersonalFatherHusbandsName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalFatherHusbandsName : "+dto.getPersonalFatherHusbandsName());
		if(Util.isNullOrEmpty(dto.getPersonalDateOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalDateOfBirth : "+dto.getPersonalDateOfBirth());
		if(Util.isNullOrEmpty(dto.getPersonalPlaceOfBirth()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPlaceOfBirth : "+dto.getPersonalPlaceOfBirth());
		if(Util.isNullOrEmpty(dto.getPersonalMotherMaidenName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalMotherMaidenName : "+dto.getPersonalMotherMaidenName());
		if(Util.isNullOrEmpty(dto.getPersonalPermanentAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"personalPermanentAddress : "+dto.getPersonalPermanentAddress());

		if(Util.isNullOrEmpty(dto.getAddressMailAddress()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressMailAddress : "+dto.getAddressMailAddress());
		if(Util.isNullOrEmpty(dto.getAddressCityCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"addressCityCode : "+dto.getAddressCityCode());
		if(Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingEmail()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"contactPreferredNotificationReceivingEmail : "+dto.getContactPreferredNotificationReceivingEmail());					
		if(Util.isNullOrEmpty(dto.getIDExpiryDate()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),"iDExpiryDate : "+dto.getIDExpiryDate());	
			

	}
	

	 /**
	  * Saves the response on a separate thread so the caller does not wait for these writes.
	  */
	 protected void saveResponse(final CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		Thread t = new Thread(new Runnable() {

	         public void run() {
	        	 try{
			 		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(),
							dto.getOrderType(), dto.getSubOrderType(),  "saveResponse.Input", dto.getMsisdn(),
							dto.getCnicNo(), null, null, null, null, null,
							"",Thread.currentThread().getStackTrace()[1].getLineNumber());
	        		// On an error status, an entity with an id is updated with the response data
	        		// and saved. Otherwise the DTO is saved as a new record. Non-error responses
	        		// only get their XML logged here.
	        		if (Status.isError(dto.getStatus())) {
	        			if (cpsOrgCommunicator!=null && cpsOrgCommunicator.getId()!=null){
	        				setResponseData(cpsOrgCommunicator,dto);
	        				cpsOrgCommunicatorService.save(cpsOrgCommunicator);
	        				
	        			}
	        			else
	        				cpsOrgCommunicatorService.save(dto);					
					}
	        		// Request and response XML are logged for every status, after any record
	        		// update above.
	        		cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
	        		cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());	        		
	        	}
	        	catch (Throwable e) {
					// Failures are only logged. They never reach the caller.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
	         }
	     });	     
	     // A daemon thread does not keep the JVM alive, so a save still running at shutdown can be
	     // lost.
	     t.setDaemon(true);
	     t.start();				
		
	}

	 @Override
		protected Logger getLogger() {
			return logger;
		}
		
	 /**
	  * Persists the DTO but returns null, so base-class callers get no DTO back from this
	  * overload.
	  */
	 @Override
		protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
			cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
			return null;
		}

	/**
	 * Base version always throws; each concrete subclass must override it to return its HTTP
	 * service.
	 */
	protected IBaseCreateOrgOperatorHttpService getBaseCreateOrgOperatorHttpService() throws Exception {
		throw new Exception("get child service");
	}
	
	
	/**
	 * Unlike the DTO overload, returns the saved entity from the communicator service.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator)entity);
	}

}
