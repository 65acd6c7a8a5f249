/*
 * Maps one row of CPS_CHECK_MSISDN_CNIC_IBM, adding target MSISDN, CNIC and name columns along
 * with CNIC usage, MPIN status, identity status, identity level and blacklist columns to what
 * BaseLegacyCommunicator maps. All values are strings passed through getters and setters without
 * conversion, under an ID drawn from its own sequence.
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
@Table(name = "CPS_CHECK_MSISDN_CNIC_IBM")
@SequenceGenerator(name = "SEQ_CPS_CHECK_MSISDN_CNIC_IBM_SEQ", sequenceName = "CPS_CHECK_MSISDN_CNIC_IBM_SEQ", allocationSize = 1)
public class CpsCheckMsisdnCnicIbm extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Column(name = "CNIC_USAGE")
	private String cnicUsage;
	@Column(name = "MPIN_STATUS")
	private String mpinStatus;
	@Column(name = "IDENTITY_STATUS")
	private String identityStatus;
	@Column(name = "TARGET_MSISDN")
	private String targetMsisdn;
	@Column(name = "TARGET_NAME")
	private String targetName;
	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_CHECK_MSISDN_CNIC_IBM_SEQ")
	private Long id;
	/**
	 * A String rather than a boolean, so whatever text the column holds is returned unchanged and
	 * callers must compare the exact value.
	 */
	@Column(name = "IS_IN_BLACKLIST")
	private String isInBlacklist;
	@Column(name = "TARGET_CNIC")
	private String targetCnic;
	@Column(name = "IDENTITY_LEVEL")
	private String identityLevel;

	public String getCnicUsage() {
		return cnicUsage;
	}

	public String getMpinStatus() {
		return mpinStatus;
	}

	public String getIdentityStatus() {
		return identityStatus;
	}

	public String getTargetMsisdn() {
		return targetMsisdn;
	}

	public String getTargetName() {
		return targetName;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Named getIsInBlacklist rather than isInBlacklist, so bean tools see a property called
	 * isInBlacklist.
	 */
	public String getIsInBlacklist() {
		return isInBlacklist;
	}

	public String getTargetCnic() {
		return targetCnic;
	}

	public String getIdentityLevel() {
		return identityLevel;
	}

	public void setCnicUsage(final String cnicUsage) {
		this.cnicUsage = cnicUsage;
	}

	public void setMpinStatus(final String mpinStatus) {
		this.mpinStatus = mpinStatus;
	}

	public void setIdentityStatus(final String identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setTargetMsisdn(final String targetMsisdn) {
		this.targetMsisdn = targetMsisdn;
	}

	public void setTargetName(final String targetName) {
		this.targetName = targetName;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setIsInBlacklist(final String isInBlacklist) {
		this.isInBlacklist = isInBlacklist;
	}

	public void setTargetCnic(final String targetCnic) {
		this.targetCnic = targetCnic;
	}

	public void setIdentityLevel(final String identityLevel) {
		this.identityLevel = identityLevel;
	}

}
