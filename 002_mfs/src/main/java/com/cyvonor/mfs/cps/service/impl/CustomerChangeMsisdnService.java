/*
 * Takes a request to move a customer to a new MSISDN, and later the result for it, and records
 * both in a communicator store. On the request path the incoming request is copied into a
 * communicator DTO, checked, and saved with default success values. The HTTP service is then
 * called, and the outcome and the request/response XML are saved on a background thread. On the
 * result path the HTTP service turns the result input into a DTO. Its status is applied and
 * forwarded with sendResultToApi, and then the stored row is updated.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChagneMsisdnCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerChangeMsisdnCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeMsisdnCommunicator;
import com.cyvonor.mfs.cps.service.ICustomerChangeMsisdnHttpService;
import com.cyvonor.mfs.cps.service.ICustomerChangeMsisdnService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerChangeMsisdnService extends BaseCpsService implements ICustomerChangeMsisdnService {

	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeMsisdnService.class);

	@Autowired
	ICustomerChangeMsisdnHttpService customerChangeMsisdnHttpService;

	@Autowired
	ICpsCustomerChagneMsisdnCommunicatorService cpsCustomerChagneMsisdnCommunicatorService;

	/**
	 * Propagation.NEVER makes Spring refuse to run this inside an existing transaction, so the
	 * saves below are not grouped into one transaction by this method.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeCustomerMSISDN(CpsCustomerChangeMsisdnRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsCustomerChangeMsisdnCommunicatorDTO dto = addNewCpsCustomerChangeMsisdnCommunicatorDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			// Validation runs before any save, so a missing field throws BadRequestException into
			// the catch below and nothing is stored.
			validate(dto);
			// Success values are set before the first save, so a row that ends in success keeps
			// them; saveResponse rewrites the row only when the status is an error.
			setDefualtSuccessResponseValues(dto);
			CpsCustomerChangeMsisdnCommunicator cpsCustomerChangeMsisdnCommunicator = cpsCustomerChagneMsisdnCommunicatorService
					.save(dto);
			// getStackTrace()[1] is this method's own frame, so the logged number is the line of
			// this call.
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest hands failures to handleException instead of rethrowing them, so the
			// response below is still built from whatever the DTO then holds.
			dto = processRequest(dto);
			// Runs on its own thread, so the response is returned without waiting for these
			// writes.
			saveResponse(cpsCustomerChangeMsisdnCommunicator, dto);
			CpsResponseDTO responseDto = CpsCustomerChangeMsisdnCommunicatorDtoMapper.toResponseDTO(dto);
			return responseDto;

		} catch (Exception e) {
			// Any failure here, including validation, is logged with the request's identifiers and
			// rethrown to the caller unchanged.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCustomerChangeMsisdnResultDTO changeCustomerMSISDNResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsCustomerChangeMsisdnCommunicatorDTO dto = null;
		try {
			// A blank result XML is rejected before the HTTP service is called, so the catch below
			// sees dto still null.
			validate(cpsResultInputDTO);
			dto = customerChangeMsisdnHttpService.changeCustomerMSISDNResult(cpsResultInputDTO);

			// A result already received before is answered from the returned DTO at once, without
			// reapplying status, forwarding or saving.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsCustomerChangeMsisdnResultDTO cpsCustomerChangeMsisdnResultDTO = CpsCustomerChangeMsisdnCommunicatorDtoMapper
						.toCpsCustomerChangeMsisdnResultDTO(dto);
				return cpsCustomerChangeMsisdnResultDTO;
			}
			dto = (CpsCustomerChangeMsisdnCommunicatorDTO) handleResultStatus(dto);
			sendResultToApi(dto);
		} catch (Exception e) {
			try {
				// A DTO is created if none exists so an error result can still be sent; the
				// technical error code is set only when handleException left the code empty, while
				// the cached technical error message is always set.
				if (dto == null)
					dto = new CpsCustomerChangeMsisdnCommunicatorDTO();
				handleException(dto, e);
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			} catch (Exception e1) {
				// If building the error result fails, the dto is still sent as it stands, then the
				// failure is logged; a failure of that send is added to the logged exception.
				try {
					sendResultToApi(dto);
				} catch (Exception e2) {
					e1.addSuppressed(e2);
				}
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
		// With no DTO at this point, the raw result XML is logged and a result mapped from a fresh
		// empty DTO is returned, with nothing saved.
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsCustomerChangeMsisdnCommunicatorDTO();
			CpsCustomerChangeMsisdnResultDTO cpsCustomerChangeMsisdnResultDTO = CpsCustomerChangeMsisdnCommunicatorDtoMapper
					.toCpsCustomerChangeMsisdnResultDTO(dto);
			return cpsCustomerChangeMsisdnResultDTO;
		}
		// Only a DTO carrying an id is written back: the result XML is logged under the result
		// action and the communicator row is saved; otherwise the result is only mapped and
		// returned.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsCustomerChagneMsisdnCommunicatorService.save(dto);
		}
		CpsCustomerChangeMsisdnResultDTO cpsCustomerChangeMsisdnResultDTO = CpsCustomerChangeMsisdnCommunicatorDtoMapper
				.toCpsCustomerChangeMsisdnResultDTO(dto);
		return cpsCustomerChangeMsisdnResultDTO;
	}

	/**
	 * Calls the HTTP service unless isTest is true, in which case the DTO keeps the values set
	 * before it. An exception from the call or from handleResponseStatus goes to handleException
	 * rather than being rethrown here.
	 */
	private CpsCustomerChangeMsisdnCommunicatorDTO processRequest(CpsCustomerChangeMsisdnCommunicatorDTO dto)
			throws Exception {
		try {
			if (!Util.isTrue(isTest)) {
				dto = customerChangeMsisdnHttpService.changeCustomerMSISDN(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);

		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Fields are copied from the request; a blank deviceImei falls back to the request's imeiNo.
	 * The receiver identifier type always comes from the cache, replacing any copied value, and
	 * addDefault runs last.
	 */
	private CpsCustomerChangeMsisdnCommunicatorDTO addNewCpsCustomerChangeMsisdnCommunicatorDTO(
			CpsCustomerChangeMsisdnRequestDTO cpsRequestDTO) throws Exception {
		CpsCustomerChangeMsisdnCommunicatorDTO dto = new CpsCustomerChangeMsisdnCommunicatorDTO();

		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsCustomerReceiverPartyIdentifierType());

		addDefault(dto);

		return dto;
	}

	/**
	 * Base checks run first, then newMsisdn and then msisdn are required; the first blank one
	 * throws, so a request missing both reports only newMsisdn.
	 */
	protected void validate(CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getNewMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid newMsisdn : " + dto.getNewMsisdn());
		}

		if (Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid Msisdn : " + dto.getMsisdn());
		}
	}

	/**
	 * Only the result XML is required here; other fields of the result input are not checked.
	 */
	@Override
	protected void validate(CpsResultInputDTO dto) {
		if (Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid ResultXML: " + dto.getResultXml());
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Saves through the communicator service but always returns null, so callers of this override
	 * get no saved object back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsCustomerChagneMsisdnCommunicatorService.save((CpsCustomerChangeMsisdnCommunicatorDTO) dto);
		return null;
	}

	private void saveResponse(
			final CpsCustomerChangeMsisdnCommunicator cpsCustomerChangeMsisdnCommunicator,
			final CpsCustomerChangeMsisdnCommunicatorDTO dto) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// An error status rewrites the stored row: when the first save produced an
					// entity with an id, the response data is copied onto it; otherwise the DTO
					// itself is saved. Request and response XML are logged in both cases.
					if (Status.isError(dto.getStatus())) {
						if (cpsCustomerChangeMsisdnCommunicator != null
								&& cpsCustomerChangeMsisdnCommunicator.getId() != null) {

							setResponseData(cpsCustomerChangeMsisdnCommunicator, dto);
							cpsCustomerChagneMsisdnCommunicatorService.save(cpsCustomerChangeMsisdnCommunicator);
						} else {
							cpsCustomerChagneMsisdnCommunicatorService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					// Throwable is caught so nothing escapes the thread; the failure is only
					// logged.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});

		// As a daemon thread it does not keep the JVM alive, so these writes are skipped if the
		// process stops before they finish.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Casts to the MSISDN communicator entity; any other BaseApiCommunicator subtype fails with
	 * ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsCustomerChagneMsisdnCommunicatorService.save((CpsCustomerChangeMsisdnCommunicator) entity);
	}

}
