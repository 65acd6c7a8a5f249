/*
 * Request payload for a customer-to-customer money transfer. It matches the merchant-payment
 * request but adds a beneficiary name, has no merchant or reserved field, and renders itself as
 * pretty-printed JSON.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class CpsInitTransMoneyTransferC2CRequestDTO extends CpsRequestDTO {

	private static final long serialVersionUID = 1L;
	private String channelCode;
	private String thirdPartyId;
	private String callerType;
	private String receiverIdentifier;
	private String amount;
	private String useCase;
	private String benificiaryName;
	private String initIdentifierType;
	private String requestId;
	private String thirdPartyType;
	List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList;

	@Override
	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			// When Jackson fails, this returns null instead of throwing, after printing the stack
			// trace.
			jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
