/*
 * Holds a confirm-transaction request and renders it as pretty-printed JSON through buildJson;
 * Lombok equality uses only the five fields declared here.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * DTO for CPS Confirm Transaction Request.
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsDepConfirmTransactionRequestDTO extends CpsRequestDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String rather than a boolean, so it is written as a JSON string.
	 */
	private String isSuccess;
	private String transId;
	private String useCase;
	private String requestId;
	private String thirdPartyType;

	@Override
	@JsonIgnore
	public String buildJson() {

		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;

		try {
			jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// Null when serialization failed, since the catch only prints the stack trace.
		return jsonString;
	}
}
