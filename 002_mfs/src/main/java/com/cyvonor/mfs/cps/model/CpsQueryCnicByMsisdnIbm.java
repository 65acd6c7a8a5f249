/*
 * Maps one row of CPS_QUERY_CNIC_BY_MSISDN_IBM as a JPA entity that pairs a target MSISDN with a
 * target CNIC, adding these columns to whatever BaseLegacyCommunicator maps; callers fill it
 * through the setters and the persistence provider assigns the key on insert.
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
@Table(name = "CPS_QUERY_CNIC_BY_MSISDN_IBM")
@SequenceGenerator(name = "SEQ_CPS_QUERY_CNIC_BY_MSISDN_IBM_SEQ", sequenceName = "CPS_QUERY_CNIC_BY_MSDN_IBM_SEQ", allocationSize = 1)
public class CpsQueryCnicByMsisdnIbm extends BaseLegacyCommunicator {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_QUERY_CNIC_BY_MSISDN_IBM_SEQ")
	private Long id;

	@Column(name = "TARGET_MSISDN")
	private String targetMsisdn;

	@Column(name = "TARGET_CNIC")
	private String targetCnic;

	public Long getId() {
		return id;
	}

	public String getTargetMsisdn() {
		return targetMsisdn;
	}

	public String getTargetCnic() {
		return targetCnic;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setTargetMsisdn(final String targetMsisdn) {
		this.targetMsisdn = targetMsisdn;
	}

	public void setTargetCnic(final String targetCnic) {
		this.targetCnic = targetCnic;
	}

}
