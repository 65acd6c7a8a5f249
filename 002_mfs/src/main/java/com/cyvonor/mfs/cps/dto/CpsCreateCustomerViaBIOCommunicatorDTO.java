/*
 * Holds customer-creation data, adding identity, birth, address and trust fields to the legacy
 * communicator base. Its toString hands the object to ObjectToStringUtil with the three XML fields
 * excluded by name. buildJson serializes the whole object as compact, non-indented JSON with a new
 * Jackson ObjectMapper.
 */
package com.cyvonor.mfs.cps.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsCreateCustomerViaBIOCommunicatorDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String motherMaidenName;
	private String permananetAddress;
	private String identityOwnerName;
	private String cnicExpiry;
	private String dateOfBirth;
	private String gender;
	private String fatherSpouseName;
	private String placeOfBirth;
	private String trustLevel;
	private String customerType;
	private String initiateTime;

	@Override
	public String toString() {
		try {
			// requestXml, responseXml and resultXml are left out of the rendered text; any
			// exception during rendering prints its trace and returns a fixed dash string instead
			// of propagating.
			List<String> ignoreFileds = new ArrayList<String>();
			ignoreFileds.add("requestXml");
			ignoreFileds.add("responseXml");
			ignoreFileds.add("resultXml");
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
			return "--------------";
		}
	}

	@Override
	@JsonIgnore
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = null;
		try {
			// Unlike the indented output of the balance-check request, this writer emits
			// single-line JSON; on a JsonProcessingException the trace is printed and null is
			// returned.
			jsonString = mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} // Java object to JSON
		return jsonString;
	}

}
