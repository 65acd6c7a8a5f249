/*
 * Creates a customer record through a legacy request/callback exchange, backed by a database row
 * that both sides share. doRequest saves a new row, sends the request through the inherited
 * executeService and blocks for the reply. If the reply is not pending it returns at once.
 * Otherwise it polls that same row until its status leaves pending or the configured retries run
 * out. processResult is the callback side: it parses the result XML, finds the row by the
 * conversation ID and saves the result fields onto it. getRequestBodyXml builds the parameter list
 * sent with the request.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCreateCustomerViaBioDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsCreateCustomerViaBioDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsCreateCustomerViaBio;
import com.cyvonor.mfs.cpsservice.repository.CpsCreateCustomerViaBioRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsCreateCustomerViaBioService;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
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
 * Spring service whose inherited template methods are supplied below: command id, callback URL,
 * request body, test response, new DTO and receiver party.
 */
@Service
public class CreateCustomerViaBioService extends BaseCpsLegacyService implements ICpsCreateCustomerViaBioService {

	private final static Logger logger = LoggerFactory.getLogger(CreateCustomerViaBioService.class);
 
	/**
	 * Reads and writes the request rows. Most saves here end in subscribe(), which starts the
	 * write without waiting for it, so a returned result does not prove the row was stored.
	 */
	@Autowired
	CpsCreateCustomerViaBioRepository cpsCreateCustomerViaBioRepository;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	
	/**
	 * Tag passed to executeService and to the result-not-received log, so the shared logging can
	 * tell this service apart.
	 */
	private final static String SERVICE_LOG_KEY = "CreateCustomerViaBio"; 

	/**
	 * Has three exits: the send fails, the send returns a settled status, or the result is polled
	 * from the database. Each exit writes the request and response XML logs before it returns.
	 */
	@Override
	public Mono<CpsCreateCustomerViaBioResultDTO> doRequest(CpsCreateCustomerViaBioRequestDTO cpsRequestDTO
			) throws Throwable {
		StringBuilder loggerText = new StringBuilder("CreateCustomerViaBio::"); 
		long startTime = System.nanoTime();
		// The row must exist before sending, because its generated id is the key used for every
		// later lookup and for the callback's conversation ID.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
		loggerText.append(dto.getId());
		loggingService.displayDetailLogs(loggerText,startTime, "CreateCustomerViaBio:addNew");
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO=null;
		try {
			Mono<BaseLegacyCommunicatorDTO> dtoMono = executeService(loggerText,dto, SERVICE_LOG_KEY);
			// block() makes the reactive send synchronous, so any send failure lands in the catch
			// below instead of inside the Mono.
			outerBaseLegacyCommunicatorDTO = dtoMono.block();
		} catch (Exception e1) {
			// Here dto is the object built by addNew. Its row is reloaded, marked ERROR with the
			// exception message, and the same status and message are copied to dto so the returned
			// result matches the row.
			CpsCreateCustomerViaBio cpsCreateCustomerViaBio = findEntity(dto.getId()).block();
			populateResponse(dto, cpsCreateCustomerViaBio);
			long saveStartTime = System.nanoTime();			
			cpsCreateCustomerViaBio.setStatus(Status.ERROR.codeStr());
			cpsCreateCustomerViaBio.setErrorMsg(e1.getMessage());
			dto.setStatus(cpsCreateCustomerViaBio.getStatus());
			dto.setErrorMsg(cpsCreateCustomerViaBio.getErrorMsg());	
			cpsCreateCustomerViaBioRepository.save(cpsCreateCustomerViaBio).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime,"CreateCustomerViaBio:::updatecpsInitTransMonyTrnsfrC2c::");
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
			return Mono.just(CpsCreateCustomerViaBioDtoMapper.toCpsCreateCustomerViaBioResultDTO((CpsCreateCustomerViaBioDTO)dto));

		}
		
		
		
