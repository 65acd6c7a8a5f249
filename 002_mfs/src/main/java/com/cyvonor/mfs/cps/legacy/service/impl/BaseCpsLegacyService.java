/*
 * Base class for services that exchange messages with a legacy CPS system through communicator
 * DTOs. It fills in default state, validates inputs, and turns CPS service status, response codes
 * and result codes into the DTO's status, isCompleted and isSuccessful flags. Outcomes are
 * persisted through the subclass save hooks and posted to the DTO's apiResultUrl.
 * processResultThenSendToApi is the result-callback path: validate, let the subclass build the
 * DTO, skip duplicates, map the result code, notify the API, then log and save. handleException
 * rethrows three exception types after saving and absorbs all others, and the callback path
 * depends on that split.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsLegacyBaseResultCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestConnectionException;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.common.exception.BadRequestExpectationFailedException;
import com.cyvonor.common.exception.BadRequestResultTimeoutException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.http.service.IHttpRequestService;
import com.cyvonor.mfs.service.BaseHttpService;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseCpsLegacyService extends BaseHttpService {

	@Autowired
	protected ICpsCacheService cpsCacheService;

	@Autowired
	ISaveResponseService saveResponseService;

	@Autowired
	IHttpRequestService httpRequestService;

	/**
	 * Stores raw request, response and result XML against a DTO, tagged with the matching
	 * CPS_ACTIONS value.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Always resets the lifecycle to pending, not completed and not successful, and stamps the
	 * created date. isSync and isHardCodedPin keep any caller value and default to N and Y only
	 * when empty.
	 */
	protected void addDefault(BaseLegacyCommunicatorDTO dto) throws Exception {
		dto.setStatus(Status.PENDING.codeStr());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		dto.setIsCompleted(YES_NO_CODE.N.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());

		if (Util.isNullOrEmpty(dto.getIsSync())) {
			dto.setIsSync(YES_NO_CODE.N.code());
		}

		if (Util.isNullOrEmpty(dto.getIsHardCodedPin())) {
			dto.setIsHardCodedPin(YES_NO_CODE.Y.code());
		}

		// conversationID falls back to the transactionId text only when it is empty and a
		// transactionId exists, so a caller-supplied conversationID is never replaced.
		if (Util.isNullOrEmpty(dto.getConversationID()) && Util.isNotNullAndEmpty(dto.getTransactionId())) {
			dto.setConversationID(dto.getTransactionId().toString());
		}
	}

	/**
	 * Marks the DTO as if CPS accepted the request normally; the numeric codes are stored as
	 * strings through the "" + concatenation.
	 */
	protected void setDefualtSuccessResponseValues(BaseLegacyCommunicatorDTO dto) throws Exception {
		dto.setResponseCode("" + CPS_RESPONSE_CODE.ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code());
		dto.setServiceStatus("" + CPS_SERVICE_STATUS.NORMAL.code());
		dto.setResponseDesc("The service request is processed successfully.");
	}

	/**
	 * Copies only status, the two flags, the service and response fields, the error message and
	 * the send and response times onto the entity. Result fields are not copied, so saving the
	 * entity afterwards does not carry them.
	 */
	protected void setResponseData(BaseLegacyCommunicator baseLegacyCommunicator, BaseLegacyCommunicatorDTO dto)
			throws Exception {

		baseLegacyCommunicator.setStatus(dto.getStatus());
		baseLegacyCommunicator.setIsCompleted(dto.getIsCompleted());
		baseLegacyCommunicator.setIsSuccessful(dto.getIsSuccessful());

		baseLegacyCommunicator.setServiceStatus(dto.getServiceStatus());
		baseLegacyCommunicator.setResponseCode(dto.getResponseCode());
		baseLegacyCommunicator.setResponseDesc(dto.getResponseDesc());
		baseLegacyCommunicator.setErrorMsg(dto.getErrorMsg());

		baseLegacyCommunicator.setSendTime(dto.getSendTime());
		baseLegacyCommunicator.setResponseTime(dto.getResponseTime());
	}

	/**
	 * Posts the whole DTO to the URL it carries; a null DTO sends nothing.
	 */
	void sendResultToApi(BaseLegacyCommunicatorDTO dto) throws Exception {
		if (dto == null) {
			return;
		}
		httpRequestService.doPost(dto, dto.getApiResultUrl());
	}

	/**
	 * A null DTO gives nothing to record, so the original exception is rethrown unchanged.
	 * Otherwise the DTO is marked ERROR and logged before the type-specific handling.
	 */
	protected void handleException(BaseLegacyCommunicatorDTO dto, Exception e) throws Exception {
		if (dto == null) {
			throw e;
		}

		dto.setStatus(Status.ERROR.codeStr());
		dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());

		loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				"handleException", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Configuration errors copy the exception's code and message, save, and rethrow, so
		// processResultThenSendToApi reaches its inner catch.
		if (e instanceof ConfiguationMissingException) {
			ConfiguationMissingException ce = (ConfiguationMissingException) e;
			if (dto != null) {
				dto.setCode(ce.getCode());
				dto.setErrorMsg(ce.getMessage());
			}
			save(dto);
			throw e;
		}
		// A connection failure means no CPS response arrived, so responseCode is set to "-1". The
		// timeout branch below sets resultCode to "-1" instead, because there the request went out
		// but no result came back.
		if (e instanceof BadRequestConnectionException) {
			BadRequestConnectionException ce = (BadRequestConnectionException) e;
			ce.setStackTrace(e.getStackTrace());
			if (dto != null) {
				dto.setResponseCode("-1");
				dto.setResponseDesc(ce.getMessage());
				dto.setCode(ce.getCode());
				dto.setErrorMsg(ce.getMessage());
			}
			save(dto);
			throw ce;
		}

		if (e instanceof BadRequestResultTimeoutException) {
			BadRequestResultTimeoutException ce = (BadRequestResultTimeoutException) e;
			ce.setStackTrace(e.getStackTrace());
			if (dto != null) {
				dto.setResultCode("-1");
				dto.setResultDesc(ce.getMessage());
				dto.setCode(ce.getCode());
				dto.setErrorMsg(ce.getMessage());
			}
			save(dto);
			throw ce;
		}

		// Any other exception is recorded and saved but not rethrown, so the caller carries on
		// with its own defaulting.
		if (dto != null) {
			dto.setErrorMsg(e.getMessage());
			save(dto);
		}
	}

	/**
	 * userPin is required only when isHardCodedPin is explicitly N. An empty isHardCodedPin passes
	 * this check.
	 */
	protected void validate(BaseLegacyCommunicatorDTO dto) {
		if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
		}

		if (Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"OrderType : " + dto.getOrderType());
		}
		
		if (Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"SubOrderType : " + dto.getSubOrderType());
		}
	}

	protected void validate(CpsRequestFindDTO dto) {
		if (Util.isNullOrEmpty(dto.getId())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid Id: " + dto.getId());
		}
	}
	
	
	protected void validate(CpsResultInputDTO dto) {
		if (Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"Invalid ResultXML: " + dto.getResultXml());
		}
	}

	/**
	 * Only a pending DTO is examined; any other status returns untouched. Service status must be
	 * normal or delay, and then responseCode must be success. Either failure marks the DTO
	 * completed, unsuccessful and ERROR before throwing. On success the status stays pending while
	 * the DTO waits for the result.
	 */
	protected BaseLegacyCommunicatorDTO handleResponseStutus(BaseLegacyCommunicatorDTO dto) throws Exception {

		if (Status.isNotPending(dto.getStatus())) {
			return dto;
		}

		String serviceStatus = dto.getServiceStatus();
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());
			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS",
					"CPS response status not normal/delay");
		}

		String responseCode = dto.getResponseCode();
		if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());
			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS",
					dto.getResponseDesc());
		}
		return dto;
	}
	
	/**
	 * Failure flags are preset so the failure path only has to build the message. For example,
	 * resultDesc "Failed" with reason "Limit" becomes "Failed, Reason: Limit". No code is set on
	 * failure, which leaves processResultThenSendToApi free to supply its own.
	 */
	protected BaseLegacyCommunicatorDTO handleResultStutus(BaseLegacyCommunicatorDTO dto) throws Exception {

		dto.setIsCompleted(YES_NO_CODE.Y.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());
		dto.setStatus(Status.ERROR.codeStr());
		String resultCode = dto.getResultCode();
		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
			String error = dto.getResultDesc();
			if (Util.isNotNullAndEmpty(dto.getResultReason())) {
				error = error + ", Reason: " + dto.getResultReason();
			}
			dto.setErrorMsg(error);
			return dto;
		}
		// A success result overrides the preset ERROR and unsuccessful values. isCompleted stays
		// Y.
		dto.setStatus(Status.SUCCESS.codeStr());
		dto.setIsSuccessful(YES_NO_CODE.Y.code());
		dto.setCode(RESPONSE_CODE.SUCCESS.getStatusCode());
		return dto;
	}

	/**
	 * Entity or DTO storage happens only when not waiting for a CPS result and the status is
	 * ERROR, or when waiting and the code is RESULT_WAIT_TIMEOUT. In those cases the entity is
	 * preferred, with the DTO's response data copied onto it. The request XML is always logged,
	 * and the response XML only when the status is ERROR.
	 */
	protected void saveResponse(BaseLegacyCommunicator entity, final BaseLegacyCommunicatorDTO dto) {

		// The save and the request/response logging run on a new daemon thread, so the caller
		// returns without waiting. Because the thread is a daemon, the JVM does not wait for it at
		// shutdown. Any Throwable is only logged, so a failed save never reaches the caller.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

					if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult()) && Status.isError(dto.getStatus())) {
						if (entity != null) {
							setResponseData(entity, dto);
							save(entity);
						} else {
							save(dto);
						}

					}
					if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult()) && ERROR_CODES.isRESULT_WAIT_TIMEOUT(dto.getCode())) {
						if (entity != null) {
							setResponseData(entity, dto);
							save(entity);
						} else {
							save(dto);
						}

					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					if (Status.isError(dto.getStatus())) {
						cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
					}
				} catch (Throwable e) {
					getLogger().error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});

		t.setDaemon(true);
		t.start();
	}

	/**
	 * A duplicate result returns at once. It skips result mapping, the API call and the final log
	 * and save, so an earlier outcome is not overwritten.
	 */
	public CpsLegacyBaseResultCommunicatorDTO processResultThenSendToApi(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		BaseLegacyCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = processResult(cpsResultInputDTO);
			
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				return dto;
			}
			
			dto = handleResultStutus(dto);
			if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
				sendResultToApi(dto);
			}
		} catch (Exception e) {

			// processResult may fail before returning a DTO, so a fresh one is created. If
			// handleException rethrows, control jumps to the inner catch, which only tries to
			// notify. Otherwise the code defaults to CPS_TECHNICAL_ERROR and the message is
			// replaced with the cached technical-error text.
			try {
				if (dto == null) {
					dto = getNewDto();
				}
				handleException(dto, e);
				if(Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
					sendResultToApi(dto);
				}
			} catch (Exception e1) {
				// Last attempt to notify the API; a failure here is only logged.
				try {
					if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
						sendResultToApi(dto);
					}
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		// Reached when no DTO could be obtained even through getNewDto; the input is logged and an
		// empty DTO is returned.
		if (dto == null) {
			loggingService.info(getLogger(), cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			dto = getNewDto();
			return dto;
		}

		// Only a DTO that carries an id has its result XML logged and is saved.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			save(dto);
		}
		return dto;
	}

	/**
	 * Differs from handleResultStutus: on failure it also sets the SUCCESS_WITH_ERROR code and
	 * uses resultDesc without the reason. The success path sets isCompleted itself.
	 */
	protected BaseLegacyCommunicatorDTO handleResultStatus(BaseLegacyCommunicatorDTO dto) throws Exception {
		String resultCode = dto.getResultCode();
		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());
			dto.setCode(RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
			dto.setErrorMsg(dto.getResultDesc());
			return dto;
		}
		dto.setStatus(Status.SUCCESS.codeStr());
		dto.setIsSuccessful(YES_NO_CODE.Y.code());
		dto.setCode(RESPONSE_CODE.SUCCESS.getStatusCode());
		dto.setIsCompleted(YES_NO_CODE.Y.code());
		return dto;
	}
	
	protected abstract Logger getLogger();

	/**
	 * The two save forms match the two branches in saveResponse: the entity when one is supplied,
	 * the DTO otherwise.
	 */
	protected abstract BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception;

	protected abstract BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception;

	protected abstract BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

	/**
	 * Supplies a blank DTO of the subclass's type when processing produced none.
	 */
	protected abstract BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception;
}
