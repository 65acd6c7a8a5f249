/*
 * Runs a customer-information query against an external service in two halves that share one
 * stored request row. doRequest saves the row, sends the request through the inherited
 * executeService and, if the first reply is still pending, polls the row until a callback changes
 * its status. It then returns the row together with its segment, credential, SIM device and link
 * child rows. processResult is the callback half: it validates and parses the result, finds the
 * row whose id equals the conversation ID, and writes the result fields and the child rows. The
 * child rows are saved and awaited before the parent save starts, so a request that sees the
 * updated parent can then load them. Retry counts, delays and messages come from cpsCacheService.
 */
package com.cyvonor.mfs.cpsservice.service.r5.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsC2oLinkDataIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCredentialDataIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQuerycustomerInfoIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsSegmentDataIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsSimDeviceDataIbmDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsC2oLinkDataIbm;
import com.cyvonor.mfs.cpsservice.model.CpsCredentialDataIbm;
import com.cyvonor.mfs.cpsservice.model.CpsQueryCustomerInfoIbm;
import com.cyvonor.mfs.cpsservice.model.CpsSegmentDataIbm;
import com.cyvonor.mfs.cpsservice.model.CpsSimDeviceDataIbm;
import com.cyvonor.mfs.cpsservice.repository.CpsC2LinkDataRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsCredentialDataRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsQueryCustomerInfoRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsSegmentDataRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsSimDeviceDataRepository;
import com.cyvonor.mfs.cpsservice.service.r5.IQueryCustomerInfoService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class QueryCustomerInfoService extends BaseCpsService implements IQueryCustomerInfoService {
	
	/**
	 * Prefix for the timing log line; it is joined with the row id at the start of doRequest.
	 */
	private static final String SERVICE_LOG_KEY = "QueryCustomerInfo";
	
	private static final Logger logger = LoggerFactory.getLogger(QueryCustomerInfoService.class);
	
	@Autowired
	CpsQueryCustomerInfoRepository cpsQueryCustomerInfoRepository;
	
	/**
	 * Child-row repositories; rows are linked to the parent through cpsCommunicatorId, which is
	 * written in parseResult and queried at the end of doRequest.
	 */
	@Autowired
	CpsSegmentDataRepository cpsSegmentDataRepository;
	
	@Autowired
	CpsCredentialDataRepository cpsCredentialDataRepository;
	
	@Autowired
	CpsSimDeviceDataRepository cpsSimDeviceDataRepository;
	
	@Autowired
	CpsC2LinkDataRepository cpsC2LinkDataRepository;
	
	@Override
	public Mono<CpsQueryCustomerInfoResultDTO> doRequest(CpsRequestDTO cpsRequestDTO) throws Throwable {
		
		// addNew validates, saves the row and returns the DTO carrying the generated id, which
		// later comes back as the conversation ID in the callback.
		BaseCommunicatorDTO dto = addNew(cpsRequestDTO);
		
		// Used only to build the elapsed-time log line once the result is found.
		Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();
        
        StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY + dto.getId());
        
        
        BaseCommunicatorDTO outerBaseCommunicatorDTO = null;
       
        
       try {
    	   Mono<BaseCommunicatorDTO> dtoMono = executeService (loggerText, dto, SERVICE_LOG_KEY );
    	   // block makes doRequest wait synchronously for the send even though it returns a Mono.
    	   outerBaseCommunicatorDTO  = dtoMono.block();
       }catch (Exception e1) {
    	   e1.printStackTrace();
    	   // The row created by addNew is marked ERROR with the exception message, and the caller
    	   // receives the result built from this row.
    	   CpsQueryCustomerInfoIbm cpsQueryCustomerInfoIbm  = findEntity(dto.getId()).block();
    	   cpsQueryCustomerInfoIbm.setStatus(Status.ERROR.codeStr());
    	   cpsQueryCustomerInfoIbm.setErrorMsg(e1.getMessage());
    	   cpsQueryCustomerInfoRepository.save(cpsQueryCustomerInfoIbm).subscribe();
    	   
    	   return Mono.just(CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO(cpsQueryCustomerInfoIbm));
       }
	    
        
        
        
        // A reply that is already final skips polling; the row is updated from the reply and the
        // result is built from the reply DTO, without loading any child lists.
        if (Status.isNotPending(outerBaseCommunicatorDTO.getStatus())) {//result
        	
        	CpsQueryCustomerInfoIbm cpsQueryCustomerInfo  = findEntity(outerBaseCommunicatorDTO.getId()).block();
        	populateResponse(outerBaseCommunicatorDTO, cpsQueryCustomerInfo);
        	
        	cpsQueryCustomerInfoRepository.save(cpsQueryCustomerInfo).subscribe();
        	
        	return Mono.just(CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO((CpsQuerycustomerInfoIbmDTO) outerBaseCommunicatorDTO));
        }
        
        
        
        CpsQueryCustomerInfoIbm cpsQueryCustomerInfoIbm  = null;
        
        // Timing starts here, so the logged time covers polling and child loading but not the
        // initial send.
        long startTime = System.nanoTime();
        try {
        	
        	// Both values are read before the pipeline is built and are fixed for every retry.
        	Long cpsResultWaitRetries = cpsCacheService.findCpsResultWaitRetries();
            Long cpsResultWaitInMillis = cpsCacheService.findCpsResultWaitInMillis();
            
        	// Each retry resubscribes findById and so reads the row again. Example: 5 retries at
        	// 1000 ms allow up to 6 reads over about 5 seconds before giving up.
        	cpsQueryCustomerInfoIbm = findEntity(outerBaseCommunicatorDTO.getId())
        			.doOnNext( queryCustomerInfo -> logger.info ("Status Checked For :: "+queryCustomerInfo.getId() + "::"+queryCustomerInfo.getStatus()))
        			.map ( innerQueryCustomerInfo -> {
        				
        				// Throwing turns a still-pending row into an error that retryWhen catches;
        				// a row with any other status passes straight through.
        				if (Status.isPending(innerQueryCustomerInfo.getStatus())) {
        					throw new CpsResultNotReceivedException("Result is still Pending::"+ innerQueryCustomerInfo.getId());
        				}
        				
        				logger.info ("result received::"+innerQueryCustomerInfo.getId()+"::"+innerQueryCustomerInfo.getStatus());
        				
        				return innerQueryCustomerInfo;
        			})
        			.retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
        			.block();
        			
        	
        }catch (Throwable e) {
        	e.printStackTrace();
        	
        	String errorMsg = e.getMessage();
        	
        	logger.info ("Exception on Result Check::"+errorMsg + "::"+e.getClass()+"::"+e.getCause());
        	
        	// When retries run out, Reactor throws an exhausted-retry error whose cause is the
        	// last pending error, so the configured timeout text replaces the generic message;
        	// other failures keep their own message.
        	if (e.getCause() instanceof CpsResultNotReceivedException) {
        		errorMsg = cpsCacheService.getCpsResultWaitTimeoutMsg();
        	}
        	// The RESULT_WAIT_TIMEOUT code is used for every failure in this block, not only for
        	// timeouts.
        	populateErrorResponse(outerBaseCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
        	
        	
        	// The assignment above only takes effect when block returns, so after a failure the
        	// variable is still null here and the row is read again.
        	if (cpsQueryCustomerInfoIbm == null) {
        		cpsQueryCustomerInfoIbm = findEntity(outerBaseCommunicatorDTO.getId()).block();
        	}
        	// A missing row only skips the save; the caller still gets the error result built from
        	// the DTO.
        	if (cpsQueryCustomerInfoIbm != null) {
        		populateErrorResponseInEntity( outerBaseCommunicatorDTO , cpsQueryCustomerInfoIbm);
        		cpsQueryCustomerInfoRepository.save(cpsQueryCustomerInfoIbm).subscribe();	
        	}
        	
        	
        	return Mono.just(CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO((CpsQuerycustomerInfoIbmDTO)outerBaseCommunicatorDTO));
        }
      
		CpsQueryCustomerInfoResultDTO cpsQueryCustomerInfoResultDTO = CpsQuerycustomerInfoIbmDtoMapper.toCpsQueryCustomerInfoResultDTO (cpsQueryCustomerInfoIbm);
		// Child rows are found by this parent id, the same value parseResult stored in each
		// child's cpsCommunicatorId.
		Long id = cpsQueryCustomerInfoIbm.getId();
		cpsQueryCustomerInfoResultDTO.setCpsSegmentDataIbmDTOList(CpsSegmentDataIbmDtoMapper.fromEntityList(cpsSegmentDataRepository.findByCpsCommunicatorId(id).collectList().block()));
		cpsQueryCustomerInfoResultDTO.setCpsCredentialDataIbmDTOList(CpsCredentialDataIbmDtoMapper.fromEntityList(cpsCredentialDataRepository.findByCpsCommunicatorId(id).collectList().block()));
		cpsQueryCustomerInfoResultDTO.setCpsSimDeviceDataIbmDTOList(CpsSimDeviceDataIbmDtoMapper.fromEntityList(cpsSimDeviceDataRepository.findByCpsCommunicatorId(id).collectList().block()));
		cpsQueryCustomerInfoResultDTO.setCpsC2oLinkDataIbmDTOList(CpsC2oLinkDataIbmDtoMapper.fromEntityList(cpsC2LinkDataRepository.findByCpsCommunicatorId(id).collectList().block()));
		
		logger.info(Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,"CpsQuerycustomerInfoIbmDtoMapper.cpsQueryCustomerInfoResultDTO foundResult")+ loggerText.toString());
		
        // The value is already computed; fromCallable only wraps it.
        return Mono.fromCallable(() -> cpsQueryCustomerInfoResultDTO);
	}

	
	@Override
	public Mono<String> processResult (CpsResultInputDTO cpsResultInputDTO) throws Exception {
		
		// The sub order type is forced before validation and parsing, whatever the caller sent.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.QueryCustomerInfo.code()); //TODO remove this and define for all 
		
		validate (cpsResultInputDTO);
		
		// parseResult catches its own failures, so only validation errors reach the caller of this
		// method.
		parseResult(cpsResultInputDTO);
		
		// The reply is an empty string whether or not the result was stored.
		return Mono.just("");//TODO what to return delete this method signature
	}
	
	private CpsQuerycustomerInfoIbmDTO addNew(CpsRequestDTO cpsRequestDTO) throws Exception {
		
		CpsQuerycustomerInfoIbmDTO dto = new CpsQuerycustomerInfoIbmDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		
		// Falls back to the request's imeiNo when the copy left deviceImei null or empty.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		
		//---------------START OF Fields Need to get form Cache --------------------
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
            
            // The receiver identifier type is taken from cache only when the request left it
            // empty.
            String customerIdentifierType = cpsCacheService.findCpsCustomerReceiverPartyIdentifierType();
            dto.setReceiverIdentifierType(customerIdentifierType);
        }
		
		//--- START Defaults
		addDefault(dto);
		// Runs after defaults are applied, so defaults count toward validation; a failure throws
		// BadRequestException before anything is saved.
		validate(dto);
		//--- END Defaults
		
		setDefualtSuccessResponseValues(dto);
		
		CpsQueryCustomerInfoIbm entity = new CpsQueryCustomerInfoIbm();
        CpsQuerycustomerInfoIbmDtoMapper.mapDtoToEntity(dto, entity);
        
        // block is needed so the generated id exists before it is copied back to the DTO.
        entity = cpsQueryCustomerInfoRepository.save(entity).block();
        
        dto.setId(entity.getId());
		
		return dto;
	}
	
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryCustomerInfo.command();
	}
	
	@Override
	protected String getcallBackResultUrl() {
		// The callback URL is the cached base URL plus a fixed path.
		return cpsCacheService.findServiceResultBaseUrl()+"/api/v1/cpsmfs/queryCustomerInfo/result";
	}
	
	
	protected void validate (CpsQuerycustomerInfoIbmDTO dto) {
		super.validate (dto);
		// At least one of MSISDN or CNIC is required; when both are present, both are sent in the
		// request body.
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}
	}
	
	
	protected void parseResult (CpsResultInputDTO cpsResultInputDTO) throws Exception {
		
		long startTime = System.nanoTime();
		try {
			parseResultFromXml (cpsResultInputDTO); //TODO parsing operation  & Remove the Xmls from the message saved in result & add check these values should be populated
			
			// Read after parsing, since parsing runs first on the same DTO.
			String conversationID = cpsResultInputDTO.getConversationID(); //validate already called before calling this method
			
			Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();
			
			logger.info("parseResult:::conversationID::" +conversationID + "::maxTimeInMilliSecond:" + maxTimeInMilliSecond +  Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,"parseXML In Result"));
			
			// The value returned here, not the raw field, is used for the lookup.
			conversationID = validateConversationId(cpsResultInputDTO, conversationID);
			
			// Example: 3 retries at 500 ms give up to 4 lookups over about 1.5 seconds.
			Long dbComWaitRetries = cpsCacheService.findDbComWaitRetries();
  	        Long dbComWaitInMillis = cpsCacheService.findDbComWaitInMillis();
  	        
  	        CpsQueryCustomerInfoIbm cpsQueryCustomerInfoIbm = null;
  	        try {
  	        	logger.info("parseResult:::conversationID::" +conversationID + "::dbComWaitRetries:" + dbComWaitRetries + "::dbComWaitInSeconds:" + dbComWaitInMillis + "::checkResult going to call:::conversationID::" +conversationID +
      					Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,"parseXML In Result"));
  	        	
  	        	// A non-numeric conversation ID throws here and ends in the catch below, with
  	        	// nothing saved.
  	        	Long id = Long.valueOf(conversationID);
  	        	
  	        	// If no row matches, switchIfEmpty turns the empty result into a not-found error,
  	        	// so the lookup is retried and then ends in the catch below.
  	        	cpsQueryCustomerInfoIbm = findEntity(id)
  	        	.switchIfEmpty(Mono.error(() -> new RuntimeException("conversationID not found in DB="+ id)))
  	        	.doOnNext(cpsQueryCustomerInfo -> logger.info ("Id Checked  :: "+cpsQueryCustomerInfo.getId()))
      			
      			.map (cpsQueryCustomerInfoInner -> {
      				
      				if (cpsQueryCustomerInfoInner == null) {
      					throw new RuntimeException("conversationID not found in DB="+ id);
      				}
      				
      				logger.info("parseResult:::conversationID::db data received:" +cpsQueryCustomerInfoInner.getId()+"::"+cpsQueryCustomerInfoInner.getStatus());
  				
      				return cpsQueryCustomerInfoInner;
      			})
      			.retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
      			.block();
  	        }catch (Throwable e) {
  	        	// The error result is saved only when a row was loaded; with no row there is nothing
  	        	// to update, and no child rows are written for this callback.
  	        	logger.error("parseResult:::conversationID::"+conversationID+"::lookup failed::"+e.getMessage());
  	        	if (cpsQueryCustomerInfoIbm != null) {
  	        		populateEntityBaseResult(cpsQueryCustomerInfoIbm, cpsResultInputDTO);
  	        		populateErrorResultBase(cpsQueryCustomerInfoIbm, "Invalid conversationID "+conversationID,  ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
  	        		cpsQueryCustomerInfoRepository.save(cpsQueryCustomerInfoIbm).subscribe();
  	        	}
  	        	// Returns without writing child rows or the parent.
  	        	return;
  	        }
			
			// Base result fields are set first, because each child row below copies the parent's
			// status and other fields as they are at this point.
			populateEntityBaseResult(cpsQueryCustomerInfoIbm, cpsResultInputDTO);
			
			//-------Start of Query Customer Info specific result Parameters -------
			
			cpsQueryCustomerInfoIbm.setLastActiveDateTime(cpsResultInputDTO.getLastActiveDateTime());
			cpsQueryCustomerInfoIbm.setChargeProfileName(cpsResultInputDTO.getChargeProfileName());
			cpsQueryCustomerInfoIbm.setChargeProfileId(cpsResultInputDTO.getChargeProfileId());
			cpsQueryCustomerInfoIbm.setRuleProfileId(cpsResultInputDTO.getRuleProfileId());
			cpsQueryCustomerInfoIbm.setRuleProfileName(cpsResultInputDTO.getRuleProfileName());
			cpsQueryCustomerInfoIbm.setTrustLevelName(cpsResultInputDTO.getTrustLevelName());
			cpsQueryCustomerInfoIbm.setTrustLevel(cpsResultInputDTO.getTrustLevel());
			cpsQueryCustomerInfoIbm.setIdentityStatus(cpsResultInputDTO.getIdentityStatus());
			cpsQueryCustomerInfoIbm.setLanguageCode(cpsResultInputDTO.getLanguageCode());
			cpsQueryCustomerInfoIbm.setRegisteredBy(cpsResultInputDTO.getRegisteredBy());
			cpsQueryCustomerInfoIbm.setRegistrationDate(cpsResultInputDTO.getRegistrationDate());
			cpsQueryCustomerInfoIbm.setCustomerType(cpsResultInputDTO.getCustomerType());
			cpsQueryCustomerInfoIbm.setPrimaryMSISDN(cpsResultInputDTO.getPrimaryMSISDN());
		
			//-------FINISH of Query Customer Info specific result Parameters -------
			
			
			List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList = cpsResultInputDTO.getCpsSegmentDataIbmDTOList();
			// A null list is skipped and an empty list writes nothing; each child gets the parent
			// id, status, order types, application id and CNIC.
			if (cpsSegmentDataIbmDTOList != null) {
				for (CpsSegmentDataIbmDTO cpsSegmentDataIbmDto : cpsSegmentDataIbmDTOList) {
		            CpsSegmentDataIbm cpsSegmentDataIbm = new CpsSegmentDataIbm();
		            CpsSegmentDataIbmDtoMapper.mapDtoToEntity(cpsSegmentDataIbmDto, cpsSegmentDataIbm);
		            cpsSegmentDataIbm.setCpsCommunicatorId(cpsQueryCustomerInfoIbm.getId());
		            cpsSegmentDataIbm.setStatus(cpsQueryCustomerInfoIbm.getStatus());
		            cpsSegmentDataIbm.setOrderType(cpsQueryCustomerInfoIbm.getOrderType());
		            cpsSegmentDataIbm.setSubOrderType(cpsQueryCustomerInfoIbm.getSubOrderType());
		            cpsSegmentDataIbm.setApplicationId(cpsQueryCustomerInfoIbm.getApplicationId());
		            cpsSegmentDataIbm.setCnicNo(cpsQueryCustomerInfoIbm.getCnicNo());
		            // Each child row is stored before the parent row that a waiting request reads.
		            cpsSegmentDataRepository.save(cpsSegmentDataIbm).block();   
		        }    
			}
			 
			 
			List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList = cpsResultInputDTO.getCpsSimDeviceDataIbmDTOList();
			if (cpsSimDeviceDataIbmDTOList != null) {
				for (CpsSimDeviceDataIbmDTO cpsSimDeviceDataIbmDTO : cpsSimDeviceDataIbmDTOList) {
		            CpsSimDeviceDataIbm cpsSimDeviceDataIbm = new CpsSimDeviceDataIbm();
		            CpsSimDeviceDataIbmDtoMapper.mapDtoToEntity(cpsSimDeviceDataIbmDTO, cpsSimDeviceDataIbm);
		            cpsSimDeviceDataIbm.setCpsCommunicatorId(cpsQueryCustomerInfoIbm.getId());
		            cpsSimDeviceDataIbm.setStatus(cpsQueryCustomerInfoIbm.getStatus());
		            cpsSimDeviceDataIbm.setOrderType(cpsQueryCustomerInfoIbm.getOrderType());
		            cpsSimDeviceDataIbm.setSubOrderType(cpsQueryCustomerInfoIbm.getSubOrderType());
		            cpsSimDeviceDataIbm.setApplicationId(cpsQueryCustomerInfoIbm.getApplicationId());
		            cpsSimDeviceDataIbm.setCnicNo(cpsQueryCustomerInfoIbm.getCnicNo());
		            // Each save is awaited, so child rows are written one at a time in list order.
		            cpsSimDeviceDataRepository.save(cpsSimDeviceDataIbm).block();   
		        }    
			}
			 
			 
			List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList = cpsResultInputDTO.getCpsC2oLinkDataIbmDTOList();
			if (cpsC2oLinkDataIbmDTOList != null) {
				for (CpsC2oLinkDataIbmDTO cpsC2oLinkDataIbmDTO : cpsC2oLinkDataIbmDTOList) {
		            CpsC2oLinkDataIbm cpsC2oLinkDataIbm = new CpsC2oLinkDataIbm();
		            CpsC2oLinkDataIbmDtoMapper.mapDtoToEntity(cpsC2oLinkDataIbmDTO, cpsC2oLinkDataIbm);
		            cpsC2oLinkDataIbm.setCpsCommunicatorId(cpsQueryCustomerInfoIbm.getId());
		            cpsC2oLinkDataIbm.setStatus(cpsQueryCustomerInfoIbm.getStatus());
		            cpsC2oLinkDataIbm.setOrderType(cpsQueryCustomerInfoIbm.getOrderType());
		            cpsC2oLinkDataIbm.setSubOrderType(cpsQueryCustomerInfoIbm.getSubOrderType());
		            cpsC2oLinkDataIbm.setApplicationId(cpsQueryCustomerInfoIbm.getApplicationId());
		            cpsC2oLinkDataIbm.setCnicNo(cpsQueryCustomerInfoIbm.getCnicNo());
		            cpsC2LinkDataRepository.save(cpsC2oLinkDataIbm).block();   
		        }    
			}

			
			List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList = cpsResultInputDTO.getCpsCredentialDataIbmDTOList();
			if (cpsCredentialDataIbmDTOList != null) {
				for (CpsCredentialDataIbmDTO cpsC2oLinkDataIbmDTO : cpsCredentialDataIbmDTOList) {
		            CpsCredentialDataIbm cpsCredentialDataIbm = new CpsCredentialDataIbm();
		            CpsCredentialDataIbmDtoMapper.mapDtoToEntity(cpsC2oLinkDataIbmDTO, cpsCredentialDataIbm);
		            cpsCredentialDataIbm.setCpsCommunicatorId(cpsQueryCustomerInfoIbm.getId());
		            cpsCredentialDataIbm.setStatus(cpsQueryCustomerInfoIbm.getStatus());
		            cpsCredentialDataIbm.setOrderType(cpsQueryCustomerInfoIbm.getOrderType());
		            cpsCredentialDataIbm.setSubOrderType(cpsQueryCustomerInfoIbm.getSubOrderType());
		            cpsCredentialDataIbm.setApplicationId(cpsQueryCustomerInfoIbm.getApplicationId());
		            cpsCredentialDataIbm.setCnicNo(cpsQueryCustomerInfoIbm.getCnicNo());
		            // Credential rows are written last among the children, still before the parent
		            // save.
		            cpsCredentialDataRepository.save(cpsCredentialDataIbm).block();   
		        }    
			}
			
			// subscribe starts the parent save without waiting, so the method returns before the
			// write completes.
			cpsQueryCustomerInfoRepository.save(cpsQueryCustomerInfoIbm).subscribe();
			
		} catch (Throwable e) {
			// Any failure in parsing or saving is printed and swallowed; child rows saved before
			// the failure stay stored.
			e.printStackTrace();
		}
	}

	@Override
	public BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Supplies an empty DTO of this service's type to the inherited code.
		return new CpsQuerycustomerInfoIbmDTO();
	}
	
	@Override
	protected String getTestResponse(Long conversationId) {
		
		// Builds a fixed accept reply with the given conversationId placed in the ConversationID
		// element; every other value is constant.
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n" + 
				"   <soapenv:Body> \r\n" + 
				"      <api:Response xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\" xmlns:res=\"http://cps.huawei.com/cpsinterface/response\"> \r\n" + 
				"         <res:Header> \r\n" + 
				"            <res:Version>1.0</res:Version> \r\n" + 
				"            <res:OriginatorConversationID>S_X2013012921001</res:OriginatorConversationID> \r\n" + 
				"            <res:ConversationID>"+conversationId+"</res:ConversationID> \r\n" + 
				"         </res:Header> \r\n" + 
				"         <res:Body> \r\n" + 
				"            <res:ResponseCode>0</res:ResponseCode> \r\n" + 
				"            <res:ResponseDesc>Accept the service request successfully.</res:ResponseDesc> \r\n" + 
				"            <res:ServiceStatus>0</res:ServiceStatus> \r\n" + 
				"         </res:Body> \r\n" + 
				"      </api:Response> \r\n" + 
				"   </soapenv:Body> \r\n" + 
				"</soapenv:Envelope> \r\n";
	}

	Mono<CpsQueryCustomerInfoIbm> findEntity(Long id) {
		// Emits nothing when no row has this id; callers either block to null or use
		// switchIfEmpty.
		return cpsQueryCustomerInfoRepository.findById(id);
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		// The cast expects the DTO type created by addNew or getNewDto; any other type throws
		// ClassCastException.
		CpsQuerycustomerInfoIbmDTO dto = (CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO;
		
		StringBuilder xmlInput = new StringBuilder();
		
		xmlInput.append("<req:Identity> ");//TODO move it to base
		// The initiator block comes from the inherited getInitiator and is wrapped in the identity
		// element here.
		xmlInput.append(getInitiator(dto));
		xmlInput.append("</req:Identity> ");//TODO move it to base
		
		xmlInput.append("    <req:ExtentedRequest>");
		xmlInput.append("       <cus:QueryIdentityInformationRequest>");
		
		
		// Each identifier is added only when present and is escaped first, so with only a CNIC the
		// request carries just the CNIC element.
		if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
			xmlInput.append("  <cus:MSISDN>"+escapeXml(dto.getMsisdn())+"</cus:MSISDN>");
		}
		
		if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
			xmlInput.append("  <cus:CNIC>"+escapeXml(dto.getCnicNo())+"</cus:CNIC>");
		}
		
		
		xmlInput.append("       </cus:QueryIdentityInformationRequest>");
		xmlInput.append("    </req:ExtentedRequest>");
		
		// Returns only the inner body fragment, without the envelope.
		return xmlInput.toString();
	}
	
	// Escapes XML special characters so request values cannot alter the request structure
	private static String escapeXml(String value) {
		// The ampersand has to be replaced first. Otherwise the ampersands added by the later
		// replacements would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
}
