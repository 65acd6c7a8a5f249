/*
 * Maps one row of CPS_CUSTOMER_PRODUCT_DATA, holding product ID, name and status, charge profile
 * ID and name, effective and expiry dates, plus order, identity and application columns. Unlike
 * the entities built on CpsBaseDataIbm, it extends BaseEntity directly and declares its own
 * CNIC_NO, MSISDN, ORDER_TYPE, SUB_ORDER_TYPE and USER_NAME columns, so changes to that superclass
 * do not reach this table. All fields are copied in and out by getters and setters without checks.
 */
package com.cyvonor.mfs.cps.model;

import com.cyvonor.common.infrastructure.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CPS_CUSTOMER_PRODUCT_DATA")
@SequenceGenerator(name = "CPS_CUSTOMER_PRODUCT_DATA_SEQ", sequenceName = "CPS_CUSTOMER_PRODUCT_DATA_SEQ", allocationSize = 1)
public class CpsCustomerProductData extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain numeric column, not a mapped association; JPA loads no related row for it and does
	 * not keep it consistent with any other table.
	 */
	@Column(name = "CPS_CUSTOMER_PRODUCT_COMM_ID")
	private Long cpsCustomerProductCommId;
	@Column(name = "PRODUCT_ID")
	private String productId;
	@Column(name = "PRODUCT_STATUS")
	private String productStatus;
	@Column(name = "CNIC_NO")
	private String cnicNo;
	@Column(name = "SUB_ORDER_TYPE")
	private String subOrderType;
	@Column(name = "PRODUCT_NAME")
	private String productName;
	@Column(name = "ORDER_TYPE")
	private String orderType;
	@Column(name = "USER_NAME")
	private String userName;
	/**
	 * Expiry and effective dates are kept as text, so no parsing, time-zone handling or range
	 * check happens here, and ordering by them compares characters.
	 */
	@Column(name = "EXPIRY_DATE")
	private String expiryDate;
	@Column(name = "CHARGE_PROFILE_ID")
	private String chargeProfileId;
	@Column(name = "CHARGE_PROFILE_NAME")
	private String chargeProfileName;
	/**
	 * Annotations on this ID field set field access for the entity, and the value comes from
	 * CPS_CUSTOMER_PRODUCT_DATA_SEQ at persist time, one sequence call per insert because
	 * allocationSize is 1.
	 */
	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CPS_CUSTOMER_PRODUCT_DATA_SEQ")
	@Column(name = "ID")
	private Long id;
	@Column(name = "APPLICATION_ID")
	private Long applicationId;
	@Column(name = "MSISDN")
	private String msisdn;
	@Column(name = "EFFECTIVE_DATE")
	private String effectiveDate;

	public Long getCpsCustomerProductCommId() {
		return cpsCustomerProductCommId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public String getCnicNo() {
		return cnicNo;
	}

	public String getSubOrderType() {
		return subOrderType;
	}

	public String getProductName() {
		return productName;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getUserName() {
		return userName;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getChargeProfileId() {
		return chargeProfileId;
	}

	public String getChargeProfileName() {
		return chargeProfileName;
	}

	public Long getId() {
		return id;
	}

	@Override
	public Long getApplicationId() {
		return applicationId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setCpsCustomerProductCommId(final Long cpsCustomerProductCommId) {
		this.cpsCustomerProductCommId = cpsCustomerProductCommId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	public void setProductStatus(final String productStatus) {
		this.productStatus = productStatus;
	}

	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
	}

	public void setSubOrderType(final String subOrderType) {
		this.subOrderType = subOrderType;
	}

	public void setProductName(final String productName) {
		this.productName = productName;
	}

	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setExpiryDate(final String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setChargeProfileId(final String chargeProfileId) {
		this.chargeProfileId = chargeProfileId;
	}

	public void setChargeProfileName(final String chargeProfileName) {
		this.chargeProfileName = chargeProfileName;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setApplicationId(final Long applicationId) {
		this.applicationId = applicationId;
	}

	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}

	public void setEffectiveDate(final String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

}
