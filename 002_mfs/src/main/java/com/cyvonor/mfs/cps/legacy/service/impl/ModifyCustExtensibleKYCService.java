/*
 * Handles a request to modify a customer's extensible KYC data, and the asynchronous result that
 * arrives for it later. On the request path, request fields are copied into a communicator DTO,
 * checked and stored, then sent through the BIO HTTP service. After that, a daemon thread stores
 * error status and the request/response logs while the response DTO is returned. On the result
 * path, the callback is parsed and its status updated before it is forwarded with sendResultToApi.
 * Any failure is turned into a technical-error result that is still sent on, and the row and
 * result log are saved when the DTO carries an id.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsModifcustextensiblkycCommDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.IModifyCustExtensibleKYCBIOHttpService;
import com.cyvonor.mfs.cps.legacy.service.IModifyCustExtensibleKYCService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsModifcustextensiblkycComm;
import com.cyvonor.mfs.cps.service.ICpsModifcustextensiblkycCommService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ModifyCustExtensibleKYCService extends BaseCpsLegacyService implements IModifyCustExtensibleKYCService {

	private static final Logger logger = LoggerFactory.getLogger(ModifyCustExtensibleKYCService.class);

	@Autowired
	IModifyCustExtensibleKYCBIOHttpService modifyCustExtensibleKYCBIOHttpService;

	@Autowired
	ICpsModifcustextensiblkycCommService cpsModifcustextensiblkycCommService;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	/**
	 * Propagation.NEVER makes Spring refuse to run this inside an existing transaction, so each
	 * save call here commits on its own.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO modifyCustExtensibleKYC(CpsModifyCustExtensibleKYCRequestDTO cpsRequestDTO) throws Exception {
		try {

			// addNew applies the IMEI fallback and defaults before validation, so validate sees
			// the completed DTO.
			CpsModifcustextensiblkycCommDTO dto = this.addNew(cpsRequestDTO);

			this.validate(dto);

			// Defaults are set before the first save, so the stored row starts with them;
			// processRequest may later change the DTO's status.
			this.setDefualtSuccessResponseValues(dto);

			// The returned entity is kept so saveResponse can update this same row instead of
			// inserting another one.
			CpsModifcustextensiblkycComm cpsModifcustextensiblkycComm = cpsModifcustextensiblkycCommService.save(dto);

			// PINs are masked so they never reach the logs
			loggingService.info(logger, dto, "afterSave", "!!!original:"
					+ (cpsRequestDTO.getUserPin() == null ? null : "****")
					+ ", Changed:" + (dto.getUserPin() == null ? null : "****"),
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			// Exceptions from the HTTP call are handed to handleException inside processRequest
			// rather than escaping from here directly.
			dto = this.processRequest(dto);

			// saveResponse only starts a thread, so the response below is mapped without waiting
			// for that persistence.
			this.saveResponse(cpsModifcustextensiblkycComm, dto);

			CpsResponseDTO responseDto = CpsModifcustextensiblkycCommDtoMapper.toResponseDTO(dto);
			return responseDto;
		} catch (Exception e) {
			// The request's identifying fields are logged, and the original exception is then
			// rethrown unchanged to the caller.
			loggingService.error(this.getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType() ,"Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), 
					"", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}

	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsModifyCustExtensibleKYCCommunicatorResultDTO modifyCustExtensibleKYCResult(
			CpsResultInputDTO cpsResultInputDTO) throws Exception {

		// dto starts as null so the catch block can tell whether parsing produced a DTO before the
		// failure.
		CpsModifcustextensiblkycCommDTO dto = null;
		CpsModifyCustExtensibleKYCCommunicatorResultDTO resultDto = null;
		try {

			this.validate(cpsResultInputDTO);

			dto = this.modifyCustExtensibleKYCBIOHttpService.modifyCustExtensibleKYCResult(cpsResultInputDTO);

			// A duplicate result is mapped and returned at once: no status handling, no sending
			// and no saving.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				resultDto = CpsModifcustextensiblkycCommDtoMapper
						.toCpsModifyCustExtensibleKYCCommunicatorResultDTO(dto);
				return resultDto;
			}

			dto = (CpsModifcustextensiblkycCommDTO) this.handleResultStutus(dto);

			this.sendResultToApi(dto);
		} catch (Exception e) {

			// This is a nested fallback: if error handling itself fails, sending is tried once
			// more, and a final failure is only logged, so this method does not throw from here.
			try {
				if (dto == null) {
					dto = new CpsModifcustextensiblkycCommDTO();
				}
				this.handleException(dto, e);

				// A code already set by handleException is kept; the technical-error code is used
				// only when none is present.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}

				// The error message is always replaced with the cached technical-error text,
				// whatever code was set.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);

				this.sendResultToApi(dto);
			} catch (Exception e1) {
				try {
					this.sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType() ,"Exception",
							dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(),
							"", dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}

		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			dto = new CpsModifcustextensiblkycCommDTO();
			resultDto = CpsModifcustextensiblkycCommDtoMapper.toCpsModifyCustExtensibleKYCCommunicatorResultDTO(dto);
			return resultDto;

		} else {
			// Only a DTO that carries an id gets its result XML logged and its row updated; a
			// freshly constructed DTO without an id is skipped.
			if ((dto != null) && (dto.getId() != null)) {
				cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
				cpsModifcustextensiblkycCommService.save(dto);
			}
		}

		resultDto = CpsModifcustextensiblkycCommDtoMapper.toCpsModifyCustExtensibleKYCCommunicatorResultDTO(dto);
		return resultDto;

	}

	/**
	 * Sends the request and applies the response status to the DTO, routing any exception to
	 * handleException, then returns the DTO.
	 */
	private CpsModifcustextensiblkycCommDTO processRequest(CpsModifcustextensiblkycCommDTO dto) throws Exception {

		try {
			dto = this.modifyCustExtensibleKYCBIOHttpService.modifyCustExtensibleKYC(dto);

			loggingService.info(logger, dto, "after.modifyCustExtensibleKYC", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			this.handleResponseStutus(dto);
		} catch (Exception e) {
			this.handleException(dto, e);
		}

		return dto;
	}

	/**
	 * Builds the communicator DTO from the request by property copy; when the copied device IMEI
	 * is empty, it uses the request's IMEI number instead.
	 */
	private CpsModifcustextensiblkycCommDTO addNew(CpsModifyCustExtensibleKYCRequestDTO cpsRequestDTO)
			throws Exception {

		CpsModifcustextensiblkycCommDTO dto = new CpsModifcustextensiblkycCommDTO();

		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// Fall back to the request's IMEI number when no device IMEI was copied over
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		this.addDefault(dto);

		return dto;

	}

	/**
	 * After the base checks, at least one of MSISDN or CNIC must be present, and the
	 * query-identity sub-order types can require one or both. For example, the BYBOTH type with
	 * only an MSISDN fails on the CNIC check with REQUIRED_ERROR.
	 */
	protected void validate(CpsModifcustextensiblkycCommDTO dto) {

		super.validate(dto);

		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		}

		String queryIdentitySubOrderType = dto.getSubOrderType();

		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)) {

			if (Util.isNullOrEmpty(dto.getMsisdn())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for " + queryIdentitySubOrderType);
			}
		}

		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)) {

			if (Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for " + queryIdentitySubOrderType);
			}
		}

		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {

			if (Util.isNullOrEmpty(dto.getMsisdn())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for " + queryIdentitySubOrderType);
			}

			if (Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for " + queryIdentitySubOrderType);
			}
		}

	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Saves through the communicator service but returns null, so callers going through the base
	 * type get no DTO back.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {
		cpsModifcustextensiblkycCommService.save((CpsModifcustextensiblkycCommDTO) dto);
		return null;

	}

	// Persists error responses and the request/response logs on a background thread
	private void saveResponse(CpsModifcustextensiblkycComm cpsModifcustextensiblkycComm,
			final CpsModifcustextensiblkycCommDTO dto) {
		// Daemon thread: the JVM can exit before it finishes, and errors are only logged, never
		// returned to the caller.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
							"saveResponse.Input", null, null, null, null, null, null, null, "" , dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());

					if (Status.isError(dto.getStatus())) {

						// If the entity saved earlier has an id, it is updated with the response
						// data; otherwise a new save is made from the DTO.
						if (cpsModifcustextensiblkycComm != null && cpsModifcustextensiblkycComm.getId() != null) {
							setResponseData(cpsModifcustextensiblkycComm, dto);
							cpsModifcustextensiblkycCommService.save(cpsModifcustextensiblkycComm);
						} else {
							cpsModifcustextensiblkycCommService.save(dto);
						}

					}

					// The request and response XML logs are written for every outcome, not only
					// for errors.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

				} catch (Throwable e) {
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}

			}
		});
		t.setDaemon(true);
		t.start();

	}

	@Override
	protected BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception {
		return cpsModifcustextensiblkycCommService.save((CpsModifcustextensiblkycComm) entity);

	}

	/**
	 * Result parsing is delegated to the same BIO HTTP service that modifyCustExtensibleKYCResult
	 * uses.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return modifyCustExtensibleKYCBIOHttpService.modifyCustExtensibleKYCResult(cpsResultInputDTO);
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsModifcustextensiblkycCommDTO();
	}

}
