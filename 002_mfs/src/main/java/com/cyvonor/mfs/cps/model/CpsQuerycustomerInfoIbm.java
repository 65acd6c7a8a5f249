/*
 * Maps one row of CPS_QUERYCUSTOMER_INFO_IBM as a JPA entity describing a customer record: last
 * activity and registration times, charge and rule profiles, trust level, language, registrant,
 * identity status, customer type and primary MSISDN. Every column other than the key is a String,
 * so date-times and IDs are stored as whatever text the setters received, with no parsing or
 * format check. It extends BaseApiCommunicator and adds these columns to whatever that base maps.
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
@Table(name = "CPS_QUERYCUSTOMER_INFO_IBM")
@SequenceGenerator(name = "SEQ_CPS_QUERYCUSTOMER_INFO_IBM_SEQ", sequenceName = "CPS_QUERYCUSTOMER_INFO_IBM_SEQ", allocationSize = 1)
public class CpsQuerycustomerInfoIbm extends BaseApiCommunicator {
	private static final long serialVersionUID = 1L;

	/**
	 * The key comes from CPS_QUERYCUSTOMER_INFO_IBM_SEQ with allocationSize 1, so each insert
	 * takes the next sequence value and no block of IDs is reserved ahead of time.
	 */
	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_QUERYCUSTOMER_INFO_IBM_SEQ")
	private Long id;

	/**
	 * This is held as text and no conversion happens in this class, so callers must supply one
	 * consistent format if this column is later compared or sorted.
	 */
	@Column(name = "LAST_ACTIVE_DATE_TIME")
	private String lastActiveDateTime;

	@Column(name = "CHARGE_PROFILE_NAME")
	private String chargeProfileName;

	@Column(name = "CHARGE_PROFILE_ID")
	private String chargeProfileId;

	@Column(name = "RULE_PROFILE_ID")
	private String ruleProfileId;

	@Column(name = "RULE_PROFILE_NAME")
	private String ruleProfileName;

	@Column(name = "TRUST_LEVEL_NAME")
	private String trustLevelName;

	@Column(name = "TRUST_LEVEL")
	private String trustLevel;

	@Column(name = "LANGUAGE_CODE")
	private String languageCode;

	@Column(name = "REGISTERED_BY")
	private String registeredBy;

	@Column(name = "REGISTRATION_DATE")
	private String registrationDate;

	private String identityStatus;

	@Column(name = "CUSTOMER_TYPE")
	private String customerType;

	@Column(name = "PRIMARY_MSISDN")
	private String primaryMSISDN;

	public Long getId() {
		return id;
	}

	public String getLastActiveDateTime() {
		return lastActiveDateTime;
	}

	public String getChargeProfileName() {
		return chargeProfileName;
	}

	public String getChargeProfileId() {
		return chargeProfileId;
	}

	public String getRuleProfileId() {
		return ruleProfileId;
	}

	public String getRuleProfileName() {
		return ruleProfileName;
	}

	public String getTrustLevelName() {
		return trustLevelName;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getRegisteredBy() {
		return registeredBy;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public String getIdentityStatus() {
		return identityStatus;
	}

	public String getCustomerType() {
		return customerType;
	}

	public String getPrimaryMSISDN() {
		return primaryMSISDN;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setLastActiveDateTime(final String lastActiveDateTime) {
		this.lastActiveDateTime = lastActiveDateTime;
	}

	public void setChargeProfileName(final String chargeProfileName) {
		this.chargeProfileName = chargeProfileName;
	}

	public void setChargeProfileId(final String chargeProfileId) {
		this.chargeProfileId = chargeProfileId;
	}

	public void setRuleProfileId(final String ruleProfileId) {
		this.ruleProfileId = ruleProfileId;
	}

	public void setRuleProfileName(final String ruleProfileName) {
		this.ruleProfileName = ruleProfileName;
	}

	public void setTrustLevelName(final String trustLevelName) {
		this.trustLevelName = trustLevelName;
	}

	public void setTrustLevel(final String trustLevel) {
		this.trustLevel = trustLevel;
	}

	public void setLanguageCode(final String languageCode) {
		this.languageCode = languageCode;
	}

	public void setRegisteredBy(final String registeredBy) {
		this.registeredBy = registeredBy;
	}

	public void setRegistrationDate(final String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public void setIdentityStatus(final String identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setCustomerType(final String customerType) {
		this.customerType = customerType;
	}

	public void setPrimaryMSISDN(final String primaryMSISDN) {
		this.primaryMSISDN = primaryMSISDN;
	}

}
