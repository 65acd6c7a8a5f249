/*
 * Maps one row of CPS_MIGRATE_CUST_TRUSTLVL_COMM, adding a TRUST_LEVEL text column to what
 * BaseLegacyCommunicator maps, under an ID from CPS_MIGRATE_CUST_TL_SEQ.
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
@Table(name = "CPS_MIGRATE_CUST_TRUSTLVL_COMM")
@SequenceGenerator(name = "SEQ_CPS_MIGRATE_CUST_TL_SEQ", sequenceName = "CPS_MIGRATE_CUST_TL_SEQ", allocationSize = 1)
public class CpsMigrateCustomerTrustlevelCommunicator extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_MIGRATE_CUST_TL_SEQ")
	private Long id;
	@Column(name = "TRUST_LEVEL")
	String trustLevel;

	public Long getId() {
		return id;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setTrustLevel(final String trustLevel) {
		this.trustLevel = trustLevel;
	}

}
