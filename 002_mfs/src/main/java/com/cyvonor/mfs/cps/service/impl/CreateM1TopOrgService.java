/*
 * Creates an M1 top-level organization in two phases: a synchronous request and a later result
 * callback. createTopOrg copies the request into a communicator DTO with cached profile defaults,
 * validates it, saves it, sends it through the HTTP service (or the test service when isTest is
 * set), saves the response, and throws when the final status is an error. createTopOrgResult
 * validates the callback, resolves it through the HTTP service, and returns early on duplicates.
 * Otherwise it forwards the result to the API and persists it, and on success it starts an
 * org-operator creation request. The logging, cache, result-log services, isTest and the handle*
 * helpers are inherited from BaseCreateTopOrgService.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsM1TopOrgRequestDTO;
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
import com.cyvonor.mfs.cps.service.ICreateM1TopOrgHttpService;
import com.cyvonor.mfs.cps.service.ICreateM1TopOrgService;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM1TopService;
import com.cyvonor.mfs.cps.test.ICreateM0TopOrgHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CreateM1TopOrgService extends BaseCreateTopOrgService implements ICreateM1TopOrgService {

	/**
	 * Returned by getLogger, so inherited logging code reports under this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CreateM1TopOrgService.class);
	@Autowired
	ICreateM1TopOrgHttpService createM1TopOrgHttpService;
	/**
	 * Used only by processRequest when isTest is true.
	 */
	@Autowired
	ICreateM0TopOrgHttpTestService createM0TopOrgHttpTestService;

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	@Autowired
	ICreateOrgOperatorM1TopService createOrgOperatorM1Service;

	/**
	 * Runs outside any transaction; Spring rejects a call made while a transaction is already
	 * active.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO createTopOrg(CpsM1TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
		
		
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsOrgRequestDTO);
			validate(dto);
			// Default response values are set before the first save, so the stored row starts with
			// them until processRequest updates the status.
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so saveResponse can write the processed response onto that
			// same record.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest catches its own failures through handleException, so an HTTP failure
			// shows up here as an error status rather than as an exception.
			dto = processRequest(dto);
			saveResponse(cpsOrgCommunicator,dto);
		
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);

			// The response DTO is built first so that the thrown exception carries it back to the
			// caller.
			if (Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto,ERROR_CODES.CPS_ERROR.codeStr(),"CPS", dto.getErrorMsg());
			}
			return responseDto;
		}catch (Exception e) {
			loggingService.error(getLogger(), cpsOrgRequestDTO.getTrackingId(), cpsOrgRequestDTO.getOrderType(),
					"Exception", cpsOrgRequestDTO.getMsisdn(), cpsOrgRequestDTO.getCnicNo(),null,cpsOrgRequestDTO.getUserName(),null, cpsOrgRequestDTO.getDeviceImei(),cpsOrgRequestDTO.getDeviceSerialNo(),"",cpsOrgRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO createTopOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Declared outside the try so the catch block and the code after it can see how far the
		// lookup got.
		CpsOrgCommunicatorDTO dto=null;
		try {
			validate(cpsResultInputDTO);
			dto=createM1TopOrgHttpService.createTopOrgResult(cpsResultInputDTO);
			
			// A duplicate callback is answered from the stored record with no API send, no save
			// and no operator request.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO  cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			
			dto=(CpsOrgCommunicatorDTO)handleResultStatus(dto);
			sendResultToApi(dto);
		}  
		catch (Exception e) {
			try {
				
				
				// If validation or the lookup failed before a DTO existed, an empty one is created
				// so the error can still be sent on.
				if(dto==null) dto=new CpsOrgCommunicatorDTO();
				handleException(dto,e);
				
				// A code already set by handleException is kept; the technical error code is used
				// only when none is set.
				if (Util.isNullOrEmpty(dto.getCode()))
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				// The message is always replaced with the cached technical-reason text, whatever
				// handleException set.
				String technicalError=cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}
			catch (Exception e1) {
				// If building the error result failed, the DTO is sent as it stands; a failure at
				// this point is only logged.
				try {
					
					sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),"Exception", dto.getMsisdn(), dto.getCnicNo(),null,dto.getUserName(),dto.getId(),dto.getDeviceImei(),dto.getDeviceSerialNo(),"",dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
			
		}
		
		// With no DTO here, an empty result is returned and nothing is saved or forwarded.
		if(dto==null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto=new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO  cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}	
		else {
			// Only a DTO carrying an id gets its result XML logged and the record updated.
			if(dto!=null && dto.getId()!=null) {
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				cpsOrgCommunicatorService.save(dto);
			}
		}
		
		// The operator request follows only a success status, after the result has been saved.
		if(Status.isSuccess(dto.getStatus())) 
			sendCreateOrgOpeartorRequest(dto);
		CpsOrgResultDTO  cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		
		return cpsOrgResultDTO;
	}
	
	
	/**
	 * Never throws after the call starts: exceptions are folded into dto by handleException, and
	 * the caller reads the status.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		
		try {
				// In test mode the test service is called only for CREATE_M1_TOP_ORG; any other
				// sub order type goes on unchanged.
				if (Util.isTrue(isTest)) {
					if (CPS_SUB_ORDER_TYPE.isCREATE_M1_TOP_ORG(dto.getSubOrderType())) {
						dto = createM0TopOrgHttpTestService.createTopOrgErrorTest(dto);
					}
				} else
					dto=createM1TopOrgHttpService.createTopOrg(dto);
				
				loggingService.info(logger, dto, "after.queryQueryOrganizationInfoHttpService.queryIdentity", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
				// The response status is applied before saving so the stored row reflects the HTTP
				// outcome.
				handleResponseStatus(dto);
				cpsOrgCommunicatorService.save(dto);
		}
		catch (Exception e) {
			handleException(dto, e);
		}
		
		return dto;
	}

	
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsM1TopOrgRequestDTO cpsOrgRequestDTO) throws Exception {
		
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();

		// Copies matching properties from the request; the IMEI fallback and defaults below fill
		// or override the copied fields.
		ObjectToObjectCopier.populateObject(cpsOrgRequestDTO, dto);
		
		// For example, a request with only imeiNo set ends up with that value as its device IMEI.
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsOrgRequestDTO.getImeiNo());

		// Set default cbs and http services value here
		
		dto.setChargeProfileId(cpsCacheService.getCpsMerchantTopOrgM1ChargeProfileID());
		dto.setRuleProfileId(cpsCacheService.getCpsMerchantTopOrgM1RuleProfileID());
		
		// Customer types accepted by isJazz get the Jazz trust level from the cache; every other
		// type gets the Omno level.
		if(CUSTOMER_TYPE.isJazz(dto.getCustomerType()))
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM1JazzTrustLevel());
		else
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM1OmnoTrustLevel());
		
		dto.setProductId(cpsCacheService.getCpsMerchantTopOrgM1ProductID());
		
		dto.setTaxLegalStatus(cpsCacheService.getCpsMerchantTaxAttributesTopOrgM1LegalStatus());
		
		// Base-class defaults are applied after the M1-specific values.
		super.addDefault(dto);
		return dto;
	}
	
	@Override
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		if (CPS_SUB_ORDER_TYPE.isNotCREATE_M1_TOP_ORG(dto.getSubOrderType())) {
			throw new BadRequestException(dto,ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid sub ordertype: " + dto.getSubOrderType());
		}
	}

	@Override
	protected Logger getLogger() {
		
		return logger;
	}
	
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		
		 cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO)dto);
		 return null;
	}

	@Override
	protected void sendCreateOrgOpeartorRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		
		CpsOrgOperatorRequestDTO dto= new CpsOrgOperatorRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M1_TOP.code());
			
			if(Util.isNullOrEmpty(dto.getTrackingId())) dto.setTrackingId(Util.getRandomCode(10));
			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorM1.Input", dto.getMsisdn(), dto.getCnicNo(),null,dto.getUserName(),null, dto.getDeviceImei(),dto.getDeviceSerialNo(),"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
			CpsResponseDTO cpsResponseDTO=createOrgOperatorM1Service.createOrgOperator(dto);
			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createOrgOperatorM1.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(),null,cpsResponseDTO.getUserName(),cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		}   
		catch (Exception e) {
			
			try {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),"",dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				if(e instanceof BadRequestException) {
					SerializableDTO dtoError =((BadRequestException) e).getData();
					if(dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
						sendResultToApi(orgCommunicatorDTO);
					}
				}
			} catch (Exception e1) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),"",dto, e1, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
			
			
		}
	
		
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}
}
