/*
 * Returns a refund's original transaction id, command id, amount, and reversal fee, commission,
 * FED and withholding figures. All of them are strings, so no arithmetic or rounding happens here.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsLegacyBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of the refund init/confirm commands, mapped from a CpsRefundMerchantPaymentDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsRefundMechantPaymentResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String originalTid;
	private String commandId;
	private String amount;
	private String reversalFee;
	private String reversalCommission;
	private String reversalFED;
	private String reversalWht;
}
