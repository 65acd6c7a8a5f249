/*
 * Handles a refund merchant payment confirm request from intake to reply. It copies the request
 * into a DTO, stamps the HTTP service's command id, validates it, presets success values and
 * persists a record. It then sends the DTO through the HTTP service, stores the response on the
 * saved record and returns either a full result DTO or a short response, depending on
 * isWaitForCpsResult. Callback results enter through confirmResult, which hands off to the base
 * class's result flow; the processResult, save and getNewDto overrides here supply the
 * type-specific parts. Both public entry points use Propagation.NEVER, so Spring rejects a call
 * made inside an active transaction.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsRefundMechantPaymentResultDTO;
import com.cyvonor.common.cps.dto.CpsRefundMerchantPaymentRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsRefundMerchantPaymentDtoMapper;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentConfirmHttpService;
import com.cyvonor.mfs.cps.legacy.service.IRefundMerchantPaymentConfirmService;
import com.cyvonor.mfs.cps.model.BaseLegacyCommunicator;
import com.cyvonor.mfs.cps.model.CpsRefundMerchantPayment;
import com.cyvonor.mfs.cps.service.ICpsRefundMerchantPaymentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RefundMerchantPaymentConfirmService extends BaseCpsLegacyService
		implements IRefundMerchantPaymentConfirmService {
	private final static Logger logger = LoggerFactory.getLogger(RefundMerchantPaymentConfirmService.class);
	@Autowired
	ICpsRefundMerchantPaymentService cpsRefundMerchantPaymentService;
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;

	@Autowired
	IRefundMerchantPaymentConfirmHttpService refundMerchantPaymentConfirmHttpService;

	/**
	 * The command id is set before validation and the first save, so both already see it on the
	 * DTO.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsBaseResponseCommunicatorDTO confirm(CpsRefundMerchantPaymentRequestDTO cpsRequestDTO) throws Exception {
		try {
			CpsRefundMerchantPaymentDTO dto = addNew(cpsRequestDTO);
			dto.setCommandId(refundMerchantPaymentConfirmHttpService.getCommandId());
			validate(dto);
			// Success values are preset before the first save, so the stored row starts in that
			// state; the real outcome of the HTTP call is written afterwards by saveResponse on
			// the same entity.
			setDefualtSuccessResponseValues(dto);
			CpsRefundMerchantPayment cpsRefundMerchantPayment = cpsRefundMerchantPaymentService.save(dto);
			loggingService.info(logger, dto, "afterSave", "",
					Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			// processRequest passes HTTP failures to handleException instead of throwing them, so
			// saveResponse still runs after a failed call.
			dto = processRequest(dto);
			saveResponse(cpsRefundMerchantPayment, dto);
			// Y means the caller waits for the CPS result and gets the full result DTO; any other
			// value returns only the basic response DTO.
			if (YES_NO_CODE.isY(dto.getIsWaitForCpsResult())) {
				return CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO(dto);
			} else {
				CpsResponseDTO responseDto = CpsRefundMerchantPaymentDtoMapper.toResponseDTO(dto);
				return responseDto;
			}
		} catch (Exception e) {
			// Reached by failures in addNew, validation, the first save, saveResponse or the
			// mapping, not by the HTTP call; the request identifiers are logged and the same
			// exception is rethrown.
			loggingService.error(getLogger(), cpsRequestDTO.getTrackingId(), cpsRequestDTO.getOrderType(), "Exception",
					cpsRequestDTO.getMsisdn(), cpsRequestDTO.getCnicNo(), null, cpsRequestDTO.getUserName(), null,
					cpsRequestDTO.getDeviceImei(), cpsRequestDTO.getDeviceSerialNo(), "", cpsRequestDTO, e,
					Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			throw e;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NEVER)
	public CpsRefundMechantPaymentResultDTO confirmResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The cast holds because getNewDto and processResult in this class produce
		// CpsRefundMerchantPaymentDTO instances.
		CpsRefundMerchantPaymentDTO dto = (CpsRefundMerchantPaymentDTO) super.processResultThenSendToApi(cpsResultInputDTO);
		return CpsRefundMerchantPaymentDtoMapper.toCpsRefundMechantPaymentResultDTO(dto);
	}

	/**
	 * Sends the DTO, logs the reply and applies its status; any exception is handed to
	 * handleException with the DTO as it stood, and that DTO is returned.
	 */
	private CpsRefundMerchantPaymentDTO processRequest(CpsRefundMerchantPaymentDTO dto) throws Exception {
		try {
			dto = refundMerchantPaymentConfirmHttpService.confirm(dto);
			loggingService.info(logger, dto, "after.createCustomerViaBIO.queryIdentity", "",
					Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			handleResponseStutus(dto);
		} catch (Exception e) {
			handleException(dto, e);
		}

		return dto;
	}

	/**
	 * Copies matching properties from the request, then falls back to imeiNo when deviceImei is
	 * empty; for example, deviceImei null and imeiNo "X" gives deviceImei "X".
	 */
	private CpsRefundMerchantPaymentDTO addNew(CpsRefundMerchantPaymentRequestDTO cpsRequestDTO) throws Exception {
		CpsRefundMerchantPaymentDTO dto = new CpsRefundMerchantPaymentDTO();
		ObjectToObjectCopier.populateObject(cpsRequestDTO, dto);
		if (Util.isNullOrEmpty(dto.getDeviceImei()))
			dto.setDeviceImei(cpsRequestDTO.getImeiNo());
		addDefault(dto);
		return dto;
	}

	/**
	 * Base rules run first, then OriginalTid is required, then at least one of MSISDN and CNIC.
	 * The sub-order-type rules narrow this further: BYBOTH with MSISDN set and CNIC empty passes
	 * the either-one check but fails the second inner check.
	 */
	protected void validate(CpsRefundMerchantPaymentDTO dto) {
		super.validate(dto);
		if (Util.isNullOrEmpty(dto.getOriginalTid())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"OriginalTid is : empyt/null");
		}
		if (Util.isNullOrEmpty(dto.getMsisdn()) && Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"CNIC & MSISDN are : empyt/null");
		}
		// Only one branch of this else-if chain can apply, and sub order types matching none of
		// the three add no further rule.
		String queryIdentitySubOrderType = dto.getSubOrderType();
		if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYMSISDN(queryIdentitySubOrderType)
				&& (Util.isNullOrEmpty(dto.getMsisdn()))) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"MSISDN  is required for " + queryIdentitySubOrderType);
		} else if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYCNIC(queryIdentitySubOrderType)
				&& Util.isNullOrEmpty(dto.getCnicNo())) {
			throw new BadRequestException(dto, ERROR_CODES.REQUIRED_ERROR.code().toString(),
					"NCIC  is required for " + queryIdentitySubOrderType);
		} else if (CPS_SUB_ORDER_TYPE.isQUERY_IDENTITY_INFORMATION_BYBOTH(queryIdentitySubOrderType)) {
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

	/**
	 * Persists the DTO through the refund service and returns null, so the caller receives neither
	 * the DTO nor the saved entity.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO save(BaseLegacyCommunicatorDTO dto) throws Exception {
		CpsRefundMerchantPaymentDTO dto1 = (CpsRefundMerchantPaymentDTO) dto;
		cpsRefundMerchantPaymentService.save(dto1);
		return null;
	}

	/**
	 * Typed entry point used by confirm with the entity returned from the first save, so the
	 * response lands on that stored record.
	 */
	protected void saveResponse(CpsRefundMerchantPayment cpsRefundMerchantPayment,
			final CpsRefundMerchantPaymentDTO dto) {
		super.saveResponse(cpsRefundMerchantPayment, dto);
	}

	/**
	 * Returns the instance the service gives back, not the argument, so callers continue with the
	 * persisted state.
	 */
	@Override
	protected BaseLegacyCommunicator save(BaseLegacyCommunicator baseLegacyCommunicator) throws Exception {
		CpsRefundMerchantPayment cpsRefundMerchantPayment = (CpsRefundMerchantPayment) baseLegacyCommunicator;
		cpsRefundMerchantPayment = cpsRefundMerchantPaymentService.save(cpsRefundMerchantPayment);
		return cpsRefundMerchantPayment;
	}

	@Override
	protected BaseLegacyCommunicatorDTO processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		return refundMerchantPaymentConfirmHttpService.confirmResult(cpsResultInputDTO);
	}

	/**
	 * Gives the base class an empty DTO of the concrete type for this command.
	 */
	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsRefundMerchantPaymentDTO();
	}
}
