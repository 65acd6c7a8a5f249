/*
 * Gathers the columns shared by several CPS data entities, with plain getters and setters and no
 * checks. As a mapped superclass it has no table or ID of its own: CpsC2oLinkDataIbm,
 * CpsCredentialDataIbm and CpsIdentityData each copy these columns into their own table beside
 * their own sequence-backed ID.
 */
package com.cyvonor.mfs.cps.model;

import com.cyvonor.common.infrastructure.BaseEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class CpsBaseDataIbm extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "CNIC_NO")
	private String cnicNo;
	/**
	 * Kept as a plain number rather than a mapped association, so JPA loads no related row for it.
	 */
	@Column(name = "CPS_COMMUNICATOR_ID")
	private Long cpsCommunicatorId;
	@Column(name = "MSISDN")
	private String msisdn;
	@Column(name = "SUB_ORDER_TYPE")
	private String subOrderType;
	@Column(name = "ORDER_TYPE")
	private String orderType;
	@Column(name = "USER_NAME")
	private String userName;

	public String getCnicNo() {
		return cnicNo;
	}

	public Long getCpsCommunicatorId() {
		return cpsCommunicatorId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getSubOrderType() {
		return subOrderType;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getUserName() {
		return userName;
	}

	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
	}

	public void setCpsCommunicatorId(final Long cpsCommunicatorId) {
		this.cpsCommunicatorId = cpsCommunicatorId;
	}

	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}

	public void setSubOrderType(final String subOrderType) {
		this.subOrderType = subOrderType;
	}

	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

}
