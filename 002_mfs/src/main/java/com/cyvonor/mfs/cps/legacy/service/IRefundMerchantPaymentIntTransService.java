/*
 * The type name is spelled IntTrans. refundInitTrans returns only the base
 * CpsBaseResponseCommunicatorDTO for a CpsRefundMerchantPaymentRequestDTO, while
 * refundInitTransResult returns the specific CpsRefundMechantPaymentResultDTO for a
 * CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsRefundMechantPaymentResultDTO;
import com.cyvonor.common.cps.dto.CpsRefundMerchantPaymentRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IRefundMerchantPaymentIntTransService {
	public CpsRefundMechantPaymentResultDTO refundInitTransResult(CpsResultInputDTO resultInputDTO) throws Exception;
	public CpsBaseResponseCommunicatorDTO refundInitTrans(CpsRefundMerchantPaymentRequestDTO cpsRefundMerchantPaymentRequestDTO) throws Exception;
}
