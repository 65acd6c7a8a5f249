/*
 * Handles a balance check and times each stage. checkBalance builds a communicator DTO from the
 * request, validates it, sets the inherited default success values and stores a record. It then
 * calls the remote check-balance HTTP service, stores the outcome through the shared save-response
 * service, and returns a mapped result only when the caller asked to wait; otherwise it returns
 * null. Asynchronous results enter through processBalanceResult, which tags them with the
 * CheckBalance order type and passes them to checkBalanceResult; that in turn uses the inherited
 * processResultThenSendToApi and the processResult, save and getNewDto overrides here. The record
 * must be saved before the remote call so that saveResponse can be given that entity.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckBalanceDataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceHttpService;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceServiceV2;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CheckBalanceServiceV2 extends BaseCpsLegacyService implements ICheckBalanceServiceV2 {
	private static final Logger logger = LoggerFactory.getLogger(CheckBalanceServiceV2.class);

	@Autowired
	ICpsCheckBalanceDataService cpsCheckBalanceDataService;
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	
	@Autowired
	ICheckBalanceHttpService checkBalanceHttpService;
	
	public CheckBalanceServiceV2() {
		super();
	}

	/**
	 * Propagation.NEVER makes Spring refuse to run this method inside an existing transaction, so
	 * the record saved before the remote call is not tied to an outer transaction that a later
	 * failure could roll back.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCheckBalanceCommunicatorResultDTO checkBalance(final CpsCheckBalanceRequestDTO cpsRequestDTO) throws Exception {
		try {
			Timestamp startTime  = Util.getCurrentDate();
			CpsCheckBalanceCommunicatorDTO dto = addNew(cpsRequestDTO);
			Timestamp endTime = Util.getCurrentDate();
			// getTime is in milliseconds, so a start and an end read 250 ms apart log
			// spendTime:250.
			Long totalTime = endTime.getTime() - startTime.getTime();
			// Index 1 of the stack trace is normally the frame of this method, so the logged
			// number is the line of this call.
			this.loggingService.info(logger, cpsRequestDTO.getTrackingId() + "::checkBalance.addNew>>>>>>>>>>::spendTime:" + totalTime + "::startTime:" + startTime + "::endTime::" + endTime, Thread.currentThread().getStackTrace()[1].getLineNumber());

			validate(dto);
			super.setDefualtSuccessResponseValues(dto);
			// The start and end variables are reused for each stage, so each logged span covers
			// only the step between its own pair of reads.
			startTime  = Util.getCurrentDate();
			// The record is stored before the remote call, and the returned entity, not the DTO,
			// is what saveResponse later receives.
			CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator = cpsCheckBalanceDataService.save(dto);
			endTime = Util.getCurrentDate();
			totalTime = endTime.getTime() - startTime.getTime();
			this.loggingService.info(logger, cpsRequestDTO.getTrackingId() + "::checkBalance.save>>>>>>>>>>::spendTime:" + totalTime + "::startTime:" + startTime + "::endTime::" + endTime, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			this.loggingService.info(logger, dto, "afterSave", "" ,Thread.currentThread().getStackTrace()[1].getLineNumber());
			startTime  = Util.getCurrentDate();
			// This span includes the handleException path, because processRequest absorbs remote
			// failures unless handleException throws.
			dto = processRequest(dto);
			endTime = Util.getCurrentDate();
			totalTime = endTime.getTime() - startTime.getTime();
			this.loggingService.info(logger, cpsRequestDTO.getTrackingId() + "::checkBalance.processRequest>>>>>>>>>>::spendTime:" + totalTime + "::startTime:" + startTime + "::endTime::" + endTime, Thread.currentThread().getStackTrace()[1].getLineNumber());
			// saveResponse runs before the wait check, so the response is stored whether or not
			// the caller waits.
			saveResponse(cpsCheckBalanceCommunicator, dto);
			// Only an isWaitForCpsResult value that YES_NO_CODE.isY accepts gets the mapped result
			// back, and the mapping is timed as its own stage.
			if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult())) {
				startTime  = Util.getCurrentDate();
				CpsCheckBalanceCommunicatorResultDTO cpsCheckBalanceCommunicatorResultDTO = CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO(dto);
				endTime = Util.getCurrentDate();
				totalTime = endTime.getTime() - startTime.getTime();
				this.loggingService.info(logger, cpsRequestDTO.getTrackingId() + "::checkBalance.Mapper>>>>>>>>>>::spendTime:" + totalTime + "::startTime:" + startTime + "::endTime::" + endTime, Thread.currentThread().getStackTrace()[1].getLineNumber());
				return cpsCheckBalanceCommunicatorResultDTO;
			}
			// Otherwise toResponseDTO is called without keeping its value, and null is returned,
			// so callers that do not wait must handle a null result.
			CpsCheckBalanceCommunicatorDtoMapper.toResponseDTO(dto);
			return null;
		} catch (Exception e) {
			// The fields are read from the raw request because addNew or validate may have failed
			// before a DTO existed. The exception is then rethrown unchanged.
			this.loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(),
					"Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null,
					cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(),
					"", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}
	
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCheckBalanceCommunicatorResultDTO checkBalanceResult(final CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The cast assumes the inherited flow returns a CpsCheckBalanceCommunicatorDTO; any other
		// DTO type fails here with a ClassCastException.
		CpsCheckBalanceCommunicatorDTO dto = (CpsCheckBalanceCommunicatorDTO)super.processResultThenSendToApi(cpsResultInputDTO);
		return CpsCheckBalanceCommunicatorDtoMapper.toCpsCheckBalanceCommunicatorResultDTO(dto);
	}

	
	/** Process Request */
	private CpsCheckBalanceCommunicatorDTO processRequest(CpsCheckBalanceCommunicatorDTO dto) throws Exception {
		// An exception from the remote call or from status handling goes to handleException with
		// the DTO as last assigned, and the DTO is still returned for saving.
		try {
			
			dto = this.checkBalanceHttpService.checkBalance(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.".concat("queryIdentity"), "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStutus(dto);
			
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	/** Build the communicator dto from the request */
	private CpsCheckBalanceCommunicatorDTO addNew(CpsCheckBalanceRequestDTO cpsRequestDTO)
			throws Exception {
		CpsCheckBalanceCommunicatorDTO dto = new CpsCheckBalanceCommunicatorDTO();
		// The shared copier fills a fresh DTO, and the fallbacks below only fill values the copy
		// left empty. For example, a missing deviceImei takes imeiNo.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		// An empty receiver identifier type takes the customer default that the cache service
		// holds.
		if (Util.isEmpty(dto.getReceiverIdentifierType())) {
			String customerIdentifierType = this.cpsCacheService.getCpsCustomerReceiverPartyIdentifierType();
			dto.setReceiverIdentifierType(customerIdentifierType);
		}
		
		// add default
		this.addDefault(dto);
		return dto;
	}

	/** Validate request's entities */
	protected void validate(CpsCheckBalanceCommunicatorDTO dto) {
		super.validate(dto);
		// Every sub-order type needs at least one of MSISDN or CNIC; the sub-order checks below
		// add stricter needs.
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo()))  {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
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
		
		// Example: CNIC set, MSISDN empty and a by-both sub-order type pass the first check but
		// fail here on MSISDN. A sub-order type matching none of the three needs only the one-of
		// rule.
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
	
	@Override
	public BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {
		// The saved entity is discarded and null is returned, so callers of this overload get
		// nothing back.
		this.cpsCheckBalanceDataService.save((CpsCheckBalanceCommunicatorDTO)dto);
		return null;
	}
	
	
	protected void saveResponse(CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator, final CpsCheckBalanceCommunicatorDTO dto) {
		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		// The save-response service receives this service, the entity saved before the remote call
		// and the DTO holding the response. The thread names in the surrounding logs show where
		// the handoff ran.
		this.saveResponseService.saveResponse(this, cpsCheckBalanceCommunicator, dto);
		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());
	}

	@Override
	public BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception {
		// The cast means only check-balance entities may be passed here.
		return this.cpsCheckBalanceDataService.save((CpsCheckBalanceCommunicator)entity);
	}

	@Override
	public BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return this.checkBalanceHttpService.checkBalanceResult(cpsResultInputDTO);
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckBalanceCommunicatorDTO();
	}

	@Async
	@Override
	public void processBalanceResult(final CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		// Catching Throwable means a failed result is only logged; the caller never sees it.
		try {
			logger.info("Execute method processBalanceResult asynchronously. "
					+ Thread.currentThread().getName());
			// The order type is set to CheckBalance before logging, so the log entry and the
			// result flow see this service's type whatever the sender supplied.
			cpsResultInputDTO.setOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(),
					cpsResultInputDTO.getSubOrderType(), "processBalanceResult.Input", null, null,
					null, null, null, null, null, "", cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			// This is called on this object directly, so it runs on the same asynchronous worker
			// thread. Any failure, including a null result at the next log call, ends in the
			// Throwable catch.
			CpsCheckBalanceCommunicatorResultDTO cpsOrgResultDTO = checkBalanceResult(cpsResultInputDTO);

			loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
					cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
					"processBalanceResultResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(),
					cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(),
					cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),
					cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
		} catch (Throwable e) {
			logger.error("processBalanceResult failed for trackingId: " + cpsResultInputDTO.getTrackingId(), e);
		}
	}

}
