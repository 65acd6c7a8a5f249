/*
 * Carries the confirm-transaction response; it declares no fields, so its data comes from
 * CpsLegacyBaseResultCommunicatorDTO.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * DTO for CPS Confirm Transaction Response.
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsDepConfirmTransactionResultDTO extends CpsLegacyBaseResultCommunicatorDTO {

	private static final long serialVersionUID = 1L;

}
