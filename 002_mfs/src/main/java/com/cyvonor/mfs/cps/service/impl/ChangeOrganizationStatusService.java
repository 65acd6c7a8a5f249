/*
 * Handles change-organization-status requests and their asynchronous results. The request path
 * copies the incoming request into a communicator DTO, validates and saves it, sends it through
 * the HTTP service (or the test service when isTest is set), stores the response on a background
 * thread and throws when the status is an error. The result path passes the result input to the
 * HTTP service and returns early on duplicates. Otherwise it forwards the result to the API, saves
 * it and, for an active identity status, starts a follow-up operator status change. Both public
 * methods use Propagation.NEVER, so they must not be called inside an existing transaction. The
 * class holds no state of its own beyond the injected services and inherited fields such as
 * loggingService, cpsCacheService and isTest.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_IDENTITY_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsChangeOrgOperatorStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsOrgCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusService;
import com.cyvonor.mfs.cps.service.IChangeOrganizationStatusHttpService;
import com.cyvonor.mfs.cps.service.IChangeOrganizationStatusService;
import com.cyvonor.mfs.cps.test.IChangeOrganizationStatusHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean that relies on inherited BaseCpsService helpers such as handleException,
 * handleResultStatus, handleResponseStatus, sendResultToApi, setResponseData and addDefault; the
 * overrides below give those helpers this class's logger and persistence.
 */
@Service
public class ChangeOrganizationStatusService extends BaseCpsService implements IChangeOrganizationStatusService {

	/**
	 * Returned by getLogger so inherited helpers log under this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrganizationStatusService.class);

	/**
	 * Sends the request in the non-test path and turns a result input into a communicator DTO in
	 * the result path.
	 */
	@Autowired
	IChangeOrganizationStatusHttpService changeOrganizationStatusHttpService;

