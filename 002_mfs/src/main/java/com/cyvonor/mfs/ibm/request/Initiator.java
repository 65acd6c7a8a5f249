/*
 * Carries three strings under the JSON keys "IdentifierType", "Identifier" and
 * "SecurityCredential". Lombok @Data adds equals and hashCode over all three, so two initiators
 * are equal only when every string matches.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data

@ToString

@EqualsAndHashCode
public class Initiator {

	/**
	 * The field and its setter carry the same JSON name, so reading and writing use one key.
	 */
	@JsonProperty("IdentifierType")
	private String identifierType;
	@JsonProperty("Identifier")
	private String identifier;
	@JsonProperty("SecurityCredential")
	private String securityCredential;

	public String getIdentifierType() {
		return identifierType;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getSecurityCredential() {
		return securityCredential;
	}

	@JsonProperty("IdentifierType")
	public void setIdentifierType(String identifierType) {
		this.identifierType = identifierType;
	}

	@JsonProperty("Identifier")
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@JsonProperty("SecurityCredential")
	public void setSecurityCredential(String securityCredential) {
		this.securityCredential = securityCredential;
	}

}
