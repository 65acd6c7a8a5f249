/*
 * Handles identity-information queries. doRequest saves a new communicator row and sends the
 * request through the inherited executeService. It then either uses a status that is already final
 * or polls the row until the callback fills it in. The callback arrives through processResult,
 * which finds the row by the conversation ID taken as its key. It stores the returned identity
 * records as separate rows linked to it and saves the result. The configured retry counts and
 * delays bound the polling on both sides, so doRequest and parseResult coordinate only through the
 * stored row and its status.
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
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestQueryIdentityInformationV2DTO;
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
import com.cyvonor.mfs.cpsservice.service.r5.IQueryIdentityInformationV2Service;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;

import java.time.Duration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

/**
 * Spring service; its two repositories are injected fields, and the remaining settings come from
 * the inherited cpsCacheService.
 */
@Service
public class QueryIdentityInformationV2Service extends BaseCpsService implements IQueryIdentityInformationV2Service {
	private static final Logger logger = LoggerFactory.getLogger(QueryIdentityInformationV2Service.class);
	/**
	 * Passed to executeService as the key that tags this service's log output.
	 */
	private static final String SERVICE_LOG_KEY = "QueryIdentityInfoV2";

	/**
	 * Holds the communicator row that both doRequest and parseResult read and update by id.
	 */
	@Autowired
	CpsQueryIdentityInfoCommunicatorRepository cpsQueryIdentityInfoCommunicatorRepository;

	/**
	 * Holds the identity records from a callback, linked to their communicator by
	 * cpsCommunicatorId.
	 */
	@Autowired
	CpsIdentityDataRepository cpsIdentityDataRepository;

