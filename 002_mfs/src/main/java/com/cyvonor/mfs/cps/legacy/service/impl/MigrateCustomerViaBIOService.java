/*
 * Runs a customer trust-level migration request against the legacy CPS backend and handles its
 * later result callback. A request is copied into a communicator DTO, validated, given default
 * success values and persisted. It is then sent through the HTTP service, and the stored entity is
 * updated with the response before being mapped to a response DTO. Result callbacks go through the
 * base class's processResultThenSendToApi; the overrides here supply the command-specific parsing,
 * DTO creation and persistence. Both public entry points use Propagation.NEVER, so they run
 * outside any transaction and fail if one is already active.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsMigrateCustomerTrustlevelDataService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsMigrateCustTrustlevelCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.IMigrateCustomerViaBIOHttpService;
import com.cyvonor.mfs.cps.legacy.service.IMigrateCustomerViaBIOService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsMigrateCustomerTrustlevelCommunicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
  Migrate Customer VIA BIO
 */

@Service
public class MigrateCustomerViaBIOService extends BaseCpsLegacyService implements IMigrateCustomerViaBIOService {
	private static final Logger logger = LoggerFactory.getLogger(MigrateCustomerViaBIOService.class);

	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	@Autowired
	IMigrateCustomerViaBIOHttpService migrateCustomerViaBIOHttpService;
	
	/**
	 * Its save returns the entity that is later handed to saveResponse once the CPS call has
	 * finished.
	 */
	@Autowired
	ICpsMigrateCustomerTrustlevelDataService cpsMigrateCustTrustlevelDataService;

	/**
	 * Validation runs before the first save, so a request rejected with BadRequestException is
	 * never persisted; an accepted record is written before CPS is contacted and updated
	 * afterwards.
	 */
	@Transactional(propagation = Propagation.NEVER)
	@Override
	public CpsResponseDTO migrateCustomerViaBIO(CpsMigrateCustomerTrustlevelRequestDTO  cpsRequestDTO) throws Exception {
		try {
			CpsMigrateCustTrustlevelCommunicatorDTO dto = addNew(cpsRequestDTO);//parse request
			validate(dto);
			setDefualtSuccessResponseValues(dto);

			CpsMigrateCustomerTrustlevelCommunicator cpsMigrateCustomerTrustlevelCommunicator = cpsMigrateCustTrustlevelDataService.save(dto);
			// getStackTrace()[1] is this method's own frame, so the logged number is the line of
			// this logging call.
			loggingService.info(logger, dto, "afterSave", "",  Thread.currentThread().getStackTrace()[1].getLineNumber());
			dto = this.processRequest(dto);//call CPS
			this.saveResponse(cpsMigrateCustomerTrustlevelCommunicator, dto);
			CpsResponseDTO responseDto = CpsMigrateCustTrustlevelCommunicatorDtoMapper.toResponseDTO(dto);// prepare response

			return responseDto;
		} catch (Exception e) {
			// Logs the raw request's identifying fields together with the exception, then rethrows
			// it unchanged so the caller still sees the original failure.
			loggingService.error(this.getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,  cpsRequestDTO.getDeviceImei(),
					cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			throw e;
		}

	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsMigrateCustomerTrustlevelCommunicatorResultDTO migrateCustomerViaBIOResult(
			CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The cast requires the base processing to return a
		// CpsMigrateCustTrustlevelCommunicatorDTO; any other type raises ClassCastException.
		CpsMigrateCustTrustlevelCommunicatorDTO  dto = (CpsMigrateCustTrustlevelCommunicatorDTO )super.processResultThenSendToApi(cpsResultInputDTO);
		return CpsMigrateCustTrustlevelCommunicatorDtoMapper.toCpsMigrateCustomerViaBIOCommunicatorResultDTO(dto);
	}

	private CpsMigrateCustTrustlevelCommunicatorDTO  processRequest(CpsMigrateCustTrustlevelCommunicatorDTO  dto) throws Exception {
		// call CPS and process response (enforce response check)
		try {
			// call CPS
			dto = migrateCustomerViaBIOHttpService.migrateCustomerViaBIO(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "",  Thread.currentThread().getStackTrace()[1].getLineNumber());
			// The status check runs inside the try, so a rejected response reaches handleException
			// the same way as a failed HTTP call.
			this.handleResponseStutus(dto);

		} catch (Exception e) {
			this.handleException(dto,e);
		}

		// If the HTTP call itself threw, dto is still the DTO passed in, because the reassignment
		// never happened.
		return dto;
	}


	private  CpsMigrateCustTrustlevelCommunicatorDTO   addNew( CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Exception {
		CpsMigrateCustTrustlevelCommunicatorDTO dto = new CpsMigrateCustTrustlevelCommunicatorDTO();
		// Copies matching properties from the request; the device IMEI then falls back to the
		// request's imeiNo when the copied value is null or empty.
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei())) {
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		}
		addDefault(dto);
		return dto;
	}



	protected void validate(CpsMigrateCustTrustlevelCommunicatorDTO dto) {
		super.validate(dto);

		// At least one identifier is required: with both MSISDN and CNIC empty this throws, while
		// a CNIC alone passes this check.
		if (Util.isNullOrEmpty(dto.getMsisdn())
				&& Util.isNullOrEmpty(dto.getCnicNo()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "CNIC & MSISDN are : empyt/null");

		// The sub-order type narrows which identifier is mandatory: BYMSISDN needs the MSISDN,
		// BYCNIC the CNIC and BYBOTH both, with MSISDN checked first; e.g. BYBOTH with an MSISDN
		// but an empty CNIC throws the CNIC message.
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getMsisdn()))
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType);
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType);
		}
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {
			if (Util.isNullOrEmpty(dto.getMsisdn()))
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "MSISDN  is required for " + queryIdentitySubOrderType);
			if (Util.isNullOrEmpty(dto.getCnicNo())) {
				throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(), "NCIC  is required for " + queryIdentitySubOrderType);
			}
		}
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	@Override
	protected BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO  dto ) throws Exception {
		cpsMigrateCustTrustlevelDataService.save((CpsMigrateCustTrustlevelCommunicatorDTO) dto );
		return null;
	}

	protected void saveResponse(CpsMigrateCustomerTrustlevelCommunicator cpsMigrateCustomerTrustlevelCommunicator,
			final CpsMigrateCustTrustlevelCommunicatorDTO dto) {
		// Only narrows the parameter types for the call in migrateCustomerViaBIO; the update
		// itself is done by the base class.
		super.saveResponse(cpsMigrateCustomerTrustlevelCommunicator, dto);
	}

	@Override
	protected BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return migrateCustomerViaBIOHttpService.migrateCustomerViaBIOResult(cpsResultInputDTO);
	}
	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsMigrateCustTrustlevelCommunicatorDTO();
	}
	@Override
	protected BaseLegacyCommunicator save(BaseLegacyCommunicator  entity ) throws Exception {
		// The cast fails with ClassCastException for any entity other than
		// CpsMigrateCustomerTrustlevelCommunicator.
		return  cpsMigrateCustTrustlevelDataService.save((CpsMigrateCustomerTrustlevelCommunicator) entity );
	}


	
}
