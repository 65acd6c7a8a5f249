/*
 * Carries the balance-check request fields on top of CpsRequestDTO and renders itself as indented
 * JSON through a new Jackson ObjectMapper built on every call.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import lombok.Data;

@Data
public class CpsCheckBalanceRequestDTO extends CpsRequestDTO {

	private static final long serialVersionUID = 1L;
	
	private String channelCode;
	private String thirdPartyId;
	private String password;
	private String callerType;
	
	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			// If a JsonProcessingException occurs, its stack trace is printed and null is
			// returned, so callers must handle a null string.
			jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} // Java object to JSON
		return jsonString;
	}
	
	
}
