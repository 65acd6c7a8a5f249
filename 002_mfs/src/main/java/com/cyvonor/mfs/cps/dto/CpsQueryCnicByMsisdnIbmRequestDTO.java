/*
 * Request body for a CNIC-by-MSISDN lookup that extends CpsRequestDTO with only the target MSISDN.
 * buildJson renders it as pretty-printed JSON.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Because callSuper is false, equals and hashCode compare only targetMsisdn. Two requests that
 * differ in inherited CpsRequestDTO fields therefore count as equal.
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class CpsQueryCnicByMsisdnIbmRequestDTO extends CpsRequestDTO {

	private static final long serialVersionUID = 1L;
	private String targetMsisdn;

	/**
	 * Uses the default pretty printer, so the output spans several indented lines. If
	 * serialization fails, the trace is printed and null is returned.
	 */
	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
}
