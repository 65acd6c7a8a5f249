/*
 * Handles query-identity-information orders in two phases that share communicator rows through the
 * repository. doRequest saves a new row and sends the request through the inherited
 * executeService. It then polls the row until its status leaves pending or the retries run out.
 * processResult is the callback side: it parses the XML result and finds the row whose id is the
 * parsed conversation ID, retrying while that row is missing. It then saves identity data rows
 * linked to that id and updates the communicator row. On success, doRequest reads those linked
 * rows back and adds them to its result, so the row must be saved before the request goes out.
 */
package com.cyvonor.mfs.cpsservice.service.r5.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsIdentityDataDtoMapper;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsIdentityData;
import com.cyvonor.mfs.cpsservice.model.CpsQueryIdentityInfoCommunicator;
import com.cyvonor.mfs.cpsservice.repository.CpsIdentityDataRepository;
import com.cyvonor.mfs.cpsservice.repository.CpsQueryIdentityInfoCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.service.r5.IQueryIdentityInformationService;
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
public class QueryIdentityInformationService extends BaseCpsService implements IQueryIdentityInformationService{
	private static final Logger logger = LoggerFactory.getLogger(QueryIdentityInformationService.class);
	/**
	 * Passed to executeService so the inherited send logic can tag its log lines for this order
	 * type.
	 */
	private static final String SERVICE_LOG_KEY = "QueryIdentityInfo";
	
	
	/**
	 * Stores communicator rows; both the request path and the callback path read and write the
	 * same row by id.
	 */
	@Autowired
	CpsQueryIdentityInfoCommunicatorRepository cpsQueryIdentityInfoCommunicatorRepository;
	
	/**
	 * Holds identity data rows, which point to their communicator through cpsCommunicatorId.
	 */
	@Autowired
	CpsIdentityDataRepository cpsIdentityDataRepository;
	
