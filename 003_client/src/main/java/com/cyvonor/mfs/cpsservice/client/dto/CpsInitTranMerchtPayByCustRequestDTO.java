/*
 * Request payload for a customer-to-merchant payment. It carries channel, caller, receiver,
 * amount, merchant and reference-item data as strings, and renders itself as pretty-printed JSON
 * through Jackson.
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

@Setter @Getter @ToString @EqualsAndHashCode
public class CpsInitTranMerchtPayByCustRequestDTO extends CpsRequestDTO{
	
	private static final long serialVersionUID = 1L;
	private String channelCode;
	private String thirdPartyId;
	private String callerType;
	private String receiverIdentifier;
	private String amount;
	private String useCase;
	private String initIdentifierType;
	private String requestId;
	private String thirdPartyType;
	private String reservedField1;
	private String merchantId;
	/**
	 * Although this field has no access modifier, the class-level Lombok getter still exposes it,
	 * so Jackson serializes it with the other fields.
	 */
	List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList;
	
	
	@Override
	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper= new ObjectMapper();
		String jsonString= null;
		try {
			// Jackson serializes every property that has a getter, including inherited ones. On a
			// JsonProcessingException the stack trace is printed and null is returned, so callers
			// must handle a null result.
			jsonString= mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

}
