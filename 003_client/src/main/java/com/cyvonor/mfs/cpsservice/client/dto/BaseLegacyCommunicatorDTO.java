/*
 * Extends the legacy result DTO with caller credentials and flags, and can render itself as JSON
 * through a new Jackson mapper.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Getter;
import lombok.Setter;

//Base DTO for Legacy CPS
@Getter
@Setter
public class BaseLegacyCommunicatorDTO extends CpsLegacyBaseResultCommunicatorDTO {

	private static final long serialVersionUID = 1L;
	private String userPin;
	private String isDuplicteResultReceived;
	private String isDataByIdFoundInResult;
	/**
	 * New instances count as a retailer unless a caller overwrites this default.
	 */
	private String isRetailer = "Y";
	private String thirdPartyId;
	private String password;
	private String callerType;
	private String pinType;
	Double responseTimeInSeconds;

	public BaseLegacyCommunicatorDTO() {
	}

	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			jsonString = mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// If serialization fails, the stack trace is printed and the method returns null
			// instead of throwing.
			e.printStackTrace();
		}

		return jsonString;
	}

}
