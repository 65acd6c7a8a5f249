/*
 * Takes a request to change a customer's identity status, and later the result for it, and records
 * both in a communicator store. A request is copied into a communicator DTO, checked, saved with
 * default success values and sent through the HTTP service. The outcome and the request/response
 * XML are then persisted on a background daemon thread. A result is turned into a DTO by the HTTP
 * service, and duplicates return at once. Other results have their status applied, are forwarded
 * with sendResultToApi, and are saved when the DTO has an id.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChangeStatusCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCustomerChangeStatusCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsCustomerChangeStatusComm;
import com.cyvonor.mfs.cps.service.ICustomerChangeStatusHttpService;
import com.cyvonor.mfs.cps.service.ICustomerChangeStatusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerChangeStatusService extends BaseCpsService implements ICustomerChangeStatusService {

	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeStatusService.class);

	@Autowired
	ICustomerChangeStatusHttpService customerChangeStatusHttpService;

	@Autowired
	ICpsCustomerChangeStatusCommService cpsCustomerChangeStatusCommService;

	/**
	 * With Propagation.NEVER Spring rejects a call made inside an active transaction, so this
	 * method never wraps its saves in one.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeCustomerStatus(CpsCustomerChangeStatusRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsCustomerChangeStatusCommDTO dto = addNewCpsCustomerChangeStatusCommDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			// Checks happen before the first save; a failure reaches the catch below with nothing
			// persisted.
			validate(dto);
			// Because success defaults are stored by the save below, saveResponse needs to touch
			// the row only for an error status.
			setDefualtSuccessResponseValues(dto);
			CpsCustomerChangeStatusComm cpsCustomerChangeStatusComm = cpsCustomerChangeStatusCommService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Errors from the HTTP call are recorded on the DTO by processRequest, so execution
			// continues to saveResponse.
			dto = processRequest(dto);
			// The response is mapped and returned while this background save may still be running.
			saveResponse(cpsCustomerChangeStatusComm, dto);
			CpsResponseDTO responseDto = CpsCustomerChangeStatusCommDtoMapper.toResponseDTO(dto);
			return responseDto;

		} catch (Exception e) {
			// Failures are logged with the request's identifiers and rethrown as they were.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCustomerChangeStatusResultDTO changeCustomerStatusResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsCustomerChangeStatusCommDTO dto = null;
		try {
			// An empty result XML throws before any HTTP work, leaving dto null for the catch.
			validate(cpsResultInputDTO);
			dto = customerChangeStatusHttpService.changeCustomerStatusResult(cpsResultInputDTO);

			// A repeated result returns immediately, skipping status handling, forwarding and the
			// saves at the end.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsCustomerChangeStatusResultDTO cpsCustomerChangeStatusResultDTO = CpsCustomerChangeStatusCommDtoMapper
						.toCpsCustomerChangeStatusResultDTO(dto);
				return cpsCustomerChangeStatusResultDTO;
			}
			dto = (CpsCustomerChangeStatusCommDTO) handleResultStatus(dto);
			sendResultToApi(dto);
		} catch (Exception e) {
			try {
				// The error result is built on a new DTO if none was produced. The technical error
				// code fills only an empty code, and the cached technical error message is always
				// applied before sending.
				if (dto == null)
					dto = new CpsCustomerChangeStatusCommDTO();
				handleException(dto, e);
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			} catch (Exception e1) {
				// If preparing the error result fails, the dto is still sent as it stands before
				// the failure is logged; a failure of that send is added to the logged exception.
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
		// When no DTO exists here, the raw result XML is logged and an empty DTO is mapped and
		// returned without saving.
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsCustomerChangeStatusCommDTO();
			CpsCustomerChangeStatusResultDTO cpsCustomerChangeStatusResultDTO = CpsCustomerChangeStatusCommDtoMapper
					.toCpsCustomerChangeStatusResultDTO(dto);
			return cpsCustomerChangeStatusResultDTO;
		}
		// Saving needs a stored id; a DTO without one is returned as a result but neither its
		// result XML nor the row is written.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsCustomerChangeStatusCommService.save(dto);
		}
		CpsCustomerChangeStatusResultDTO cpsCustomerChangeStatusResultDTO = CpsCustomerChangeStatusCommDtoMapper
				.toCpsCustomerChangeStatusResultDTO(dto);
		return cpsCustomerChangeStatusResultDTO;
	}

	/**
	 * Skips the HTTP call when isTest is true; any exception, from the call or from
	 * handleResponseStatus, is passed to handleException and not rethrown from here.
	 */
	private CpsCustomerChangeStatusCommDTO processRequest(CpsCustomerChangeStatusCommDTO dto) throws Exception {
		try {
			if (!Util.isTrue(isTest)) {
				dto = customerChangeStatusHttpService.changeCustomerStatus(dto);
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
	 * A blank deviceImei is filled from imeiNo after copying. The receiver identifier type is
	 * always set from the cache, overriding the copied value, before addDefault.
	 */
	private CpsCustomerChangeStatusCommDTO addNewCpsCustomerChangeStatusCommDTO(
			CpsCustomerChangeStatusRequestDTO cpsRequestDTO) throws Exception {
		CpsCustomerChangeStatusCommDTO dto = new CpsCustomerChangeStatusCommDTO();

		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsCustomerReceiverPartyIdentifierType());

		addDefault(dto);

		return dto;
	}

	/**
	 * Base checks come first, then identityStatus, then msisdn; the first empty one throws with
	 * REQUIRED_ERROR, so a request missing both reports identityStatus.
	 */
	protected void validate(CpsCustomerChangeStatusCommDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getIdentityStatus())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid identityStatus : " + dto.getIdentityStatus());
		}

		if (Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid Msisdn : " + dto.getMsisdn());
		}
	}

	/**
	 * Requires a non-empty result XML and nothing else.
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
	 * Delegates to the status communicator service and returns null, never the saved object.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsCustomerChangeStatusCommService.save((CpsCustomerChangeStatusCommDTO) dto);
		return null;
	}

	private void saveResponse(
			final CpsCustomerChangeStatusComm cpsCustomerChangeStatusComm,
			final CpsCustomerChangeStatusCommDTO dto) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// For an error status the first-saved entity, if it has an id, receives the
					// response data and is saved; otherwise the DTO is saved. Both XML logs are
					// written either way.
					if (Status.isError(dto.getStatus())) {
						if (cpsCustomerChangeStatusComm != null && cpsCustomerChangeStatusComm.getId() != null) {

							setResponseData(cpsCustomerChangeStatusComm, dto);
							cpsCustomerChangeStatusCommService.save(cpsCustomerChangeStatusComm);
						} else {
							cpsCustomerChangeStatusCommService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					// Catching Throwable keeps failures inside the thread; they are only
					// logged.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});

		// Daemon status lets the JVM exit without waiting, so these writes can be lost at
		// shutdown.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The cast accepts only the status communicator entity; other subtypes throw
	 * ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsCustomerChangeStatusCommService.save((CpsCustomerChangeStatusComm) entity);
	}

}
