/*
 * Handles a query-CNIC-by-MSISDN request. The inbound request is copied into a working DTO, given
 * defaults and validated, then saved as a record. The HTTP service sends the query, and the
 * response is passed to the save-response service with that saved record. If the caller asked to
 * wait (isWaitForCpsResult is Y), the mapped result is returned; otherwise null is returned. A
 * separate entry point, processQueryCnicByMsisdnResult, takes a later result input, marks it with
 * the QUERY_CNIC_BY_MSISDN order type and sends it through the base class's result processing.
 * Both public entry points use Propagation.NEVER, so Spring rejects a call made inside an active
 * transaction.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsQueryCnicByMsisdnIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsQueryCnicByMsisdnIbmDataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnIbmRequestDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryCnicByMsisdnIbmDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.IQueryCnicByMsisdnIbmHttpService;
import com.cyvonor.mfs.cps.legacy.service.IQueryCnicByMsisdnIbmService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryCnicByMsisdnIbm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Class CpsQueryCnicByMsisdnIbmService.
 */
@Service
public class CpsQueryCnicByMsisdnIbmService extends BaseCpsLegacyService implements IQueryCnicByMsisdnIbmService {

	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.getLogger(CpsQueryCnicByMsisdnIbmService.class);

	/** The cps query cnic by msisdn ibm data service. */
	@Autowired
	ICpsQueryCnicByMsisdnIbmDataService cpsQueryCnicByMsisdnIbmDataService;

	/** The cps req res result log service. */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/** The query cnic by msisdn ibm http service. */
	@Autowired
	IQueryCnicByMsisdnIbmHttpService queryCnicByMsisdnIbmHttpService;

