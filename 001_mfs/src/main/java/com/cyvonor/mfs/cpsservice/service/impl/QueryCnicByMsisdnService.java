/*
 * Sends an identity query for an MSISDN and/or CNIC to the legacy CPS system and tracks it through
 * a stored CpsQueryCnicByMsisdn row whose generated id is later read back as the conversation ID.
 * queryCnicByMsisdn validates and saves the request, hands it to the inherited executeService,
 * then polls the row until its status leaves pending or the configured retries run out. The
 * asynchronous result comes in through processQueryCnicByMsisdnResult, which parses the XML, finds
 * the same row by conversation ID and writes the outcome into it, so the polling loop can see a
 * non-pending status. Only the first insert is awaited; every later row save is started with
 * subscribe() and not waited on.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cpsservice.dto.mapper.CpsQueryCnicByMsisdnDtoMapper;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.exception.CpsConversationIdNotInDBException;
import com.cyvonor.mfs.cpsservice.exception.CpsResultNotReceivedException;
import com.cyvonor.mfs.cpsservice.model.CpsQueryCnicByMsisdn;
import com.cyvonor.mfs.cpsservice.repository.CpsQueryCnicByMsisdnRepository;
import com.cyvonor.mfs.cpsservice.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cpsservice.service.IQueryCnicByMsisdnService;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Service
public class QueryCnicByMsisdnService extends BaseCpsLegacyService  implements IQueryCnicByMsisdnService{

	private static final Logger logger = LoggerFactory.getLogger(QueryCnicByMsisdnService.class);
	/**
	 * Passed to executeService as the key under which this command's calls are logged.
	 */
	private static final String SERVICE_LOG_KEY = "QueryCnicByMsisdn";
	@Autowired
	CpsQueryCnicByMsisdnRepository  cpsQueryCnicByMsisdnRepository;
	
	@Autowired
	ICpsReqResResultLogService  cpsReqResResultLogService;

	
	/**
	 * Spring Data's reactive findById completes empty when no row has this id, so callers either
	 * block to a null or add switchIfEmpty.
	 */
	Mono<CpsQueryCnicByMsisdn> findCpsQueryCnicByMsisdn(Long id){
		return cpsQueryCnicByMsisdnRepository.findById(id);
	}
	
	/**
	 * Builds the request DTO and stores it, so the row's id can serve as the conversation ID for
	 * the whole exchange.
	 */
	private CpsQueryCnicByMsisdnDTO addNew(CpsQueryCnicByMsisdnRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryCnicByMsisdnDTO dto = new CpsQueryCnicByMsisdnDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// A caller that sends only imeiNo still ends up with a device IMEI, because the copier
		// leaves deviceImei blank in that case.
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		if(Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsLegacyCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);			
		}
		
		// Defaults are applied before validate, so validation sees any order or sub-order type
		// that addDefault fills in.
		addDefault(dto);
		
		validate(dto);
		setDefualtSuccessResponseValues(dto);
		CpsQueryCnicByMsisdn entity = new CpsQueryCnicByMsisdn();
		CpsQueryCnicByMsisdnDtoMapper.mapDtoToEntity(dto, entity);
		// This is the one awaited save here; the generated id is needed at once as the
		// conversation ID for executeService and for the later lookups.
		entity = cpsQueryCnicByMsisdnRepository.save(entity).block();
		dto.setId(entity.getId());
		return dto;
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		return "";
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryCNICByMSISDN.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback URL for this command is the cached service base URL with this fixed result
		// path appended.
		return cpsLegacyCacheService.findServiceResultBaseUrl()+"/api/v1/cpsmfs/QueryCNICByMSISDN/result";
	}
	
	/**
	 * Rejects a request before it is stored; each failure throws BadRequestException with the
	 * REQUIRED_ERROR code.
	 */
	protected void validate(CpsQueryCnicByMsisdnDTO dto){
		
		// A PIN is required only when isHardCodedPin passes the isN check; any other flag value
		// skips this check.
		if(YES_NO_CODE.isN(dto.getIsHardCodedPin())  && Util.isNullOrEmpty(dto.getUserPin())
				) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid userPin for : " 
					+dto.getUserPin()+", for isHardCodedPin:"+dto.getIsHardCodedPin());
		}
		
		if(Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"OrderType : " 
					+dto.getOrderType());
		}
		
	
		if(Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"SubOrderType : " 
					+dto.getSubOrderType());
		}
		
		// This general check lets a request through when at least one identifier is present, and
		// the sub-order type checks below then require the specific one. For example, a BYMSISDN
		// sub-order type with an empty MSISDN and a present CNIC passes here but fails at the next
		// check.
		if(Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null" 
					);
		}
		
		String queryIdentitySubOrderType = dto.getSubOrderType();
		
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN( queryIdentitySubOrderType) && Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN "
							+ " " + "is required for " + queryIdentitySubOrderType );
		}
		
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC( queryIdentitySubOrderType) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"NCIC "
							+ " " + "is required for " + queryIdentitySubOrderType );
		}
		
		// The BYBOTH sub-order type needs both identifiers, and the MSISDN is checked first, so a
		// request missing both reports MSISDN.
		if(CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH( queryIdentitySubOrderType) ) {
			if(Util.isNullOrEmpty(dto.getMsisdn())) {				
				throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN "
								+ " " + "is required for " + queryIdentitySubOrderType );
			}
			if(Util.isNullOrEmpty(dto.getCnicNo())) {				
				throw new BadRequestException(dto,	ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC "
								+ " " + "is required for " + queryIdentitySubOrderType );
			}
		}
		
	}

	@Override
	public Mono<String> processQueryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		// The order type is forced before validation, so a callback is always checked as a
		// QUERY_CNIC_BY_MSISDN result whatever order type it carried.
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.QUERY_CNIC_BY_MSISDN.code());	
		checkResult(cpsResultInputDTO);
		return  Mono.just("");
	}

	public void checkResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Validation runs outside parseResult's catch-all, so its exceptions reach the caller;
		// failures inside parseResult are only printed.
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
	}

	

	

	/**
	 * Matches an incoming CPS result to its stored row and copies the outcome into that row. The
	 * conversation ID must parse as a Long, because it is used as the row id.
	 */
	protected void parseResult(CpsResultInputDTO resultDto) throws Exception {

		// Starts as an empty DTO so the error path below has a non-null object even when the row
		// was never read.
		CpsQueryCnicByMsisdnDTO dto = (CpsQueryCnicByMsisdnDTO) getNewDto();
		long startTime = System.nanoTime();
		try {
			parseResultFromXml(resultDto);
			
			String conversationID = resultDto.getConversationID();
			Long maxTimeInMilliSecond =	cpsLegacyCacheService.findMaxTimeInMilliSecond();
			
			
			// The ID used for the lookup is whatever validateConversationId returns, not the raw
			// value from the parsed XML.
			conversationID = validateConversationId(resultDto, conversationID);
			

			// The row may not yet be visible when the callback arrives, so the read is retried a
			// fixed number of times with a fixed wait.
			Long dbComWaitRetries = cpsLegacyCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsLegacyCacheService.findDbComWaitInMillis();
			
			
			CpsQueryCnicByMsisdn result =null;
			
			
			try {
			
				
				logger.info("parseResult:::conversationID::"+conversationID+
						"::dbComWaitRetries:"+dbComWaitRetries+
						"::dbComWaitInSeconds:"+dbComWaitInMillis+
						"::checkResult going to call:::conversationID::"+conversationID+
						Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,
								"parseXML In Result"));
				
				// A non-numeric conversation ID throws NumberFormatException here; the inner catch
				// then finds result still null, logs and returns.
				Long id = Long.valueOf(conversationID);
				
				// An absent row becomes a not-found error, which is retried like a slow read before
				// it ends in the catch below.
				result = findCpsQueryCnicByMsisdn(id)
						.switchIfEmpty(Mono.error(new CpsConversationIdNotInDBException("conversationID not found in DB="+id)))
						.doOnNext(cpsCheckBalanceCommunicator -> logger.info("Id Checked  :: " + cpsCheckBalanceCommunicator.getId()))
						.map(cpsQueryCnicByMsisdn -> {
							if (cpsQueryCnicByMsisdn == null) {
								throw new CpsConversationIdNotInDBException("conversationID not found in DB="+id);
							}
							logger.info("parseResult:::conversationID::db data received:"+cpsQueryCnicByMsisdn.getId()+"::"+cpsQueryCnicByMsisdn.getStatus());
							return cpsQueryCnicByMsisdn;
						})
						.retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis))).block();
				dto = CpsQueryCnicByMsisdnDtoMapper.fromEntity(result);
				dto.setConversationID(conversationID);
				
			}catch (Throwable e) {
				if(e.getCause() instanceof CpsConversationIdNotInDBException) {
					loggingService.displayConversationIDNotFoundInDBLogs(new StringBuilder("cpsQueryCnicByMsisdnDBError"), "parseResult", dto.getId());
				}
				// The remaining error steps run only when the row was read and a later step in the
				// try failed.
				if(result == null) {
					logger.error("parseResult:::no stored row for conversationID::"+conversationID, e);
					return;
				}
				parseBaseResult(dto, resultDto);
				
				result.setTargetCnic(resultDto.getTargetCnic());
				result.setTargetMsisdn(dto.getTargetMsisdn());
				// After the base result is parsed, the error values replace its status with a
				// RESULT_WAIT_TIMEOUT error before the row is saved.
				populateErrorResult(dto, "Invalid conversationID " + conversationID, 
						ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
				populateResultInEntity(dto, result);
				cpsQueryCnicByMsisdnRepository.save(result).subscribe();
				return;
			}

			parseBaseResult(dto, resultDto);
			// The target CNIC comes from the incoming result, while the target MSISDN comes from
			// the stored row through dto.
			result.setTargetCnic(resultDto.getTargetCnic());
			result.setTargetMsisdn(dto.getTargetMsisdn());
			populateResultInEntity(dto, result);
			cpsQueryCnicByMsisdnRepository.save(result).subscribe();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsQueryCnicByMsisdnDTO();
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// The request body has one parameter, TargetMSISDN; the CNIC and other fields are not sent
		// in it.
		CpsQueryCnicByMsisdnDTO dto = (CpsQueryCnicByMsisdnDTO)baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();		
		xml.append("  <Parameter> ");
		xml.append("    <Key>TargetMSISDN</Key> ");
		xml.append("    <Value>" + escapeXml(dto.getTargetMsisdn()) + "</Value> ");
		xml.append("  </Parameter>  ");
		return xml.toString();
	}

	/**
	 * Replaces the five XML special characters one character at a time, so an existing entity such
	 * as &amp; is escaped again. A null input returns null, and string concatenation then writes
	 * it as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@Override
	protected String getTestResponse(Long conversationId) {
		// Returns a fixed successful SOAP response envelope with the given conversation ID
		// inserted, in the same shape the live service returns.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+ "   <soapenv:Header/>"
				+ "   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response>"
				+ "<ResponseCode>0</ResponseCode>"
				+ "<ConversationID>" + conversationId + "</ConversationID>"
				+ "<ResponseDesc>The service request is processed successfully.</ResponseDesc>"
				+ "<OriginatorConversationID>18462880</OriginatorConversationID>"
				+ "<ServiceStatus>0</ServiceStatus>"
				+ "</Response>]]></req:ResponseMsg>"
				+ "   </soapenv:Body>"
				+ "</soapenv:Envelope>";
	}

	 
	@Override
	public Mono<CpsQueryCnicByMsisdnResultDTO> queryCnicByMsisdn(CpsQueryCnicByMsisdnRequestDTO cpsRequestDTO)
			throws Throwable {

		
		// An invalid request throws BadRequestException here, before anything is stored or sent.
		BaseLegacyCommunicatorDTO dto = addNew(cpsRequestDTO);
		
		Long maxTimeInMilliSecond =	cpsLegacyCacheService.findMaxTimeInMilliSecond();
		StringBuilder loggerText= new StringBuilder("QueryCnicByMsisdn::"+dto.getId());
		BaseLegacyCommunicatorDTO outerBaseLegacyCommunicatorDTO = null;
		try {
			Mono<BaseLegacyCommunicatorDTO >  dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			outerBaseLegacyCommunicatorDTO = dtoMono.block();
		}catch (Exception e) {
			CpsQueryCnicByMsisdn cpsQueryCnicByMsisdn = findCpsQueryCnicByMsisdn(dto.getId()).block();
			populateResponse(dto, cpsQueryCnicByMsisdn);
			
			long saveStartTime = System.nanoTime();
			cpsQueryCnicByMsisdn.setStatus(Status.ERROR.codeStr());	
			cpsQueryCnicByMsisdn.setErrorMsg(e.getMessage());
			dto.setStatus(cpsQueryCnicByMsisdn.getStatus());
			dto.setErrorMsg(cpsQueryCnicByMsisdn.getErrorMsg());
			cpsQueryCnicByMsisdnRepository.save(cpsQueryCnicByMsisdn).subscribe();
			loggingService.displayDetailLogs(loggerText, saveStartTime,
					"QueryCnicByMsisdn:::updatecpsInitTransMonyTrnsfrC2c::");	
			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			return Mono.just(CpsQueryCnicByMsisdnDtoMapper
					.toCpsQueryCnicByMsisdnResultDTO((CpsQueryCnicByMsisdnDTO)dto));
		}
		// A status that is already final after the send, such as an immediate failure response, is
		// returned directly without waiting for the callback.
		if(Status.isNotPending(outerBaseLegacyCommunicatorDTO.getStatus())){
			CpsQueryCnicByMsisdn cpsCheckBalanceCommunicator = findCpsQueryCnicByMsisdn(outerBaseLegacyCommunicatorDTO.getId()).block();
			populateResponse(outerBaseLegacyCommunicatorDTO, cpsCheckBalanceCommunicator);
			cpsQueryCnicByMsisdnRepository.save(cpsCheckBalanceCommunicator).subscribe();
			return Mono.just(CpsQueryCnicByMsisdnDtoMapper
					.toCpsQueryCnicByMsisdnResultDTO((CpsQueryCnicByMsisdnDTO)outerBaseLegacyCommunicatorDTO));
		}

		// The callback handler updates this same row from another request, so the loop below only
		// rereads it until its status is no longer pending.
		CpsQueryCnicByMsisdn result = null;
		long startTime = System.nanoTime();
		try {
		
			Long cpsResultWaitRetries = cpsLegacyCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsLegacyCacheService.findCpsResultWaitInMillis();
			
			// A pending status throws CpsResultNotReceivedException so that retryWhen treats it as
			// a failure and reads again. With 5 retries of 1000 ms, the row is read up to 6 times
			// over about 5 seconds.
			result = findCpsQueryCnicByMsisdn(outerBaseLegacyCommunicatorDTO.getId())
					.doOnNext(cpsQueryCnicByMsisdn -> logger.info("Status Checked For :: " + cpsQueryCnicByMsisdn.getId()+"::"+cpsQueryCnicByMsisdn.getStatus()))
					.map(cpsQueryCnicByMsisdn -> {
						if (Status.isPending(cpsQueryCnicByMsisdn.getStatus())) {
							throw new CpsResultNotReceivedException("Result is still Pending::"+cpsQueryCnicByMsisdn.getId());
						}
						logger.info("result received::"+cpsQueryCnicByMsisdn.getId()+"::"+cpsQueryCnicByMsisdn.getStatus());
						return cpsQueryCnicByMsisdn;
					})
					.retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis))).block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::"+ errorMsg+"::"+e.getClass()+"::"+e.getCause());
			// Running out of retries shows up as the exhausted error's cause and is reported with
			// the configured timeout message; any other failure keeps its own message.
			if (e.getCause() instanceof CpsResultNotReceivedException) {				
				errorMsg = cpsLegacyCacheService.getCpsResultWaitTimeoutMsg();
			}
			populateErrorResponse(outerBaseLegacyCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			// The row is reread because result is still null when the polling itself failed, and
			// the timeout error still has to be stored on it.
			if(result==null) {
				result =  findCpsQueryCnicByMsisdn(outerBaseLegacyCommunicatorDTO.getId()).block();
			}
			if(result!=null) {
				populateResponseAndResult(outerBaseLegacyCommunicatorDTO, result);
				cpsQueryCnicByMsisdnRepository.save(result).subscribe();
			}
			return Mono.just(CpsQueryCnicByMsisdnDtoMapper
					.toCpsQueryCnicByMsisdnResultDTO((CpsQueryCnicByMsisdnDTO)outerBaseLegacyCommunicatorDTO));
		}
		// The response is built from the row as last read, so it carries whatever the callback
		// handler wrote.
		CpsQueryCnicByMsisdnDTO cpsCheckBalanceCommunicatorDTO = CpsQueryCnicByMsisdnDtoMapper
				.fromEntity(result);

		CpsQueryCnicByMsisdnResultDTO cpsCheckBalanceCommunicatorResultDTO = CpsQueryCnicByMsisdnDtoMapper
				.toCpsQueryCnicByMsisdnResultDTO(cpsCheckBalanceCommunicatorDTO);

		logger.info(Util
				.calculateTransactionTime(startTime, maxTimeInMilliSecond,
						"CpsQueryCnicByMsisdnDtoMapper.toCpsQueryCnicByMsisdnResultDTO foundResult")
				+ loggerText.toString());

		// The result is computed before this point, so the Mono only wraps an existing value.
		return Mono.fromCallable(() -> cpsCheckBalanceCommunicatorResultDTO);
		
	}

	@Override
	protected BaseLegacyCommunicatorDTO parseResult(BaseLegacyCommunicatorDTO dtoIn) {
		// Returns its input unchanged; results for this command are handled by the
		// CpsResultInputDTO overload above.
		return dtoIn;
	}

	public CpsQueryCnicByMsisdnResultDTO queryCnicByMsisdnSync(CpsQueryCnicByMsisdnRequestDTO cpsRequestDTO)
			throws Throwable {
		// Blocks the calling thread for the whole send-and-poll sequence, including every retry
		// wait.
		return queryCnicByMsisdn(cpsRequestDTO).block();
	}
}