	/**
	 * Used instead of the HTTP service by processRequest when isTest is true.
	 */
	@Autowired
	IChangeOrganizationStatusHttpTestService changeOrganizationStatusHttpTestService;

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**
	 * Receives the follow-up operator status change that an active identity status triggers.
	 */
	@Autowired
	IChangeOrgOperatorStatusService changeOrgOperatorStatusService;

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeOrganizationStatus(CpsChangeOrganizationStatusRequestDTO cpsRequestDTO) throws Exception {
		try {
			loggingService.info(logger, cpsRequestDTO.getTrackingId(), cpsRequestDTO.getTransactionId(),
					cpsRequestDTO.getOrderType(), cpsRequestDTO.getSubOrderType(), "Input", cpsRequestDTO.getMsisdn(),
					cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(),
					cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);
			// Success values are set before the first save, so the stored row holds them until the
			// response is handled.
			setDefualtSuccessResponseValues(dto);
			// The returned entity is kept for saveResponse, which updates this row when the
			// response is an error.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest passes its exceptions to handleException instead of letting them
			// escape, so a failed call normally comes back here as a DTO with an error status.
			dto = processRequest(dto);
			// Returns at once; the work runs on a daemon thread, so the response below may be
			// built before the response logs are written.
			saveResponse(cpsOrgCommunicator, dto);
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			// An error status becomes an exception that carries the mapped response DTO, so
			// callers receive the error details with the failure.
			if (Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(),
						"CPS", dto.getErrorMsg());
			}
			return responseDto;
		} catch (Exception e) {
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO changeOrganizationStatusResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = null;
		try {
			// An empty result XML throws here, which the catch block below turns into a technical
			// error DTO.
			validate(cpsResultInputDTO);
			dto = changeOrganizationStatusHttpService.changeOrganizationStatusResult(cpsResultInputDTO);
			// A duplicate result returns without sending, saving or starting the follow-up
			// operator change.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
		} catch (Exception e) {
			// A nested try keeps a failure while building the error DTO from escaping; that
			// failure is only logged.
			try {
				if (dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);
				// Keeps any code that handleException set and falls back to CPS_TECHNICAL_ERROR
				// only when none is present.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				// The message always comes from the cache, replacing whatever message
				// handleException set.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);

			} catch (Exception e2) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e2,
						Thread.currentThread().getStackTrace()[1].getLineNumber());

			}
		}

		// dto is null here only when handleResultStatus returned null without throwing; the caller
		// then gets an empty result with nothing sent or saved.
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}

		// An error result is sent here only; the later sendResultToApi call skips errors, so it
		// goes out once.
		if (Status.isError(dto.getStatus())) {
			try {
				sendResultToApi(dto);
			} catch (Exception e) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
						Thread.currentThread().getStackTrace()[1].getLineNumber());

			}
		}
		// An empty identityStatus, as on a dto built in the catch block, means no operator status
		// change follows.
		boolean isSendChangeOrgOperatorStatusRequest = !Util.isNullOrEmpty(dto.getIdentityStatus()) && isSendChangeOrgOperatorStatusRequest(dto);
		// Logs the decision so the routing of each result can be traced by tracking id.
		loggingService.info(logger, cpsResultInputDTO.getTrackingId(), dto.getTransactionId(),
				cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "Input", null, null, null, null,
				null, null, null,
				"isSendChangeOrgOperatorStatusRequest=" + isSendChangeOrgOperatorStatusRequest,
				cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		// When the operator status change will follow, the result is not sent here.
		if (!isSendChangeOrgOperatorStatusRequest && !Status.isError(dto.getStatus())) {
			try {
				sendResultToApi(dto);
			} catch (Exception e) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
						Thread.currentThread().getStackTrace()[1].getLineNumber());

			}
		}
		
		// Rows without an id are neither logged nor saved; the result-action log entry is written
		// before the row is saved.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}
		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);

		// Error results never lead to an operator status change.
		if (Status.isError(dto.getStatus())) {
			return cpsOrgResultDTO;
		}
		if (!isSendChangeOrgOperatorStatusRequest) {
			return cpsOrgResultDTO;
		}
		loggingService.info(logger, cpsResultInputDTO.getTrackingId(), dto.getTransactionId(),
				cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "Input.sendChangeOrgOperatorStatusRequest",
				null, null, null, null, null, null, null,
				"isSendChangeOrgOperatorStatusRequest=" + isSendChangeOrgOperatorStatusRequest,
				cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		// This call swallows its own exceptions, so the mapped result is returned even if the
		// follow-up fails.
		sendChangeOrgOperatorStatusRequest(dto);
		return cpsOrgResultDTO;

	}

	/**
	 * If the HTTP or test service throws, dto is still the instance passed in, so handleException
	 * records the failure on the request DTO.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		try {
			if (Util.isTrue(isTest)) {
				dto = changeOrganizationStatusHttpTestService.changeOrganizationStatusSuccessTest(dto);
			} else {
				dto = changeOrganizationStatusHttpService.changeOrganizationStatus(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Copies matching fields from the request, falls back to imeiNo when no device IMEI was
	 * copied, and sets the receiver identifier type from the cache.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei()))
		{
		dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantUpdateKYCReceiverPartyIdentifierType());
		addDefault(dto);
		return dto;
	}

	/**
	 * Runs the base checks first, then requires identityStatus, msisdn and shortCode in that
	 * order; the first empty one throws a REQUIRED_ERROR naming the field.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getIdentityStatus())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"identityStatus : " + dto.getIdentityStatus());
		}
		if (Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"msisdn : " + dto.getMsisdn());
		}

		if (Util.isNullOrEmpty(dto.getShortCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"shortCode : " + dto.getShortCode());
		}
	}

	/**
	 * A result input only needs a non-empty result XML; other fields are not checked here.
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

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	/**
	 * Builds an operator status request from the communicator DTO and never throws: every failure
	 * is logged, and a BadRequestException carrying a CpsResponseDTO still has its data sent to
	 * the API as a result.
	 */
	private void sendChangeOrgOperatorStatusRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		CpsChangeOrgOperatorStatusRequestDTO dto = new CpsChangeOrgOperatorStatusRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CHANGEORGOPERATORSTATUS.code());
			// A missing tracking id gets a random 10-character code so the follow-up can still be
			// traced in the logs.
			if (Util.isNullOrEmpty(dto.getTrackingId())) {
				dto.setTrackingId(Util.getRandomCode(10));
			}
			// Returns without a call when CPS_IDENTITY_STATUS.isNotInActiveOrSuspendednOrClosed
			// holds for the original DTO's identity status.
			if (CPS_IDENTITY_STATUS.isNotInActiveOrSuspendednOrClosed(cpsOrgCommunicatorDTO.getIdentityStatus())) {
				loggingService.info(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "changeOrgOperatorStatus.INGNORED", dto.getMsisdn(), dto.getCnicNo(),
						null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),
						"isNotInActiveOrSuspendednOrClosed=true", Thread.currentThread().getStackTrace()[1].getLineNumber());
				return;
			}
			loggingService.info(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(), "changeOrgOperatorStatus.Input", dto.getMsisdn(), dto.getCnicNo(), null,
					dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			CpsResponseDTO cpsResponseDTO = changeOrgOperatorStatusService.changeOrgOperatorStatus(dto);

			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
					cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "changeOrgOperatorStatus.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null,
					cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

		} catch (Exception e) {
			try {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				
				// Only a BadRequestException whose data is a CpsResponseDTO is forwarded; any
				// other exception is logged and dropped.
				if(e instanceof BadRequestException) {
					SerializableDTO dtoError=((BadRequestException) e).getData();
					if(dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO=(CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO=new CpsOrgCommunicatorDTO();
						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
						sendResultToApi(orgCommunicatorDTO);
						
					}
				}
			} catch (Exception e2) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e2, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
	}

	/**
	 * Returns true only when CPS_IDENTITY_STATUS.isActive accepts the status; an empty status
	 * throws, though the caller above checks for emptiness before calling.
	 */
	boolean isSendChangeOrgOperatorStatusRequest(CpsOrgCommunicatorDTO dto) {
		if (Util.isNullOrEmpty(dto.getIdentityStatus())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"identityStatus : " + dto.getIdentityStatus());
		}

		if (CPS_IDENTITY_STATUS.isActive(dto.getIdentityStatus())) {
			return true;
		}

		return false;

	}

	/**
	 * The row is updated only for error responses: the saved entity gets the response data when it
	 * has an id, otherwise the DTO is saved as a new row. Request and response XML logs are
	 * written in every case.
	 */
	private void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {

		// persists the response and the request/response logs on a background thread
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", Thread.currentThread().getStackTrace()[1].getLineNumber());
					if (Status.isError(dto.getStatus())) {
						if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
							setResponseData(cpsOrgCommunicator, dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						} else {
							cpsOrgCommunicatorService.save(dto);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					// Throwable is caught because no caller observes this thread; without it a
					// failure would only reach the default uncaught handler.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		// A daemon thread does not keep the JVM alive, so pending writes can be lost on shutdown.
		t.setDaemon(true);
		t.start();

	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}
}