	/**
	 * Runs the whole request synchronously, blocking at each step, and wraps the finished result
	 * in a Mono. Every failure path maps the stored row or DTO to a result instead of throwing.
	 */
	@Override
	public Mono<CpsQueryIdentityInformationResultDTO> doRequest(CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO)
			throws Throwable {
		BaseCommunicatorDTO dto = addNew(cpsRequestDTO);

		// Used only for the elapsed-time log once a polled result is found.
		Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();
		StringBuilder loggerText = new StringBuilder("QueryIdentityInfoV2::" + dto.getId());

		BaseCommunicatorDTO outerBaseCommunicatorDTO = null;
		try {
			Mono<BaseCommunicatorDTO> dtoMono = executeService(loggerText, dto, SERVICE_LOG_KEY);
			// Waits here for the send step to finish, so everything below runs on the returned
			// DTO.
			outerBaseCommunicatorDTO = dtoMono.block();
		} catch (Exception e1) {
			// When the send fails, the row is marked ERROR with the exception text and saved
			// without waiting, and the caller gets that row mapped to a result.
			e1.printStackTrace();

			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = findEntity(dto.getId()).block();

			cpsQueryIdentityInfoCommunicator.setStatus(Status.ERROR.codeStr());
			cpsQueryIdentityInfoCommunicator.setErrorMsg(e1.getMessage());
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();

			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper
					.toCpsQueryIdentityResultDTO(cpsQueryIdentityInfoCommunicator));
		}
		// A status that is already final after the send needs no polling; the entity is filled
		// from the DTO, and the DTO itself is returned.
		if (Status.isNotPending(outerBaseCommunicatorDTO.getStatus())) {
			CpsQueryIdentityInfoCommunicator cpsCheckBalanceCommunicator = findEntity(outerBaseCommunicatorDTO.getId())
					.block();

			populateResponse(outerBaseCommunicatorDTO, cpsCheckBalanceCommunicator);
			// subscribe() starts the save without waiting, so this method can return before the
			// row is written.
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsCheckBalanceCommunicator).subscribe();
			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper
					.toCpsQueryIdentityResultDTO((CpsQueryIdentityInfoCommunicatorDTO) outerBaseCommunicatorDTO));
		}
		CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = null;
		long startTime = System.nanoTime();
		try {
			Long cpsResultWaitRetries = cpsCacheService.findCpsResultWaitRetries();
			Long cpsResultWaitInMillis = cpsCacheService.findCpsResultWaitInMillis();
			// Each attempt re-reads the row, and a pending status raises an error that triggers
			// the next attempt. fixedDelay(n) allows n retries after the first read, so with 3
			// retries and 500 ms there are up to four reads over about 1.5 s.
			cpsQueryIdentityInfoCommunicator = findEntity(outerBaseCommunicatorDTO.getId())
					.doOnNext(
							dbentity -> logger.info("Status Checked For :: " + dbentity.getId() + "::" + dbentity.getStatus() ))
					.map(innercpsQueryIdentityInfoCommunicator -> {
						if (Status.isPending(innercpsQueryIdentityInfoCommunicator.getStatus())) {
							throw new CpsResultNotReceivedException(
									"Result is still Pending::" + innercpsQueryIdentityInfoCommunicator.getId());
						}
						logger.info("result received::" + innercpsQueryIdentityInfoCommunicator.getId() + "::"
								+ innercpsQueryIdentityInfoCommunicator.getStatus());
						return innercpsQueryIdentityInfoCommunicator;
					})
					.retryWhen(Retry.fixedDelay(cpsResultWaitRetries, Duration.ofMillis(cpsResultWaitInMillis)))
					.block();

		} catch (Throwable e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			logger.info("Exception on Result Check::" + errorMsg + "::" + e.getClass() + "::" + e.getCause());
			// When retries run out, Reactor reports an exhausted-retry error whose cause is the
			// last failure, so a row still pending gets the configured timeout message instead of
			// the raw text.
			if (e.getCause() instanceof CpsResultNotReceivedException) {
				errorMsg = cpsCacheService.getCpsResultWaitTimeoutMsg();
			}
			populateErrorResponse(outerBaseCommunicatorDTO, errorMsg, ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
			// The assignment above completes only when block returns, so the row is read again
			// here; if it is gone, only the DTO carries the error.
			if (cpsQueryIdentityInfoCommunicator == null) {
				cpsQueryIdentityInfoCommunicator = findEntity(outerBaseCommunicatorDTO.getId()).block();
			}
			if (cpsQueryIdentityInfoCommunicator != null) {
				populateErrorResponseInEntity(outerBaseCommunicatorDTO, cpsQueryIdentityInfoCommunicator);
				cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
			}
			return Mono.just(CpsQueryIdentityInfoCommunicatorDtoMapper
					.toCpsQueryIdentityResultDTO((CpsQueryIdentityInfoCommunicatorDTO) outerBaseCommunicatorDTO));
		}
		// The polled row, not the send DTO, supplies the result, since the callback filled that
		// row.
		CpsQueryIdentityInformationResultDTO cpsQueryIdentityInformationResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper
				.toCpsQueryIdentityResultDTO(cpsQueryIdentityInfoCommunicator);
		logger.info(Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,
				"CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO foundResult")
				+ loggerText.toString());
		// Identity records exist only after a successful callback, so they are looked up only for
		// a success status, using the communicator id as the link.
		if (Status.isSuccess(cpsQueryIdentityInformationResultDTO.getStatus())) {
			List<CpsIdentityData> list = findCpsIdentityDataList(cpsQueryIdentityInformationResultDTO.getId());

			logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* " + list.size());
			if (list != null && list.size() > 0) {
				cpsQueryIdentityInformationResultDTO.setCpsIdentityDataDTOList((CpsIdentityDataDtoMapper.fromEntityList(list)));
			}
		}
		return Mono.fromCallable(() -> cpsQueryIdentityInformationResultDTO);
	}

	/**
	 * Sets the order type before validating and parsing so both see this service's type. The reply
	 * is always an empty string, because parseResult swallows its own errors; only validate can
	 * make this throw.
	 */
	@Override
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.QUERY_IDENTITY_INFORMATION.code());
		validate(cpsResultInputDTO);
		parseResult(cpsResultInputDTO);
		return Mono.just("");
	}

	/**
	 * Builds the DTO from the request, fills the IMEI and receiver identifier type when they are
	 * missing, applies defaults and checks it. The row is saved and awaited so the generated id is
	 * on the DTO before doRequest sends it.
	 */
	private CpsQueryIdentityInfoCommunicatorDTO addNew(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = new CpsQueryIdentityInfoCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = cpsCacheService.findCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		addDefault(dto);
		validate(dto);
		
			// Runs after validation, so only a request that passed the checks gets the default
			// success response values.
			setDefualtSuccessResponseValues(dto);
		
		CpsQueryIdentityInfoCommunicator entity = new CpsQueryIdentityInfoCommunicator();
		CpsQueryIdentityInfoCommunicatorDtoMapper.mapDtoToEntity(dto, entity);
		entity = cpsQueryIdentityInfoCommunicatorRepository.save(entity).block();
		dto.setId(entity.getId());

		return dto;
	}

	@Override
	protected String getCommandId() {
		// The command code sent for this service.
		return CPS_COMMANDS.QueryIdentityInformationV2.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback address is the cached base URL followed by a fixed path for this service.
		return cpsCacheService.findServiceResultBaseUrl() + "/api/v1/cpsmfs/queryIdentityInformationv2/result";
	}

	/**
	 * Runs the base checks first, then requires at least one of MSISDN or CNIC; if both are null
	 * or empty it throws BadRequestException with the required-field code.
	 */
	protected void validate(CpsQueryIdentityInfoCommunicatorDTO dto) {
		super.validate(dto);

		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		}
	}

	

	/**
	 * Fills the input DTO from the callback XML, finds the matching row, copies the result onto it
	 * and saves identity records. Every failure is caught and printed, so nothing reaches
	 * processResult.
	 */
	protected void parseResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		long startTime = System.nanoTime();
		try {

			// Must run first, because the conversation ID and every result field are read from the
			// DTO afterward.
			parseResultFromXml(cpsResultInputDTO);

			String conversationID = cpsResultInputDTO.getConversationID();
			Long maxTimeInMilliSecond = cpsCacheService.findMaxTimeInMilliSecond();

			logger.info("parseResult:::conversationID::" + conversationID + "::maxTimeInMilliSecond:"
					+ maxTimeInMilliSecond + Util.calculateTransactionTime(startTime, maxTimeInMilliSecond,
							"parseXML In Result"));
			// The checked ID, possibly replaced, is the one used for the lookup below.
			conversationID = validateConversationId(cpsResultInputDTO, conversationID);

			// These settings bound the lookup retries. For example, 5 retries at 200 ms give up to
			// six reads over about one second before the lookup fails.
			Long dbComWaitRetries = cpsCacheService.findDbComWaitRetries();
			Long dbComWaitInMillis = cpsCacheService.findDbComWaitInMillis();

			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = null;
			try {

				logger.info("parseResult:::conversationID::" + conversationID + "::dbComWaitRetries:"
						+ dbComWaitRetries + "::dbComWaitInSeconds:" + dbComWaitInMillis
						+ "::checkResult going to call:::conversationID::" + conversationID + Util
								.calculateTransactionTime(startTime, maxTimeInMilliSecond, "parseXML In Result"));
				// The conversation ID must parse as a number. A NumberFormatException ends in the
				// catch below, which logs it and returns.
				Long id = Long.valueOf(conversationID);
				// An empty lookup is turned into an error so that retryWhen re-reads the row
				// instead of completing with nothing.
				cpsQueryIdentityInfoCommunicator = findEntity(id)
						.switchIfEmpty(Mono.error(new RuntimeException("conversationID not found in DB=" + id)))
						.doOnNext(cpsCheckBalanceCommunicator -> logger
								.info("Id Checked  :: " + cpsCheckBalanceCommunicator.getId()))
						.map(cpsCheckBalanceCommunicator -> {
							if (cpsCheckBalanceCommunicator == null) {
								throw new RuntimeException("conversationID not found in DB=" + id);
							}

							logger.info("parseResult:::conversationID::db data received:"
									+ cpsCheckBalanceCommunicator.getId() + "::"
									+ cpsCheckBalanceCommunicator.getStatus());
							return cpsCheckBalanceCommunicator;
						}).retryWhen(Retry.fixedDelay(dbComWaitRetries, Duration.ofMillis(dbComWaitInMillis)))
						.block();
			} catch (Throwable e) {

				// The error result is saved only when a row was loaded; with no row there is
				// nothing to update.
				logger.error("parseResult:::conversationID::" + conversationID + "::lookup failed::" + e.getMessage());
				if (cpsQueryIdentityInfoCommunicator != null) {
					populateEntityBaseResult(cpsQueryIdentityInfoCommunicator, cpsResultInputDTO);
					populateErrorResultBase(cpsQueryIdentityInfoCommunicator, "Invalid conversationID " + conversationID,
							ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
					cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
				}
				return;
			}
			// Common result fields are copied first, so the status given to each identity row
			// below is the one from the callback.
			populateEntityBaseResult(cpsQueryIdentityInfoCommunicator, cpsResultInputDTO);
			cpsQueryIdentityInfoCommunicator.setBOCompletedTime(cpsResultInputDTO.getBOCompletedTime());
			cpsQueryIdentityInfoCommunicator.setRemark(cpsResultInputDTO.getRemarks());
			cpsQueryIdentityInfoCommunicator.setCNICInBlackList(cpsResultInputDTO.getCNICInBlackList());
			cpsQueryIdentityInfoCommunicator.setIDNumber(cpsResultInputDTO.getIDNumber());
			cpsQueryIdentityInfoCommunicator.setIdentityOwnerName(cpsResultInputDTO.getIdentityOwnerName());
			// With a null list only the communicator row is updated; with an empty list the loop
			// simply does nothing.
			List<CpsIdentityDataDTO> cpsIdentityDataDTOList = cpsResultInputDTO.getCpsIdentityDataDTOList();
			if (cpsIdentityDataDTOList != null) {
				for (CpsIdentityDataDTO cpsIdentityDataDTO : cpsIdentityDataDTOList) {

					CpsIdentityData cpsIdentityData = new CpsIdentityData();
					CpsIdentityDataDtoMapper.mapDtoToEntity(cpsIdentityDataDTO, cpsIdentityData);
					// Each record is tied to the communicator id and takes its status, application
					// id and CNIC. The order types come from the callback input, and the order
					// type was set in processResult.
					cpsIdentityData.setCpsCommunicatorId(cpsQueryIdentityInfoCommunicator.getId());
					cpsIdentityData.setStatus(cpsQueryIdentityInfoCommunicator.getStatus());
					cpsIdentityData.setOrderType(cpsResultInputDTO.getOrderType());
					cpsIdentityData.setSubOrderType(cpsResultInputDTO.getSubOrderType());
					cpsIdentityData.setApplicationId(cpsQueryIdentityInfoCommunicator.getApplicationId());
					cpsIdentityData.setCnicNo(cpsQueryIdentityInfoCommunicator.getCnicNo());

					// Each row is saved and awaited, so the rows are stored before the
					// communicator row is.
					cpsIdentityDataRepository.save(cpsIdentityData).block();

				}
			}
			// Saved without waiting; doRequest's polling sees the new status only once this write
			// lands.
			cpsQueryIdentityInfoCommunicatorRepository.save(cpsQueryIdentityInfoCommunicator).subscribe();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks to collect every record for the communicator; the list is empty when none were
	 * stored.
	 */
	public List<CpsIdentityData> findCpsIdentityDataList(Long queryIdentityId) {
		
		return cpsIdentityDataRepository.findByCpsCommunicatorId((queryIdentityId)).collectList().block();
	}

	@Override
	public BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// A fresh DTO of this service's concrete type, matching the cast in getRequestBodyXml.
		return new CpsQueryIdentityInfoCommunicatorDTO();
	}

	@Override
	protected String getTestResponse(Long conversationId) {

		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n"
				+ "   <soapenv:Body> \r\n"
				+ "      <api:Response xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\" xmlns:res=\"http://cps.huawei.com/cpsinterface/response\"> \r\n"
				+ "         <res:Header> \r\n" + "            <res:Version>1.0</res:Version> \r\n"
				+ "            <res:OriginatorConversationID>S_X2013012921001</res:OriginatorConversationID> \r\n"
				+ "            <res:ConversationID>" + conversationId + "</res:ConversationID> \r\n"
				+ "         </res:Header> \r\n" + "         <res:Body> \r\n"
				+ "            <res:ResponseCode>0</res:ResponseCode> \r\n"
				+ "            <res:ResponseDesc>Accept the service request successfully.</res:ResponseDesc> \r\n"
				+ "            <res:ServiceStatus>0</res:ServiceStatus> \r\n" + "         </res:Body> \r\n"
				+ "      </api:Response> \r\n" + "   </soapenv:Body> \r\n" + "</soapenv:Envelope> \r\n";
	}

	/**
	 * The returned Mono is empty when no row has that id, and callers that block on it then get
	 * null.
	 */
	Mono<CpsQueryIdentityInfoCommunicator> findEntity(Long id) {
		return cpsQueryIdentityInfoCommunicatorRepository.findById(id);
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {

		
		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;
		
		StringBuilder xmlInput = new StringBuilder();
		xmlInput.append("<req:Identity> ");
		// The initiator block comes from the base class and is inserted unescaped inside the
		// Identity element.
		xmlInput.append(getInitiator(dto));
		xmlInput.append("</req:Identity> ");
		xmlInput.append("    <req:ExtentedRequest>");
		xmlInput.append("       <cus:QueryIdentityInformationRequestV2>");
		if (Util.isNotNullAndEmpty(dto.getMsisdn())) {
			xmlInput.append("  <cus:MSISDN>" + escapeXml(dto.getMsisdn()) + "</cus:MSISDN>");
		}
		if (Util.isNotNullAndEmpty(dto.getCnicNo())) {
			xmlInput.append("  <cus:CNIC>" + escapeXml(dto.getCnicNo()) + "</cus:CNIC>");
		}

		if (Util.isNotNullAndEmpty(dto.getIban())) {
			xmlInput.append(" <cus:IBAN>" + escapeXml(dto.getIban()) + "</cus:IBAN>");
		}

		if (Util.isNotNullAndEmpty(dto.getKycField())) {
			xmlInput.append(" <cus:KYCField>" + escapeXml(dto.getKycField()) + "</cus:KYCField>");
		}
		xmlInput.append("       </cus:QueryIdentityInformationRequestV2>");
		xmlInput.append("    </req:ExtentedRequest>");

		return xmlInput.toString();
	}

	// Escapes XML special characters so request values cannot alter the SOAP body structure
	private static String escapeXml(String value) {
		// The ampersand must be replaced first, or the ampersands added by the later replacements
		// would be escaped again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Blocking wrapper. doRequest already blocks at each step, so this mainly unwraps the value
	 * from its Mono.
	 */
	public CpsQueryIdentityInformationResultDTO doRequestSync(CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO)
			throws Throwable {
		return doRequest(cpsRequestDTO).block();
	}

}
