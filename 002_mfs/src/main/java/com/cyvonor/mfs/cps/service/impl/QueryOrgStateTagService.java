/*
 * Handles org state-tag queries with the same two-phase flow. queryOrgStateTag validates, saves
 * and sends a request through the HTTP service, then maps the reply. queryOrgStateTagResult
 * records an incoming result and forwards it through sendResultToApi. Persistence goes through the
 * add/remove org-state data service, and response bookkeeping after the call runs on a background
 * thread.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsQueryOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryAddRemovOrgStateDtoMapper;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryAddRemovOrgState;
import com.cyvonor.mfs.cps.service.IQueryOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.IQueryOrgStateTagService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryOrgStateTagService extends BaseCpsService implements IQueryOrgStateTagService {
	
	private static final Logger logger = LoggerFactory.getLogger(QueryOrgStateTagService.class);

	@Autowired
	IQueryOrgStateTagHttpService queryOrgStateTagHttpService;
	@Autowired
	ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;

	/**
	 * Propagation.NEVER makes Spring reject the call when a transaction is already active on the
	 * caller.
	 */
	@Transactional(propagation= Propagation.NEVER)
	@Override
	public CpsResponseDTO queryOrgStateTag(CpsRemoveOrgStateTagRequestDTO cpsRequestDTO) throws Exception {
		try {

		
			CpsQueryAddRemovOrgStateDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(dto);

			setDefualtSuccessResponseValues(dto);
			
			// This row is written before any outbound traffic. Its entity is passed to
			// saveResponse so the error path can update it rather than insert another.
			CpsQueryAddRemovOrgState cpsQueryAddRemovOrgState = cpsQueryAddRemovOrgStateService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// Outbound failures are handled inside processRequest, so they still produce a mapped
			// response here.
			dto = processRequest(dto);
			saveResponse(cpsQueryAddRemovOrgState, dto);
			CpsResponseDTO responseDto = CpsQueryAddRemovOrgStateDtoMapper.toResponseDTO(dto);
			return responseDto;
		} catch (Exception e) {
			// Request-side failures are logged with the caller's identifiers, then rethrown as is.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,	Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Transactional(propagation= Propagation.NEVER)
	@Override
	public CpsQueryOrgStateTagResultDTO queryOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = queryOrgStateTagHttpService.queryOrgStateTagResult(cpsResultInputDTO);
			// A duplicate result is mapped straight back and skips saving and forwarding entirely.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsQueryOrgStateTagResultDTO cpsIdentityResultDTO =  CpsQueryAddRemovOrgStateDtoMapper.toCpsQueryOrgStateTagResultDTO(dto);
				return cpsIdentityResultDTO;
			} else {
				dto = (CpsQueryAddRemovOrgStateDTO) handleResultStatus(dto);
				dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
				dto.setApiResultStatus(Status.SUCCESS.codeStr());
				cpsQueryAddRemovOrgStateService.save(dto);
				// This flag changes only once the save succeeds, which is what the isNullOrN check
				// after the catch relies on.
				dto.setIsResultDataSaved(YES_NO_CODE.Y.code());
				sendResultToApi(dto);
			}
		} catch (Exception e) {
			try {
				// When the lookup threw before returning, a new DTO stands in so the error result
				// can still be built and sent.
				if (dto == null)
					dto = new CpsQueryAddRemovOrgStateDTO();

				handleException(dto, e);
				// The technical-error code is only a default. The error message, though, is always
				// overwritten with the cached text.
				if (Util.isNullOrEmpty(dto.getCode()))
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);

			} catch (Exception e1) {
				// This is a last attempt to forward the result. If it fails too, the failure is
				// logged and the method carries on to the checks below.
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
			dto = new CpsQueryAddRemovOrgStateDTO();
			CpsQueryOrgStateTagResultDTO cpsQueryOrgInfoResultResultDTO = CpsQueryAddRemovOrgStateDtoMapper.toCpsQueryOrgStateTagResultDTO(dto);

			return cpsQueryOrgInfoResultResultDTO;
		}

		else if (null != dto && null != dto.getId()) {

			// This re-save covers two cases: a save in the try never completed, or the result
			// status marks an error.
			if (YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
				cpsQueryAddRemovOrgStateService.save(dto);
			} else if (Status.isError(dto.getApiResultStatus())) {
				cpsQueryAddRemovOrgStateService.save(dto);
			}

		}

		// The result XML is logged only for a DTO that has an id.
		if (null != dto && null != dto.getId()) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}
		CpsQueryOrgStateTagResultDTO cpsAddOrgStateTagRequestResultDTO = CpsQueryAddRemovOrgStateDtoMapper.toCpsQueryOrgStateTagResultDTO(dto);
		return cpsAddOrgStateTagRequestResultDTO;
	}

	/**
	 * On an exception, dto still refers to the argument, since the reassignment never happened.
	 * The method returns it after handleException.
	 */
	private CpsQueryAddRemovOrgStateDTO processRequest(CpsQueryAddRemovOrgStateDTO dto) throws Exception {
		try {
			dto = queryOrgStateTagHttpService.queryOrgStateTag(dto);
			loggingService.info(logger, dto, "after.QueryOrgInformationService.queryOrganizationInfo", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);

		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/**
	 * When no device IMEI was copied, the request's getImeiNo fills it. The receiver identifier
	 * type is read from the cache ahead of the base defaults.
	 */
	private CpsQueryAddRemovOrgStateDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = new CpsQueryAddRemovOrgStateDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		
		addDefault(dto);
		return dto;
	}

	/**
	 * Both MSISDN and CNIC are required whatever the sub-order type, with MSISDN checked first.
	 * The sub-order type only appears in the error message.
	 */
	protected void validate(CpsQueryAddRemovOrgStateDTO dto) {
		super.validate(dto);
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN  is required for " + queryIdentitySubOrderType);
		else if (Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"NCIC  is required for " + queryIdentitySubOrderType);
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * This always returns null, not the stored entity.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgStateDTO) dto);
		return null;
	}

	/**
	 * These writes happen on a separate daemon thread, so the caller's response never waits on
	 * them.
	 */
	private void saveResponse(final CpsQueryAddRemovOrgState cpsQueryAddRemovOrgState,
			final CpsQueryAddRemovOrgStateDTO dto) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

					// The row is touched only when the response status is an error. Without a
					// saved entity or id, the DTO is inserted as a new record.
					if (Status.isError(dto.getStatus())) {
						if (null == cpsQueryAddRemovOrgState || null == cpsQueryAddRemovOrgState.getId()) {
							cpsQueryAddRemovOrgStateService.save(dto);
						} else {
							setResponseData(cpsQueryAddRemovOrgState, dto);
							cpsQueryAddRemovOrgStateService.save(cpsQueryAddRemovOrgState);
						}
					}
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

	/**
	 * Any entity that is not a CpsQueryAddRemovOrgState fails the cast with ClassCastException.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgState)entity);
	}

}
