/*
 * Maps a JSON object with capitalized keys, such as "Caller" or "UseCase", onto Java fields. It
 * does this through Jackson @JsonProperty names placed on both the fields and the setters.
 * Lombok's @Data skips the getters and setters that are already written by hand, so it adds only
 * equals, hashCode and toString.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data

@ToString

@EqualsAndHashCode
public class Identity {

	public Identity getIdentity() {
		return identity;
	}

	public Caller getCaller() {
		return caller;
	}

	public Initiator getInitiator() {
		return initiator;
	}

	public ReceiverParty getReceiverParty() {
		return receiverParty;
	}

	public String getUseCase() {
		return useCase;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	@JsonProperty("Identity")
	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	@JsonProperty("Caller")
	public void setCaller(Caller caller) {
		this.caller = caller;
	}

	@JsonProperty("Initiator")
	public void setInitiator(Initiator initiator) {
		this.initiator = initiator;
	}

	@JsonProperty("ReceiverParty")
	public void setReceiverParty(ReceiverParty receiverParty) {
		this.receiverParty = receiverParty;
	}

	@JsonProperty("UseCase")
	public void setUseCase(String useCase) {
		this.useCase = useCase;
	}

	@JsonProperty("ThirdPartyType")
	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	/**
	 * This field has the enclosing type, so Jackson recurses into the nested object. The recursion
	 * stops where the "Identity" key is null or absent.
	 */
	@JsonProperty("Identity")
	private Identity identity;
	@JsonProperty("Caller")
	private Caller caller;
	@JsonProperty("Initiator")
	private Initiator initiator;
	@JsonProperty("ReceiverParty")
	private ReceiverParty receiverParty;
	@JsonProperty("UseCase")
	private String useCase;
	@JsonProperty("ThirdPartyType")
	private String thirdPartyType;
}
