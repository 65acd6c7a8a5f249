/*
 * Holds the result of an identity lookup (blacklist flag, ID number, owner name, CNIC, IBAN, KYC
 * field and a list of identity records) and serializes itself to JSON. Lombok generates its
 * accessors, equality and toString. buildJson feeds those generated getters to a Jackson
 * ObjectMapper.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * With callSuper = false, equals and hashCode compare only the fields declared here, so two
 * objects differing only in inherited fields are equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ToString
public class CpsQueryIdentityInfoCommunicatorDTO extends BaseCommunicatorDTO {
	
	private static final long serialVersionUID = 1L;
	
	
	private String cNICInBlackList;
	private String iDNumber;
	private String identityOwnerName;
	private String cpsCnic;
	private String iban;
	private String kycField;
	
	List<CpsIdentityDataDTO> cpsIdentityDataDTOList;
	
	
	@JsonIgnore
	@Override
	public String buildJson() {
		ObjectMapper mapper = new ObjectMapper();
		// If serialization fails, the stack trace is printed and this null is returned, so callers
		// must handle a null result.
		String jsonString = null;
		try {
			jsonString = mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

}
