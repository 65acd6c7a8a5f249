/*
 * Runs the add-organization-state-tag flow in two phases, a request and a later result callback.
 * addOrgStateTag builds and checks a DTO, saves it, calls the HTTP service, and writes the
 * response and XML logs on a background thread. addOrgStateTagResult parses the callback, skips
 * work for results already received, saves the outcome and forwards it with sendResultToApi. On
 * failure it still forwards an error result. Both public methods use Propagation.NEVER, so Spring
 * rejects a call made inside an existing transaction, and each save commits on its own.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsAddOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsAddOrgStateTagResultDTO;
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
import com.cyvonor.mfs.cps.service.IAddOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.IAddOrgStateTagService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AddOrgStateTagService extends BaseCpsService implements IAddOrgStateTagService {
	private static final Logger logger = LoggerFactory.getLogger(AddOrgStateTagService.class);
	@Autowired IAddOrgStateTagHttpService addOrgStateTagRequestHttpService;
	@Autowired	ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO addOrgStateTag(CpsAddOrgStateTagRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsQueryAddRemovOrgStateDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			validate(dto);
			setDefualtSuccessResponseValues(dto);
			CpsQueryAddRemovOrgState cpsQueryAddRemovOrgState = cpsQueryAddRemovOrgStateService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto=processRequest(dto);
			saveResponse(cpsQueryAddRemovOrgState, dto);
			CpsResponseDTO responseDto= CpsQueryAddRemovOrgStateDtoMapper.toResponseDTO(dto);
			return responseDto;
		} catch (Exception e) {
		loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", 
				cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, 
				cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(),cpsRequestDTO.getDeviceSerialNo(),
				"", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
		throw e;
		}
	}
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsAddOrgStateTagResultDTO addOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			// Parses the callback XML through the HTTP service, which also loads the stored DTO.
			dto = addOrgStateTagRequestHttpService.addOrgStateTagResult(cpsResultInputDTO);
			// When a result is flagged as already received, it is mapped and returned at once,
			// with no save, no forwarding and no result log.
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsAddOrgStateTagResultDTO cpsIdentityResultDTO = CpsQueryAddRemovOrgStateDtoMapper.toCpsAddOrgStateTagResultDTO(dto);
				return cpsIdentityResultDTO;
			} else {
				dto = (CpsQueryAddRemovOrgStateDTO) handleResultStatus(dto);
				// The record is saved before IsResultDataSaved is set to Y. If the save throws,
				// the flag stays unset and the later check saves the record again.
				dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
				dto.setApiResultStatus(Status.SUCCESS.codeStr());
				cpsQueryAddRemovOrgStateService.save(dto);
				dto.setIsResultDataSaved(YES_NO_CODE.Y.code());
				sendResultToApi(dto);
			}
		} catch (Exception e) {
			try {
				// Falls back to an empty DTO so an error result can still be forwarded. That DTO
				// has no id, so the persistence steps after the catch skip it.
				if(dto==null)dto=new CpsQueryAddRemovOrgStateDTO();
				handleException(dto, e);
				// The technical-error code is used only when handleException left the code empty,
				// while the error message is always replaced by the cached technical-error text.
				if(Util.isNullOrEmpty(dto.getCode()))dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);
			}catch (Exception e1) {
				try {
					// If preparing the error result failed, this makes one more attempt to forward
					// the DTO as it stands. A second failure is only logged.
					sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", 
							dto.getMsisdn(), dto.getCnicNo(), null, 
							dto.getUserName(), dto.getId(),dto.getDeviceImei(), dto.getDeviceSerialNo(),
							"", dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------", null, null, null,
					null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsQueryAddRemovOrgStateDTO();
			CpsAddOrgStateTagResultDTO cpsQueryOrgInfoResultResultDTO = CpsQueryAddRemovOrgStateDtoMapper.toCpsAddOrgStateTagResultDTO(dto);
			return cpsQueryOrgInfoResultResultDTO;
		} else {
			// There is a second save when the main save never completed (flag null or N) or when
			// the API result status is an error value. For example, a failure at the main save
			// leaves the flag unset and saves again here.
			if (dto != null && dto.getId() != null) {
				if (YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
					cpsQueryAddRemovOrgStateService.save(dto);
				} else if (Status.isError(dto.getApiResultStatus())) {
					cpsQueryAddRemovOrgStateService.save(dto);
				}
			}
		}
		// The result XML is logged only for DTOs linked to a stored record, that is, ones with an
		// id.
		if (dto != null && dto.getId() != null) {
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}
		CpsAddOrgStateTagResultDTO cpsAddOrgStateTagRequestResultDTO = CpsQueryAddRemovOrgStateDtoMapper.toCpsAddOrgStateTagResultDTO(dto);
		return cpsAddOrgStateTagRequestResultDTO;
	}
	
	private CpsQueryAddRemovOrgStateDTO processRequest(CpsQueryAddRemovOrgStateDTO dto) throws Exception {
		try {
			// Any exception from the HTTP call or from checking the response status goes to
			// handleException instead of the caller. The returned DTO then carries the failure, so
			// the flow continues to saveResponse.
			dto = addOrgStateTagRequestHttpService.addOrgStateTag(dto);
			loggingService.info(logger, dto, "after.addOrgStateTagRequestHttpService.addOrgStateTag", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	private CpsQueryAddRemovOrgStateDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		// Copies the matching request fields onto a new DTO. When the copied device IMEI is empty,
		// it falls back to the request's imeiNo. The receiver identifier type comes from the cache
		// and is later written into the request XML with the short code. addDefault fills the
		// remaining defaults.
		CpsQueryAddRemovOrgStateDTO dto = new CpsQueryAddRemovOrgStateDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if(Util.isNullOrEmpty(dto.getDeviceImei()))dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		addDefault(dto);
		return dto;
	}
	
	protected void validate(CpsQueryAddRemovOrgStateDTO dto) {
		// The base checks run first. After them, TagName, Duration, DurationUnit, MSISDN and CNIC
		// are each required in turn. The first one that is empty throws BadRequestException with
		// REQUIRED_ERROR, and the MSISDN and CNIC messages include the sub-order type.
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getTagName()) && Util.isNullOrEmpty(dto.getTagName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "TagName : empyt/null");
		if (Util.isNullOrEmpty(dto.getDuration()) && Util.isNullOrEmpty(dto.getDuration()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Duration are : empyt/null");
		if (Util.isNullOrEmpty(dto.getDurationUnit()) && Util.isNullOrEmpty(dto.getDurationUnit()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "DurationUnit are : empyt/null");
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType);
		if (Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType);
		
	}
	@Override	protected Logger getLogger(){return logger;}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		// Persists through the data service and returns null whatever the save produces.
		cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgStateDTO) dto);
		return null;
	}
	/**
	 * Runs on a daemon thread so the response returns without waiting. The JVM does not wait for
	 * it at shutdown. Any Throwable is logged and never reaches the caller.
	 */
	private void saveResponse( final CpsQueryAddRemovOrgState cpsQueryAddRemovOrgState, final CpsQueryAddRemovOrgStateDTO dto) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null,null, "", dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					// The saved record is rewritten only when the response status is an error. It
					// is updated from the entity when that has an id; otherwise the DTO itself is
					// saved. The request and response XML are logged in every case.
					if (Status.isError(dto.getStatus())) {
						if (cpsQueryAddRemovOrgState == null || cpsQueryAddRemovOrgState.getId() == null) {
							cpsQueryAddRemovOrgStateService.save(dto);
						} else {
							setResponseData(cpsQueryAddRemovOrgState, dto);
							cpsQueryAddRemovOrgStateService.save(cpsQueryAddRemovOrgState);
						}
					}
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

				} catch (Exception e) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception", 
							dto.getMsisdn(), dto.getCnicNo(), null, 
							dto.getUserName(), dto.getId(),dto.getDeviceImei(), dto.getDeviceSerialNo(),
							"", dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		// The entity must be a CpsQueryAddRemovOrgState or the cast throws ClassCastException.
		return cpsQueryAddRemovOrgStateService.save((CpsQueryAddRemovOrgState) entity);
	}
}
