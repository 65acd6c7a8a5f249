package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Balance check communicator; reservedBalance and availableBalance come from the base DTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsCheckBalanceCommunicatorDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

}
