/*
 * Holds the data for starting a merchant payment made by a customer. Every field is a String
 * except the Long id, and Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;

@Data
public class CpsInitTranMerchtPayByCustDTO extends BaseLegacyCommunicatorDTO {
	private static final long serialVersionUID = 1L;
	private String receiverIdentifier;
	private String thirdPartyType;
	private String reservedField1;
	private String merchantId;
	private Long id;
	private String amount;
	private String resultAmount;
	private String useCase;
	private String receiverIdentifierType;
	private String channelCode;
	private String initIdentifierType;
	private String requestId;
	
}
