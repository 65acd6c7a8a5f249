/*
 * Places a request to change an organization's trust level and later takes in the result for that
 * request. changeOrgTrustLevel builds a communicator DTO from the request, validates it, saves it,
 * and sends it through either the HTTP service or, when the inherited isTest flag is true, the
 * test service. It then hands request and response logging to a background thread and maps the DTO
 * to a response, throwing when the status is an error. changeOrgTrustLevelResult validates the
 * result XML, parses it through the HTTP service, forwards the outcome with sendResultToApi, and
 * saves the record when it has an id.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM1RequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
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
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM1HttpService;
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM1Service;
import com.cyvonor.mfs.cps.test.IChangeOrgTrustLevelHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChangeOrgTrustLevelM1Service extends BaseCpsService implements IChangeOrgTrustLevelM1Service {

	/**
	 * Shared by the request thread and the background thread in saveResponse, and returned by
	 * getLogger for the inherited helpers.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelM1Service.class);

	@Autowired
	IChangeOrgTrustLevelM1HttpService changeOrgTrustLevelHttpService;

	/**
	 * Used in place of the real HTTP service only while isTest is true.
	 */
	@Autowired
	IChangeOrgTrustLevelHttpTestService changeOrgTrustLevelHttpTestService;

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**
	 * With Propagation.NEVER, Spring throws if a transaction is already active, so this method
	 * runs without one.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeOrgTrustLevel(CpsChangeOrganizationTrustLevelM1RequestDTO cpsRequestDTO)
			throws Exception {
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());

			// Runs before the first save, so an invalid customer type throws BadRequestException
			// and no row is written.
			validate(dto);

			// Success defaults are in place before the first save; processRequest may change the
			// status afterwards.
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so that, on error, saveResponse can update this same row
			// rather than insert a new one.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			// Index 1 of the stack trace is this method's own frame, so the logged number is the
			// line of this call.
			loggingService.info(logger, dto, "afterSave", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// processRequest passes exceptions to handleException instead of rethrowing, so a
			// failed call usually shows up as an error status on the DTO.
			dto = processRequest(dto);

			// The caller does not wait for this, so the response is built while logging may still
			// be running.
			saveResponse(cpsOrgCommunicator, dto);

			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);

			// An error status becomes BadRequestExpectationFailedException carrying the mapped
			// response, so the caller still gets the response body.
			if (Status.isError(dto.getStatus()))
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS",
						dto.getErrorMsg());
			else
				return responseDto;
		} catch (Exception e) {
			// Logs any failure, including the exception thrown just above, and then rethrows it
			// unchanged.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO changeOrgTrustLevelResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Declared outside the try so the catch block and the final save can see how far
		// processing got.
		CpsOrgCommunicatorDTO dto = null;
		try {

			// An empty result XML throws here, before any parsing, leaving dto null; the catch
			// block then creates an empty DTO.
			validate(cpsResultInputDTO);
			dto = changeOrgTrustLevelHttpService.changeOrgTrustLevelResult(cpsResultInputDTO);

			// A duplicate result is mapped and returned at once, with no status handling, no
			// forwarding and no save.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}

			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);

			sendResultToApi(dto);

		} catch (Exception e) {
			// Fallback path: make sure a DTO exists, record the exception on it, fill in a default
			// code and the cached technical-error message, then forward it.
			try {
				if (dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);

				// The default technical-error code is used only when handleException left the code
				// empty.
				if (Util.isNullOrEmpty(dto.getCode()))
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());

				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);

				sendResultToApi(dto);
			} catch (Exception e1) {
				// If the fallback path itself throws, forwarding is tried once more, and a failure
				// there is only logged.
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
		// With no DTO available, the raw result XML is logged and an empty result DTO is returned,
		// and nothing is saved.
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;

		} else if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}

		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
		return cpsOrgResultDTO;

	}

	/**
	 * Picks the test or the real HTTP service, applies handleResponseStatus and saves. Any
	 * exception goes to handleException, and the DTO is returned either way. If the HTTP call
	 * throws, the returned object is the input DTO.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception{

		try {
			if (Util.isTrue(isTest)) {
				dto = changeOrgTrustLevelHttpTestService.changeOrgTrustLevelSuccessTest(dto);
			} else {
				dto = changeOrgTrustLevelHttpService.changeOrgTrustLevel(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
			cpsOrgCommunicatorService.save(dto);

		} catch (Exception e) {
			handleException(dto,e);
		}
		return dto;
	}

	/**
	 * Copies the request's matching properties into a new DTO, then adds cached receiver
	 * identifier type, charge profile and rule profile values, a trust level that depends on the
	 * customer type, and the inherited defaults.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsChangeOrganizationTrustLevelM1RequestDTO cpsRequestDTO)
			throws Exception {

		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// The IMEI is taken from imeiNo only when the copied deviceImei is empty.
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		dto.setChargeProfileId(cpsCacheService.getCpsMerchantTopOrgM1ChargeProfileID());
		dto.setRuleProfileId(cpsCacheService.getCpsMerchantTopOrgM1RuleProfileID());

		// Any customer type that fails this check gets the second trust level, including types
		// that validate rejects later.
		if (CUSTOMER_TYPE.isJazz(dto.getCustomerType()))
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM1JazzTrustLevel());
		else
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM1OmnoTrustLevel());

		addDefault(dto);

		return dto;
	}

	private void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {

		// The caller does not wait for this thread. Failures are only logged and never reach the
		// response.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// Only error outcomes are saved here, because processRequest already saved the
					// DTO on the success path. The saved row is updated when it has an id;
					// otherwise the DTO is saved.
					if (Status.isError(dto.getStatus())) {
						if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
							setResponseData(cpsOrgCommunicator, dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						} else
							cpsOrgCommunicatorService.save(dto);
					}

					// Request and response XML are logged for both success and error outcomes.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

				} catch (Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		// A daemon thread does not keep the JVM running, so logging still pending at shutdown is
		// dropped.
		t.setDaemon(true);
		t.start();

	}

	/**
	 * Checks the customer type against CUSTOMER_TYPE codes before the inherited checks run.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		if (CUSTOMER_TYPE.isCodeNotExist(dto.getCustomerType())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					" Enter Valid customer Type, valid are(" + CUSTOMER_TYPE.getCodes() + ")");
		}
		super.validate(dto);
	}

	@Override
	protected void validate(CpsResultInputDTO dto) {
		// A result without XML is rejected, with REQUIRED_ERROR as the code.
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
	 * Saves through the communicator service and always returns null, whatever the save produced.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		// Unlike the DTO overload, this returns the saved entity.
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}
}
