/*
 * Holds eleven lookup values as a mutable bean, the same fields as the log response minus dataStr
 * and createdDate, filled through setters and read through getters. equals and hashCode compare
 * and hash exactly those eleven getters, so two instances with the same criteria are equal and
 * hash alike. The text form comes from ObjectToStringUtil, with a fixed placeholder if that call
 * fails. The class implements no interface, unlike the response bean.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

public class CpsReqResResultLogsFindtDTO {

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

	/**
	 * Starts with all eleven fields null; a caller sets only the values it has, and equals and
	 * hashCode treat each null as a valid value.
	 */
	public CpsReqResResultLogsFindtDTO() {
		super();
	}

	@Override
	public String toString() {
		// Uses ObjectToStringUtil with an empty list and false, so this class names no field to
		// leave out.
		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			// Swallows any Exception from the utility after printing its stack trace, so toString
			// returns the dash placeholder instead of failing.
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

	@Override
	public boolean equals(final Object o) {
		// The same instance is equal to itself before any field is read.
		if (o == this)
			return true;
		if (!(o instanceof CpsReqResResultLogsFindtDTO))
			return false;
		final CpsReqResResultLogsFindtDTO other = (CpsReqResResultLogsFindtDTO) o;
		// The check on the other object's canEqual lets a subclass that overrides canEqual refuse
		// equality in both directions, so a.equals(b) and b.equals(a) agree.
		if (!other.canEqual(this))
			return false;
		// Null-safe comparison for each field: both null counts as a match, and the first
		// difference ends the check with false.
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
		// Reached only when all eleven fields match.
		return true;
	}

	/**
	 * A subclass with extra state overrides this so that plain instances are never equal to it.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof CpsReqResResultLogsFindtDTO;
	}

	@Override
	public int hashCode() {
		// Combines the eleven fields in equals order: result = result*59 + (hash of the field, or
		// 43 if it is null), starting from 1. For example, with id and cnicNo null the first two
		// steps give 102 and 6061. Int overflow wraps silently, which hashing tolerates.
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
		// Equal objects always give the same value, since both methods read the same eleven
		// getters; setting a field after the object is stored in a hash-based collection changes
		// this value.
		return result;
	}

}