		// A non-pending status right after the send means the reply already settled the outcome.
		// The row is updated from the reply and returned without waiting for a callback.
		if(Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())) {
			CpsCreateCustomerViaBio cpsCreateCustomerViaBio = findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
			populateResponse(outerBaseLegacyCommunicatorDTO, cpsCreateCustomerViaBio);
			long saveStartTime = System.nanoTime();	
			cpsCreateCustomerViaBioRepository.save(cpsCreateCustomerViaBio).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime,"CreateCustomerViaBio:::CpsCreateCustomerViaBio::");
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
			return Mono.just(CpsCreateCustomerViaBioDtoMapper.toCpsCreateCustomerViaBioResultDTO((CpsCreateCustomerViaBioDTO)outerBaseLegacyCommunicatorDTO));
		}
				
		CpsCreateCustomerViaBio result = null;
		// Poll the DB until the asynchronous result is no longer pending
		try {
			// Both values come from the cache. For example, 5 retries at 1000 ms gives up to six
			// reads of the row, about five seconds of waiting before giving up.
			Long cpsResultWaitRetries =  cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis =  cpsLegacyCacheService.findCpsResultWaitInMillis();
			result = findEntity(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(cpsCreateCustomerViaBio -> logger.info("Status Checked For :: " + cpsCreateCustomerViaBio.getId() + "::" + cpsCreateCustomerViaBio.getStatus())) 
					.map(innerCpsCreateCustomerViaBio -> {
						// Throwing while the row is pending is what makes retryWhen subscribe
						// again. A non-pending row passes through and ends the poll.
						if(Status.isPending(innerCpsCreateCustomerViaBio.getStatus())) {
							throw new CpsResultNotReceivedException("Result is still Pending::" + innerCpsCreateCustomerViaBio.getId());
						}else {
							logger.info("result received::" + innerCpsCreateCustomerViaBio.getId() + "::" + innerCpsCreateCustomerViaBio.getStatus());
							return innerCpsCreateCustomerViaBio;
						}
					})
					.retryWhen(Retry.fixedDelay(cpsResultWaitRetries,  Duration.ofMillis(cpsResultWaitInMillis)))
					.block();
		}catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
			// When Retry.fixedDelay runs out, Reactor throws an exhaustion error whose cause is
			// the last failure. A pending cause therefore means a timeout and gets the cached
			// timeout message. Other errors keep their own message, but both cases use the
			// RESULT_WAIT_TIMEOUT code.
			if(e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
				loggingService.displayResultNotReceivedLogs(loggerText, SERVICE_LOG_KEY, dto.getId());
			}
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr()); //Result Timedout
			// result is assigned only when block() returns, so after a throw the row is read once
			// more to record the error on it. If no row comes back, only the logs are written.
			if(result==null) {
				result = findEntity(outerBaseLegacyCommunicatorDTO.getId()).block();
			}
			
			cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
			if(result!=null) {
				populateErrorResponseInEntity(outerBaseLegacyCommunicatorDTO, result);
				cpsCreateCustomerViaBioRepository.save(result).subscribe(); //Making Async
			}
			return Mono.just(CpsCreateCustomerViaBioDtoMapper.toCpsCreateCustomerViaBioResultDTO((CpsCreateCustomerViaBioDTO)outerBaseLegacyCommunicatorDTO));
		}
		
		
		// The settled row, not the reply DTO, is the source of the returned result, so fields
		// written by the callback are included.
		final CpsCreateCustomerViaBioDTO cpsCreateCustomerViaBioDTO = CpsCreateCustomerViaBioDtoMapper.fromEntity(result);
		final CpsCreateCustomerViaBioResultDTO cpsCreateCustomerViaBioResultDTO = CpsCreateCustomerViaBioDtoMapper.toCpsCreateCustomerViaBioResultDTO(cpsCreateCustomerViaBioDTO);
		cpsReqResResultLogService.save(dto, dto.getRequestXml(),CPS_ACTIONS.request.action());
		cpsReqResResultLogService.save(dto, dto.getResponseXml(),CPS_ACTIONS.response.action());
		
		// The value is already computed; fromCallable only wraps it.
		return Mono.fromCallable(() -> cpsCreateCustomerViaBioResultDTO);

	}	
 
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.CreateCustomerViaBIO.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback URL is the cached base URL with a fixed path appended. The remote side
		// posts results there, which reach processResult.
		return cpsLegacyCacheService.findServiceResultBaseUrl() +  "/api/v1/cpsmfs/createCustomerViaBio/result";
	}

	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {	
		//Order Type to Set from Enum and Use for Validation
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CreateCustomerViaBIO_HRA.code());
		
		// Only validation errors leave this method; parseResult catches everything it throws.
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
		// The empty string is only an acknowledgement. The outcome is recorded on the row and in
		// the result log.
		return Mono.just("");
	}
	
	
	
	/**
	 * Runs on each callback. It must locate the row created by doRequest, because the conversation
	 * ID is that row's id.
	 */
	protected void parseResult(final CpsResultInputDTO resultDto) throws Exception {
		// Starts as an empty DTO, so the catch blocks still have an object to log even when the
		// row is never found.
		CpsCreateCustomerViaBioDTO dto = (CpsCreateCustomerViaBioDTO) getNewDto();
		long startTime = System.nanoTime();
		try {
			parseResultFromXml(resultDto);
			
			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond = cpsLegacyCacheService.findMaxTimeInMilliSecond();
			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:" +  maxTimeInMilliSecond + 
					Util.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result") + "parseResult");
			// The returned value replaces the ID parsed from the XML and is the one used for the
			// lookup and the logs.
			conversationID = validateConversationId(resultDto, conversationID);

			Long dbComWaitRetries =  cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis =  cpsLegacyCacheService.findDbComWaitInMillis();
			CpsCreateCustomerViaBio result = null;
			
			try {
				// A null or non-numeric conversation ID makes Long.valueOf throw
				// NumberFormatException. That is handled by the catch below as an invalid
				// conversationID.
				final Long id = Long.valueOf(conversationID);
				// switchIfEmpty turns a missing row into a not-found error. That error and
				// repository errors are retried dbComWaitRetries times, dbComWaitInMillis ms apart.
				result = findEntity(id)
						.switchIfEmpty(Mono.error(() -> new RuntimeException("conversationID not found in DB=" + id)))
						.doOnNext(cpsCreateCustomerViaBio -> logger.info("Id Checked  :: " + cpsCreateCustomerViaBio.getId()))
						.map(innerCpsCreateCustomerViaBio -> {
							if(innerCpsCreateCustomerViaBio==null) {
								throw new RuntimeException("conversationID not found in DB=" + id);
							}else {
								logger.info("parseResult:::conversationID::db data received:" + innerCpsCreateCustomerViaBio.getId() + "::" + innerCpsCreateCustomerViaBio.getStatus());
								return innerCpsCreateCustomerViaBio;
							}
						})
						.retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
						.block();
				
				// The DTO is rebuilt from the stored row, then given the conversation ID and raw
				// result XML so the log entry carries both.
				dto = CpsCreateCustomerViaBioDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
				
			}catch (Throwable e) {
				// Any lookup failure records the result as a RESULT_WAIT_TIMEOUT error with an
				// "Invalid conversationID" message. It then persists it on the row (when a row was
				// found) and logs it, and returns without setting the completed or successful flags.
				parseBaseResult(dto, resultDto);
				populateErrorResult(dto, "Invalid conversationID " +conversationID, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				if (result != null) {
					populateResultInEntity(dto, result);
					cpsCreateCustomerViaBioRepository.save(result).subscribe(); //Making Async
				}
				// startTime is reused here only to stamp the log lines around the log save.
				startTime = System.nanoTime();			
				logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CHECKCreateCustomerViaBio  ::" + dto.getConversationID());
				cpsReqResResultLogService.save(dto, dto.getResultXml(),CPS_ACTIONS.result.action());
				startTime = System.nanoTime();			
				logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CreateCustomerViaBio ::" + dto.getConversationID());			
				return;
			}
			
			// parseBaseResult fills the DTO from the callback, then populateResultInEntity copies
			// it onto the row. maName and the completed/successful flags are set on the DTO after
			// that copy, so they reach the result log entry. The fee is written straight onto the
			// entity.
			parseBaseResult(dto, resultDto);
			populateResultInEntity(dto, result);
			dto.setMaName(resultDto.getMaName());
			result.setFee(resultDto.getFee());

			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.Y.code());
			
			// The row and the log are written on every successful parse, with the row save started
			// asynchronously.
			cpsCreateCustomerViaBioRepository.save(result).subscribe(); //Making Async
			startTime = System.nanoTime();			
			logger.info("::" + startTime + "::RESULT LOG SAVE START FOR CreateCustomerViaBio ::" + dto.getConversationID());
			cpsReqResResultLogService.save(dto, dto.getResultXml(),CPS_ACTIONS.result.action());
			startTime = System.nanoTime();		
			logger.info("::" + startTime + "::RESULT LOG SAVE END FOR CreateCustomerViaBio ::" + dto.getConversationID());
		}catch (Throwable e) {
			// Catches any failure: XML parsing, cache lookups or the saves themselves. The
			// exception message and raw XML are logged, and nothing is rethrown, so the caller
			// still gets the empty acknowledgement.
			e.printStackTrace();
			cpsReqResResultLogService.save(dto, "Exception=" + e.getMessage() + ", resultXML=" + resultDto.getResultXml(),CPS_ACTIONS.result.action());
		}
	}
	
	

	/**
	 * Ignores the element list and returns the given DTO cast to this service's type. A DTO of
	 * another type throws ClassCastException.
	 */
	protected CpsCreateCustomerViaBioDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsCreateCustomerViaBioDTO dto = (CpsCreateCustomerViaBioDTO) baseCommunicatorDTO;
		return dto;
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Every cast in this class assumes DTOs came from here or from addNew.
		return new CpsCreateCustomerViaBioDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

		// Each Parameter is a Key/Value pair. Nine fixed keys are always sent, four address and
		// kin keys only when non-empty, and TrustLevel last.
		CpsCreateCustomerViaBioDTO dto = (CpsCreateCustomerViaBioDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("   <Parameter>  ");
		xml.append("     <Key>CustomerType</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getCustomerType()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][CNIC]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getCnicNo()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>CustomerMSISDN</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getMsisdn()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Mother's Maiden Name]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoMothmadmName()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Identity Owner Name]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoIdentityOwnerName()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][CNIC Expiry]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoCnicExpiry()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Date of Birth]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoDateOfBirth()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Gender]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoGender()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Father Name]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoFatherName()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][Personal Info][Place of Birth]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getPersonInfoPlaceOfBirth()) + "</Value>  ");
		xml.append("   </Parameter>  ");

		// Util.isNotNullAndEmpty gates each optional key, so an absent city or kin field is left
		// out of the list rather than sent empty.
		if (Util.isNotNullAndEmpty(dto.getAddressInfoCity())) {
			xml.append("   <Parameter>  ");
			xml.append("     <Key>[KYC][Address Info][City]</Key>  ");
			xml.append("     <Value>" + escapeXml(dto.getAddressInfoCity()) + "</Value>  ");
			xml.append("   </Parameter>  ");
		}
		if (Util.isNotNullAndEmpty(dto.getKinInfoName())) {
			xml.append("   <Parameter>  ");
			xml.append("     <Key>[KYC][KIN][KIN Name]</Key>  ");
			xml.append("     <Value>" + escapeXml(dto.getKinInfoName()) + "</Value>  ");
			xml.append("   </Parameter>  ");
		}
		if (Util.isNotNullAndEmpty(dto.getKinInfoCnic())) {
			xml.append("   <Parameter>  ");
			xml.append("     <Key>[KYC][KIN][KIN CNIC]</Key>  ");
			xml.append("     <Value>" + escapeXml(dto.getKinInfoCnic()) + "</Value>  ");
			xml.append("   </Parameter>  ");
		}
		if (Util.isNotNullAndEmpty(dto.getKinInfoRelationship())) {
			xml.append("   <Parameter>  ");
			xml.append("     <Key>[KYC][KIN][KIN Relationship]</Key>  ");
			xml.append("     <Value>" + escapeXml(dto.getKinInfoRelationship()) + "</Value>  ");
			xml.append("   </Parameter>  ");
		}
		xml.append("   <Parameter>  ");
		xml.append("     <Key>[KYC][TrustLevel]</Key>  ");
		xml.append("     <Value>" + escapeXml(dto.getTrustLevel()) + "</Value>  ");
		xml.append("   </Parameter>  ");
		
		return xml.toString();
	}

	@Override
	protected String getTestResponse(Long conversationId) {
		// Returns a canned successful reply with the conversation ID echoed in both ID fields, so
		// the send path can run without the remote system.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header/>   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>0</ResponseCode><ConversationID>"+ conversationId +"</ConversationID><ResponseDesc>The service request is processed successfully.</ResponseDesc><OriginatorConversationID>" + conversationId + "</OriginatorConversationID><ServiceStatus>0</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dto) {
		// No parsing is needed for this command; the DTO is returned unchanged.
		return dto;

	}
	
	
	/**
	 * Order matters. Properties are copied first, then the gaps are filled (IMEI from imeiNo,
	 * receiver identifier type from the cache), then defaults, validation and default success
	 * values are applied. Only after that is the row saved.
	 */
	private CpsCreateCustomerViaBioDTO addNew(CpsCreateCustomerViaBioRequestDTO cpsRequestDTO) throws Exception {
		
		CpsCreateCustomerViaBioDTO dto = new CpsCreateCustomerViaBioDTO();
		// Copies the request's properties onto a fresh DTO before any of its fields are checked.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
				
		if(Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}		
	
		addDefault(dto);
	
		validate(dto);
		setDefualtSuccessResponseValues(dto);
		CpsCreateCustomerViaBio entity = new CpsCreateCustomerViaBio();
		CpsCreateCustomerViaBioDtoMapper.mapDtoToEntity(dto, entity);
		// block() waits for the insert so the generated id can be put on the DTO; doRequest logs
		// with it and looks the row up by it.
		entity =  cpsCreateCustomerViaBioRepository.save(entity).block();
		dto.setId(entity.getId());
                
		return dto;		
	}


	/**
	 * addNew passes a statically typed CpsCreateCustomerViaBioDTO, so Java's overload resolution
	 * selects this method. Its body performs no checks.
	 */
	protected void validate(CpsCreateCustomerViaBioDTO dto) {
		
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		// The request body built above has no receiver party value, so an empty string is
		// returned.
		return "";
	}

	/**
	 * Spring's reactive findById returns an empty Mono when no row matches. That is why
	 * parseResult adds switchIfEmpty, while block() in doRequest yields null in that case.
	 */
	Mono<CpsCreateCustomerViaBio> findEntity(Long id) {
		return cpsCreateCustomerViaBioRepository.findById(id);
	}

	private static String escapeXml(Object value) {
		// String.valueOf turns a null field into the text "null", so a missing value is sent as
		// that word rather than as an empty element.
		String text = String.valueOf(value);
		// The ampersand has to be replaced first. Otherwise the entities added by the later
		// replacements would be escaped again, and "<" would come out as "&amp;lt;".
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}
