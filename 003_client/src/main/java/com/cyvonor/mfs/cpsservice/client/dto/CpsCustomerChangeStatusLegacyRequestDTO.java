/*
 * Holds a legacy customer status change request and renders it as pretty-printed JSON through
 * buildJson. Lombok equality covers only the four fields declared here.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * DTO for CPS Legacy Customer Change Status Request.
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCustomerChangeStatusLegacyRequestDTO extends CpsRequestDTO {

	private static final long serialVersionUID = 1L;

	private String identityStatus;
	private String oldStatus;
	private String receiverIdentifierType;
	private String changeReason;

	@Override
	@JsonIgnore
	public String buildJson() {

		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;

		try {
			// A new ObjectMapper serializes every getter-visible property, inherited ones
			// included; on JsonProcessingException the stack trace is printed and null is
			// returned.
			jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
}
