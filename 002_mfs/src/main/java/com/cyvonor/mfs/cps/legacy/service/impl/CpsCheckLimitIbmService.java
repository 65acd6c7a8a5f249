/*
 * Runs a check-limit request end to end: checkLimit copies the incoming request into a
 * CpsCheckLimitIbmDTO, validates and saves it, sends it through ICheckLimitIbmHttpService, then
 * stores the response against the saved entity. The CPS result arrives later through
 * processCheckLimitResult, which runs asynchronously and hands off to checkLimitCnicResult and the
 * base class's processResultThenSendToApi. processResult and getNewDto are the hooks that send
 * that result to the HTTP service's parser. The entity returned by the first save is the one
 * passed to saveResponse, so the save has to happen before saveResponse.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckLimitIbmDataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmRequestDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckLimitIbmDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ICheckLimitIbmHttpService;
import com.cyvonor.mfs.cps.legacy.service.ICheckLimitIbmService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.model.CpsCheckLimitIbm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CpsCheckLimitIbmService extends BaseCpsLegacyService implements ICheckLimitIbmService {

	private static final Logger logger = LoggerFactory.getLogger(CpsCheckLimitIbmService.class);
	@Autowired
	ICpsCheckLimitIbmDataService cpsCheckLimitIbmDataService;

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	@Autowired
	ICheckLimitIbmHttpService checkLimitIbmHttpService;

	@Override
	@Transactional(propagation = Propagation.NEVER) 
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimit(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsCheckLimitIbmDTO dto = addNew(cpsRequestDTO);
			validate(dto);
			// Defaults are set before the first save, so the stored record starts out with those
			// success values.
			setDefualtSuccessResponseValues(dto);
			CpsCheckLimitIbm cpsCheckBalanceCommunicator = cpsCheckLimitIbmDataService.save(dto);

			loggingService.info(logger, dto, "afterSave", "", Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));

			dto = processRequest(dto);
			// The saved entity is typed CpsCheckLimitIbm, so this resolves to the saveResponse
			// overload for that type, not the CpsCheckBalanceCommunicator one.
			saveResponse(cpsCheckBalanceCommunicator, dto);
			// The mapped result is returned only when the caller asked to wait for the CPS result;
			// otherwise the method goes on to return null.
			if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult()))
				return CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO(dto);
			else
				CpsCheckLimitIbmDtoMapper.toResponseDTO(dto);
		} catch (Exception e) {
			// Every exception is logged with the request's identifiers and then rethrown
			// unchanged.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(),
					cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "",
					cpsRequestDTO, e, Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			throw e;
		}
		return null;
	}

	protected void saveResponse(CpsCheckLimitIbm cpsCheckBalanceCommunicator, final CpsCheckLimitIbmDTO dto) {
		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this, cpsCheckBalanceCommunicator, dto);
		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());
	}

	@Override
	@Transactional(propagation = Propagation.NEVER) 
	public CpsCheckLimitIbmCommunicatorResultDTO checkLimitCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsCheckLimitIbmDTO dto = (CpsCheckLimitIbmDTO) super.processResultThenSendToApi(cpsResultInputDTO);
		return CpsCheckLimitIbmDtoMapper.toCpsCheckLimitIbmCommunicatorResultDTO(dto);
	}

	private CpsCheckLimitIbmDTO processRequest(CpsCheckLimitIbmDTO dto) throws Exception {
		// Failures of the HTTP call or of handleResponseStutus go to handleException instead of
		// straight out; unless that call throws, the dto is returned so checkLimit can still save
		// the response.
		try {
			dto = checkLimitIbmHttpService.checkLimit(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "", Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			handleResponseStutus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}

	private CpsCheckLimitIbmDTO addNew(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Exception {
		CpsCheckLimitIbmDTO dto = new CpsCheckLimitIbmDTO();
		// Fields are copied first; the IMEI is then taken from getImeiNo only when the copy left
		// it null or empty, and addDefault runs last on the completed dto.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		addDefault(dto);
		return dto;
	}

	protected void validate(CpsCheckLimitIbmDTO dto) {
		super.validate(dto);
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	public BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {
		// Saves through the data service; the saved result is not passed back and callers get
		// null.
		cpsCheckLimitIbmDataService.save((CpsCheckLimitIbmDTO) dto);
		return null;
	}

	protected void saveResponse(CpsCheckBalanceCommunicator cpsCheckBalanceCommunicator, final CpsCheckLimitIbmDTO dto) {
		logger.info("Before Execute method saveResponse.... " + Thread.currentThread().getName());
		saveResponseService.saveResponse(this, cpsCheckBalanceCommunicator, dto);
		logger.info("After Execute method saveResponse .... " + Thread.currentThread().getName());
	}

	@Override
	public BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception {
		// Saves the entity through the data service and returns the stored entity.
		return cpsCheckLimitIbmDataService.save((CpsCheckLimitIbm) entity);
	}

	@Override
	public BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Hands the raw CPS result to the HTTP service's checkLimitResult parser.
		return checkLimitIbmHttpService.checkLimitResult(cpsResultInputDTO);
	}

	@Override
	public BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCheckLimitIbmDTO();
	}

	@Override
	@Async
	public void processCheckLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		try {
			logger.info("Execute method processBalanceResult asynchronously. " + Thread.currentThread().getName());
			// The order type is set to the check-limit command before logging and processing,
			// whatever the incoming result carried.
			cpsResultInputDTO.setOrderType(CPS_COMMANDS.InitTrans_CheckLimit.command());
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType()
					, "processBalanceResult.Input", null,null, null, null, null, null, null, "", cpsResultInputDTO, Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			// This call is made on this and not through the proxy, so the Propagation.NEVER
			// setting on checkLimitCnicResult is not applied here.
			CpsCheckLimitIbmCommunicatorResultDTO cpsOrgResultDTO = checkLimitCnicResult(cpsResultInputDTO);
			loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(),
					cpsOrgResultDTO.getSubOrderType()
					, "processBalanceResultResult.AfterProcessing", 
					cpsOrgResultDTO.getMsisdn(),cpsOrgResultDTO.getCnicNo(), 
					null, cpsOrgResultDTO.getUserName(), 
					cpsOrgResultDTO.getId(),cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO, Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
		} catch (Throwable e) {
			// Throwable is caught so a failed result is only logged; nothing is thrown back from
			// the asynchronous call.
			logger.error("processCheckLimitResult failed. " + Thread.currentThread().getName(), e);
		}

	}
}
