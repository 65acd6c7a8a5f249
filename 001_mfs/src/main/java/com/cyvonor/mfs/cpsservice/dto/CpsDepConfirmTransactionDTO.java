package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Confirm-transaction communicator; transId, isSuccess, amount and balance come from the base DTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsDepConfirmTransactionDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

}
