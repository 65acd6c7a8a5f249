/*
 * Carries a customer status change (identifier type, new and old status, and reason) and can
 * render itself as a JSON string through the getters that Lombok's @Data generates.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;

@Data
public class CpsCustomerChangeStatusLegacyCommunicatorDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String receiverIdentifierType;
	private String identityStatus;
	private String oldStatus;
	private String changeReason;

	@Override
	@JsonIgnore
	public String buildJson() {
		ObjectMapper Obj = new ObjectMapper();
		String jsonString = null;
		try {
			jsonString = Obj.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// A serialization failure is only printed, so buildJson then returns null and callers
			// must handle that.
			e.printStackTrace();
		}
		return jsonString;
	}

}
