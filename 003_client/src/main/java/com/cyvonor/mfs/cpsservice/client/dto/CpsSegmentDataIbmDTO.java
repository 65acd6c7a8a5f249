/*
 * Carries eleven values as plain mutable properties and gives them value-based equality, hashing
 * and a text form, all built over the same eleven fields. Each getter returns its field unchanged,
 * and each setter stores its argument without checks, so any field may be null. equals, hashCode
 * and toString read the fields only through the getters, so a subclass that overrides a getter
 * changes all three. canEqual is the hook equals calls on the other object to keep equality
 * symmetric across subclasses.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

public class CpsSegmentDataIbmDTO extends BaseDTO {
   
	/**
	 * Java serialization uses this as the class version when an instance is serialized; changing
	 * it makes streams written under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private String cnicNo;
	private String subOrderType;
	private String segmentName;
	private String segmentType;
	private String orderType;
	private String userName;
	private Long id;
	/**
	 * segmetnType is a field separate from segmentType. The two are set, compared and hashed
	 * independently, so two instances can agree on one and differ on the other.
	 */
	private String segmetnType;
	private Long applicationId;
	private Long cpsCommunicatorId;
	private String msisdn;
	public String getCnicNo() {
		return cnicNo;
	}
	public String getSubOrderType() {
		return subOrderType;
	}
	public String getSegmentName() {
		return segmentName;
	}
	public String getSegmentType() {
		return segmentType;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * Overrides the superclass accessor, so code holding this object through its supertype reads
	 * this class's own id field.
	 */
	@Override
	public Long getId() {
		return id;
	}
	public String getSegmetnType() {
		return segmetnType;
	}
	/**
	 * Like getId, this returns the field declared here, and equals and hashCode read it through
	 * this method.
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
	/**
	 * Setters assign as given: no trimming, no validation, and null is accepted and later treated
	 * as a value of its own by equals and hashCode.
	 */
	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
	}
	public void setSubOrderType(final String subOrderType) {
		this.subOrderType = subOrderType;
	}
	public void setSegmentName(final String segmentName) {
		this.segmentName = segmentName;
	}
	public void setSegmentType(final String segmentType) {
		this.segmentType = segmentType;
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
	public void setSegmetnType(final String segmetnType) {
		this.segmetnType = segmetnType;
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
	@Override
	public boolean equals(final Object o) {
		// A same-reference check returns true before any field is read.
		if (o == this) return true;
// instanceof is false for null, so this one test rejects both null and unrelated types.
if (!(o instanceof CpsSegmentDataIbmDTO)) return false;
final CpsSegmentDataIbmDTO other = (CpsSegmentDataIbmDTO) o;
// Asks the other object whether it accepts this class. A subclass that overrides canEqual to
// require its own type fails here in both directions, so a.equals(b) and b.equals(a) agree.
if (!other.canEqual((Object) this)) return false;
// The three Long identifiers are compared before the strings, so objects with differing ids are
// rejected earliest.
final Object this$id = this.getId();
final Object other$id = other.getId();
// Each field is compared null-safely: two nulls match, a null and a non-null differ, and otherwise
// Object.equals decides. The first mismatch returns false without reading later fields.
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
final Object this$segmentName = this.getSegmentName();
final Object other$segmentName = other.getSegmentName();
if (this$segmentName == null ? other$segmentName != null : !this$segmentName.equals(other$segmentName)) return false;
final Object this$segmentType = this.getSegmentType();
final Object other$segmentType = other.getSegmentType();
if (this$segmentType == null ? other$segmentType != null : !this$segmentType.equals(other$segmentType)) return false;
final Object this$orderType = this.getOrderType();
final Object other$orderType = other.getOrderType();
if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
final Object this$userName = this.getUserName();
final Object other$userName = other.getUserName();
if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
final Object this$segmetnType = this.getSegmetnType();
final Object other$segmetnType = other.getSegmetnType();
if (this$segmetnType == null ? other$segmetnType != null : !this$segmetnType.equals(other$segmetnType)) return false;
final Object this$msisdn = this.getMsisdn();
final Object other$msisdn = other.getMsisdn();
if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn)) return false;
// Getting here means all eleven fields matched. No superclass equals is called.
return true;
	}
	@Override
	protected boolean canEqual(final Object other) {
		// Any subclass passes unless it overrides this method.
		return other instanceof CpsSegmentDataIbmDTO;
	}
	@Override
	public int hashCode() {
		// Each step multiplies the running result by 59 and then adds the next field's hash, with
		// 43 standing in for a null field.
		final int PRIME = 59;
// Fields are folded in the same order equals compares them and cover the same set, so equal
// objects get equal hashes.
int result = 1;
final Object $id = this.getId();
// For example, with id 5 and applicationId null the result goes 1*59+5=64, then 64*59+43=3819.
// Later steps keep multiplying, and int overflow wraps silently without breaking consistency with
// equals.
result = result * PRIME + ($id == null ? 43 : $id.hashCode());
final Object $applicationId = this.getApplicationId();
result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
final Object $cpsCommunicatorId = this.getCpsCommunicatorId();
result = result * PRIME + ($cpsCommunicatorId == null ? 43 : $cpsCommunicatorId.hashCode());
final Object $cnicNo = this.getCnicNo();
result = result * PRIME + ($cnicNo == null ? 43 : $cnicNo.hashCode());
final Object $subOrderType = this.getSubOrderType();
result = result * PRIME + ($subOrderType == null ? 43 : $subOrderType.hashCode());
final Object $segmentName = this.getSegmentName();
result = result * PRIME + ($segmentName == null ? 43 : $segmentName.hashCode());
final Object $segmentType = this.getSegmentType();
result = result * PRIME + ($segmentType == null ? 43 : $segmentType.hashCode());
final Object $orderType = this.getOrderType();
result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
final Object $userName = this.getUserName();
result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
final Object $segmetnType = this.getSegmetnType();
result = result * PRIME + ($segmetnType == null ? 43 : $segmetnType.hashCode());
final Object $msisdn = this.getMsisdn();
result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
return result;
	}
	@Override
	public String toString() {
		// String concatenation prints null fields as the text null. Fields appear in declaration
		// order, not in the order equals uses.
		return "CpsSegmentDataIbmDTO(cnicNo=" + this.getCnicNo() + ", subOrderType=" + this.getSubOrderType() + ", segmentName=" + this.getSegmentName() + ", segmentType=" + this.getSegmentType() + ", orderType=" + this.getOrderType() + ", userName=" + this.getUserName() + ", id=" + this.getId() + ", segmetnType=" + this.getSegmetnType() + ", applicationId=" + this.getApplicationId() + ", cpsCommunicatorId=" + this.getCpsCommunicatorId() + ", msisdn=" + this.getMsisdn() + ")";
	}
}
