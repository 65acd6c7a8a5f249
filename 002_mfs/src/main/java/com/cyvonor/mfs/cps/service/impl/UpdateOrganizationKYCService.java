/*
 * Handles organization KYC updates in two phases. In the request phase, the inbound request is
 * validated and saved as a communicator record. It is then sent over HTTP, or to a test service
 * when the inherited isTest flag is true, and the outcome is returned or thrown. In the result
 * phase, a callback carrying result XML updates that stored record. A successful result then
 * triggers a follow-on operator KYC update through updateOrgOperatorKYCService, while an error
 * result is forwarded with sendResultToApi. Both phases share the inherited loggingService,
 * cpsCacheService and log services from BaseCpsService.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrgOperatorKYCRequestDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrganizationKYCRequestDTO;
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
import com.cyvonor.mfs.cps.service.IUpdateOrgOperatorKYCService;
import com.cyvonor.mfs.cps.service.IUpdateOrganizationKYCHttpService;
import com.cyvonor.mfs.cps.service.IUpdateOrganizationKYCService;
import com.cyvonor.mfs.cps.test.IUpdateOrganizationKYCHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UpdateOrganizationKYCService extends BaseCpsService implements IUpdateOrganizationKYCService {

	private static final Logger logger = LoggerFactory.getLogger(UpdateOrganizationKYCService.class);

	@Autowired
	IUpdateOrganizationKYCHttpService updateOrganizationKYCHttpService;
	/**
	 * Called only from processRequest, and only when isTest is true.
	 */
	@Autowired
	IUpdateOrganizationKYCHttpTestService updateOrganizationKYCHttpTestService;
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	/**
	 * Receives the follow-on operator KYC request built from a successful organization result.
	 */
	@Autowired
	IUpdateOrgOperatorKYCService updateOrgOperatorKYCService;

	/**
	 * Propagation.NEVER makes Spring throw if this is called while a transaction is already
	 * active.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO updateOrganizationKYC(CpsUpdateOrganizationKYCRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
			// The record is marked as not synchronous before validation and the first save, so the
			// stored row carries N from the start.
			dto.setIsSync(YES_NO_CODE.N.code());
			validate(dto);

			// Success defaults are stored with the first save; processRequest and
			// handleResponseStatus may overwrite them later.
			setDefualtSuccessResponseValues(dto);
			// The saved entity is kept so saveResponse can write error data onto this same row by
			// its id.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			// processRequest catches its own failures through handleException, so a failed HTTP
			// call shows up here as an error status on dto rather than as an exception.
			dto = processRequest(dto);

			// The response is mapped before saveResponse starts its background thread, so those
			// later writes cannot change what is returned.
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			saveResponse(cpsOrgCommunicator, dto);

			// An error status becomes an exception that still carries the mapped response, so the
			// caller receives the response body with the failure.
			if (Status.isError(dto.getStatus())) {
				throw new BadRequestExpectationFailedException(responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS",
						dto.getErrorMsg());
			}

			return responseDto;
		} catch (Exception e) {
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(),
					"Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null,
					cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(),
					cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// The original exception is rethrown unchanged, including a validation
			// BadRequestException raised before anything was saved.
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsOrgResultDTO updateOrganizationKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

		// dto is declared outside the try so the catch block and the steps after it see whatever
		// was loaded before a failure.
		CpsOrgCommunicatorDTO dto = null;

		try {
			validate(cpsResultInputDTO);
			dto = updateOrganizationKYCHttpService.updateOrganizationKYCResult(cpsResultInputDTO);

			// For a duplicate result, the mapped record is returned at once, and the saves, result
			// log and follow-up call are all skipped.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
				return cpsOrgResultDTO;
			}
			dto = (CpsOrgCommunicatorDTO) handleResultStatus(dto);
		} catch (Exception e) {
			// Any failure while building the error DTO is swallowed here, leaving dto as it stood.
			try {
				if (dto == null) {
					dto = new CpsOrgCommunicatorDTO();
				}
				handleException(dto, e);
				// The technical error code is used only when handleException left no code on dto.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);

			} catch (Exception e1) {

			}
		}
		
		// dto can still be null here, for example when handleResultStatus returned null without
		// throwing; an empty result DTO is then returned and nothing is saved.
		if(dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsOrgCommunicatorDTO();
			CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);
			return cpsOrgResultDTO;
		}
		
		// Only a DTO that carries an id, as a record loaded by the HTTP service does, is logged
		// and saved; a DTO freshly created in the catch block takes this branch only if it has
		// been given an id.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsOrgCommunicatorService.save(dto);
		}

		CpsOrgResultDTO cpsOrgResultDTO = CpsOrgCommunicatorDtoMapper.toCpsOrgResultDTO(dto);

		// After a caught exception, this branch follows whatever status handleException set on
		// dto.
		if (Status.isError(dto.getStatus())) {
			try {
				sendResultToApi(dto);
			} catch (Exception e1) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
			}

		} else {
			// sendUpdateOrgOpeartorRequest catches every exception itself, so the return below is
			// always reached.
			sendUpdateOrgOpeartorRequest(dto);
		}

		return cpsOrgResultDTO;
	}

	/**
	 * On a failure, handleException records the error on dto and the save at the end of the try is
	 * skipped; the error state is later persisted by saveResponse, which saves on error statuses.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception {
		try {
			if (Util.isTrue(isTest)) {
				dto = updateOrganizationKYCHttpTestService.updateOrganizationKYCErrorTest(dto);
			} else {
				dto = updateOrganizationKYCHttpService.updateOrganizationKYC(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Status handling comes before the save so that the derived status is what gets
			// stored.
			handleResponseStatus(dto);
			cpsOrgCommunicatorService.save(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Copies matching properties from the request, then fills in fields that the request does not
	 * supply.
	 */
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsUpdateOrganizationKYCRequestDTO cpsRequestDTO)
			throws Exception {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		// imeiNo is a fallback used only when the copied deviceImei is null or empty.
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		
		// These two values always come from the cache and replace anything copied from the
		// request.
		dto.setDiscountRate(cpsCacheService.getCpsMerchantDiscountRate());
		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		
		addDefault(dto);
		return dto;
	}

	/**
	 * Runs the base checks first, then checks the required fields in the order listed; the first
	 * empty field throws. For example, a request with businessInformation present but no msisdn
	 * fails with "msisdn : null".
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getBusinessInformation())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"businessInformation : " + dto.getBusinessInformation());
		}
		if (Util.isNullOrEmpty(dto.getMsisdn())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"msisdn : " + dto.getMsisdn());
		}
		if (Util.isNullOrEmpty(dto.getBusinessMailingAddress())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"businessMailingAddress : " + dto.getBusinessMailingAddress());
		}
		if (Util.isNullOrEmpty(dto.getBusinessMonthlyIncome())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"businessMonthlyIncome : " + dto.getBusinessMonthlyIncome());
		}
		if (Util.isNullOrEmpty(dto.getBusinessPermanentAddress())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"businessPermanentAddress : " + dto.getBusinessPermanentAddress());
		}
		if (Util.isNullOrEmpty(dto.getBusinessMerchantCategoryCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"businessMerchantCategoryCode : " + dto.getBusinessMerchantCategoryCode());
		}
		if (Util.isNullOrEmpty(dto.getAddressCityCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"addressCityCode : " + dto.getAddressCityCode());
		}
		if (Util.isNullOrEmpty(dto.getShortCode())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"ShortCode : " + dto.getShortCode());
		}
		
		if (Util.isNullOrEmpty(dto.getContactPreferredNotificationReceivingEmail())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"contactPreferredNotificationReceivingEmail : " + dto.getContactPreferredNotificationReceivingEmail());
		}
	}

	/**
	 * Only the presence of result XML is checked here; its content is handled by the HTTP service.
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
	 * Always returns null, so base-class callers get no saved copy back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	/**
	 * Turns a successful organization result into an operator KYC request. No exception leaves
	 * this method: every failure is logged, and some are also forwarded with sendResultToApi.
	 */
	private void sendUpdateOrgOpeartorRequest(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		CpsUpdateOrgOperatorKYCRequestDTO dto = new CpsUpdateOrgOperatorKYCRequestDTO();
		try {
			ObjectToObjectCopier.populateObject(cpsOrgCommunicatorDTO, dto);

			// The sub-order type is set after the copy so that any copied value is overwritten.
			dto.setSubOrderType(CPS_SUB_ORDER_TYPE.UPDATEORGOPERATORKYC.code());

			if (Util.isNullOrEmpty(dto.getTrackingId())) {
				// A random 10-character tracking id is used only when none was copied from the
				// result.
				dto.setTrackingId(Util.getRandomCode(10));
			}

			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(), "updateOrgOperatorKYC.Input", dto.getMsisdn(), dto.getCnicNo(), null,
					dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			CpsResponseDTO cpsResponseDTO = updateOrgOperatorKYCService.updateOrgOperatorKYC(dto);

			loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
					cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "updateOrgOperatorKYC.clientResponse",
					cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
					cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "",
					cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

		} catch (Exception e) {
			try {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
						Thread.currentThread().getStackTrace()[1].getLineNumber());

				// Only a BadRequestException whose data is a CpsResponseDTO is forwarded with
				// sendResultToApi; any other exception is only logged.
				if (e instanceof BadRequestException) {
					SerializableDTO dtoError = ((BadRequestException) e).getData();
					if (dtoError instanceof CpsResponseDTO) {
						CpsResponseDTO cpsResponseDTO = (CpsResponseDTO) dtoError;
						CpsOrgCommunicatorDTO orgCommunicatorDTO = new CpsOrgCommunicatorDTO();

						ObjectToObjectCopier.populateObject(cpsResponseDTO, orgCommunicatorDTO);
						sendResultToApi(orgCommunicatorDTO);
					}
				}
			} catch (Exception e1) {
				// Failures while logging or forwarding the first error are logged and dropped
				// here.
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						"Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
						dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e1,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
		}
	}

	private void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		// Runs on a daemon thread so the caller returns, or throws, without waiting for these
		// writes. Because the thread is a daemon, JVM shutdown can cut it off mid-save. Failures
		// here are only logged and never reach the caller.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

					// Only an error status rewrites the communicator record; a success was already
					// saved by processRequest. An existing row is updated by its id, and otherwise
					// the DTO itself is saved.
					if (Status.isError(dto.getStatus())) {
						if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
							setResponseData(cpsOrgCommunicator, dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						} else {
							cpsOrgCommunicatorService.save(dto);
						}
					}
					// The request and response XML logs are written whatever the status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

				} catch (Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}
			}
		});
		// setDaemon must be called before start; calling it on a running thread throws
		// IllegalThreadStateException.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Like the DTO overload, this saves through cpsOrgCommunicatorService and always returns null.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicator) dto);
		return null;
	}

}
