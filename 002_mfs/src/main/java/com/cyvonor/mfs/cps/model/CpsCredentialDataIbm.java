/*
 * Maps one row of CPS_CREDENTIAL_DATA_IBM: the inherited shared columns plus credential status,
 * credential type and expiration time, each passed through unchanged.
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
@Table(name = "CPS_CREDENTIAL_DATA_IBM")
@SequenceGenerator(name = "SEQ_CPS_CREDENTIAL_DATA_IBM_SEQ", sequenceName = "CPS_CREDENTIAL_DATA_IBM_SEQ", allocationSize = 1)
public class CpsCredentialDataIbm extends CpsBaseDataIbm {

	private static final long serialVersionUID = 1L;

	@Column(name = "CREDENTIAL_STATUS")
	private String credentialStatus;
	@Column(name = "CREDENTIAL_TYPE")
	private String credentialType;
	/**
	 * Stored as text, so nothing here checks that it is a date or compares it against the current
	 * time; expiry has to be judged by the caller.
	 */
	@Column(name = "EXPIRATION_TIME")
	private String expirationTime;
	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_CREDENTIAL_DATA_IBM_SEQ")
	private Long id;

	public String getCredentialStatus() {
		return credentialStatus;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public Long getId() {
		return id;
	}

	public void setCredentialStatus(final String credentialStatus) {
		this.credentialStatus = credentialStatus;
	}

	public void setCredentialType(final String credentialType) {
		this.credentialType = credentialType;
	}

	public void setExpirationTime(final String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public void setId(final Long id) {
		this.id = id;
	}

}