	/**
	 * Returns an already-resolved Mono; all database and network waits happen with block() inside
	 * this method, so the caller's thread is held until a result, an error or a timeout.
	 */
	@Override
	public Mono<CpsQueryIdentityInformationResultDTO> doRequest(CpsRequestDTO cpsRequestDTO) throws Throwable {
		
		// The row is saved here with its generated id before anything is sent, so a callback
		// arriving early can already find it.
		BaseCommunicatorDTO dto = addNew(cpsRequestDTO);
		// Used only as the threshold in the transaction-time log after the result is found.
		Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();
		StringBuilder loggerText = new StringBuilder("QueryIdentityInfo::"+dto.getId());
		BaseCommunicatorDTO outerBaseCommunicatorDTO = null;
		
		try {
			Mono<BaseCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseCommunicatorDTO =  dtoMono.block();

		}catch(Exception e1) {
			e1.printStackTrace();
			// The row is marked ERROR and the returned result is built from this row.
			outerBaseCommunicatorDTO = dto;
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = findEntity(outerBaseCommunicatorDTO.getId()).block();
			cpsQueryIdentityInfoCommunicator.setStatus(Status.ERROR.codeStr());
			cpsQueryIdentityInfoCommunicator.setErrorMsg(e1.getMessage());
			// The save is subscribed, not awaited, so the returned result is built from the
			// in-memory entity while the write may still be running.
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO(cpsQueryIdentityInfoCommunicator));
		}
		
		
		// A status that is already final after sending needs no waiting; populateResponse copies
		// the DTO outcome into the entity before it is saved.
		if (Status.isNotPending(outerBaseCommunicatorDTO.getStatus())) {
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = 
					findEntity(outerBaseCommunicatorDTO.getId()).block();
			populateResponse(outerBaseCommunicatorDTO, cpsQueryIdentityInfoCommunicator);
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
			
			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO((CpsQueryIdentityInfoCommunicatorDTO)outerBaseCommunicatorDTO));	
		}
		
		final CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator1 ;
		
		// Start of the wait measured by the timing log after a result is found.
		long startTime = System.nanoTime();
		try {
			Long cpsResultWaitRetries = cpsCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsCacheService.findCpsResultWaitInMillis();
			// Each retry resubscribes findEntity and so reads the row again. A pending status
			// throws CpsResultNotReceivedException, which triggers the next attempt. For example,
			// 5 retries with a 1000 ms wait give up to 6 reads spread over about 5 seconds. When
			// retries run out, Reactor raises a retry-exhausted error whose cause is the last
			// pending exception.
			cpsQueryIdentityInfoCommunicator1 = findEntity(outerBaseCommunicatorDTO.getId())
				.doOnNext(dbentity ->{
					logger.info("Status Checked For :: "+dbentity.getId()+"::"+ dbentity.getStatus());
				})
				.map(innercpsQueryIdentityInfoCommunicator ->{
					if(Status.isPending(innercpsQueryIdentityInfoCommunicator.getStatus())) {
						throw new CpsResultNotReceivedException("Result is still Pending::"+ innercpsQueryIdentityInfoCommunicator.getId());
					}
					logger.info("result received::"+innercpsQueryIdentityInfoCommunicator.getId()+"::"+innercpsQueryIdentityInfoCommunicator.getStatus());
					return innercpsQueryIdentityInfoCommunicator;
				})
				.retryWhen(
						Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
					.block();
		}catch(Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::"+errorMsg +"::"+e.getClass()+"::"+e.getCause());
			// Only an exhausted pending wait has this exception as its cause, so it gets the
			// configured timeout message; other failures keep their own message. Both cases use
			// the RESULT_WAIT_TIMEOUT code.
			if(e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsCacheService.getCpsResultWaitTimeoutMsg();
			}
			
			populateErrorResponse(outerBaseCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = null;
			if(cpsQueryIdentityInfoCommunicator == null) {
				cpsQueryIdentityInfoCommunicator = (CpsQueryIdentityInfoCommunicator) findEntity(outerBaseCommunicatorDTO.getId()).block();
			}
			if(cpsQueryIdentityInfoCommunicator != null) {
				// Copies the error fields just set on the DTO into the stored row so later reads
				// see the same failure.
				populateErrorResponseInEntity(outerBaseCommunicatorDTO, cpsQueryIdentityInfoCommunicator);
				cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
			}
			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO((CpsQueryIdentityInfoCommunicatorDTO)outerBaseCommunicatorDTO));
		}
		
		
		
		CpsQueryIdentityInformationResultDTO cpsQueryIdentityInformationResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO(cpsQueryIdentityInfoCommunicator1);
		logger.info(
				Util.calculateTransactionTime(startTime
						, maxTimeInMilliSecond
						, "CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityInformationResultDTO foundResult")
				+loggerText.toString());
		
		//Return data.
		if(Status.isSuccess(cpsQueryIdentityInformationResultDTO.getStatus())){
			// Identity rows are loaded by the communicator id. They are attached only when the
			// list is non-empty, so a success with no rows leaves the result's list as the mapper
			// built it.
			List<CpsIdentityData> list = findCpsIdentityDataList(cpsQueryIdentityInformationResultDTO.getId());
			logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* "+list.size());
			if(list != null && list.size() >0) {
				cpsQueryIdentityInformationResultDTO.setCpsIdentityDataDTOList(CpsIdentityDataDtoMapper.fromEntityList(list));
			}
		}
		// Wraps the value computed above; nothing is deferred except returning it.
		return Mono.fromCallable(() -> cpsQueryIdentityInformationResultDTO);
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The order type is set before validation and parsing so both see this service's sub-order
		// type.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.QUERY_IDENTITY_INFORMATION.code());
		this.validate(cpsResultInputDTO);
		// parseResult catches its own failures, so the empty acknowledgement is returned even when
		// the callback could not be applied; only validate can make this method fail.
		parseResult(cpsResultInputDTO);
		return Mono.just("");
	}
	
	/**
	 * Builds the request DTO from the incoming request and fills gaps before saving. The device
	 * IMEI falls back to the request's IMEI number, and the receiver identifier type falls back to
	 * the cached customer type. Defaults are added before validation, so values they supply count
	 * toward the checks.
	 */
	private CpsQueryIdentityInfoCommunicatorDTO addNew(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = new CpsQueryIdentityInfoCommunicatorDTO();
		
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		//Setting Identifier type...
		if(Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		
		addDefault(dto);
		
		// A validation failure throws before the save, so a rejected request leaves no row behind.
		validate(dto);
		setDefualtSuccessResponseValues(dto);
		CpsQueryIdentityInfoCommunicator entity = new CpsQueryIdentityInfoCommunicator();
		CpsQueryIdentityInfoCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
		// Blocks so the generated id is known before the DTO is returned and sent.
		entity = cpsQueryIdentityInfoCommunicatorRepository.save(entity).block();
		dto.setId(entity.getId());
		return dto;
	}
	
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryIdentityInformation.command();
	}


	@Override
	protected String getcallBackResultUrl() {
		// The cached base URL plus this order type's fixed result path; a base that ends in a
		// slash produces a double slash.
		return cpsCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/queryIdentityInformation/result";
	}
	
	/**
	 * Adds to the base checks that MSISDN and CNIC cannot both be null or empty; one of them is
	 * enough.
	 */
	protected void validate(CpsQueryIdentityInfoCommunicatorDTO dto) {
		super.validate(dto);
		//MSISDN or CNIC is required
		if(Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())){
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}
	}
	

	/**
	 * Every failure is caught by the outer catch and only printed, so a bad callback never reaches
	 * the caller of processResult.
	 */
	protected void parseResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		long startTime = System.nanoTime();
		try {
			parseResultFromXml(cpsResultInputDTO);	
			String conversationID = cpsResultInputDTO.getConversationID();
			
			Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::"+conversationID
					+"::maxTimeInMilliSecond:"+maxTimeInMilliSecond
					+ Util.calculateTransactionTime(startTime,maxTimeInMilliSecond,"parseXML In Result"));
			conversationID = super.validateConversationId(cpsResultInputDTO, conversationID);
			// These settings control how long the callback waits for the row to become readable.
			// For example, 3 retries with a 500 ms wait give up to 4 lookups over about 1.5
			// seconds.
			Long dbComWaitRetries = cpsCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsCacheService.findDbComWaitInMillis();
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = null;
			try {
				logger.info("parseResult:::conversationID::"+conversationID
						+"::dbComWaitRetries:"+dbComWaitRetries
						+"::dbComWaitInSeconds:"+dbComWaitInMillis
						+"::checkResult going to call:::conversationID::"+conversationID
						+ Util.calculateTransactionTime(startTime,maxTimeInMilliSecond,"parseXML In Result"));
				// A conversation ID that is not numeric throws here, which lands in the inner
				// catch and ends the method without writing anything.
				Long id = Long.valueOf(conversationID);
				// A missing row is turned into an error, so the retry waits for it to appear and
				// the not-found case ends on the error path below.
				cpsQueryIdentityInfoCommunicator = findEntity(id)
						.switchIfEmpty(Mono.error(() -> new RuntimeException("conversationID not found in DB="+id)))
						.doOnNext(innerrCpsQueryIdentityInfoCommunicator ->{
							logger.info("Id Checked  :: "+innerrCpsQueryIdentityInfoCommunicator.getId());
						})
						.map(innerCpsQueryIdentityInfoCommunicator ->{
							if(innerCpsQueryIdentityInfoCommunicator == null) {
								throw new RuntimeException("conversationID not found in DB="+id);
							}
							logger.info("parseResult:::conversationID::db data received:"+innerCpsQueryIdentityInfoCommunicator.getId()+"::"+innerCpsQueryIdentityInfoCommunicator.getStatus());
							return innerCpsQueryIdentityInfoCommunicator;
						})
						.retryWhen(
								Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
			}catch(Throwable e) {
				// The error result is saved when a row was loaded, and the method returns, so no
				// identity rows are written for this callback.
				logger.error("parseResult:::conversationID::"+conversationID+"::lookup failed::"+e.getMessage());
				if(cpsQueryIdentityInfoCommunicator != null) {
					populateEntityBaseResult(cpsQueryIdentityInfoCommunicator, cpsResultInputDTO);
					populateErrorResultBase(cpsQueryIdentityInfoCommunicator, "Invalid conversationID " + conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr()); 
					cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
				}
				return;
			}
			
			
			// Common result fields are copied first, so the status copied into each identity row
			// below is the one from this callback.
			populateEntityBaseResult(cpsQueryIdentityInfoCommunicator, cpsResultInputDTO);
			cpsQueryIdentityInfoCommunicator.setBOCompletedTime(cpsResultInputDTO.getBOCompletedTime());
			cpsQueryIdentityInfoCommunicator.setRemark(cpsResultInputDTO.getRemarks());		
			cpsQueryIdentityInfoCommunicator.setCNICInBlackList(cpsResultInputDTO.getCNICInBlackList());
			cpsQueryIdentityInfoCommunicator.setIDNumber(cpsResultInputDTO.getIDNumber());
			cpsQueryIdentityInfoCommunicator.setIdentityOwnerName(cpsResultInputDTO.getIdentityOwnerName());
			List<CpsIdentityDataDTO> cpsIdentityDataDTOList = cpsResultInputDTO.getCpsIdentityDataDTOList();
			
			if(cpsIdentityDataDTOList != null) {
				// Each identity row is linked to the communicator id and copies its status,
				// application id and CNIC. Each save is awaited, so these rows are stored before
				// the communicator update that a waiting request reads.
				for(CpsIdentityDataDTO cpsIdentityDataDTO:cpsIdentityDataDTOList) {
					CpsIdentityData cpsIdentityData = new CpsIdentityData();
					CpsIdentityDataDtoMapper.mapDtoToEntity(cpsIdentityDataDTO, cpsIdentityData);
					cpsIdentityData.setCpsCommunicatorId(cpsQueryIdentityInfoCommunicator.getId());
					cpsIdentityData.setStatus(cpsQueryIdentityInfoCommunicator.getStatus());
					cpsIdentityData.setOrderType(cpsResultInputDTO.getOrderType());
					cpsIdentityData.setSubOrderType(cpsResultInputDTO.getSubOrderType());
					cpsIdentityData.setApplicationId(cpsQueryIdentityInfoCommunicator.getApplicationId());
					cpsIdentityData.setCnicNo(cpsQueryIdentityInfoCommunicator.getCnicNo());
					cpsIdentityDataRepository.save(cpsIdentityData).block();
				}
			}
			// Not awaited; a waiting doRequest sees the final status only after this write lands,
			// by which time the identity rows are already stored.
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
		}catch(Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Collects every identity row for the communicator id into a list and blocks; with no rows the
	 * list is empty.
	 */
	public List<CpsIdentityData> findCpsIdentityDataList(Long queryIdentityId){
		return cpsIdentityDataRepository.findByCpsCommunicatorId(queryIdentityId).collectList().block();
	}
	
	/**
	 * Lets the inherited code create a DTO of this order's type.
	 */
	@Override
	public BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new  CpsQueryIdentityInfoCommunicatorDTO();
	}

	@Override
	protected String getTestResponse(Long conversationId) { //raw String Response
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n" + 
				"   <soapenv:Body> \r\n" + 
				"      <api:Response xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\" xmlns:res=\"http://cps.huawei.com/cpsinterface/response\"> \r\n" + 
				"         <res:Header> \r\n" + 
				"            <res:Version>1.0</res:Version> \r\n" + 
				"            <res:OriginatorConversationID>S_X2013012921001</res:OriginatorConversationID> \r\n" + 
				"            <res:ConversationID>" + conversationId + "</res:ConversationID> \r\n" + 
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

	/**
	 * Emits nothing, rather than an error, when no row has that id.
	 */
	Mono<CpsQueryIdentityInfoCommunicator> findEntity(Long id){
		return cpsQueryIdentityInfoCommunicatorRepository.findById(id);
	}
	
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO)baseCommunicatorDTO;
		
		StringBuilder xmlInput = new StringBuilder();
		xmlInput.append("<req:Identity> ");

		xmlInput.append(getInitiator(dto));

		xmlInput.append("</req:Identity> ");

		
		
		//Adding Type specific Body...
		xmlInput.append("    <req:ExtentedRequest>");

		xmlInput.append("       <cus:QueryIdentityInformationRequest>");
		if(Util.isNotNullAndEmpty(dto.getMsisdn())) {		
			xmlInput.append("  <cus:MSISDN>"+escapeXml(dto.getMsisdn())+"</cus:MSISDN>");
		}
		if(Util.isNotNullAndEmpty(dto.getCnicNo())) {
			xmlInput.append("  <cus:CNIC>"+escapeXml(dto.getCnicNo())+"</cus:CNIC>");
		}

		xmlInput.append("       </cus:QueryIdentityInformationRequest>");

		xmlInput.append("    </req:ExtentedRequest>");
		
		return xmlInput.toString();
	}
	
	//Escapes XML special characters in values placed into the request body
	private static String escapeXml(String value) {
		// Ampersands are replaced first so the entities added after them are not escaped again:
		// "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	
	//Blocking variant of doRequest
	public CpsQueryIdentityInformationResultDTO doRequestSync(CpsRequestDTO cpsRequestDTO) throws Throwable{
		// doRequest has already done all its blocking and returns a completed Mono, so this call
		// returns right away.
		return doRequest(cpsRequestDTO).block();
	}

}
