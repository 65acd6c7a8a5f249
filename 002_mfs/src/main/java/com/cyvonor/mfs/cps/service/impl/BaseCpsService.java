/*
 * Prepares, checks, classifies and records request DTOs exchanged with CPS, for subclasses that
 * supply the logger and the two save overloads. addDefault resets a DTO's status and completion
 * flags and fills empty optional flags, and validate rejects DTOs missing required fields.
 * handleResponseStatus and handleResultStatus turn the returned codes into completion, success and
 * status values. handleException turns failures into stored error records. saveResponse later
 * reads isWaitForCpsResult, status and code to decide on a background thread whether the entity or
 * the DTO is persisted and which XML is logged.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SERVICE_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.RESPONSE_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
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
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.http.service.IHttpRequestService;
import com.cyvonor.mfs.service.BaseHttpService;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseCpsService extends BaseHttpService {

	@Autowired protected ICpsCacheService cpsCacheService;
	@Autowired IHttpRequestService httpRequestService;
	@Autowired ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Status and both completion flags are always overwritten, while isSync, isWaitForCpsResult
	 * and isHardCodedPin are set only when empty, so caller-supplied values survive. Because
	 * isHardCodedPin defaults to Y, validate's PIN check applies only when a caller explicitly
	 * sends N.
	 */
	protected void addDefault(BaseCommunicatorDTO dto)  throws Exception{
		dto.setStatus(Status.PENDING.codeStr());
		dto.setCreatedDate(DateUtil.getCurrentTimeStamp());
		dto.setIsCompleted(YES_NO_CODE.N.code());
		dto.setIsSuccessful(YES_NO_CODE.N.code());

		if (Util.isNullOrEmpty(dto.getIsSync())) {
			dto.setIsSync(YES_NO_CODE.N.code());
		}


		if (Util.isNullOrEmpty(dto.getIsWaitForCpsResult())) {
			dto.setIsWaitForCpsResult(YES_NO_CODE.N.code());
		}

		if (Util.isNullOrEmpty(dto.getIsHardCodedPin())) {
			dto.setIsHardCodedPin(YES_NO_CODE.Y.code());
		}
		dto.setSendTime(Util.getCurrentDate());

		// A DTO with no conversationID and transactionId 12345 ends up with conversationID
		// "12345"; an existing conversationID is never replaced.
		if (Util.isNullOrEmpty(dto.getConversationID()) && Util.isNotNullAndEmpty(dto.getTransactionId())) {
			dto.setConversationID(dto.getTransactionId().toString());
		}
	}


	/**
	 * The numeric codes are turned into strings by concatenating with "", the same string form
	 * that handleResponseStatus later reads from the DTO.
	 */
	protected void setDefualtSuccessResponseValues(BaseCommunicatorDTO dto)  throws Exception{
		dto.setResponseCode("" + CPS_RESPONSE_CODE.ACCEPT_THE_SERVICE_REQUEST_SUCCESSFULLY.code());
		dto.setServiceStatus("" + CPS_SERVICE_STATUS.NORMAL.code());
		dto.setResponseDesc("The service request is processed successfully.");
	}

	/**
	 * Copies the status and response fields of the dto onto the entity.
	 * @param baseApiCommunicator
	 * @param dto
	 *
	 */
	public void setResponseData(BaseApiCommunicator baseApiCommunicator, BaseCommunicatorDTO dto)  throws Exception
	{
		// Only status, completion, service-status, response and error-message fields are copied;
		// result code and result description stay on the DTO alone.
		baseApiCommunicator.setStatus(dto.getStatus());
		baseApiCommunicator.setIsCompleted(dto.getIsCompleted());
		baseApiCommunicator.setIsSuccessful(dto.getIsSuccessful());
			baseApiCommunicator.setServiceStatus(dto.getServiceStatus());
			baseApiCommunicator.setResponseCode(dto.getResponseCode());
			baseApiCommunicator.setResponseDesc(dto.getResponseDesc());
			baseApiCommunicator.setErrorMsg(dto.getErrorMsg());

	}

	/**
	 * A null DTO is ignored without error; otherwise the whole DTO is posted to the URL it carries
	 * itself.
	 */
	void sendResultToApi(BaseCommunicatorDTO dto) throws Exception {
		if (dto == null) {
			return;
		}
		httpRequestService.doPost(dto, dto.getApiResultUrl());
	}


	/**
	 * returns the current active class instance logger
	 *
	 * @return
	 */
	protected abstract Logger getLogger();

	protected abstract BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception;

	protected abstract BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception ;


	/**
	 * A null DTO makes the original exception propagate unchanged. Otherwise the DTO is marked
	 * ERROR and logged. The three recognised exception types are saved and then rethrown. Any
	 * other exception only has its message copied into errorMsg, is neither saved nor rethrown,
	 * and the method returns normally, so the caller continues.
	 */
	protected void handleException(final BaseCommunicatorDTO dto, Exception e) throws Exception {


		if (dto == null) {
			throw e;
		}

		dto.setStatus(Status.ERROR.codeStr());
		dto.setUpdatedDate(DateUtil.getCurrentTimeStamp());

		// Frame 1 of the current stack is this method, so the logged line number is the line of
		// this call.
		loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "handleException", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());


		if (e instanceof ConfiguationMissingException) {
			ConfiguationMissingException ce = (ConfiguationMissingException) e;
			if (dto != null) {
				dto.setCode(ce.getCode());
				dto.setErrorMsg(ce.getMessage());
			}
			save(dto);
			throw e;
		}

		// Connection failures mark the response side with "-1", while result timeouts below mark
		// the result side, so a stored record shows which stage failed.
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


		if (dto != null) {
			dto.setErrorMsg(e.getMessage());
		}

	}

	/**
	 * Checks run in order and the first failure is thrown. For example, a DTO with both orderType
	 * and subOrderType empty reports only OrderType. Either msisdn or cnicNo alone is enough.
	 */
	protected void validate(BaseCommunicatorDTO dto) {

		if (YES_NO_CODE.isN(dto.getIsHardCodedPin()) && Util.isNullOrEmpty(dto.getUserPin())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid userPin for : " + dto.getUserPin() + ", for isHardCodedPin:" + dto.getIsHardCodedPin());
		}

		if (Util.isNullOrEmpty(dto.getOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "OrderType : " + dto.getOrderType());
		}

		if (Util.isNullOrEmpty(dto.getSubOrderType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "SubOrderType : " + dto.getSubOrderType());
		}
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}

	}


	/**
	 * @param dto
	 * @throws BadRequestException
	 */
	protected void validate(CpsRequestFindDTO dto) {
		// Rejects lookups whose id is null or empty before any search is attempted.
		if (Util.isNullOrEmpty(dto.getId())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid Id: " + dto.getId());
		}
	}


	protected void validate(CpsResultInputDTO dto) {
		// A result callback without result XML is rejected before it is parsed or stored.
		if (Util.isNullOrEmpty(dto.getResultXml())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
		}
	}

	/**
	 * Service status is checked before the response code. Either failure finalises the DTO as
	 * completed, unsuccessful and ERROR before throwing, so handleException and saveResponse see
	 * final flags. On success the DTO is returned with its status untouched.
	 */
	protected BaseCommunicatorDTO handleResponseStatus(BaseCommunicatorDTO dto) throws Exception {

		String serviceStatus = dto.getServiceStatus();
		if (CPS_SERVICE_STATUS.isNotNormalOrDelay(serviceStatus)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS", "CPS response status not normal/delay");
		}

		String responseCode = dto.getResponseCode();
		if (CPS_RESPONSE_CODE.isNotSuccess(responseCode)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());

			throw new BadRequestExpectationFailedException(dto, RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode(), "CPS", dto.getResponseDesc());
		}

		return dto;
	}

	/**
	 * Unlike handleResponseStatus, a failed result never throws. Both branches mark the DTO
	 * completed, and a failure copies resultDesc into errorMsg under the SUCCESS_WITH_ERROR code.
	 */
	protected BaseCommunicatorDTO handleResultStatus(BaseCommunicatorDTO dto) throws Exception {
		String resultCode = dto.getResultCode();
		if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
			dto.setIsCompleted(YES_NO_CODE.Y.code());
			dto.setIsSuccessful(YES_NO_CODE.N.code());
			dto.setStatus(Status.ERROR.codeStr());
			dto.setCode(RESPONSE_CODE.SUCCESS_WITH_ERROR.getStatusCode());
			dto.setErrorMsg(dto.getResultDesc());
			return dto;
		} else {

			dto.setStatus(Status.SUCCESS.codeStr());
			dto.setIsSuccessful(YES_NO_CODE.Y.code());
			dto.setCode(RESPONSE_CODE.SUCCESS.getStatusCode());
			dto.setIsCompleted(YES_NO_CODE.Y.code());
		}

		return dto;
	}

	public void saveResponse(BaseApiCommunicator entity, final BaseCommunicatorDTO dto)
	{
		// Saving runs on a new thread, so this method returns before anything is stored. Any
		// failure is only logged in the thread and never reaches the caller.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// Not waiting for a result plus ERROR status means the exchange ended in
					// failure and must be stored now.
					if (YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult()) && Status.isError(dto.getStatus())) {
						// With an entity, its fields are refreshed from the DTO and it is saved
						// through the subclass; without one, the subclass stores the DTO directly.
						if (entity != null)
						{
							//this calls the functions of derived classes
							setResponseData(entity, dto);
							save(entity);
						}
						else
						{
							save(dto);
						}
					}

					// This condition needs isWaitForCpsResult Y and the earlier one needs it not
					// Y, so at most one of the two save blocks runs per call.
					if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult()) && ERROR_CODES.isRESULT_WAIT_TIMEOUT(dto.getCode())) // Result time out, result not yet received
					{
						if (entity != null)
						{

							//this calls the functions of derived classes
							setResponseData(entity, dto);
							save(entity);
						}
						else
						{
							save(dto);
						}
					}

					// The request XML is logged for every DTO, while the response XML is logged
					// only for DTOs in ERROR status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					if (Status.isError(dto.getStatus())) {
						cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
					}

				} catch (Throwable e1) {
					getLogger().error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e1);

				}


			}


		});
		// As a daemon thread it does not keep the JVM alive, so a save still running at shutdown
		// may be lost.
		t.setDaemon(true);
		t.start();
	}

}
