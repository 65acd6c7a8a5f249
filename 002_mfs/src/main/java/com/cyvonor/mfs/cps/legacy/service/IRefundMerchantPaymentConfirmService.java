/*
 * Declares two confirm operations with different return types. confirm returns only the base
 * CpsBaseResponseCommunicatorDTO. confirmResult returns CpsRefundMechantPaymentResultDTO, spelled
 * Mechant, so callers get the specific type only from the second call.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsRefundMechantPaymentResultDTO;
import com.cyvonor.common.cps.dto.CpsRefundMerchantPaymentRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IRefundMerchantPaymentConfirmService {
	public CpsBaseResponseCommunicatorDTO confirm(CpsRefundMerchantPaymentRequestDTO cpsRefundMerchantPaymentRequestDTO) throws Exception;
	public CpsRefundMechantPaymentResultDTO confirmResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
