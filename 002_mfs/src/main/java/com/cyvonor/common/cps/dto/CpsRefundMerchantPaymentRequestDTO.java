/*
 * Carries the refund fields that the result DTO returns, plus apiResultTime and isSuccess, which
 * have no counterpart there.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the refund init/confirm endpoints; copied by name into a CpsRefundMerchantPaymentDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsRefundMerchantPaymentRequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private Timestamp apiResultTime;
	private String originalTid;
	private String commandId;
	/**
	 * isSuccess is a string, not a boolean, and no allowed values are enforced here.
	 */
	private String isSuccess;
	private String amount;
	private String reversalFee;
	private String reversalCommission;
	private String reversalFED;
	private String reversalWht;
}
