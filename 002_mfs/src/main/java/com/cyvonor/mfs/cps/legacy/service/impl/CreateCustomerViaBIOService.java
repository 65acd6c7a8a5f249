/*
 * Handles a create-customer-via-BIO request and, later, its asynchronous result. On a request, the
 * incoming fields are copied into a communicator DTO, which is then validated, given default
 * success values and saved before the HTTP service is called. The response and the
 * request/response XML logs are then persisted on a background thread, while the mapped response
 * goes back to the caller. On a result, the HTTP service parses the input into a DTO, and
 * duplicates are returned as they are. Any other result has its status handled and is forwarded
 * with sendResultToApi; on failure it is forwarded again with a technical-error code and message.
 * Both public entry points use Propagation.NEVER, so Spring rejects them if a transaction is
 * already active.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIOCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIORequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsCreateCustomerViaBIODataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCreateCustomerViaBIOCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.ICreateCustomerViaBIOHttpService;
import com.cyvonor.mfs.cps.legacy.service.ICreateCustomerViaBIOService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsCreateCustomerViaBIOCommunicator;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Supplies the overridden hooks of BaseCpsLegacyService (logger, new DTO, DTO and entity save,
 * result parsing) and adds the request and result flows.
 */
@Service
public class CreateCustomerViaBIOService extends BaseCpsLegacyService implements ICreateCustomerViaBIOService
{
	private static final Logger logger = LoggerFactory.getLogger(CreateCustomerViaBIOService.class);

	@Autowired
	ICreateCustomerViaBIOHttpService createCustomerViaBIOHttpService;

