/*
 * Maps one row of CPS_CUSTOMER_RULE_PROFILE_COMM, adding an identity rule profile ID to what
 * BaseApiCommunicator maps, under its own sequence-backed ID.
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
@Table(name = "CPS_CUSTOMER_RULE_PROFILE_COMM")
@SequenceGenerator(name = "CUSTOMER_RULE_PROFILE_COMM_SEQ", sequenceName = "CUSTOMER_RULE_PROFILE_COMM_SEQ", allocationSize = 1)
public class CpsCustomerRuleProfileComm extends BaseApiCommunicator {

	private static final long serialVersionUID = 1L;

	@Column(name = "IDENTITY_RULE_PROFILE_ID")
	private String identityRuleProfileId;
	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CUSTOMER_RULE_PROFILE_COMM_SEQ")
	@Column(name = "ID")
	private Long id;

	public String getIdentityRuleProfileId() {
		return identityRuleProfileId;
	}

	public Long getId() {
		return id;
	}

	public void setIdentityRuleProfileId(final String identityRuleProfileId) {
		this.identityRuleProfileId = identityRuleProfileId;
	}

	public void setId(final Long id) {
		this.id = id;
	}

}
