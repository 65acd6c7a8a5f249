/*
 * Holds thirteen values of one log record as a mutable bean that implements SerializableDTO,
 * filled through its no-argument constructor and setters and read back through getters. Equality
 * and hashing are value-based: equals and hashCode read the same thirteen getters, so two
 * instances with matching field values are interchangeable as map keys or set members. Because
 * every field can change after construction, an instance whose fields are set after it has gone
 * into a hash-based collection will no longer be found under its old hash. The text form comes
 * from ObjectToStringUtil, with a fixed placeholder if that call fails.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CpsReqResResultLogResponseDTO implements SerializableDTO {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String cnicNo;

	private String msisdn;

	private String trackingId;

	private Long cpsCommunicatorId;

	private String action;

	private String userName;

	private String deviceImei;

	private String deviceSerialNo;

	private String orderType;

	private String subOrderType;

	private String dataStr;

	/**
	 * Unlike the other fields this one is public, so callers can read or replace it without the
	 * accessors; equals and hashCode still reach it through getCreatedDate.
	 */
	public Timestamp createdDate;

	/**
	 * Leaves every field null; equals and hashCode handle null in each position, so a fresh
	 * instance can be compared and hashed before any setter runs.
	 */
	public CpsReqResResultLogResponseDTO() {
		super();
	}

	@Override
	public String toString() {
		// Delegates the text form to ObjectToStringUtil with an empty list and false, so this
		// class names no field to leave out.
		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			// Any Exception from the utility is printed to standard error and swallowed, so
			// logging this object never throws an Exception and the caller gets the fixed dash
			// string instead.
			e.printStackTrace();
			return "--------------";
		}
	}

	public Long getId() {
		return this.id;
	}

	public String getCnicNo() {
		return this.cnicNo;
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public String getTrackingId() {
		return this.trackingId;
	}

	public Long getCpsCommunicatorId() {
		return this.cpsCommunicatorId;
	}

	public String getAction() {
		return this.action;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getDeviceImei() {
		return this.deviceImei;
	}

	public String getDeviceSerialNo() {
		return this.deviceSerialNo;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public String getSubOrderType() {
		return this.subOrderType;
	}

	public String getDataStr() {
		return this.dataStr;
	}

	public Timestamp getCreatedDate() {
		return this.createdDate;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
	}

	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}

	public void setTrackingId(final String trackingId) {
		this.trackingId = trackingId;
	}

	public void setCpsCommunicatorId(final Long cpsCommunicatorId) {
		this.cpsCommunicatorId = cpsCommunicatorId;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setDeviceImei(final String deviceImei) {
		this.deviceImei = deviceImei;
	}

	public void setDeviceSerialNo(final String deviceSerialNo) {
		this.deviceSerialNo = deviceSerialNo;
	}

	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	public void setSubOrderType(final String subOrderType) {
		this.subOrderType = subOrderType;
	}

	public void setDataStr(final String dataStr) {
		this.dataStr = dataStr;
	}

	/**
	 * Stores the caller's Timestamp reference without copying it, so if the caller later changes
	 * that Timestamp, this object's createdDate, equality and hash change with it.
	 */
	public void setCreatedDate(final Timestamp createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public boolean equals(final Object o) {
		// Identity shortcut: the same instance is equal without reading any field.
		if (o == this)
			return true;
		if (!(o instanceof CpsReqResResultLogResponseDTO))
			return false;
		final CpsReqResResultLogResponseDTO other = (CpsReqResResultLogResponseDTO) o;
		// Asking the other object's canEqual keeps equals symmetric when a subclass overrides
		// canEqual to refuse instances of this class.
		if (!other.canEqual(this))
			return false;
		// Each field is compared null-safely: two nulls match, a null against a non-null does not,
		// and the first mismatch returns false without checking later fields.
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id))
			return false;
		final Object this$cnicNo = this.getCnicNo();
		final Object other$cnicNo = other.getCnicNo();
		if (this$cnicNo == null ? other$cnicNo != null : !this$cnicNo.equals(other$cnicNo))
			return false;
		final Object this$msisdn = this.getMsisdn();
		final Object other$msisdn = other.getMsisdn();
		if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn))
			return false;
		final Object this$trackingId = this.getTrackingId();
		final Object other$trackingId = other.getTrackingId();
		if (this$trackingId == null ? other$trackingId != null : !this$trackingId.equals(other$trackingId))
			return false;
		final Object this$cpsCommunicatorId = this.getCpsCommunicatorId();
		final Object other$cpsCommunicatorId = other.getCpsCommunicatorId();
		if (this$cpsCommunicatorId == null ? other$cpsCommunicatorId != null
				: !this$cpsCommunicatorId.equals(other$cpsCommunicatorId))
			return false;
		final Object this$action = this.getAction();
		final Object other$action = other.getAction();
		if (this$action == null ? other$action != null : !this$action.equals(other$action))
			return false;
		final Object this$userName = this.getUserName();
		final Object other$userName = other.getUserName();
		if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName))
			return false;
		final Object this$deviceImei = this.getDeviceImei();
		final Object other$deviceImei = other.getDeviceImei();
		if (this$deviceImei == null ? other$deviceImei != null : !this$deviceImei.equals(other$deviceImei))
			return false;
		final Object this$deviceSerialNo = this.getDeviceSerialNo();
		final Object other$deviceSerialNo = other.getDeviceSerialNo();
		if (this$deviceSerialNo == null ? other$deviceSerialNo != null
				: !this$deviceSerialNo.equals(other$deviceSerialNo))
			return false;
		final Object this$orderType = this.getOrderType();
		final Object other$orderType = other.getOrderType();
		if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType))
			return false;
		final Object this$subOrderType = this.getSubOrderType();
		final Object other$subOrderType = other.getSubOrderType();
		if (this$subOrderType == null ? other$subOrderType != null : !this$subOrderType.equals(other$subOrderType))
			return false;
		final Object this$dataStr = this.getDataStr();
		final Object other$dataStr = other.getDataStr();
		if (this$dataStr == null ? other$dataStr != null : !this$dataStr.equals(other$dataStr))
			return false;
		// Timestamp.equals also compares the nanosecond part, so two creation times that differ
		// only below the millisecond make the objects unequal.
		final Object this$createdDate = this.getCreatedDate();
		final Object other$createdDate = other.getCreatedDate();
		if (this$createdDate == null ? other$createdDate != null : !this$createdDate.equals(other$createdDate))
			return false;
		return true;
	}

	/**
	 * Overridden by a subclass that adds its own state so that a plain instance of this class is
	 * not equal to it.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof CpsReqResResultLogResponseDTO;
	}

	@Override
	public int hashCode() {
		// Folds the thirteen fields in the same order equals checks them, multiplying the running
		// value by 59 and adding each field's hash or 43 for null. With only the first two fields
		// null the value so far is 1*59+43 = 102, then 102*59+43 = 6061. The int arithmetic may
		// overflow and wrap, which is allowed.
		final int PRIME = 59;
		int result = 1;
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $cnicNo = this.getCnicNo();
		result = result * PRIME + ($cnicNo == null ? 43 : $cnicNo.hashCode());
		final Object $msisdn = this.getMsisdn();
		result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
		final Object $trackingId = this.getTrackingId();
		result = result * PRIME + ($trackingId == null ? 43 : $trackingId.hashCode());
		final Object $cpsCommunicatorId = this.getCpsCommunicatorId();
		result = result * PRIME + ($cpsCommunicatorId == null ? 43 : $cpsCommunicatorId.hashCode());
		final Object $action = this.getAction();
		result = result * PRIME + ($action == null ? 43 : $action.hashCode());
		final Object $userName = this.getUserName();
		result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
		final Object $deviceImei = this.getDeviceImei();
		result = result * PRIME + ($deviceImei == null ? 43 : $deviceImei.hashCode());
		final Object $deviceSerialNo = this.getDeviceSerialNo();
		result = result * PRIME + ($deviceSerialNo == null ? 43 : $deviceSerialNo.hashCode());
		final Object $orderType = this.getOrderType();
		result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
		final Object $subOrderType = this.getSubOrderType();
		result = result * PRIME + ($subOrderType == null ? 43 : $subOrderType.hashCode());
		final Object $dataStr = this.getDataStr();
		result = result * PRIME + ($dataStr == null ? 43 : $dataStr.hashCode());
		final Object $createdDate = this.getCreatedDate();
		result = result * PRIME + ($createdDate == null ? 43 : $createdDate.hashCode());
		// Objects that are equal have the same value, because both methods use the same getters.
		return result;
	}

}
