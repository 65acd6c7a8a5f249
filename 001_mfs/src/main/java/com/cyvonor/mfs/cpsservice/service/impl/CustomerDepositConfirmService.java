/*
 * Sends a customer deposit confirmation to the legacy CPS system and records its outcome, in two
 * halves. confirm validates and saves a new transaction row, hands it to the inherited
 * executeService, and, while the reply leaves the row pending, polls that row with a fixed-delay
 * retry until its status changes or the retries run out. processResult is the other half: it takes
 * the asynchronous result, finds the row by its conversation ID and saves the result onto it, and
 * confirm's polling reads that same row. Both halves write request, response or result entries
 * through the result log service, and confirm returns its outcome as a result DTO mapped from the
 * transaction.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsDepConfirmTransactionDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsDepConfirmTransactionDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsDepConfirmTransaction;
import com.cyvonor.mfs.cpsservice.repository.CpsDepConfirmTransactionRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.ICustomerDepositConfirmService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Spring bean that supplies the command id, callback URL, request body and test reply to
 * BaseCpsLegacyService, whose cache and logging services (cpsLegacyCacheService, loggingService)
 * it also uses.
 */
@Service
public class CustomerDepositConfirmService extends BaseCpsLegacyService implements ICustomerDepositConfirmService {
	private static final Logger logger = LoggerFactory.getLogger(CustomerDepositConfirmService.class);
	/**
	 * Key passed to executeService and used as the prefix of the detailed save log in confirm's
	 * error branch.
	 */
	private static final String SERVICE_LOG_KEY = "customerDepositConfirm";
	
	/**
	 * Reactive repository: findById and save return Mono, so the code blocks where it needs the
	 * row or the generated id, and elsewhere calls subscribe() on a save without waiting for it.
	 */
	@Autowired
	CpsDepConfirmTransactionRepository cpsDepConfirmTransactionRepository;
	
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	
	/**
	 * Emits the row for the id, or completes empty when no row exists; every lookup in this class
	 * goes through here.
	 */
	Mono<CpsDepConfirmTransaction> findCpsDepConfirmTransaction(Long id){
		return cpsDepConfirmTransactionRepository.findById(id);
	}
	
