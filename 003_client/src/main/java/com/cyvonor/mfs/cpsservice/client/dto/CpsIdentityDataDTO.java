/*
 * Carries a CPS identity record, with identity, account and registration details, for reading or
 * writing as JSON. The id field is kept out of Lombok's accessor generation so that the
 * hand-written getId and setId can override the BaseDTO accessors.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * DTO for CPS identity data.
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsIdentityDataDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private Long id;

	/**
	 * Maps this field to the JSON key IdentityID instead of identityId.
	 */
	@JsonProperty("IdentityID")
	private String identityId;
	private String identityType;
	private String identityStatus;
	private String mPINStatus;
	private String msisdn;
	private String cnicNo;
	private String trustLevel;
	private String orgShortCode;
	private String operatorID;
	private String userName;
	private Long cpsCommunicatorId;
	private String orderType;
	private String subOrderType;
	private String registrationDate;
	private String limitInfo;
	private String kycValue;
	private String iban;

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
