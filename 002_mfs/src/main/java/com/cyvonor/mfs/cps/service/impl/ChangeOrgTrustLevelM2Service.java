/*
 * Places a request to change an organization's trust level and returns the outcome as a response
 * DTO. changeOrgTrustLevel builds a communicator DTO from the request and checks the customer type
 * and seven required income, next-of-kin and account-purpose fields. It saves the DTO, then sends
 * it through the real HTTP service, or through the test service when the inherited isTest flag is
 * true. It then hands request and response logging to a daemon thread, maps the DTO to a response,
 * and throws when the status is an error.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CUSTOMER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM2RequestDTO;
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
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM2HttpService;
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM2Service;
import com.cyvonor.mfs.cps.test.IChangeOrgTrustLevelHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChangeOrgTrustLevelM2Service extends BaseCpsService implements IChangeOrgTrustLevelM2Service {

	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelM2Service.class);

	/**
	 * The real HTTP client, used whenever isTest is not true.
	 */
	@Autowired
	IChangeOrgTrustLevelM2HttpService changeOrgTrustLevelHttpService;

	@Autowired
	IChangeOrgTrustLevelHttpTestService changeOrgTrustLevelHttpTestService;

	/**
	 * Used from the request thread and from the background thread in saveResponse.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;


	/**
	 * With Propagation.NEVER, Spring throws if a transaction is already active, so this method
	 * runs without one.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO changeOrgTrustLevel(CpsChangeOrganizationTrustLevelM2RequestDTO cpsRequestDTO) throws Exception {
		
		try {
			
			CpsOrgCommunicatorDTO dto = addNewCpsOrgCommunicatorDTO(cpsRequestDTO);
			dto.setIsSync(YES_NO_CODE.N.code());
			
			// Runs before anything is saved, so a missing field or an unknown customer type throws
			// BadRequestException and no row is written.
			validate(dto);
			
			setDefualtSuccessResponseValues(dto);			
			// The saved entity is kept so that, on error, saveResponse updates this row instead of
			// inserting a new one.
			CpsOrgCommunicator cpsOrgCommunicator = cpsOrgCommunicatorService.save(dto);
			loggingService.info(logger, dto, "afterSave", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Exceptions inside processRequest are handled there, so a failed call usually arrives
			// as an error status rather than an exception.
			dto = processRequest(dto);
			
			// This call does not wait; the response below is mapped while logging may still be
			// running.
			saveResponse(cpsOrgCommunicator, dto);
			
			CpsResponseDTO responseDto = CpsOrgCommunicatorDtoMapper.toResponseDTO(dto);
			
			// An error status becomes BadRequestExpectationFailedException carrying the mapped
			// response and the DTO's error message.
			if (Status.isError(dto.getStatus()))				
					throw new BadRequestExpectationFailedException (responseDto, ERROR_CODES.CPS_ERROR.codeStr(), "CPS", dto.getErrorMsg());
			else
				return responseDto;
		} catch (Exception e) {
			// Logs every failure, including the one thrown above, and then rethrows it.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception", cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null,
					cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}
		
	}
	
	/**
	 * Calls the test or the real HTTP service, applies handleResponseStatus and saves. Exceptions
	 * are given to handleException, and the DTO is still returned. If the HTTP call throws, that
	 * is the input DTO.
	 */
	private CpsOrgCommunicatorDTO processRequest(CpsOrgCommunicatorDTO dto) throws Exception{
		
		try {
			if (Util.isTrue(isTest)) {
				dto = changeOrgTrustLevelHttpTestService.changeOrgTrustLevelSuccessTest(dto);
			} else {
				dto = changeOrgTrustLevelHttpService.changeOrgTrustLevel(dto);
			}
			loggingService.info(logger, dto, "after.HttpService", "", Thread.currentThread().getStackTrace()[1].getLineNumber());
			handleResponseStatus(dto);
			cpsOrgCommunicatorService.save(dto);

		} catch (Exception e) {
			handleException(dto, e);
		}
		return dto;
	}
	
	private CpsOrgCommunicatorDTO addNewCpsOrgCommunicatorDTO(CpsChangeOrganizationTrustLevelM2RequestDTO cpsRequestDTO) throws Exception {

		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		// Copies the request's matching properties into a new DTO before the fallbacks and cached
		// values below are applied.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);

		// The IMEI falls back to imeiNo only when deviceImei is empty after the copy.
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());

		dto.setReceiverIdentifierType(cpsCacheService.getCpsMerchantReceiverPartyIdentifierType());
		// Customer types that fail this check, including ones validate later rejects, get the
		// second trust level.
		if (CUSTOMER_TYPE.isJazz(dto.getCustomerType()))
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM2JazzTrustLevel());
		else
			dto.setTrustLevel(cpsCacheService.getCpsMerchantTopOrgM2OmnoTrustLevel());

		addDefault(dto);
		
		return dto;
	}	
	
	/**
	 * Checks the customer type first, then seven required fields in a fixed order. The first empty
	 * field throws REQUIRED_ERROR with its name and value; for example, an empty kinName stops the
	 * checks before kinCnic. The inherited checks run last.
	 */
	protected void validate(CpsOrgCommunicatorDTO dto) {
		if(CUSTOMER_TYPE.isCodeNotExist(dto.getCustomerType())){
			throw new BadRequestException(dto,ERROR_CODES.REQUIRED_ERROR.code().toString(), 
					" Enter Valid customer Type, valid are(" + CUSTOMER_TYPE.getCodes() + ")");
		}
		
		if (Util.isNullOrEmpty(dto.getIncomeTypeCode()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeCode : " + dto.getIncomeTypeCode());

		if (Util.isNullOrEmpty(dto.getIncomeTypeDetail()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "incomeTypeDetail : " + dto.getIncomeTypeDetail());

		if (Util.isNullOrEmpty(dto.getKinName()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinName : " + dto.getKinName());

		if (Util.isNullOrEmpty(dto.getKinCnic()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinCnic : " + dto.getKinCnic());

		if (Util.isNullOrEmpty(dto.getKinRelationship()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "kinRelationship : " + dto.getKinRelationship());

		if (Util.isNullOrEmpty(dto.getKnowMorePurposeOfAccount()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMorePurposeOfAccount : " + dto.getKnowMorePurposeOfAccount());

		if (Util.isNullOrEmpty(dto.getKnowMoreOtherAccountDetails()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "knowMoreOtherAccountDetails : " + dto.getKnowMoreOtherAccountDetails());
		super.validate(dto);
	}	
	
	private void saveResponse(CpsOrgCommunicator cpsOrgCommunicator, final CpsOrgCommunicatorDTO dto) {
		
		// The caller does not wait for this thread. Errors are only logged and never reach the
		// response.
		Thread t   = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
							dto.getSubOrderType(), "saveResponse.Input", null, null, null, null, null, null, null, "",
							dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					// Only error outcomes are saved here, because processRequest already saved the
					// success path. The saved row is updated when it has an id; otherwise the DTO
					// is saved.
					if (Status.isError(dto.getStatus())) {
						if (cpsOrgCommunicator != null && cpsOrgCommunicator.getId() != null) {
							setResponseData(cpsOrgCommunicator, dto);
							cpsOrgCommunicatorService.save(cpsOrgCommunicator);
						} else
							cpsOrgCommunicatorService.save(dto);
					}

					// Request and response XML are logged whatever the status.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());

				} catch (Throwable e) {
					logger.error("saveResponse error, trackingId: " + dto.getTrackingId(), e);
				}
			}
		});
		// As a daemon thread, it does not keep the JVM running, so pending logging can be lost at
		// shutdown.
		t.setDaemon(true);
		t.start();
		
	}
	
	@Override
	protected void validate(CpsResultInputDTO dto) {
		// A result with empty XML is rejected with REQUIRED_ERROR.
		if (Util.isNullOrEmpty(dto.getResultXml()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "Invalid ResultXML: " + dto.getResultXml());
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Saves the DTO and always returns null, whatever the save produced.
	 */
	@Override
	protected BaseCommunicatorDTO save(BaseCommunicatorDTO dto) throws Exception {
		cpsOrgCommunicatorService.save((CpsOrgCommunicatorDTO) dto);
		return null;
	}

	/**
	 * Returns the saved entity produced by the communicator service.
	 */
	@Override
	protected BaseApiCommunicator save(BaseApiCommunicator entity) throws Exception {
		return cpsOrgCommunicatorService.save((CpsOrgCommunicator) entity);
	}

}
