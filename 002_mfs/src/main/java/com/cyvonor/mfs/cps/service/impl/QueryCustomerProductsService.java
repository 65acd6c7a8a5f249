/*
 * Handles a customer-products query against CPS in two phases. queryCustomerProducts builds a
 * communicator DTO from the request, fills rule, product and charge profile ids from the
 * trust-level mapping, saves it, calls the HTTP service and returns the mapped response, while
 * request/response logging and any error update run on a background thread.
 * queryCustomerProductsResult takes a later result input, saves it with the product data and
 * forwards it through sendResultToApi, and on failure still tries to forward an error result. find
 * loads a stored communicator by id, and the two save overrides let inherited BaseCpsService logic
 * persist through the comm data service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsQueryCustomerProductsResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductDataService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.dto.TrustLevelRuleMappingDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerProductCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsCustomerProductComm;
import com.cyvonor.mfs.cps.service.IQueryCustomerProductsHttpService;
import com.cyvonor.mfs.cps.service.IQueryCustomerProductsService;
import com.cyvonor.mfs.cps.service.ITrustLevelRuleMappingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryCustomerProductsService extends BaseCpsService implements IQueryCustomerProductsService {
	private final static Logger logger = LoggerFactory.getLogger(QueryCustomerProductsService.class);
	/**
	 * Injected collaborators: the HTTP service makes both CPS calls, and the comm service persists
	 * the communicator row that every save in this class targets.
	 */
	@Autowired
	IQueryCustomerProductsHttpService queryCustomerProductsHttpService;

	@Autowired
	ICpsCustomerProductCommService cpsCustomerProductCommService;

	@Autowired
	ICpsCustomerProductDataService cpsCustomerProductDataService;

	@Autowired
	ITrustLevelRuleMappingService trustLevelRuleMappingService;

	/**
	 * With Propagation.NEVER the method runs without a transaction and Spring throws if the caller
	 * already has one open, so the HTTP call is never made inside a transaction.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER )
	public CpsResponseDTO queryCustomerProducts(CpsRequestDTO cpsRequestDTO) throws Exception {

		try {
			CpsCustomerProductCommDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(dto);
			// Defaults are applied before the first save, so the stored row starts with the
			// default success values and is only rewritten later if the response status is an
			// error.
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so the background update can write response data onto this
			// entity instead of saving the DTO again.
			CpsCustomerProductComm cpsCustomerProductComm = cpsCustomerProductCommService.save(dto);
			loggingService.info(logger, dto, "afterSave", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Returns the HTTP service's DTO, or the original one if that call threw and
			// handleException returned normally.
			dto = processRequest(dto);
			// Not awaited: the background thread and the mapping below both read the same dto
			// object.
			saveResponse(cpsCustomerProductComm, dto);
			CpsResponseDTO responseDto = CpsCustomerProductCommDtoMapper.toResponseDTO(dto);
			return responseDto;
		} catch (Exception e) {
			// Logs with the raw request's fields because dto exists only inside the try block,
			// then rethrows the exception unchanged.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}

	}

	@Override
	@Transactional(propagation = Propagation.NEVER )
	public CpsQueryCustomerProductsResultDTO queryCustomerProductsResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		// Declared outside the try so the catch block and the post-processing see whatever state
		// dto reached.
		CpsCustomerProductCommDTO dto = null;
		
		try {
			validate(cpsResultInputDTO);
			
			dto = queryCustomerProductsHttpService.queryCustomerProductsResult(cpsResultInputDTO);
			// A duplicate result is mapped straight back, with nothing saved, forwarded or logged
			// for it.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsQueryCustomerProductsResultDTO cpsQueryCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper
						.toCpsQureCustomerProductsResultDTO(dto);
				return cpsQueryCustomerProductsResultDTO;
			}

			dto = (CpsCustomerProductCommDTO) handleResultStatus(dto);
			dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
			dto.setApiResultStatus(Status.SUCCESS.codeStr());
			cpsCustomerProductCommService.save(dto);
			// Set before forwarding, so the save decision after the try treats the data as stored
			// even if sendResultToApi or the product-data save then throws.
			dto.setIsResultDataSaved(YES_NO_CODE.Y.code());
			sendResultToApi(dto);
			cpsCustomerProductDataService.save(dto);
			
		} catch (Exception e) {
			// Recovery fills an error code and the cached technical-error message, then still
			// forwards the result; if any recovery step throws, forwarding is retried once with
			// dto as it stands, and a second failure is only logged.
			try {
				if (dto == null) {
					dto = new CpsCustomerProductCommDTO();
				}
				handleException(dto, e);
				// A code already set by handleException is kept; only an empty code falls back to
				// the technical-error code.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			} catch (Exception e1) {
				try {
					sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}

		}
		
		
		if (dto == null) {
			// defensive: the catch block above always assigns dto
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,"-------------dto == null--------", null, null, null,
					null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsCustomerProductCommDTO();
			CpsQueryCustomerProductsResultDTO cpsQueryCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper
					.toCpsQureCustomerProductsResultDTO(dto);
			return cpsQueryCustomerProductsResultDTO;
		}

		// A result that failed before its data was saved (flag null or N) is saved here; one
		// already saved whose API result status is an error is saved again to record that status;
		// a DTO without an id, such as one created in the catch, is never saved.
		if (dto != null && dto.getId() != null) {
			if (YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
				cpsCustomerProductCommService.save(dto);
			} else if (Status.isError(dto.getApiResultStatus())) {
				cpsCustomerProductCommService.save(dto);
			}
		}
		// Raw result XML is logged only for DTOs with a stored id.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}

		 CpsQueryCustomerProductsResultDTO cpsQureCustomerProductsResultDTO = CpsCustomerProductCommDtoMapper.toCpsQureCustomerProductsResultDTO(dto);
		return cpsQureCustomerProductsResultDTO;
	}

	/**
	 * If validation or the lookup throws, dto is still null when passed to handleException, and if
	 * that returns normally the method returns null.
	 */
	@Override
	public CpsCustomerProductCommDTO find(CpsRequestFindDTO cpsRequestFindDTO) throws Exception {
		CpsCustomerProductCommDTO dto = null;

		try {
			loggingService.info(logger, cpsRequestFindDTO.getTrackingId(), cpsRequestFindDTO.getOrderType(), null,
					"Input", null, null, null, null, null, null, null, "", cpsRequestFindDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			validate(cpsRequestFindDTO);
			dto=cpsCustomerProductCommService.getDtoById(cpsRequestFindDTO.getId());
			
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	private CpsCustomerProductCommDTO processRequest(CpsCustomerProductCommDTO dto) throws Exception {
		try {
			// sends the data to CPS over http and receives the response
			dto = queryCustomerProductsHttpService.queryCustomerProducts(dto);
			loggingService.info(logger, dto, "after.queryCustomerProductsHttpService.queryCustomerProducts", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);

		} catch (Exception e) {
			// When the HTTP call itself threw, dto is still the caller's DTO because the
			// reassignment never happened.
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Copies matching request fields, falls back to imeiNo when no device IMEI was copied, applies
	 * inherited defaults, then sets the receiver identifier type from the cache and the profile
	 * and product ids from the mapping for this trust level and action.
	 */
	private CpsCustomerProductCommDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO)
			throws Exception {
		CpsCustomerProductCommDTO dto = new CpsCustomerProductCommDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		addDefault(dto);
		TrustLevelRuleMappingDTO trustLevelRuleMappingDTO = null;

		if (Util.isNullOrEmpty(dto.getAction())) {
			trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(),
					dto.getAction());
		} else {
			trustLevelRuleMappingDTO = trustLevelRuleMappingService.getTrustLevelRuleMappingDTO(dto.getTrustLevel(),
					dto.getAction());
		}

		dto.setReceiverIdentifierType(cpsCacheService.getCpsCustomerReceiverPartyIdentifierType());
		// A null mapping throws NullPointerException here, which queryCustomerProducts logs and
		// rethrows.
		dto.setRuleProfileId(trustLevelRuleMappingDTO.getRuleProfileId());
		dto.setProductId(trustLevelRuleMappingDTO.getProductId());
		dto.setChargeProfileId(trustLevelRuleMappingDTO.getChargeProfileId());

		return dto;
	}

	/**
	 * After the base checks, MSISDN is always required: with both MSISDN and CNIC empty the
	 * message names both, and with only CNIC present the message names the sub-order type.
	 */
	protected void validate(CpsCustomerProductCommDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		}
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN  is required for " + queryIdentitySubOrderType);
		}

	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Always returns null, so callers of this overload get no saved DTO back; any other DTO
	 * subtype fails the cast with ClassCastException.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsCustomerProductCommService.save((CpsCustomerProductCommDTO) dto);
		return null;
	}

	private void saveResponse(final CpsCustomerProductComm cpsCustomerProductComm,
			final CpsCustomerProductCommDTO dto) {

		// The comm row update and the request/response log writes run on a separate thread. The
		// caller gets its response without waiting for them, and their failures are only logged,
		// never propagated.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", 
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// Only an error status touches the comm row: with no persisted entity the DTO
					// is saved, otherwise response data is first copied onto the entity; success
					// responses leave the row as first saved.
					if (Status.isError(dto.getStatus())) {
						if (cpsCustomerProductComm == null || cpsCustomerProductComm.getId() == null) {
							cpsCustomerProductCommService.save(dto);
						} else {
							setResponseData(cpsCustomerProductComm, dto);
							cpsCustomerProductCommService.save(cpsCustomerProductComm);
						}
					}

					// Request and response XML are logged for every outcome, after any row update.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					// Catching Throwable keeps every failure inside this thread, so nothing
					// reaches the caller.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}

			}
		});
		// A daemon thread does not keep the JVM alive, so writes still pending at shutdown are
		// lost.
		t.setDaemon(true);
		t.start();

	}

	/**
	 * Returns the entity persisted by the comm service; any other entity type fails the cast with
	 * ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsCustomerProductCommService.save((CpsCustomerProductComm) entity);
	}

}
