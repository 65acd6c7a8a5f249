/*
 * Runs one remittance request against a legacy backend and handles its later result callback.
 * doRequest stores a new entity, sends the request through the inherited executeService, and
 * returns at once if the reply is final; otherwise it polls the stored row until a non-pending
 * status appears or the configured retries run out. processResult is the other entry point: it
 * parses the result XML, finds the row whose id equals the conversation ID, copies the result
 * fields into it and saves it. The two paths share state only through that repository row, and
 * each logs its request, response or result XML through cpsReqResResultLogService.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCNICRemittanceViaAPIRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCNICRemittanceViaAPIResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitcnicremittanceViaAPIDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsInitcnicremittanceViaAPIDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsInitcnicremittanceViaAPI;
import com.cyvonor.mfs.cpsservice.repository.CpsInitcnicremittanceViaAPIRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IOtcInitcnicremittanceViaAPIService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Supplies the command id, callback URL, request body XML and test response that the base class
 * uses to build and send the request.
 */
@Service
public class OtcInitCNICRemittanceViaAPIServiceImpl
	extends BaseCpsLegacyService
	implements IOtcInitcnicremittanceViaAPIService {

	private static final Logger logger=
		LoggerFactory.getLogger(OtcInitCNICRemittanceViaAPIServiceImpl.class);
	/**
	 * Prefix for the log text built in doRequest and for the labels passed to the detail and
	 * result log calls.
	 */
	private static final String SERVICE_LOG_KEY="CpsInitcnicRemittanceViaAPI";

	@Autowired
	private CpsInitcnicremittanceViaAPIRepository cpsInitcnicremittanceViaAPIRepository;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	@Override
	public Mono<CpsInitCNICRemittanceViaAPIResultDTO> doRequest(CpsInitCNICRemittanceViaAPIRequestDTO cpsRequestDTO)
		throws Throwable {
		// Starts as "CpsInitcnicRemittanceViaAPI::", and the stored entity id is appended once
		// addNew returns.
		StringBuilder loggerText=new StringBuilder(SERVICE_LOG_KEY+"::");
		long startTime=System.nanoTime();
		// The row is saved before anything is sent, so its id exists for the status polling below
		// and for the result lookup in parseResult.
		BaseLegacyCommunicatorDTO dto=addNew(cpsRequestDTO);

		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY+":addNew");

		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO=null;
		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono=executeService(loggerText, dto, SERVICE_LOG_KEY);
			// Blocking makes the send synchronous, so outerBaseLegacyCommunicatorDTO holds the
			// backend's immediate reply.
			outerBaseLegacyCommunicatorDTO=dtoMono.block();
		}
		catch(Exception e1) {
			e1.printStackTrace();
			// On a send failure the stored row is marked ERROR with the exception message, and the
			// caller gets that entity mapped to a result DTO.
			CpsInitcnicremittanceViaAPI cpsInitTransMonyTrnsfrC2c	=findEntity(dto.getId()).block();
			cpsInitTransMonyTrnsfrC2c.setStatus(Status.ERROR.codeStr());
			cpsInitTransMonyTrnsfrC2c.setErrorMsg(e1.getMessage());

			// subscribe() starts the save without waiting for it, so the mapped result does not
			// depend on the write finishing.
			cpsInitcnicremittanceViaAPIRepository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
			return Mono.fromCallable(()->(CpsInitcnicremittanceViaAPIDtoMapper.toCpsInitCNICRemittanceViaAPIResultDTO(cpsInitTransMonyTrnsfrC2c)));
		}

		// A non-pending status means the reply is already final, so no polling is needed.
		if(Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())){
			CpsInitcnicremittanceViaAPI cpsInitTransMonyTrnsfrC2c	=findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
			//             populate data in entity from dto
			populateResponse(outerBaseLegacyCommunicatorDTO,cpsInitTransMonyTrnsfrC2c);
			long saveStartTime=System.nanoTime();
			cpsInitcnicremittanceViaAPIRepository.save(cpsInitTransMonyTrnsfrC2c).subscribe();

			// The beneficiary name is read from the stored entity and put on the reply DTO, so the
			// returned result carries it.
			outerBaseLegacyCommunicatorDTO.setBeneficiaryName(cpsInitTransMonyTrnsfrC2c.getBeneficiaryName());
			loggingService.displayDetailLogs(loggerText, saveStartTime, SERVICE_LOG_KEY+":::updatecpsInitTransMonyTrnsfrC2c::");
			cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
			return Mono.just(CpsInitcnicremittanceViaAPIDtoMapper.toCpsInitCNICRemittanceViaAPIResultDTO((CpsInitcnicremittanceViaAPIDTO) outerBaseLegacyCommunicatorDTO));
		}else{
			CpsInitcnicremittanceViaAPI result= null;
			try {
				// Both settings come from the cache; with 5 retries and 1000 ms, the row is read
				// up to six times, about one second apart.
				Long cpsResultWaitRetries=cpsLegacyCacheService.findCpsResultWaitRetries();
				Long cpsResultWaitInMillis=cpsLegacyCacheService.findCpsResultWaitInMillis();
				// Each retry re-subscribes, which runs findById again and so sees the status
				// written by the result callback.
				result=findEntity(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(cpsInitTransMonyTrnsfrC2cr ->logger.info("Status Checked For :: "+cpsInitTransMonyTrnsfrC2cr.getId()+"::"+cpsInitTransMonyTrnsfrC2cr.getStatus()))
					.map(innerCpsInitTransMonyTrnsfrC2cr -> {
						// Throwing inside map turns a still-pending row into an error signal,
						// which retryWhen catches and answers with another read.
						if(Status.isPending(innerCpsInitTransMonyTrnsfrC2cr.getStatus())) {
							throw new CpsResultNotReceivedException("Result is still Pending::"+innerCpsInitTransMonyTrnsfrC2cr.getId());
						}
						logger.info("result received::"+innerCpsInitTransMonyTrnsfrC2cr.getId()+"::"+innerCpsInitTransMonyTrnsfrC2cr.getStatus());
						return innerCpsInitTransMonyTrnsfrC2cr;
					})
					.retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
					.block();
			}catch(Throwable e) {
				e.printStackTrace();
				String errorMsg=e.getMessage();
				logger.info("Exception on Result Check::"+errorMsg+"::"+e.getClass()+"::"+e.getCause());
				// When the retries are spent, Reactor's retry-exhausted error carries the last
				// CpsResultNotReceivedException as its cause, which selects the configured timeout
				// message instead of the raw exception text.
				if(e.getCause() instanceof CpsResultNotReceivedException){
					errorMsg=cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
					loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());	
				}
				// Every failure in the polling block is reported with the RESULT_WAIT_TIMEOUT
				// code, whatever its cause.
				populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				// result is still null here because block() threw before the assignment, so the
				// row is read once more to record the error on it.
				if(result==null) {
					result=findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();	
				}
				cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
				cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
				// update entity with the error response if it exists
				if(result!=null) {
					populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
					cpsInitcnicremittanceViaAPIRepository.save(result).subscribe();	
				}
				return Mono.just(CpsInitcnicremittanceViaAPIDtoMapper.toCpsInitCNICRemittanceViaAPIResultDTO(
					(CpsInitcnicremittanceViaAPIDTO) outerBaseLegacyCommunicatorDTO));	
			}
			// The answer is mapped from the freshly read entity, not from the send reply, so it
			// reflects the fields the callback wrote.
			CpsInitcnicremittanceViaAPIDTO cpsInitTransMonyTrnsfrC2cDTO=CpsInitcnicremittanceViaAPIDtoMapper.fromEntity(result);

			CpsInitCNICRemittanceViaAPIResultDTO cpsInitTransMoneyTransferC2CResultDTO=CpsInitcnicremittanceViaAPIDtoMapper.toCpsInitCNICRemittanceViaAPIResultDTO(cpsInitTransMonyTrnsfrC2cDTO);
			cpsReqResResultLogService.save(dto,dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto,dto.getResponseXml(),CPS_ACTIONS.response.action());
			return Mono.fromCallable(()->cpsInitTransMoneyTransferC2CResultDTO);
		}
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.otc_InitTrans_CNICRemittanceViaAPI.command();
	}

	@Override	
	protected String getcallBackResultUrl() {
		// Built from the cached base URL plus a fixed path; this is the address the backend is
		// told to send the result to.
		return cpsLegacyCacheService.findServiceResultBaseUrl()+"/api/v1/cpsmfs/otccpsInitCnicRemittanceviaAPI/result";
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{
		// The order type must be set before validate, which runs on the incoming result.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.otc_InitTrans_CNICRemittanceViaAPI.code());
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
		// All processing finishes synchronously above, so the returned Mono carries only an empty
		// string.
		return Mono.just("");
	}

	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// A blank DTO is created first, so the catch blocks always have a DTO to log against, even
		// when the lookup never succeeds.
		CpsInitcnicremittanceViaAPIDTO dto = (CpsInitcnicremittanceViaAPIDTO) getNewDto();
		long startTime=System.nanoTime();
		try {
			// Must run before the conversation ID and the result fields are read from resultDto
			// below.
			parseResultFromXml(resultDto);
			String conversationID=resultDto.getConversationID();
			Long maxTimeInMilliSecond=cpsLegacyCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::"+conversationID+"::maxTimeInMilliSecond:"+maxTimeInMilliSecond+Util.calculateTransactionTime(startTime,maxTimeInMilliSecond.longValue(),"parseXML In Result") +"parseResult");
			// The checked value may differ from the parsed one, and it is what the lookup and the
			// logs use.
			conversationID=validateConversationId(resultDto,conversationID);
			Long dbComWaitRetries=cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis=cpsLegacyCacheService.findDbComWaitInMillis();
			CpsInitcnicremittanceViaAPI result=null;
			try {
				// A non-numeric conversation ID throws NumberFormatException here and ends in the
				// catch below like a missing row.
				Long id=Long.valueOf(conversationID);
				// An unknown id yields the blank entity from returnIfEmpty; having no id, it fails the
				// check below, so the lookup is retried and then ends in the catch.
				result=findEntity(id)
					.switchIfEmpty(returnIfEmpty())
					.doOnNext(cpsInitTransMonyTrnsfrC2c -> logger.info("Id Checked  :: "+cpsInitTransMonyTrnsfrC2c.getId()))
					.map(innerCpsInitTransMonyTrnsfrC2c -> {
						// The null check covers the blank entity from returnIfEmpty, whose id is
						// never set.
						if(innerCpsInitTransMonyTrnsfrC2c==null || innerCpsInitTransMonyTrnsfrC2c.getId()==null) {
							throw new RuntimeException("conversationID not found in DB="+id);	
						}
						logger.info("parseResult:::conversationID::db data received:"+innerCpsInitTransMonyTrnsfrC2c.getId()+"::"+innerCpsInitTransMonyTrnsfrC2c.getStatus());
						return innerCpsInitTransMonyTrnsfrC2c;
					
					})
					.retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
					.block();
				// The DTO is rebuilt from the stored row, so the result log holds the stored
				// request values plus this conversation ID and result XML.
				dto=CpsInitcnicremittanceViaAPIDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			}catch(Throwable e) {
				// execute block for both cases, either result not found in db or data not received after retries
				parseBaseResult(dto,resultDto);
				// Every failure in the lookup is recorded as an invalid conversation ID with the
				// RESULT_WAIT_TIMEOUT code.
				populateErrorResult(dto, "Invalid conversationID "+conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				// result is non-null here only when the lookup succeeded and one of the three DTO
				// lines after it threw.
				if(result!=null) {
					populateResultInEntity(dto, result);
					cpsInitcnicremittanceViaAPIRepository.save(result).subscribe();	
				}
				startTime=System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE START FOR CHECK"+SERVICE_LOG_KEY+"  ::"+dto.getConversationID());
				cpsReqResResultLogService.save(dto,dto.getResultXml(),CPS_ACTIONS.result.action());
				startTime=System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE END FOR "+SERVICE_LOG_KEY+" ::"+dto.getConversationID());
				return;
			}
			// parseBaseResult fills the DTO from the parsed result first, so
			// populateResultInEntity then copies the filled values into the entity.
			parseBaseResult(dto,resultDto);
			populateResultInEntity(dto, result);

			// These fields come straight from the parsed callback and are set on the entity only,
			// not on the DTO.
			result.setBeneficiaryName(resultDto.getBeneficiaryName());
			result.setResltRemitterMsisdn(resultDto.getResltRemitterMsisdn());
			result.setResltRemitterCnic(resultDto.getResltRemitterCnic());
			result.setResltReceiverMsisdn(resultDto.getResltReceiverMsisdn());
			result.setResltReceiverCnic(resultDto.getResltReceiverCnic());
			result.setResltAmount(resultDto.getResltAmount());
			result.setDeduction(resultDto.getDeduction());
			result.setFee(resultDto.getFee());
							
			// Set after populateResultInEntity, so these flags reach the logged DTO but are not
			// copied to the entity by that call.
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.Y.code());
			cpsInitcnicremittanceViaAPIRepository.save(result).subscribe();
			startTime=System.nanoTime();
			logger.info("::"+startTime+"::RESULT LOG SAVE START FOR "+SERVICE_LOG_KEY+" ::"+dto.getConversationID());
			cpsReqResResultLogService.save(dto,dto.getResultXml(),CPS_ACTIONS.result.action());
			startTime=System.nanoTime();
			logger.info("::"+startTime+"::RESULT LOG SAVE END FOR "+SERVICE_LOG_KEY+" ::"+dto.getConversationID());
		}
		catch(Throwable e) {
			e.printStackTrace();
			// Any error outside the lookup, including a failed XML parse, is logged with its
			// message and the raw result XML.
			cpsReqResResultLogService.save(dto,"Exception="+e.getMessage()+", resultXML="+resultDto.getResultXml(),CPS_ACTIONS.result.action());	
		}
	}

	/**
	 * No element is read; the base DTO is just cast and returned.
	 */
	protected CpsInitcnicremittanceViaAPIDTO parseResult(List<Element> respopnseElementList,
		BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsInitcnicremittanceViaAPIDTO
		dto=(CpsInitcnicremittanceViaAPIDTO)baseCommunicatorDTO;
		return dto;
	}

	/**
	 * Left empty; addNew calls it after defaults are applied.
	 */
	protected void validate(CpsInitcnicremittanceViaAPIDTO dto) {

	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto()
		throws NumberFormatException, Exception {
		return new CpsInitcnicremittanceViaAPIDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// Builds the Parameter key/value list for the request body; each value is escaped, and a
		// null value becomes the text "null" through String.valueOf.
		CpsInitcnicremittanceViaAPIDTO dto=(CpsInitcnicremittanceViaAPIDTO)baseCommunicatorDTO;
		StringBuilder xml=new StringBuilder();
		xml.append("  <Parameter>  ");
		xml.append("    <Key>RemitterMSISDN</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getRemitterMsisdn())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>RemitterCNIC</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getRemitterCnic())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>ReceiverMSISDN</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getReceiverMsisdn())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>ReceiverCNIC</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getReceiverCnic())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>PassCode</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getPassCode())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>Amount</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getAmount())+"</Value>  ");
		xml.append("  </Parameter>  ");
		
		xml.append("  <Parameter>  ");
		xml.append("    <Key>ReceiverType</Key>  ");
		xml.append("    <Value>"+escapeXml(dto.getReceiverType())+"</Value>  ");
		xml.append("  </Parameter>  ");
		return xml.toString();
	}

	/**
	 * The ampersand is replaced first, so the entities made by the later replacements are not
	 * escaped again: "<" gives "&lt;" rather than "&amp;lt;".
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value)
			.replace("&", "&amp;")
			.replace("<", "&lt;")
			.replace(">", "&gt;")
			.replace("\"", "&quot;")
			.replace("'", "&apos;");
	}

	@Override
	protected String getReferenceDataTag(BaseLegacyCommunicatorDTO baseDto) {
		// Contributes no reference data to the request.
		CpsInitcnicremittanceViaAPIDTO dto=(CpsInitcnicremittanceViaAPIDTO)baseDto;
		return "";
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO baseDto) {
		// Contributes no receiver party XML to the request.
		CpsInitcnicremittanceViaAPIDTO dto=(CpsInitcnicremittanceViaAPIDTO)baseDto;
		StringBuilder xml=new StringBuilder();
		return xml.toString();
	}

	@Override
	protected String getTestResponse(Long conversationId) {

		// The canned reply has ResponseCode 0 and echoes conversationId as both ConversationID and
		// OriginatorConversationID.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   "
			+ "<soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"
			+conversationId
			+"</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"
			+conversationId
			+"</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	/**
	 * Builds the DTO from the request, applies defaults and validation, saves a matching entity
	 * and returns the DTO with the generated id.
	 */
	private CpsInitcnicremittanceViaAPIDTO addNew(
		CpsInitCNICRemittanceViaAPIRequestDTO cpsRequestDTO) throws Exception{
	
		// initialyze dto
		CpsInitcnicremittanceViaAPIDTO dto=new CpsInitcnicremittanceViaAPIDTO();
	
		// add request data
		ObjectToObjectCopier.populateObject(cpsRequestDTO,dto);
		// When the copy leaves the device IMEI empty, the request's imeiNo is used in its place.
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());	
		}
		addDefault(dto);
		validate(dto);
		dto.setCallerType("2");
		// The default success values are set before mapping, so the first saved row already holds
		// them.
		setDefualtSuccessResponseValues(dto);
	
		CpsInitcnicremittanceViaAPI entity=new CpsInitcnicremittanceViaAPI();
		
		CpsInitcnicremittanceViaAPIDtoMapper.mapDtoToEntity(dto, entity);
		//         save entity
		entity=cpsInitcnicremittanceViaAPIRepository.save(entity).block();
	
		dto.setId(entity.getId());
		return dto;
	}

	/**
	 * Stands in for a missing row with a blank entity whose id is null, which parseResult's
	 * null-id check rejects.
	 */
	Mono<CpsInitcnicremittanceViaAPI> returnIfEmpty() {
		CpsInitcnicremittanceViaAPI cpsInitTransMonyTrnsfrC2c=new CpsInitcnicremittanceViaAPI();
		return Mono.fromCallable(()->cpsInitTransMonyTrnsfrC2c);
	}

	/**
	 * Spring Data's reactive findById completes empty when no row has this id.
	 */
	Mono<CpsInitcnicremittanceViaAPI> findEntity(Long id) {
		return cpsInitcnicremittanceViaAPIRepository.findById(id);
	}
}
