/*
 * Sends a collect-remittance-via-BIO request to a legacy service and reports its outcome, keeping
 * each transaction as a CpsCollectRemittanceViaBio row whose generated id serves as the
 * conversation id. doRequest saves the row in addNew, sends it through executeService from
 * BaseCpsLegacyService and, if the reply is still pending, polls the row until a final status
 * appears. processResult and parseResult handle the asynchronous callback: they look the row up by
 * conversation id and write the final result onto it. That row is the state the two paths share.
 * Request and response XML are written to cpsReqResResultLogService on every doRequest exit, and
 * result XML on every callback.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCollectRemittanceViaBIORequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCollectRemittanceViaBIOResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCollectRemittanceViaBioDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCollectremittanceviabioV2DtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCollectRemittanceViaBio;
import com.cyvonor.mfs.cpsservice.repository.CpsCollectremittanceviabioV2Repository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IOtcCollectRemittanceViaBIOService;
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

@Service
public class OtcCollectRemittanceViaBIOServiceImpl extends BaseCpsLegacyService implements IOtcCollectRemittanceViaBIOService {

	private static final Logger logger = LoggerFactory.getLogger(OtcCollectRemittanceViaBIOServiceImpl.class);
	/**
	 * Prefix of loggerText and of the step labels passed to displayDetailLogs, for example
	 * "CpsCollectRemittanceViaBio:addNew".
	 */
	private static final String SERVICE_LOG_KEY="CpsCollectRemittanceViaBio";

	/**
	 * addNew saves through this repository with block() to get the id at once, while every later
	 * update calls subscribe() and does not wait for the write.
	 */
	@Autowired
	private CpsCollectremittanceviabioV2Repository cpsCollectremittanceviabioV2Repository;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Has three exits: executeService failed, its reply was already final, or polling for a final
	 * row status. Each exit returns an already-resolved Mono, since all waiting happens inside
	 * through block().
	 */
	@Override
	public Mono<CpsCollectRemittanceViaBIOResultDTO> doRequest(CpsCollectRemittanceViaBIORequestDTO cpsRequestDTO) throws Throwable {
		StringBuilder loggerText = new StringBuilder(SERVICE_LOG_KEY+"::");
        long startTime = System.nanoTime();
        // addNew persists the row first, so dto.getId() is the generated id that later travels as
        // the conversation id.
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        loggerText.append(dto.getId());
        this.loggingService.displayDetailLogs(loggerText, startTime, SERVICE_LOG_KEY+":addNew");
		
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try {
        	// Any exception from the blocked send is turned into an ERROR row and a normal result
        	// instead of being propagated.
        	Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
        	outerBaseLegacyCommunicatorDTO = dtoMono.block();
        } catch (Exception e1) {

        	// The stored row is re-read and marked ERROR with the exception text, and the DTO gets
        	// the same status and message so the returned result matches the row.
        	CpsCollectRemittanceViaBio cpsCollectRemittanceViaBio = findEntity(dto.getId()).block();
        	populateResponse(dto, cpsCollectRemittanceViaBio);
        	startTime = System.nanoTime();
        	cpsCollectRemittanceViaBio.setStatus(Status.ERROR.codeStr());
        	cpsCollectRemittanceViaBio.setErrorMsg(e1.getMessage());			
        	dto.setStatus(cpsCollectRemittanceViaBio.getStatus());
        	dto.setErrorMsg(cpsCollectRemittanceViaBio.getErrorMsg());
        	// subscribe() starts the save without waiting, so the result can be returned before
        	// the write completes.
        	cpsCollectremittanceviabioV2Repository.save(cpsCollectRemittanceViaBio).subscribe();
        	this.loggingService.displayDetailLogs(loggerText, startTime,
        			SERVICE_LOG_KEY+":::updatecpsInitTransMonyTrnsfrC2c::");
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
        	return Mono.just(CpsCollectremittanceviabioV2DtoMapper.toCpsCollectRemittanceViaBIOResultDTO((CpsCollectRemittanceViaBioDTO) dto));
        }
        // A non-pending status means the legacy reply was already final, so no polling is needed.
        if(Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())){
        	CpsCollectRemittanceViaBio cpsInitTransMonyTrnsfrC2c = findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
        	populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitTransMonyTrnsfrC2c);
        	startTime = System.nanoTime();    	
        	cpsCollectremittanceviabioV2Repository.save(cpsInitTransMonyTrnsfrC2c).subscribe();
        	this.loggingService.displayDetailLogs(loggerText, startTime,
        			SERVICE_LOG_KEY+":::updatecpsInitTransMonyTrnsfrC2c::");
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
        	return Mono.just(CpsCollectremittanceviabioV2DtoMapper.toCpsCollectRemittanceViaBIOResultDTO((CpsCollectRemittanceViaBioDTO) outerBaseLegacyCommunicatorDTO));
        } 
        CpsCollectRemittanceViaBio result = null;
        try{
        	// Both values come from the cache. For example, 5 retries at 1000 ms read the row up
        	// to 6 times over about 5 seconds before giving up.
        	Long cpsResultWaitRetries = this.cpsLegacyCacheService.findCpsResultWaitRetries();
        	Long cpsResultWaitInMillis = this.cpsLegacyCacheService.findCpsResultWaitInMillis();
        	result = findEntity(outerBaseLegacyCommunicatorDTO.getId())
	            .doOnNext(cpsInitTransMonyTrnsfrC2cr ->
	            logger.info("Status Checked For :: "  + cpsInitTransMonyTrnsfrC2cr.getId() +"::"+cpsInitTransMonyTrnsfrC2cr.getStatus() ))
	            .map(cpsInitTransMonyTrnsfrC2cr -> {
		              // Throwing while the row is still pending is what makes retryWhen read it
		              // again.
		              if(Status.isPending(cpsInitTransMonyTrnsfrC2cr.getStatus())){
		                  throw  new CpsResultNotReceivedException("Result is still Pending::"+cpsInitTransMonyTrnsfrC2cr.getId());
		              }
		              logger.info("result received::" + cpsInitTransMonyTrnsfrC2cr.getId() +"::"+cpsInitTransMonyTrnsfrC2cr.getStatus() );
		              return cpsInitTransMonyTrnsfrC2cr;
		        }).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
	        .block(); 
        } catch (Throwable e) {
             e.printStackTrace();
            String errorMsg = e.getMessage();
            logger.info("Exception on Result Check::" +  errorMsg +"::" + e.getClass() +"::"+ e.getCause());
    		// When retries run out, Reactor throws an exception whose cause is the last
    		// CpsResultNotReceivedException. Only that case swaps in the configured timeout
    		// message; other failures keep their own message, but all are recorded under
    		// RESULT_WAIT_TIMEOUT.
    		if(e.getCause() instanceof CpsResultNotReceivedException){
    			errorMsg = this.cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
           		loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
    		}
    		populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg,ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
            // result is only assigned when block() returns, so after a failure it is still null
            // and the row is read once more to store the error on it.
            if(result==null){
           	 result = findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
            }
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
            // If no row is found, the error still reaches the caller, but nothing is written to
            // the table.
            if(result != null){
            	populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
               	cpsCollectremittanceviabioV2Repository.save(result).subscribe();
            }
            return Mono.just(CpsCollectremittanceviabioV2DtoMapper.toCpsCollectRemittanceViaBIOResultDTO((CpsCollectRemittanceViaBioDTO) outerBaseLegacyCommunicatorDTO));
        }
        // On success the result is built from the row written by the callback, not from the DTO
        // returned by executeService.
        CpsCollectRemittanceViaBioDTO cpsInitTransMonyTrnsfrC2cDTO =CpsCollectremittanceviabioV2DtoMapper.fromEntity(result);
        CpsCollectRemittanceViaBIOResultDTO cpsCollectRemittanceViaBIOResultDTO =CpsCollectremittanceviabioV2DtoMapper.toCpsCollectRemittanceViaBIOResultDTO(cpsInitTransMonyTrnsfrC2cDTO);

		cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
        return Mono.just(cpsCollectRemittanceViaBIOResultDTO);
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.otc_InitTrans_CollectRemittanceviaBIO.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The path names this service's result endpoint under the base URL held in the cache.
		return this.cpsLegacyCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/otcCollectRemittanceViaBio/result";
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.otc_InitTrans_CollectRemittanceviaBIO.code());
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
		return Mono.just("");
	}

	/**
	 * Parses the callback XML, finds the matching row by conversation id, copies the result onto
	 * it and logs the result XML. Every failure ends in a log entry rather than an exception.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// Starts as an empty DTO so that the outer catch can still log when nothing was parsed.
		CpsCollectRemittanceViaBioDTO dto = (CpsCollectRemittanceViaBioDTO) getNewDto();
		long startTime = System.nanoTime();
		try{
			parseResultFromXml(resultDto);
			String conversationID = resultDto.getConversationID();
	    	Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
	        logger.info("parseResult:::conversationID::"+conversationID+"::"
	        		+ "maxTimeInMilliSecond:"+maxTimeInMilliSecond
	        			 +Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result")
	        		+"parseResult");
			// The value returned by validateConversationId, not the raw one from the XML, is the
			// one looked up.
			conversationID = validateConversationId(resultDto, conversationID);	
	    	Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
	    	Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
			 CpsCollectRemittanceViaBio result = null;
			   try{
				   // A non-numeric conversation id throws here and falls into the inner catch,
				   // which records it as an invalid conversation id.
				   Long id = Long.valueOf(conversationID);
				   // A missing row becomes an empty entity through returnIfEmpty, and the map step
				   // rejects it. retryWhen then keeps reading, up to dbComWaitRetries more times
				   // and dbComWaitInMillis apart, giving the row time to appear.
				   result = findEntity(id)
		          .switchIfEmpty(returnIfEmpty())
		          .doOnNext(cpsInitTransMonyTrnsfrC2c ->
		          logger.info("Id Checked  :: "  + cpsInitTransMonyTrnsfrC2c.getId()))
		          .map(cpsInitTransMonyTrnsfrC2c -> {
		              if(cpsInitTransMonyTrnsfrC2c == null || cpsInitTransMonyTrnsfrC2c.getId() == null){
		                  throw new RuntimeException("conversationID not found in DB="+ id);
		              }
		              logger.info("parseResult:::conversationID::db data received:"+cpsInitTransMonyTrnsfrC2c.getId() +"::"+
		            		  cpsInitTransMonyTrnsfrC2c.getStatus() );
			          return cpsInitTransMonyTrnsfrC2c;
		          }).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
				  .block();
					

				  dto = CpsCollectremittanceviabioV2DtoMapper.fromEntity(result);
				  dto.setConversationID(conversationID);
				  dto.setResultXml(resultDto.getResultXml());
			   } catch (Throwable e) {
		    	   // The row is updated only when the lookup succeeded and a later step failed;
		    	   // otherwise only the result log keeps the error.
		    	   parseBaseResult(dto, resultDto);
		    	   populateErrorResult(dto, "Invalid conversationID "+ conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
		    	   if(result != null){
		    	   populateResultInEntity(dto, result);
				   cpsCollectremittanceviabioV2Repository.save(result).subscribe();
		    	   }
		    	   startTime = System.nanoTime();
		    	   logger.info("::"+startTime+"::RESULT LOG SAVE START FOR "
		   	    			+ "CHECKCpsCollectRemittanceViaBio  ::"+dto.getConversationID());
				   cpsReqResResultLogService.save(dto, dto.getResultXml(),CPS_ACTIONS.result.action());
				   startTime = System.nanoTime();
					logger.info("::"+startTime+"::RESULT LOG SAVE END FOR "
		   	    			+ "CpsCollectRemittanceViaBio ::"+dto.getConversationID());
		    	   return;
			   }	
				// parseBaseResult fills the DTO from the parsed input and populateResultInEntity
				// carries it onto the row. The four result fields are then copied straight from
				// the input.
				parseBaseResult(dto, resultDto);
				populateResultInEntity(dto, result);		
				result.setResltReceiverMsisdn(resultDto.getResltReceiverMsisdn());
				result.setResltReceiverCnic(resultDto.getResltReceiverCnic());
				result.setResltAmount(resultDto.getResltAmount());
				result.setFee(resultDto.getFee());
				// These flags are set after the entity was populated, so only the DTO written to
				// the result log carries them.
				dto.setIsCompleted(YES_NO_CODE.Y.code());
				dto.setIsSuccessful(YES_NO_CODE.Y.code());
				cpsCollectremittanceviabioV2Repository.save(result).subscribe();
				startTime = System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE START FOR "
	   	    			+ "CpsCollectRemittanceViaBio ::"+dto.getConversationID());

				cpsReqResResultLogService.save(dto, dto.getResultXml(),CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE END FOR "
								+ "CpsCollectRemittanceViaBio ::"+dto.getConversationID());
		    } catch (Throwable e) {
		    	 e.printStackTrace();
		    	 cpsReqResResultLogService.save(dto, "Exception="+e.getMessage()+", resultXML="+resultDto.getResultXml(),CPS_ACTIONS.result.action());
		    }
	}

	/**
	 * Returns the given DTO unchanged; the response elements are not read.
	 */
	protected CpsCollectRemittanceViaBioDTO parseResult(List<Element> respopnseElementList,BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCollectRemittanceViaBioDTO dto = (CpsCollectRemittanceViaBioDTO) baseCommunicatorDTO;
		return dto;
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCollectRemittanceViaBioDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCollectRemittanceViaBioDTO dto = (CpsCollectRemittanceViaBioDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append(
				"  <Parameter>  ");
		xml.append(
				"    <Key>ReceiverCNIC</Key>  ");
		xml.append(
				"    <Value>" + escapeXml(dto
				.getReceiverCnic()) + "</Value>  ");
		xml.append(
				"  </Parameter>  ");
		xml.append(
				"  <Parameter>  ");
		xml.append(
				"    <Key>RemittanceID</Key>  ");
		xml.append(
				"    <Value>" + escapeXml(dto
				.getRemittanceId()) + "</Value>  ");
		xml.append(
				"  </Parameter>  ");
		
		return xml.toString();
	}

	/**
	 * Escapes the five XML special characters, so "A&B" becomes "A&amp;B". A null value returns
	 * null, which the concatenation in getRequestBodyXml writes as the text "null".
	 */
	private static String escapeXml(Object value) {
		if (value == null) {
			return null;
		}
		// String.valueOf lets values that are not strings, such as numbers, be escaped too.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO baseDto) {
		StringBuilder xml = new StringBuilder();
		return xml.toString();
	}

	@Override
	protected String getReferenceDataTag(BaseLegacyCommunicatorDTO baseDto) {
		CpsCollectRemittanceViaBioDTO dto = (CpsCollectRemittanceViaBioDTO) baseDto;
		return "";
	}

	@Override
	protected String getTestResponse(Long conversationId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"
				+ conversationId + "</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc>"
				+ "<OriginatorConversationID>"
				+ conversationId
				+ "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		return dto;
	}

	
	/**
	 * Copies matching request fields, falls back to getImeiNo when deviceImei is empty and to the
	 * cached receiver identifier type when none is set, then applies defaults and validation. It
	 * saves with block() because the generated id is needed at once.
	 */
	private CpsCollectRemittanceViaBioDTO addNew(CpsCollectRemittanceViaBIORequestDTO cpsRequestDTO) throws Exception {
		CpsCollectRemittanceViaBioDTO dto= new CpsCollectRemittanceViaBioDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = this.cpsLegacyCacheService
					.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		addDefault(dto);
		validate(dto);
		 setDefualtSuccessResponseValues(dto);
		CpsCollectRemittanceViaBio entity = new CpsCollectRemittanceViaBio();
		CpsCollectremittanceviabioV2DtoMapper.mapDtoToEntity(dto, entity);
		entity = cpsCollectremittanceviabioV2Repository.save(entity).block();
		dto.setId(entity.getId());		
		return dto;
	}
	/**
	 * Performs no checks, so the call in addNew never rejects a request.
	 */
	protected void validate(CpsCollectRemittanceViaBioDTO dto) {
		
	}
	
    /**
     * Supplies a freshly constructed entity in place of a missing row. The map step in parseResult
     * rejects it when its id is null, which turns a missing row into an error that can be retried.
     */
    Mono<CpsCollectRemittanceViaBio> returnIfEmpty() {
    	CpsCollectRemittanceViaBio cpsInitTransMonyTrnsfrC2c = new CpsCollectRemittanceViaBio();
        return Mono.fromCallable(() -> cpsInitTransMonyTrnsfrC2c );
    }
    /**
     * Gives an empty Mono when no row has the id, so the block() calls in doRequest then yield
     * null.
     */
    Mono<CpsCollectRemittanceViaBio> findEntity(Long id) {
    	return cpsCollectremittanceviabioV2Repository.findById(id);
    }

}
