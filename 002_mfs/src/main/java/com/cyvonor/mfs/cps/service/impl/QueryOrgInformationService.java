/*
 * Serves organization-information queries in two phases. queryOrgInfo turns a client request into
 * a communicator DTO, validates and saves it, sends it through the HTTP service and maps the
 * reply. queryOrgInfoResult takes a later result payload, records it and forwards it with
 * sendResultToApi. Defaults, status handling and exception handling come from BaseCpsService
 * helpers.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsQueryOrgInfoRequestDTO;
import com.cyvonor.common.cps.dto.CpsQueryOrgInfoResultResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryOrgInfoCommDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryOrgInfoComm;
import com.cyvonor.mfs.cps.service.ICpsQueryOrgInfoCommService;
import com.cyvonor.mfs.cps.service.IQueryOrgInformationHttpService;
import com.cyvonor.mfs.cps.service.IQueryOrgInformationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryOrgInformationService extends BaseCpsService implements IQueryOrgInformationService {
	private static final Logger logger = LoggerFactory.getLogger(QueryOrgInformationService.class);

	@Autowired
	IQueryOrgInformationHttpService queryOrgInformationHttpService;
	@Autowired
	ICpsQueryOrgInfoCommService cpsQueryOrgInfoCommService;

	/**
	 * With Propagation.NEVER, Spring throws if the caller already has an active transaction, so
	 * this flow runs outside any enclosing one.
	 */
	@Transactional(propagation= Propagation.NEVER)
	@Override
	public CpsResponseDTO queryOrgInfo(CpsQueryOrgInfoRequestDTO cpsRequestDTO) throws Exception {
		try {

			CpsQueryOrgInfoCommDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(dto);

			setDefualtSuccessResponseValues(dto);
			// The request row is stored before the outbound call, so a record exists even if the
			// exchange fails. The returned entity lets saveResponse update that same row later.
			CpsQueryOrgInfoComm cpsQueryOrgInfoComm = cpsQueryOrgInfoCommService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// processRequest swallows HTTP failures, so an outbound error still reaches the
			// mapping below instead of the catch.
			dto = processRequest(dto);
			saveResponse(cpsQueryOrgInfoComm, dto);
			CpsResponseDTO responseDto = CpsQueryOrgInfoCommDtoMapper.toResponseDTO(dto);
			return responseDto;

		} catch (Exception e) {
			// Only failures in building, validating or saving the request land here. They are
			// logged with the request's identifiers and rethrown unchanged.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Transactional(propagation= Propagation.NEVER)
	@Override
	public CpsQueryOrgInfoResultResultDTO queryOrgInfoResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryOrgInfoCommDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = queryOrgInformationHttpService.queryOrganizationInfoResult(cpsResultInputDTO);
			// A result that was already received is mapped and returned at once, with no status
			// handling, saving or forwarding.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsQueryOrgInfoResultResultDTO cpsIdentityResultDTO = CpsQueryOrgInfoCommDtoMapper
						.toCpsIdentityResultDTO(dto);
				return cpsIdentityResultDTO;
			} else {
				dto = (CpsQueryOrgInfoCommDTO) handleResultStatus(dto);
				dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
				dto.setApiResultStatus(Status.SUCCESS.codeStr());
				cpsQueryOrgInfoCommService.save(dto);
				// The flag is set only after save returns. If the save throws, the flag stays
				// unset and the check after the catch saves again.
				dto.setIsResultDataSaved(YES_NO_CODE.Y.code());

				sendResultToApi(dto);
			}
		} catch (Exception e) {
			try {
				// The lookup may throw before dto is assigned. A fresh DTO gives handleException
				// and sendResultToApi an object to fill and send.
				if (dto == null)
					dto = new CpsQueryOrgInfoCommDTO();

				handleException(dto, e);
				// A code set by handleException is kept, and the technical-error code is used only
				// when none exists. The message is always replaced by the cached technical-error
				// text.
				if (Util.isNullOrEmpty(dto.getCode()))
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);

			} catch (Exception e1) {
				// If preparing the error result failed, the result is forwarded once more with
				// whatever dto holds. A second failure is only logged, so nothing propagates from
				// here.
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
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsQueryOrgInfoCommDTO();
			CpsQueryOrgInfoResultResultDTO cpsQueryOrgInfoResultResultDTO = CpsQueryOrgInfoCommDtoMapper.toCpsIdentityResultDTO(dto);

			return cpsQueryOrgInfoResultResultDTO;
		}

		else if (null != dto && null != dto.getId()) {

			// A stored record is saved again when the in-flow save did not finish (flag null or N)
			// or when its result status is an error.
			if (YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
				cpsQueryOrgInfoCommService.save(dto);
			} else if (Status.isError(dto.getApiResultStatus())) {
				cpsQueryOrgInfoCommService.save(dto);
			}

		}

		if (null != dto && null != dto.getId()) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}
		
		CpsQueryOrgInfoResultResultDTO cpsQueryOrgInfoResultResultDTO = CpsQueryOrgInfoCommDtoMapper.toCpsIdentityResultDTO(dto);
		return cpsQueryOrgInfoResultResultDTO;
	}

	/**
	 * If the HTTP call throws, dto keeps the request object that was passed in, so handleException
	 * works on the saved request data.
	 */
	private CpsQueryOrgInfoCommDTO processRequest(CpsQueryOrgInfoCommDTO dto) throws Exception {
		try {
			dto = queryOrgInformationHttpService.queryOrganizationInfo(dto);
			loggingService.info(logger, dto, "after.QueryOrgInformationService.queryOrganizationInfo", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);

		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * The IMEI falls back to the request's getImeiNo when copying left no device IMEI. The
	 * receiver identifier type comes from the cache before base defaults apply.
	 */
	private CpsQueryOrgInfoCommDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {

		CpsQueryOrgInfoCommDTO dto = new CpsQueryOrgInfoCommDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());

		addDefault(dto);
		return dto;
	}

	/**
	 * At least one of MSISDN and CNIC is required, and the sub-order type then decides which are
	 * mandatory. For example, BYCNIC with MSISDN set and CNIC empty passes the first check but
	 * fails the CNIC branch.
	 */
	protected void validate(CpsQueryOrgInfoCommDTO dto) {
		super.validate(dto);

		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");

		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN  is required for " + queryIdentitySubOrderType);

		else if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"NCIC  is required for " + queryIdentitySubOrderType);
		else if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {
			if (Util.isNullOrEmpty(dto.getMsisdn()))
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"MSISDN  is required for " + queryIdentitySubOrderType);
			else if (Util.isNullOrEmpty(dto.getCnicNo()))
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
						"NCIC  is required for " + queryIdentitySubOrderType);
		}

	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * This always returns null, so callers of this overload get no stored object back.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsQueryOrgInfoCommService.save((CpsQueryOrgInfoCommDTO) dto);
		return null;
	}

	/**
	 * The update and the XML logging run on a new daemon thread. Such a thread does not keep the
	 * JVM alive, so these writes can be lost at shutdown.
	 */
	private void saveResponse(final CpsQueryOrgInfoComm cpsQueryOrgInfoComm, final CpsQueryOrgInfoCommDTO dto) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

					// The row is rewritten only for error responses. If the earlier save yielded
					// no entity or id, the DTO is saved as a new record.
					if (Status.isError(dto.getStatus())) {

						if (null == cpsQueryOrgInfoComm || null == cpsQueryOrgInfoComm.getId()) {
							cpsQueryOrgInfoCommService.save(dto);
						} else {
							setResponseData(cpsQueryOrgInfoComm, dto);
							cpsQueryOrgInfoCommService.save(cpsQueryOrgInfoComm);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e) {
					logger.error("saveResponse failed for trackingId " + dto.getTrackingId() + ", transactionId "
							+ dto.getTransactionId(), e);
				}

			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The cast means any other BaseApiCommunicator subtype throws ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsQueryOrgInfoCommService.save((CpsQueryOrgInfoComm) entity);
	}

}
