/*
 * Spring Data relational entity for one row of CPS_IDENTITY_DATA_IBM_V2, carrying identity,
 * status, registration and limit details on top of CpsBaseDataIbm; Lombok generates the accessors
 * and value methods.
 */
package com.cyvonor.mfs.cpsservice.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

import lombok.Data;
import lombok.ToString;

/**
 * Entity class that represents the table CPS_IDENTITY_DATA_IBM_V2 object
 *
 */
@Data
@ToString
@Table(name = "CPS_IDENTITY_DATA_IBM_V2")
public class CpsIdentityData extends CpsBaseDataIbm {

	private static final long serialVersionUID = 1L;

	@Id
	private Long id;

	@Column("IDENTITY_TYPE")
	private String identityType;

	@Column("IDENTITY_STATUS")
	private String identityStatus;

	/**
	 * Lombok names the accessors getMPINStatus and setMPINStatus from this field.
	 */
	@Column("MPIN_STATUS")
	private String mPINStatus;

	/**
	 * The mapping uses this exact column name, whatever the field is called.
	 */
	@Column("TRUS_TLEVEL")
	private String trustLevel;

	@Column("ORG_SHORT_CODE")
	private String orgShortCode;

	@Column("OPERATOR_ID")
	private String operatorID;

	@Column("IDENTITY_ID")
	private String identityId;

	/**
	 * Dates and limit data stay as plain strings, with no parsing in this class.
	 */
	@Column("REGISTRATION_DATE")
	private String registrationDate;

	@Column("LIMIT_INFO")
	private String limitInfo;

	@Column("KYC_VALUE")
	private String kycValue;

	@Column("IBAN")
	private String iban;
	
}
