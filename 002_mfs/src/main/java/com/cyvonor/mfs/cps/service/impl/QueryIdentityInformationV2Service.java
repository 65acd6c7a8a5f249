/*
 * Runs a two-phase identity query against CPS and stores each step. queryIdentity copies the
 * request into a communicator DTO, validates it, saves it, sends the HTTP request through the V2
 * HTTP service, and hands the saved entity and updated DTO to the save-response service. The
 * answer arrives later as a callback: queryIdentityResult, or its async wrapper
 * processQueryIdentityResult, parses it, stops early on duplicates, saves identity data and the
 * communicator row, and forwards the outcome with sendResultToApi. queryIdentityFind loads a
 * stored DTO by id, and the save overrides route persistence to the communicator service.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsIdentityDataService;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestQueryIdentityInformationV2DTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationV2HttpService;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationV2Service;
import com.cyvonor.mfs.cps.test.IQueryIdentityInformationHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryIdentityInformationV2Service extends BaseCpsService implements IQueryIdentityInformationV2Service {
    private static final Logger logger = LoggerFactory.getLogger(QueryIdentityInformationV2Service.class);

	@Autowired
	IQueryIdentityInformationV2HttpService queryIdentityInformationV2HttpService;

	@Autowired
	IQueryIdentityInformationHttpTestService queryIdentityInformationHttpTestService;

	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsQueryIdentityInfoCommunicatorService;
	
	@Autowired
	ICpsIdentityDataService cpsIdentityDataService;

	@Autowired
	ISaveResponseService saveResponseService;
	
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsQueryIdentityInformationResultDTO queryIdentity(CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO) throws Exception {
		try {
			loggingService.info(logger, cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), cpsRequestDTO.getSubOrderType(), "Input.pinType: " + cpsRequestDTO.getPinType(), 
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

			// Copies the request into a fresh DTO and applies defaults before validation, so
			// validation sees the IMEI fallback.
			CpsQueryIdentityInfoCommunicatorDTO dto = addNewCpsCommunicatorDTO(cpsRequestDTO);
			// Throws BadRequestException when both MSISDN and CNIC are empty; the catch below logs
			// and rethrows, so nothing is saved for such input.
			validate(dto);

			// Defaults are applied before the first save so the stored row already carries them.
			setDefualtSuccessResponseValues(dto);
			// Keeps the saved entity so saveResponseProcess can update this same row rather than
			// insert another.
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = cpsQueryIdentityInfoCommunicatorService.save(dto);
			
			// pinType and callerType are set only after the first save, so that row is written
			// without them, but they still reach processRequest.
			if(Util.isNotEmptyValidInteger(cpsRequestDTO.getPinType())) {
				dto.setPinType(Integer.parseInt(cpsRequestDTO.getPinType()));
			}
			dto.setCallerType(cpsRequestDTO.getCallerType());
			
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Any HTTP failure inside processRequest goes to handleException there before it could
			// reach the catch below.
			dto = processRequest(dto);

			//----- start save response -----
			saveResponseProcess(cpsQueryIdentityInfoCommunicator, dto);
			//----- end save response -----

			CpsQueryIdentityInformationResultDTO responseDto = CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsQueryIdentityResultDTO(dto);
			return responseDto;
		} catch (Exception e) {
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Rethrows the original exception after logging, so callers see the real failure.
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsIdentityResultDTO queryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Starts as null so the catch can tell whether parsing produced a DTO at all.
		CpsQueryIdentityInfoCommunicatorDTO dto = null;
		try {
			validate(cpsResultInputDTO);
			dto = queryIdentityInformationV2HttpService.queryIdentityResult(cpsResultInputDTO);
			/**
			 * Following check is added in case same data is received duplicate.
			 * 
			 * It is also important in case data is received Never completed before.
			 * 
			 * Reason:-
			 * CPS Call our server/url-result in this case.But Call did not get completed
			 * due to network or other reasons.Therefore CPS call again resent data
			 * to server many times.
			 * If we process same data in duplicate mannar than this can 
			 * execute popnsession logic.But we already consumed credit once logic
			 * executed.
			 */
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				// A duplicate callback returns the mapped DTO at once: nothing is saved, logged as
				// a result, or sent again.
				CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsIdentityResultDTO(dto);
				return cpsIdentityResultDTO;
			}
			
			dto = (CpsQueryIdentityInfoCommunicatorDTO) handleResultStatus(dto);
			// The result time and a success API status are stamped before both saves, so both rows
			// carry them.
			dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
			dto.setApiResultStatus(Status.SUCCESS.codeStr());//Call API
			
			cpsIdentityDataService.save(dto);//Save Identity information, before the row that a waiting request reads

			cpsQueryIdentityInfoCommunicatorService.save(dto);
			// Marking the data saved lets the checks after the catch skip a second save on the
			// normal path.
			dto.setIsResultDataSaved(YES_NO_CODE.Y.code());
			
			// If sending fails, the catch path sends an error result instead.
			sendResultToApi(dto);

		} catch (Exception e) {
			try {
				// Parsing failed before a DTO existed, so an empty one is built so that
				// handleException and sendResultToApi have an object.
				if (dto == null) {
					dto = new CpsQueryIdentityInfoCommunicatorDTO();
				}

				handleException(dto, e);
				
				// Falls back to the generic technical-error code when handleException left the
				// code empty.
				if (Util.isNullOrEmpty(dto.getCode())) {
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}
				// Whatever message handleException set is replaced by the cached technical-reason
				// text.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				sendResultToApi(dto);

			} catch (Exception e1) {
				// If building the error result failed, the DTO is sent as it stands; a second
				// failure is only logged, never rethrown.
				try {
					sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "Exception",
							dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}
		
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsQueryIdentityInfoCommunicatorDTO();
			CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper.toCpsIdentityResultDTO(dto);
			return cpsIdentityResultDTO;
		}
		
		// Only DTOs with an id are saved again: either the normal-path save never ran because an
		// exception hit first, or the API result status is error, so the row gets the latest
		// state.
		if (dto != null && dto.getId() != null) {
			if(YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
				cpsQueryIdentityInfoCommunicatorService.save(dto);	
			} else if(Status.isError(dto.getApiResultStatus())) {//API Call has issue.
				cpsQueryIdentityInfoCommunicatorService.save(dto);	
			}
		}
		
		if (dto != null && dto.getId() != null) {
			// Logs the raw result XML under the result action, again only for DTOs with an id.
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}

		CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper
				.toCpsIdentityResultDTO(dto);

		return cpsIdentityResultDTO;
	}

	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentityFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception {

		CpsQueryIdentityInfoCommunicatorDTO dto = null;

		try {
			loggingService.info(logger, cpsRequestFindDTO.getTrackingId(), null, null, "Input", null, null,
					null, null, null, null, null, "", cpsRequestFindDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			validate(cpsRequestFindDTO);

			dto = cpsQueryIdentityInfoCommunicatorService.getDtoById(cpsRequestFindDTO.getId());
			return dto;
		} catch (Exception e) {
			// If the lookup threw, dto is still null here, so null is returned unless
			// handleException throws.
			handleException(dto, e);
		}
		return dto;
	}
	
	private CpsQueryIdentityInfoCommunicatorDTO processRequest(CpsQueryIdentityInfoCommunicatorDTO dto)
			throws Exception {
		try {

			dto = queryIdentityInformationV2HttpService.queryIdentity(dto);

			loggingService.info(logger, dto, "after.queryIdentityInformationHttpService.queryIdentity", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);

		} catch (Exception e) {
			// The DTO passed on may be the pre-call one if the HTTP service threw before
			// returning.
			handleException(dto, e);
		}
		return dto;
	}

	private CpsQueryIdentityInfoCommunicatorDTO addNewCpsCommunicatorDTO(
			CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = new CpsQueryIdentityInfoCommunicatorDTO();

		// The IMEI fallback runs after copying, so an IMEI copied from the request wins over
		// imeiNo.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}

		addDefault(dto);

		return dto;
	}

	/**
	 * Runs base validation, then requires at least one of MSISDN or CNIC: an empty MSISDN with a
	 * CNIC given passes, and both empty throws.
	 */
	protected void validate(CpsQueryIdentityInfoCommunicatorDTO dto) {
		super.validate(dto);

		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsQueryIdentityInfoCommunicatorService.save((CpsQueryIdentityInfoCommunicatorDTO) dto);
		return null;
	}

	public void saveResponseProcess(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator,
			CpsQueryIdentityInfoCommunicatorDTO dto) {
		// Passes this service, the entity saved in queryIdentity, and the DTO after the HTTP call
		// to the save-response service.
		saveResponseService.saveResponse(this, cpsQueryIdentityInfoCommunicator, dto);
	}
	
	@Override
	public void saveResponse(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator,
			CpsQueryIdentityInfoCommunicatorDTO dto) {
		try {
			loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null,
						null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Response data is only persisted here in case of failure
			if (Status.isError(dto.getStatus())) {
				if (cpsQueryIdentityInfoCommunicator != null && cpsQueryIdentityInfoCommunicator.getId() != null) {
					setResponseData(cpsQueryIdentityInfoCommunicator, dto);
					cpsQueryIdentityInfoCommunicatorService.save(cpsQueryIdentityInfoCommunicator);
				} else {
					cpsQueryIdentityInfoCommunicatorService.save(dto);
				}
			}

			cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
		} catch (Throwable e) {
			logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
		}
		
	}

	@Override
	@Async
	public void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		 CpsIdentityResultDTO cpsIdentityResultDTO = null;
		 try {
			 loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), cpsResultInputDTO.getSubOrderType(), "queryIdentityInformationResult.Input", 
					 null, null,null,null,null,null,null,"", cpsResultInputDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
			 cpsIdentityResultDTO = queryIdentityResult(cpsResultInputDTO);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsQueryIdentityInfoCommunicatorService.save((CpsQueryIdentityInfoCommunicator)entity);
	}
}