	@Autowired
	ICpsCreateCustomerViaBIODataService cpsCreateCustomerViaBIODataService;
	
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsResponseDTO createCustomerViaBIO(CpsCreateCustomerViaBIORequestDTO cpsRequestDTO) throws Exception
	{
		try
		{
			CpsCreateCustomerViaBIOCommunicatorDTO dto = addNew(cpsRequestDTO);
			validate(dto);
			// Defaults are set before the first save, so the stored row already carries them.
			setDefualtSuccessResponseValues(dto);
			
			// The saved entity is passed to saveResponse so that an error status can update this
			// same row by its id.
			final CpsCreateCustomerViaBIOCommunicator cpsCreateCustomerViaBIOCommunicator = cpsCreateCustomerViaBIODataService.save(dto);
			
			// Logs true when the DTO's PIN no longer equals the request's after copying, defaults
			// and save; Objects.equals treats two nulls as equal.
			loggingService.info(logger, dto, "afterSave", "!!!userPinChanged:" + !Objects.equals(cpsRequestDTO.getUserPin(), dto.getUserPin()),  Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			// processRequest swallows its own exceptions, so a failed HTTP call still reaches
			// saveResponse and mapping, with the DTO as handleException left it.
			dto = this.processRequest(dto);
			// Returns at once; the response below is mapped without waiting for the background
			// persist.
			this.saveResponse(cpsCreateCustomerViaBIOCommunicator, dto);
			final CpsResponseDTO responseDto = CpsCreateCustomerViaBIOCommunicatorDtoMapper.toResponseDTO(dto);
			return responseDto;
		}

		catch (final Exception e)
		{
			loggingService.error(this.getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null, cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Rethrown after logging, so the caller still sees the failure; only what save already
			// stored remains.
			throw e;
		}

	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsCreateCustomerViaBIOCommunicatorResultDTO createCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception
	{

		// Declared outside the try so the catch and the steps after it can see how far parsing
		// got.
		CpsCreateCustomerViaBIOCommunicatorDTO dto = null;
		CpsCreateCustomerViaBIOCommunicatorResultDTO resultDto = null;
		try
		{
			validate(cpsResultInputDTO);
			dto = createCustomerViaBIOHttpService.createCustomerViaBIOResult(cpsResultInputDTO);
			
			// A duplicate result is mapped and returned at once, with no status handling,
			// forwarding or saving.
			if(YES_NO_CODE.isY(dto.getIsDuplicteResultReceived()))
			{
				resultDto = CpsCreateCustomerViaBIOCommunicatorDtoMapper
						.toCpsCreateCustomerViaBIOCommunicatorResultDTO(
								dto);
				return resultDto;
			}
			
			dto = (CpsCreateCustomerViaBIOCommunicatorDTO) handleResultStutus(dto);
			sendResultToApi(dto);
		}

		catch (final Exception e)
		{
			try
			{
				// Null when validation or parsing threw; a blank DTO lets the error still be
				// forwarded.
				if(dto == null)
				{
					dto = new CpsCreateCustomerViaBIOCommunicatorDTO();
				}
				handleException(dto, e);
				// If handleException left no code, the generic technical-error code is used.
				if(Util.isNullOrEmpty(dto.getCode()))
				{
					dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
				}

				// The message is always replaced with the cached technical-error text, even if
				// handleException set one.
				String technicalError = cpsCacheService.getErrorMsgDueToChecnicalReason();
				dto.setErrorMsg(technicalError);
				this.sendResultToApi(dto);

			}

			catch (final Exception e1)
			{
				// Last attempt: resends the DTO as it stands; a further failure is only logged, so
				// the method still returns normally.
				try
				{
					this.sendResultToApi(dto);

				}

				catch (final Exception e11)
				{
					loggingService.error(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(),
							dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
							dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e11, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
			}

		}
		
		if(dto == null)
		{
			loggingService.info(logger, cpsResultInputDTO.getTrackingId(), cpsResultInputDTO.getOrderType(), null, "-------------dto == null--------",
					null, null, null,  null, null, null,  null, cpsResultInputDTO.getResultXml(), cpsResultInputDTO,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			dto = new CpsCreateCustomerViaBIOCommunicatorDTO();
			resultDto = CpsCreateCustomerViaBIOCommunicatorDtoMapper
					.toCpsCreateCustomerViaBIOCommunicatorResultDTO(
							dto);
			
			return resultDto;
		}
		
		
		// Only a DTO with an id, meaning one tied to a stored row, gets a result log entry and an
		// update; otherwise it is just mapped.
		if(dto != null && dto.getId() != null)
		{
			// The result XML is logged before the row is updated.
			cpsReqResResultLogService.save(dto, dto.getResultXml(), CPS_ACTIONS.result.action());
			cpsCreateCustomerViaBIODataService.save(dto);
		}

		resultDto = CpsCreateCustomerViaBIOCommunicatorDtoMapper
				.toCpsCreateCustomerViaBIOCommunicatorResultDTO(
						dto);

		return resultDto;

	}

	
	/**
	 * Any exception from the HTTP call or the status check goes to handleException and is not
	 * rethrown, so the outcome travels in the returned DTO; if the call itself throws, the input
	 * DTO is returned.
	 */
	private CpsCreateCustomerViaBIOCommunicatorDTO processRequest(CpsCreateCustomerViaBIOCommunicatorDTO dto) throws Exception {
	
		try
		{
			dto = createCustomerViaBIOHttpService.createCustomerViaBIO(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "", Thread.currentThread().getStackTrace()[1].getLineNumber() );
			
			handleResponseStutus(dto);
			
		} catch(final Exception e)
		{
			handleException(dto, e);
		}
		return dto;
	}

	private CpsCreateCustomerViaBIOCommunicatorDTO addNew(CpsCreateCustomerViaBIORequestDTO cpsRequestDTO)
			throws Exception
	{
		final CpsCreateCustomerViaBIOCommunicatorDTO dto = new CpsCreateCustomerViaBIOCommunicatorDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		
		// When copying left deviceImei empty, the request's imeiNo is used instead.
		if(Util.isNullOrEmpty(dto.getDeviceImei()))
		{
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		
		/// set default values
		addDefault(dto);
		return dto;
	}
	

	/**
	 * After the base checks, at least one of MSISDN and CNIC is required, and the sub-order type
	 * then demands specific fields. For example, BYBOTH with MSISDN set and CNIC empty fails on
	 * CNIC, while both empty fails first at the general check.
	 */
	protected void validate(CpsCreateCustomerViaBIOCommunicatorDTO dto) {
		super.validate(dto);
		
		if(Util.isNullOrEmpty(dto.getMsisdn()) &&  Util.isNullOrEmpty(dto.getCnicNo()))
		{
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");
		}
		
		final String queryIdentitySubOrderType = dto.getSubOrderType();
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType) && Util.isNullOrEmpty(dto.getMsisdn()))
		{
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " +  queryIdentitySubOrderType);
		}
		
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType) && Util.isNullOrEmpty(dto.getCnicNo()))
		{
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " +  queryIdentitySubOrderType);
		}
		
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType) 
				&& (Util.isNullOrEmpty(dto.getMsisdn()) || Util.isNullOrEmpty(dto.getCnicNo())))
		{
			
			// Here exactly one is empty, since both empty was already rejected above.
			if(Util.isNullOrEmpty(dto.getMsisdn()))
			{
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " +  queryIdentitySubOrderType);
			}
			if(Util.isNullOrEmpty(dto.getCnicNo()))
			{
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " +  queryIdentitySubOrderType);
			}
			
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	
	/**
	 * Returns null, not a saved DTO.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception
	{
		cpsCreateCustomerViaBIODataService.save((CpsCreateCustomerViaBIOCommunicatorDTO)dto);
		return null;
	}
	
	private void saveResponse(final CpsCreateCustomerViaBIOCommunicator cpsCreateCustomerViaBIOCommunicator, final CpsCreateCustomerViaBIOCommunicatorDTO dto)
	{
		// Persists on a separate daemon thread. The JVM does not wait for it at shutdown, and its
		// failures are only logged, never propagated.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {

				try
				{
					loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), 
							dto.getOrderType(), dto.getSubOrderType(), "saveResponse.Input",
							null, null, null, null, null, null, null,  "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
					
					// Only error statuses touch the row: response data is copied onto the entity
					// saved earlier when it has an id, and otherwise the DTO itself is saved.
					if(Status.isError(dto.getStatus()))
					{
						if(cpsCreateCustomerViaBIOCommunicator != null && cpsCreateCustomerViaBIOCommunicator.getId() != null )
						{
							setResponseData(cpsCreateCustomerViaBIOCommunicator, dto);
							cpsCreateCustomerViaBIODataService.save(cpsCreateCustomerViaBIOCommunicator);
						}
						else
						{
							cpsCreateCustomerViaBIODataService.save(dto);
						}

					}
					 
					// The request and response XML logs are written for every status, after any
					// error update.
					cpsReqResResultLogService.save(dto, dto.getRequestXml(), CPS_ACTIONS.request.action());
					cpsReqResResultLogService.save(dto, dto.getResponseXml(), CPS_ACTIONS.response.action());
				} catch (Throwable e)
				{
					// Catches Throwable, so even errors end here and are not propagated from the
					// thread.
					logger.error("saveResponse failed, trackingId: " + dto.getTrackingId() + ", transactionId: " + dto.getTransactionId(), e);
				}			
				
			}
		});
		
		t.setDaemon(true);
		t.start();
	}

	@Override
	protected BaseLegacyCommunicator save(BaseLegacyCommunicator entity) throws Exception 
	{
		return	cpsCreateCustomerViaBIODataService.save((CpsCreateCustomerViaBIOCommunicator)entity);
	}

	/**
	 * The same parsing call that createCustomerViaBIOResult makes, exposed as the base-class hook.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return createCustomerViaBIOHttpService.createCustomerViaBIOResult(cpsResultInputDTO);
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCreateCustomerViaBIOCommunicatorDTO();
	}	
}
