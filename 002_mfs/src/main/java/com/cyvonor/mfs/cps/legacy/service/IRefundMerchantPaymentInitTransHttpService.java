/*
 * Declares the same three-member shape as IRefundMerchantPaymentConfirmHttpService:
 * initTransRefund and initTransRefundResult work over CpsRefundMerchantPaymentDTO, and
 * getCommandId returns a String.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;

public interface IRefundMerchantPaymentInitTransHttpService {
	public CpsRefundMerchantPaymentDTO initTransRefund(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;
	public CpsRefundMerchantPaymentDTO initTransRefundResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public String getCommandId();
}
