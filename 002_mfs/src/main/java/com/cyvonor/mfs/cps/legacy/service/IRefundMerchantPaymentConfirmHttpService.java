package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;

public interface IRefundMerchantPaymentConfirmHttpService {
	/**
	 * Declares no exception, so implementations cannot throw checked exceptions from it.
	 */
	public String getCommandId();
	public CpsRefundMerchantPaymentDTO confirm(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;
	public CpsRefundMerchantPaymentDTO confirmResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
