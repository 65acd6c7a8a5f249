/*
 * Maps one row of CPS_C2O_LINK_DATA_IBM: the inherited shared columns plus organisation name,
 * short code, link number and creation time, all copied in and out with no checks.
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
@Table(name = "CPS_C2O_LINK_DATA_IBM")
@SequenceGenerator(name = "SEQ_CPS_C2O_LINK_DATA_IBM_SEQ", sequenceName = "CPS_C2O_LINK_DATA_IBM_SEQ", allocationSize = 1)
public class CpsC2oLinkDataIbm extends CpsBaseDataIbm {

	private static final long serialVersionUID = 1L;

	@Column(name = "ORG_NAME")
	private String orgName;
	@Column(name = "C2O_LINK_NO")
	private String c2oLinkNo;
	/**
	 * Kept as text, so no date parsing or validation happens here, and sorting by it compares
	 * characters, not times.
	 */
	@Column(name = "CREATE_TIME")
	private String createTime;
	@Column(name = "ORG_SHORT_CODE")
	private String orgShortCode;
	@Id
	@Column(name = "ID")
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_C2O_LINK_DATA_IBM_SEQ")
	private Long id;

	public String getOrgName() {
		return orgName;
	}

	public String getC2oLinkNo() {
		return c2oLinkNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getOrgShortCode() {
		return orgShortCode;
	}

	public Long getId() {
		return id;
	}

	public void setOrgName(final String orgName) {
		this.orgName = orgName;
	}

	public void setC2oLinkNo(final String c2oLinkNo) {
		this.c2oLinkNo = c2oLinkNo;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public void setOrgShortCode(final String orgShortCode) {
		this.orgShortCode = orgShortCode;
	}

	public void setId(final Long id) {
		this.id = id;
	}

}
