/*
 * Result payload for a customer-to-customer transfer, returning the resulting amount and the
 * transfer's reference items alongside the inherited result fields.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter @Getter @ToString @EqualsAndHashCode
public class CpsInitTransMoneyTransferC2CResultDTO extends CpsLegacyBaseResultCommunicatorDTO{

	private static final long serialVersionUID = 1L;

	private String resultAmount;
	private List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList;
}
