/*
 * Carries eleven values, mixing Long identifiers with strings, as plain mutable properties, and
 * defines equality, hashing and a text form over exactly those fields. Setters store whatever they
 * are given, including null. The getters feed equals, hashCode and toString, so overriding one in
 * a subclass changes all three. equals calls canEqual on the other object so that a narrower
 * subclass cannot compare equal to an instance of this class in only one direction.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

public class CpsSimDeviceDataIbmDTO extends BaseDTO {
    
	/**
	 * Java serialization uses this as the class version when an instance is serialized; altering
	 * it makes previously written streams unreadable as this class.
	 */
	private static final long serialVersionUID = 1L;
    private String cnicNo;
    private String subOrderType;
    private String orderType;
    private String userName;
    private Long id;
    private Long applicationId;
    private Long cpsCommunicatorId;
    private String msisdn;
    private String deviceStatus;
    /**
     * simeSize is an ordinary string under its own name, and equals, hashCode and toString all use
     * it.
     */
    private String simeSize;
    private String iccid;
	public String getCnicNo() {
		return cnicNo;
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
	/**
	 * Overrides the supertype accessor, so code typed as the supertype sees this class's id field.
	 */
	@Override
	public Long getId() {
		return id;
	}
	/**
	 * Same as getId: callers through the supertype get the applicationId held here.
	 */
	@Override
	public Long getApplicationId() {
		return applicationId;
	}
	public Long getCpsCommunicatorId() {
		return cpsCommunicatorId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public String getDeviceStatus() {
		return deviceStatus;
	}
	public String getSimeSize() {
		return simeSize;
	}
	public String getIccid() {
		return iccid;
	}
	/**
	 * No setter validates or copies its argument; null is stored and later compared as null.
	 */
	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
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
	@Override
	public void setId(final Long id) {
		this.id = id;
	}
	@Override
	public void setApplicationId(final Long applicationId) {
		this.applicationId = applicationId;
	}
	public void setCpsCommunicatorId(final Long cpsCommunicatorId) {
		this.cpsCommunicatorId = cpsCommunicatorId;
	}
	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}
	public void setDeviceStatus(final String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	public void setSimeSize(final String simeSize) {
		this.simeSize = simeSize;
	}
	public void setIccid(final String iccid) {
		this.iccid = iccid;
	}
	@Override
	public boolean equals(final Object o) {
		// Returns true at once for the same reference.
		if (o == this) return true;
// Null and other types fail instanceof here, so no separate null test is needed.
if (!(o instanceof CpsSimDeviceDataIbmDTO)) return false;
final CpsSimDeviceDataIbmDTO other = (CpsSimDeviceDataIbmDTO) o;
// Symmetry guard: a subclass that overrides canEqual to require itself makes this return false
// whichever side equals is called on.
if (!other.canEqual((Object) this)) return false;
// The identifiers come first, then the strings in declaration order, and the first mismatch stops
// the comparison.
final Object this$id = this.getId();
final Object other$id = other.getId();
// Null-safe rule used for every field: both null counts as equal, exactly one null as unequal, and
// otherwise the values' own equals decides.
if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
final Object this$applicationId = this.getApplicationId();
final Object other$applicationId = other.getApplicationId();
if (this$applicationId == null ? other$applicationId != null : !this$applicationId.equals(other$applicationId)) return false;
final Object this$cpsCommunicatorId = this.getCpsCommunicatorId();
final Object other$cpsCommunicatorId = other.getCpsCommunicatorId();
if (this$cpsCommunicatorId == null ? other$cpsCommunicatorId != null : !this$cpsCommunicatorId.equals(other$cpsCommunicatorId)) return false;
final Object this$cnicNo = this.getCnicNo();
final Object other$cnicNo = other.getCnicNo();
if (this$cnicNo == null ? other$cnicNo != null : !this$cnicNo.equals(other$cnicNo)) return false;
final Object this$subOrderType = this.getSubOrderType();
final Object other$subOrderType = other.getSubOrderType();
if (this$subOrderType == null ? other$subOrderType != null : !this$subOrderType.equals(other$subOrderType)) return false;
final Object this$orderType = this.getOrderType();
final Object other$orderType = other.getOrderType();
if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
final Object this$userName = this.getUserName();
final Object other$userName = other.getUserName();
if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
final Object this$msisdn = this.getMsisdn();
final Object other$msisdn = other.getMsisdn();
if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn)) return false;
final Object this$deviceStatus = this.getDeviceStatus();
final Object other$deviceStatus = other.getDeviceStatus();
if (this$deviceStatus == null ? other$deviceStatus != null : !this$deviceStatus.equals(other$deviceStatus)) return false;
final Object this$simeSize = this.getSimeSize();
final Object other$simeSize = other.getSimeSize();
if (this$simeSize == null ? other$simeSize != null : !this$simeSize.equals(other$simeSize)) return false;
final Object this$iccid = this.getIccid();
final Object other$iccid = other.getIccid();
if (this$iccid == null ? other$iccid != null : !this$iccid.equals(other$iccid)) return false;
// All eleven fields matched. State held only in the superclass plays no part.
return true;
	}
	@Override
	protected boolean canEqual(final Object other) {
		// Returns true for this class and for subclasses that do not override it.
		return other instanceof CpsSimDeviceDataIbmDTO;
	}
	@Override
	public int hashCode() {
		// Running hash: result times 59 plus the field's hash, and a null field adds 43.
		final int PRIME = 59;
// The field set and order match equals, which keeps equal objects on equal hashes.
int result = 1;
final Object $id = this.getId();
// Trace: id 7 and applicationId null give 1*59+7=66, then 66*59+43=3937. The int arithmetic wraps
// on overflow, and that stays consistent.
result = result * PRIME + ($id == null ? 43 : $id.hashCode());
final Object $applicationId = this.getApplicationId();
result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
final Object $cpsCommunicatorId = this.getCpsCommunicatorId();
result = result * PRIME + ($cpsCommunicatorId == null ? 43 : $cpsCommunicatorId.hashCode());
final Object $cnicNo = this.getCnicNo();
result = result * PRIME + ($cnicNo == null ? 43 : $cnicNo.hashCode());
final Object $subOrderType = this.getSubOrderType();
result = result * PRIME + ($subOrderType == null ? 43 : $subOrderType.hashCode());
final Object $orderType = this.getOrderType();
result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
final Object $userName = this.getUserName();
result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
final Object $msisdn = this.getMsisdn();
result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
final Object $deviceStatus = this.getDeviceStatus();
result = result * PRIME + ($deviceStatus == null ? 43 : $deviceStatus.hashCode());
final Object $simeSize = this.getSimeSize();
result = result * PRIME + ($simeSize == null ? 43 : $simeSize.hashCode());
final Object $iccid = this.getIccid();
result = result * PRIME + ($iccid == null ? 43 : $iccid.hashCode());
return result;
	}
	@Override
	public String toString() {
		// Concatenation writes null fields as null. Output follows declaration order rather than
		// the order equals compares.
		return "CpsSimDeviceDataIbmDTO(cnicNo=" + this.getCnicNo() + ", subOrderType=" + this.getSubOrderType() + ", orderType=" + this.getOrderType() + ", userName=" + this.getUserName() + ", id=" + this.getId() + ", applicationId=" + this.getApplicationId() + ", cpsCommunicatorId=" + this.getCpsCommunicatorId() + ", msisdn=" + this.getMsisdn() + ", deviceStatus=" + this.getDeviceStatus() + ", simeSize=" + this.getSimeSize() + ", iccid=" + this.getIccid() + ")";
	}
}
