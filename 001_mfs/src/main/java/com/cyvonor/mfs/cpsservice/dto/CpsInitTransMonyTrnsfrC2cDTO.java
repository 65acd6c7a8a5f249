/*
 * Holds the data for starting a customer-to-customer money transfer, with amounts kept as strings.
 * Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;

import java.util.List;

import lombok.Data;

@Data
public class CpsInitTransMonyTrnsfrC2cDTO extends BaseLegacyCommunicatorDTO {
	private static final long serialVersionUID = 1L;
	private String receiverIdentifier;
	private String amount;
	private String useCase;
	private String channelCode;
	private String initIdentifierType;
	private String requestId;
	private String thirdPartyType;
	private String resultAmount;
	/**
	 * Nothing here initializes this list, so it stays null until a setter assigns it.
	 */
	private List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList;

}