	/**
	 * Builds and saves the transaction for a new confirm request; the request's imeiNo stands in
	 * for a missing deviceImei, and the cache supplies a missing receiver identifier type.
	 */
	private CpsDepConfirmTransactionDTO addNew(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Exception {
		CpsDepConfirmTransactionDTO dto = new CpsDepConfirmTransactionDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		if(Util.isEmpty(dto.getReceiverIdentifierType())){
			//load customer Identifier type from cache
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		
		// Defaults are applied before validation so validate sees the filled values; a
		// BadRequestException from validate stops here before any row is saved.
		addDefault(dto);
		validate(dto);
		setDefualtSuccessResponseValues(dto);
		
		CpsDepConfirmTransaction entity = new CpsDepConfirmTransaction();
		CpsDepConfirmTransactionDtoMapper.mapDtoToEntity(dto, entity);
		// block() waits for the insert so the id can be read from the emitted entity; confirm uses
		// that id for every later lookup.
		entity = cpsDepConfirmTransactionRepository.save(entity).block();
		dto.setId(entity.getId());
		return dto;
	}
	
	@Override
	protected String getCommandId() {
		// Command id that the base class sends for this service.
		return CPS_COMMANDS.CustomerDeposit_ComfirmTransaction.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Callback address for results: the cached base URL plus the customerDepositConfirm result
		// path.
		return cpsLegacyCacheService.findServiceResultBaseUrl()+"/api/v1/cpsmfs/customerDepositConfirm/result";
	}
	
	/**
	 * Requires transId, and requires isSuccess to be exactly "true" or "false"; the match is
	 * case-sensitive, so "TRUE" or "yes" is rejected with REQUIRED_ERROR.
	 */
	protected void validate(CpsDepConfirmTransactionDTO dto) {
		if (Util.isNullOrEmpty(dto.getTransId())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "transId is : empyt/null");
		}
		if(Util.isNullOrEmpty(dto.getIsSuccess())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess is : empyt/null");
		}
		if(!dto.getIsSuccess().contentEquals("false") && !dto.getIsSuccess().contentEquals("true")) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "issSuccess can true/false");
		}
	}
	
	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CustomerDeposit_confirm.code());
		customerDepositInitiateResult(cpsResultInputDTO);
		return Mono.just("");
	}
	
	/**
	 * Validation of the input runs before parsing, so a rejected input throws to the caller
	 * instead of reaching parseResult's catch-all.
	 */
	public void customerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
	}
	
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {
		// An empty DTO is created first so the outer catch has something to log even if parsing
		// fails at once.
		CpsDepConfirmTransactionDTO dto = (CpsDepConfirmTransactionDTO) getNewDto();
		long startTime = System.nanoTime();	
		try {
			parseResultFromXml(resultDto);
			
			String conversationID = resultDto.getConversationID();			
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();					
			// Logs the conversation ID with the time spent parsing the XML, measured against the
			// cached maximum time.
			logger.info("parseResult:::conversationID::"+conversationID +"::maxTimeInMilliSecond:"+ maxTimeInMilliSecond + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result") + "parseResult");
			// The ID returned here, not the one read from the XML, is used for the lookup and
			// stored on the DTO.
			conversationID = validateConversationId(resultDto, conversationID);
			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();

			CpsDepConfirmTransaction result = null;
			try{
				// A non-numeric ID makes Long.valueOf throw, which lands in the inner catch the
				// same way a missing row does.
				final Long id = Long.valueOf(conversationID);
				
				// When no row matches the ID, the lookup fails with CpsConversationIdNotInDBException.
				// Each failure is retried after a fixed delay; the delay goes to Duration.ofMillis,
				// so the cached value is read as milliseconds.
				result = findCpsDepConfirmTransaction(id)
						.switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB=" + id)))
						.doOnNext(cpsDepConfirmTransaction -> logger.info("Id Checked  :: "+ cpsDepConfirmTransaction.getId())) // for logging
						.map(cpsDepConfirmTransaction -> {
									   if(cpsDepConfirmTransaction == null) {
										   throw new CpsConversationIdNotInDBException("conversationID not found in DB=" + id);
									   }
									   logger.info("parseResult:::conversationID::db data received:"+ cpsDepConfirmTransaction.getId() +"::"+cpsDepConfirmTransaction.getStatus());
									   return cpsDepConfirmTransaction;
								   } )
				 		 .retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
										  .block();
				
				// fromEntity replaces the empty DTO; the conversation ID and raw result XML are
				// set on it so they reach the result log.
				dto = CpsDepConfirmTransactionDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
				
			}catch(Throwable e) {
				// Any failure in the lookup block comes here, including a bad number or a mapping
				// error, not only a missing row.
				if(e.getCause() instanceof CpsConversationIdNotInDBException)
					loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder("customerDepositConfirmDBError"), "parseResult", dto.getId());
				
				// The error path still copies the base result fields and saves the entity, when one
				// was found, and the result log, then returns without marking the row completed.
				parseBaseResult(dto, resultDto);
				
				// The RESULT_WAIT_TIMEOUT code is used for every failure in this branch.
				populateErrorResult(dto, "Invalid conversationID "+conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				if (result != null) {
					populateResultInEntity(dto, result);
					// The save is not awaited, so the result log below may be written before the
					// row update finishes.
					cpsDepConfirmTransactionRepository.save(result).subscribe();
				}
				
				startTime = System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE START FOR CHECK BALANCE ::"+dto.getConversationID());
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				startTime = System.nanoTime();
				logger.info("::"+startTime+"::RESULT LOG SAVE END FOR CHECK BALANCE ::"+dto.getConversationID());
				// Returning here skips the completion path below.
				return;
			}
			
			parseBaseResult(dto, resultDto);
			
			// This point is reached only after the row was found, so the transaction is marked
			// completed.
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			// Copies the parsed result, including the completion flag, onto the loaded entity,
			// which is then saved without waiting.
			populateResultInEntity(dto, result);
			cpsDepConfirmTransactionRepository.save(result).subscribe();
			startTime = System.nanoTime();
			logger.info("::"+startTime+"::RESULT LOG SAVE START FOR CHECK BALANCE ::"+dto.getConversationID());
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			startTime = System.nanoTime();
			logger.info("::"+startTime+"::RESULT LOG SAVE END FOR CHECK BALANCE ::"+dto.getConversationID());
		}catch(Throwable e) {
			e.printStackTrace();
			cpsReqResResultLogService.save(dto, "Exception="+e.getMessage()+", resultXML="+resultDto.getResultXml(), CPS_ACTIONS.result.action());
		}
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsDepConfirmTransactionDTO();
	}
	
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		
		StringBuilder xml = new StringBuilder();
		
		xml.append("<Parameter> ");
		xml.append("<Key>TransID</Key>  ");
		xml.append("<Value>"+escapeXml(baseCommunicatorDTO.getTransId())+"</Value> ");
		xml.append("</Parameter>  ");
		
		xml.append("<Parameter> ");
		xml.append("<Key>IsSuccess</Key>  ");
		xml.append("<Value>"+escapeXml(baseCommunicatorDTO.getIsSuccess())+"</Value> ");
		xml.append("</Parameter>  ");
		
		return xml.toString();
	}

	/**
	 * Escapes the five XML special characters. For example, a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. A null value becomes the text "null".
	 */
	private static String escapeXml(Object value) {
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
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		return "";
	}
	
	@Override
	protected String getTestResponse(final Long conversationId) {
	    return  "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"+conversationId+"</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>"+conversationId+"</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
    }

	@Override
    public Mono<CpsDepConfirmTransactionResultDTO> confirm(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable {
        BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
        StringBuilder loggerText = new StringBuilder("customerDepositConfirm::"+dto.getId());
        BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
        try{
        	// executeService performs the exchange with the legacy system; blocking makes any send
        	// failure reach the catch below.
        	Mono<BaseLegacyCommunicatorDTO> dtoMono =  executeService(loggerText, dto, SERVICE_LOG_KEY);
        	
           	outerBaseLegacyCommunicatorDTO = dtoMono.block();
        }
        catch (Exception e) {
        	// A send failure reloads the saved row, marks it ERROR with the exception message and
        	// copies the same status to the DTO, so the caller gets an error result instead of an
        	// exception.
        	final CpsDepConfirmTransaction cpsDepConfirmTransaction = findCpsDepConfirmTransaction(dto.getId()).block();
        	populateResponse(dto, cpsDepConfirmTransaction);
        	final long saveStartTime = System.nanoTime();  
        	cpsDepConfirmTransaction.setStatus(Status.ERROR.codeStr());
        	cpsDepConfirmTransaction.setErrorMsg(e.getMessage());
        	
        	dto.setStatus(cpsDepConfirmTransaction.getStatus());
        	dto.setErrorMsg(cpsDepConfirmTransaction.getErrorMsg());
        	
        	cpsDepConfirmTransactionRepository.save(cpsDepConfirmTransaction).subscribe();
        	
        	loggingService.displayDetailLogs(loggerText, saveStartTime, SERVICE_LOG_KEY +":::updatecpsInitTransMonyTrnsfrC2c::");
        	
        	cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
        	cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
        	return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) dto));
		}
        
        // A reply that is not pending leaves nothing to wait for, so the reply is stored on the
        // row and returned at once.
        if(Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())){
        	final CpsDepConfirmTransaction cpsInitCpsDepConfirmTransaction = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
        	populateResponse(outerBaseLegacyCommunicatorDTO, cpsInitCpsDepConfirmTransaction);
        	cpsDepConfirmTransactionRepository.save(cpsInitCpsDepConfirmTransaction).subscribe();
        	
        	cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
        	cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
        	return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) outerBaseLegacyCommunicatorDTO));
        }
        
        CpsDepConfirmTransaction result = null;
        Long cpsResultWaitRetries;
        Long cpsResultWaitInMillis;
		try {
			cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
			
			// A pending status throws inside map, and retryWhen turns that into another read after
			// the delay. For example, 10 retries at 1000 ms give up to 11 reads over about 10 s.
			result = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(innerCpsDepConfirmTransaction -> logger.info("Status Checked For :: "+ innerCpsDepConfirmTransaction.getId() +"::"+innerCpsDepConfirmTransaction.getStatus())) // for logging
					.map(innerCpsDepConfirmTransaction -> {
					if(Status.isPending(innerCpsDepConfirmTransaction.getStatus())) {
						throw new CpsResultNotReceivedException("Result is still Pending::"+innerCpsDepConfirmTransaction.getId());
					}
					logger.info("result received::"+innerCpsDepConfirmTransaction.getId() +"::" +innerCpsDepConfirmTransaction.getStatus());
					return innerCpsDepConfirmTransaction;
				}).retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();
		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::"+errorMsg+"::"+e.getClass()+"::"+e.getCause());
			// Only exhaustion carries a CpsResultNotReceivedException as its cause, and that case
			// selects the configured timeout message; other errors keep their own message.
			if(e.getCause() instanceof CpsResultNotReceivedException)
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			
			// result is still null whenever the polling block threw, so the row is reloaded here
			// to record the error on it.
			if(result==null)
				result = findCpsDepConfirmTransaction(outerBaseLegacyCommunicatorDTO.getId()).block();
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			
			if (result != null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsDepConfirmTransactionRepository.save(result).subscribe();
			}
			return Mono.just(CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO((CpsDepConfirmTransactionDTO) outerBaseLegacyCommunicatorDTO));
		}
		
		// The row mapped back from the database is returned, not the DTO from executeService, so
		// the caller sees the status that the result callback saved.
		CpsDepConfirmTransactionDTO cpsCheckBalanceCommunicatorDTO =  CpsDepConfirmTransactionDtoMapper.fromEntity(result);
		CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO = CpsDepConfirmTransactionDtoMapper.toCpsDepConfirmTransactionResultDTO(cpsCheckBalanceCommunicatorDTO);
		cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
    	cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
		// The result DTO is already built; fromCallable only wraps it.
		return Mono.fromCallable(() -> cpsDepConfirmTransactionResultDTO);
	}
	
	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		
		return dto;
	}

	public CpsDepConfirmTransactionResultDTO confirmSync(CpsDepConfirmTransactionRequestDTO cpsRequestDTO)
			throws Throwable {
		// Blocking wrapper; validation and send errors raised inside confirm are thrown here
		// directly, because confirm throws them before it returns a Mono.
		return confirm(cpsRequestDTO).block();
	}
}
