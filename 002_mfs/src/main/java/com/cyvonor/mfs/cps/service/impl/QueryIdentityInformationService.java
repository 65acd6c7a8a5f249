/*
 * Runs identity queries in two halves. queryIdentity copies the request into a communicator DTO,
 * validates it, stores a row, sends the query through the HTTP service and then passes the row and
 * response to saveResponseProcess. The answer comes back later through queryIdentityResult (or
 * processQueryIdentityResult, run via @Async), which parses the result XML, stores identity data
 * and then the communicator row, forwards the result with sendResultToApi and writes a result log.
 * Both public query entry points use Propagation.NEVER, so Spring rejects them if the caller
 * already has an active transaction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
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
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ISaveResponseService;
import com.cyvonor.mfs.cps.model.BaseApiCommunicator;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationHttpService;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationService;
import com.cyvonor.mfs.cps.test.IQueryIdentityInformationHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueryIdentityInformationService extends BaseCpsService implements IQueryIdentityInformationService {

	/**
	 * Returned by getLogger, so logging in the base class is recorded under this class.
	 */
	private final static Logger logger = LoggerFactory.getLogger(QueryIdentityInformationService.class);

	@Autowired
	IQueryIdentityInformationHttpService queryIdentityInformationHttpService;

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
	public CpsQueryIdentityInformationResultDTO queryIdentity(CpsRequestDTO cpsRequestDTO) throws Exception {
		try {
			// Index 1 of the stack trace is this method's own frame, so the logged number is the
			// source line of this call.
			loggingService.info(logger, cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(),
					cpsRequestDTO.getSubOrderType(), "Input.pinType: " + cpsRequestDTO.getPinType(),
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			CpsQueryIdentityInfoCommunicatorDTO dto = this.addNewCpsCommunicatorDTO(cpsRequestDTO);

			// validate
			this.validate(dto);

			this.setDefualtSuccessResponseValues(dto);

			// save in DB
			CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator = cpsQueryIdentityInfoCommunicatorService
					.save(dto);

			// pinType is parsed only when the request holds a valid integer string; otherwise the
			// DTO keeps whatever the copy step gave it.
			if (Util.isNotEmptyValidInteger(cpsRequestDTO.getPinType()))
				dto.setPinType(Integer.parseInt(cpsRequestDTO.getPinType()));

			// pinType and callerType are set after the first save and before processRequest, so
			// the outbound call sees them.
			dto.setCallerType(cpsRequestDTO.getCallerType());

			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// call CPS
			dto = this.processRequest(dto);

			this.saveResponseProcess(cpsQueryIdentityInfoCommunicator, dto);

			CpsQueryIdentityInformationResultDTO responseDto = CpsQueryIdentityInfoCommunicatorDtoMapper
					.toCpsQueryIdentityResultDTO(dto);

			return responseDto;
		} catch (Exception e) {
			loggingService.error(this.getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(),
					"Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null,
					cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(),
					"", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsIdentityResultDTO queryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = null;
		try {

			// validate CpsResultInputDTO
			this.validate(cpsResultInputDTO);

			dto = queryIdentityInformationHttpService.queryIdentityResult(cpsResultInputDTO);

			// if result already been saved meaning this result is duplicated
			if (YES_NO_CODE.isY(dto.getIsDuplicteResultReceived())) {
				CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper
						.toCpsIdentityResultDTO(dto);
				return cpsIdentityResultDTO;
			}

			// parse result of status properties
			dto = (CpsQueryIdentityInfoCommunicatorDTO) this.handleResultStatus(dto);

			// These success markers are set before the saves below, so the stored row carries
			// them.
			dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
			dto.setApiResultStatus(Status.SUCCESS.codeStr());

			// save many to one relations ship data save, before the row that a waiting request reads
			this.cpsIdentityDataService.save(dto);

			// save in db
			this.cpsQueryIdentityInfoCommunicatorService.save(dto);
			// The flag tells the block after the catch that the data was already stored, so a
			// successful result is not saved twice.
			dto.setIsResultDataSaved(YES_NO_CODE.Y.code());

			// send result to Core APIs
			this.sendResultToApi(dto);

		} catch (Exception e) {
			try {

				// dto is still null when validation or parsing threw before it was assigned; a
				// blank DTO is used so an error can still be sent.
				if (dto == null)
					dto = new CpsQueryIdentityInfoCommunicatorDTO();

				this.handleException(dto, e);

				// A default code is set only if handleException left none.
				if (Util.isNullOrEmpty(dto.getCode()))
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());

				// The error text is always replaced with the cached technical-reason message,
				// whatever handleException set.
				String technicalError = this.cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);

				// send result to Core APIs
				this.sendResultToApi(dto);
			} catch (Exception e1) {
				// If the error path itself fails, one more send is tried with the DTO as it
				// stands; a failure there is only logged.
				try {
					// send result to Core APIs
					this.sendResultToApi(dto);
				} catch (Exception e11) {
					loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(),
							dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
							dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}
		}

		// Guard for a missing DTO: logs the raw result XML and replies with a result mapped from
		// an empty DTO.
		if (dto == null) {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null,
					"-------------dto == null--------", null, null, null, null, null, null, null,
					cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = new CpsQueryIdentityInfoCommunicatorDTO();
			CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper
					.toCpsIdentityResultDTO(dto);
			return cpsIdentityResultDTO;
		}

		
		// Only stored rows (id set) are saved again. Trace: success gives flag Y and status
		// SUCCESS, so neither branch runs; a failure before the flag was set saves only the
		// communicator row; flag Y with an error status saves identity data and the row again.
		if(dto != null && dto.getId() != null) {
		if(YES_NO_CODE.isNullOrN(dto.getIsResultDataSaved())) {
				// save in db
				this.cpsQueryIdentityInfoCommunicatorService.save(dto);
		}else if(Status.isError(dto.getApiResultStatus())) {

			// save many to one relations ship data save, before the row that a waiting request reads
			this.cpsIdentityDataService.save(dto);

			// save in db
			this.cpsQueryIdentityInfoCommunicatorService.save(dto);
		}
		}

		
		//save result log
		if(dto != null && dto.getId() != null) {
			// The result log is written only for rows with an id; duplicates returned earlier, so
			// they are not logged again.
			this.cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
		}

		CpsIdentityResultDTO cpsIdentityResultDTO = CpsQueryIdentityInfoCommunicatorDtoMapper
				.toCpsIdentityResultDTO(dto);
		return cpsIdentityResultDTO;
	}

	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentityFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = null;
		try {
			loggingService.info(logger, cpsRequestFindDTO.getTrackingId(), null, null, "Input", null,
					null, null, null, null, null, null, "", cpsRequestFindDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			// validate
			this.validate(cpsRequestFindDTO);

			// get data from db
			dto = this.cpsQueryIdentityInfoCommunicatorService.getDtoById(cpsRequestFindDTO.getId());
		} catch (Exception e) {
			// dto is still null if validate or getDtoById threw, so handleException gets null, and
			// unless it throws, null is returned.
			this.handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Returns the DTO produced by the HTTP call. If that call throws, dto still holds the pre-call
	 * object, and that is what goes to handleException.
	 */
	private CpsQueryIdentityInfoCommunicatorDTO processRequest(CpsQueryIdentityInfoCommunicatorDTO dto)
			throws Exception {

		try {

			dto = queryIdentityInformationHttpService.queryIdentity(dto);

			loggingService.info(logger, dto, "after.queryIdentityInformationHttpService.queryIdentity", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			handleResponseStatus(dto);

		} catch (Exception e) {
			this.handleException(dto, e);
		}
		return dto;
	}

	/**
	 * Matching properties are copied first; imeiNo fills deviceImei only when the copied value is
	 * empty, and addDefault runs last so it sees the copied values.
	 */
	private CpsQueryIdentityInfoCommunicatorDTO addNewCpsCommunicatorDTO(CpsRequestDTO cpsRequestDTO) throws Exception {
		CpsQueryIdentityInfoCommunicatorDTO dto = new CpsQueryIdentityInfoCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		
		if(Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());		
		
		this.addDefault(dto);
		return dto;
	}

	/**
	 * The base checks run first; then at least one of MSISDN and CNIC is required, so a request
	 * with both empty fails with REQUIRED_ERROR.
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
		// Delegates through saveResponseService, passing this service along with the stored entity
		// and the DTO.
		saveResponseService.saveResponse(this, cpsQueryIdentityInfoCommunicator, dto);
	}

	/**
	 * Never throws: any Throwable is logged and dropped, so a failed save cannot fail
	 * queryIdentity. The row is saved only on an error status, but request and response XML are
	 * logged in every case.
	 */
	@Override
	public void saveResponse(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator,
			CpsQueryIdentityInfoCommunicatorDTO dto) {
		try {

			loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "", dto,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			// The check uses the DTO's status field, not apiResultStatus.
			if (Status.isError(dto.getStatus())) {
				// When the earlier save produced an entity with an id, response fields are copied
				// onto it so that row is updated; otherwise the DTO is saved on its own.
				if(cpsQueryIdentityInfoCommunicator != null && cpsQueryIdentityInfoCommunicator.getId() != null) {
					this.setResponseData(cpsQueryIdentityInfoCommunicator,dto);
					this.cpsQueryIdentityInfoCommunicatorService.save(cpsQueryIdentityInfoCommunicator);
				}else {
					this.cpsQueryIdentityInfoCommunicatorService.save(dto);
				}
			}
			
			//save request log
			this.cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
			
			//save response log
			this.cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
			
		} catch (Throwable e) {
			logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
		}
	}

	/**
	 * Through a Spring proxy this runs on an executor and the caller returns at once; any
	 * Throwable is printed to standard error and not passed on.
	 */
	@Override
	@Async
	public void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsIdentityResultDTO cpsIdentityResultDTO = null;
		try {
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(),
					cpsResultInputDTO.getSubOrderType(), "queryIdentityInformationResult.Input", null, null, null,
					null, null, null, null, "", cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			cpsIdentityResultDTO = queryIdentityResult(cpsResultInputDTO);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		
		return this.cpsQueryIdentityInfoCommunicatorService.save((CpsQueryIdentityInfoCommunicator)entity);
	}
}
