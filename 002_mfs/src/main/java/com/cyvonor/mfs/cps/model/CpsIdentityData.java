/*
 * Maps one row of CPS_IDENTITY_DATA_IBM, adding to the shared columns inherited from
 * CpsBaseDataIbm the identity type, ID, status and registration date, MPIN status, trust level,
 * org short code, operator ID, limit info, KYC value and IBAN. Every field is a string except the
 * ID, and getters and setters pass values through without checks.
 */
package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CPS_IDENTITY_DATA_IBM")
@SequenceGenerator(name = "CPS_IDENTITY_DATA_IBM_SEQ", sequenceName = "CPS_IDENTITY_DATA_IBM_SEQ", allocationSize = 1)
public class CpsIdentityData extends CpsBaseDataIbm {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CPS_IDENTITY_DATA_IBM_SEQ")
	private Long id;
	@Column(name = "IDENTITY_TYPE")
	private String identityType;
	@Column(name = "IDENTITY_STATUS")
	private String identityStatus;
	@Column(name = "MPIN_STATUS")
	private String mPINStatus;
	/**
	 * The Java field trustLevel maps to the column exactly as spelled here, TRUS_TLEVEL, so the
	 * table must carry that name.
	 */
	@Column(name = "TRUS_TLEVEL")
	private String trustLevel;
	@Column(name = "ORG_SHORT_CODE")
	private String orgShortCode;
	@Column(name = "OPERATOR_ID")
	private String operatorID;
	@Column(name = "IDENTITY_ID")
	private String identityId;
	/**
	 * Registration date is stored as text, so no date parsing or validation happens in this class.
	 */
	@Column(name = "REGISTRATION_DATE")
	private String registrationDate;
	@Column(name = "LIMIT_INFO")
	private String limitInfo;
	@Column(name = "KYC_VALUE")
	private String kycValue;
	@Column(name = "IBAN")
	private String iban;

	public Long getId() {
		return id;
	}

	public String getIdentityType() {
		return identityType;
	}

	public String getIdentityStatus() {
		return identityStatus;
	}

	public String getMPINStatus() {
		return mPINStatus;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public String getOrgShortCode() {
		return orgShortCode;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public String getIdentityId() {
		return identityId;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public String getLimitInfo() {
		return limitInfo;
	}

	public String getKycValue() {
		return kycValue;
	}

	public String getIban() {
		return iban;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setIdentityType(final String identityType) {
		this.identityType = identityType;
	}

	public void setIdentityStatus(final String identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setMPINStatus(final String mPINStatus) {
		this.mPINStatus = mPINStatus;
	}

	public void setTrustLevel(final String trustLevel) {
		this.trustLevel = trustLevel;
	}

	public void setOrgShortCode(final String orgShortCode) {
		this.orgShortCode = orgShortCode;
	}

	public void setOperatorID(final String operatorID) {
		this.operatorID = operatorID;
	}

	public void setIdentityId(final String identityId) {
		this.identityId = identityId;
	}

	public void setRegistrationDate(final String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public void setLimitInfo(final String limitInfo) {
		this.limitInfo = limitInfo;
	}

	public void setKycValue(final String kycValue) {
		this.kycValue = kycValue;
	}

	public void setIban(final String iban) {
		this.iban = iban;
	}

}
