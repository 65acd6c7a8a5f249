/*
 * Maps one row of CPS_CHECK_LIMIT_IBM, adding limit text and a result identifier type to whatever
 * BaseLegacyCommunicator maps, with its own sequence-backed ID.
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
@Table(name = "CPS_CHECK_LIMIT_IBM")
@SequenceGenerator(name = "SEQ_CPS_CHECK_LIMIT_IBM_SEQ", sequenceName = "CPS_CHECK_LIMIT_IBM_SEQ", allocationSize = 1)
public class CpsCheckLimitIbm extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as one text column; any structure inside it is not parsed here.
	 */
	@Column(name = "LIMIT_INFO")
	private String limitInfo;
	/**
	 * The ID is drawn from CPS_CHECK_LIMIT_IBM_SEQ at persist time, one sequence call per insert,
	 * so new objects should leave it null.
	 */
	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_CHECK_LIMIT_IBM_SEQ")
	private Long id;
	@Column(name = "RESULT_IDENTIFIER_TYPE")
	private String resultIdentifierType;

	public String getLimitInfo() {
		return limitInfo;
	}

	public Long getId() {
		return id;
	}

	public String getResultIdentifierType() {
		return resultIdentifierType;
	}

	public void setLimitInfo(final String limitInfo) {
		this.limitInfo = limitInfo;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setResultIdentifierType(final String resultIdentifierType) {
		this.resultIdentifierType = resultIdentifierType;
	}

}
