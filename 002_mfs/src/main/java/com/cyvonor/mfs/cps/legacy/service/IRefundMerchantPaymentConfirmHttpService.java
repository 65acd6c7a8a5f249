/*
 * Declares three members. getCommandId returns a String, confirm takes and returns
 * CpsRefundMerchantPaymentDTO, and confirmResult returns that DTO for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsRefundMerchantPaymentDTO;

public interface IRefundMerchantPaymentConfirmHttpService {
	public String getCommandId();
	public CpsRefundMerchantPaymentDTO confirm(CpsRefundMerchantPaymentDTO cpsRefundMerchantPaymentDTO) throws Exception;
	public CpsRefundMerchantPaymentDTO confirmResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