	/**
	 * Query cnic by msisdn.
	 *
	 * @param cpsRequestDTO            the cps request DTO
	 * @return the cps query cnic by msisdn ibm communicator result
	 * @throws Exception the exception
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsQueryCnicByMsisdnIbmCommunicatorResultDTO queryCnicByMsisdn(CpsQueryCnicByMsisdnIbmRequestDTO cpsRequestDTO)
			throws Exception {
		// Any exception from the steps below is logged with the request's identifiers and then
		// rethrown as it is.
		try {

			// The DTO is fully populated here, including defaults, so validation and the save
			// below see the final field values.
			CpsQueryCnicByMsisdnDTO dto = addNew(cpsRequestDTO);
			validate(dto);
			// The default success values are set before the first save, so the stored record
			// already holds them before processRequest runs.
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so that saveResponse can pair it with the DTO after
			// processing.
			CpsQueryCnicByMsisdnIbm cpsCheckBalanceCommunicator = cpsQueryCnicByMsisdnIbmDataService.save(dto);
			// getStackTrace()[1] is the frame of the current method, so the logged number is the
			// line of this logging call.
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest catches its own exceptions and passes them to handleException, so a
			// failed HTTP call only reaches the outer catch if handleException throws.
			dto = processRequest(dto);
			// The save-response service's methods are annotated to run on the "requestResponse"
			// executor, so this call may return before the response is stored.
			saveResponse(cpsCheckBalanceCommunicator, dto);
			// Only a Y wait flag returns the mapped result; any other value, including null, falls
			// through to the null return.
			if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult())) {
				return CpsQueryCnicByMsisdnIbmDtoMapper.toCpsQueryCnicByMsisdnIbmCommunicatorResultDTO(dto);
			}
			// The value returned here is not used, so the caller receives null.
			CpsQueryCnicByMsisdnIbmDtoMapper.toResponseDTO(dto);
			return null;
		}

		catch (Exception e) {

			// The original request is logged rather than dto, because dto is declared inside the
			// try block and is not visible here.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			throw e;

		}
	}
	
	/**
	 * This overload takes the entity type returned by the data service's save in
	 * queryCnicByMsisdn.
	 */
	protected void saveResponse(CpsQueryCnicByMsisdnIbm cpsCheckBalanceCommunicator,  	final CpsQueryCnicByMsisdnDTO dto) {

		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this, cpsCheckBalanceCommunicator, dto);
		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());

	}


	/**
	 * The cast throws ClassCastException if the base class returns any other DTO type.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsQueryCnicByMsisdnIbmCommunicatorResultDTO queryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryCnicByMsisdnDTO dto = (CpsQueryCnicByMsisdnDTO) super.processResultThenSendToApi(cpsResultInputDTO);
		return CpsQueryCnicByMsisdnIbmDtoMapper.toCpsQueryCnicByMsisdnIbmCommunicatorResultDTO(dto);

	}

	/**
	 * Process request.
	 *
	 * @param dto the dto
	 * @return the cps query cnic by msisdn DTO
	 * @throws Exception the exception
	 */
	private CpsQueryCnicByMsisdnDTO processRequest(CpsQueryCnicByMsisdnDTO dto) throws Exception {

		// The DTO returned by the HTTP service replaces the local reference, so
		// handleResponseStutus checks the response's own status.
		try {
			dto = queryCnicByMsisdnIbmHttpService.queryCnicByMsisdn(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStutus(dto);

		} catch (Exception e) {

			// If the HTTP call threw, the assignment never happened, so the original DTO is the
			// one passed to handleException and returned.
			handleException(dto, e);

		}

		return dto;
	}

	/**
	 * Adds the new.
	 *
	 * @param cpsRequestDTO            the cps request DTO
	 * @return the cps query cnic by msisdn DTO
	 * @throws Exception the exception
	 */
	private CpsQueryCnicByMsisdnDTO addNew(CpsQueryCnicByMsisdnIbmRequestDTO cpsRequestDTO) throws Exception {

		// The copy goes by matching properties. Request fields that have no counterpart, such as
		// imeiNo, are handled by hand below.
		CpsQueryCnicByMsisdnDTO dto = new CpsQueryCnicByMsisdnDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// For example, a request with an empty deviceImei and imeiNo "123" leaves the DTO with
		// deviceImei "123".
		if(Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		// A receiver identifier type that the request leaves empty is taken from the cached CPS
		// configuration.
		if(Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType=cpsCacheService.getCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		
		addDefault(dto);
		return dto;
	}

	/**
	 * Only the base validation applies to this request type.
	 */
	protected void validate(CpsQueryCnicByMsisdnDTO dto) {
		super.validate(dto);
		dto.getSubOrderType();

	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * The DTO is persisted, but null is always returned whatever the save produced.
	 */
	@Override
	public BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {

		cpsQueryCnicByMsisdnIbmDataService.save((CpsQueryCnicByMsisdnDTO) dto);
		return null;
	}

	/**
	 * This overload accepts the check-balance entity type and sends it to the same save-response
	 * service.
	 */
	protected void saveResponse(CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator,  	final CpsQueryCnicByMsisdnDTO dto) {

		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this, cpsCheckBalanceCommunicator, dto);
		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());

	}

	/**
	 * The cast requires the entity to be a CpsQueryCnicByMsisdnIbm; any other type throws
	 * ClassCastException.
	 */
	@Override
	public BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception {
		return cpsQueryCnicByMsisdnIbmDataService.save((CpsQueryCnicByMsisdnIbm) entity);

	}

	/**
	 * Parsing of a result input is delegated to the HTTP service.
	 */
	@Override
	public BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return queryCnicByMsisdnIbmHttpService.queryCnicByMsisdnResult(cpsResultInputDTO);
	}

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyService#getNewDto()
	 */
	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsQueryCnicByMsisdnDTO();

	}


	/**
	 * The order type is overwritten before any logging or processing, so the result is always
	 * handled as QUERY_CNIC_BY_MSISDN whatever the caller set.
	 */
	@Override
	public void processQueryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Failures from result processing are logged and rethrown to the caller.
		try {
		logger.info("Execute method processBalanceResult asynchronously. " + Thread.currentThread().getName());
		cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.QUERY_CNIC_BY_MSISDN.code());
		loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(),
				cpsResultInputDTO.getSubOrderType(), "processBalanceResult.Input", null, null, null, null, null, null,
				null, "", cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		// This runs the full result path: base processing with processResult, then mapping to the
		// result DTO.
		CpsQueryCnicByMsisdnIbmCommunicatorResultDTO cpsOrgResultDTO = queryCnicByMsisdnResult(cpsResultInputDTO);
		loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
				cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "processBalanceResultResult.AfterProcessing",
				cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(),
				cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "",
				cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		}catch(Throwable e) {
			logger.error("processQueryCnicByMsisdnResult failed for trackingId " + cpsResultInputDTO.getTrackingId(), e);
			throw e;
		}
		
		
	}

}
