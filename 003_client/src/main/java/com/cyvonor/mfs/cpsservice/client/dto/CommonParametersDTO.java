/*
 * A mutable bean that carries one request's shared values: application and transaction ids, a
 * minute offset, login name and password, device IMEI, user and retailer PINs, CNIC, MSISDN, order
 * and sub-order types, tracking, third-party, caller and channel details, and a test flag. Callers
 * fill it with setters and read it back with getters, and neither side checks or changes the
 * values. equals and hashCode both work over the same nineteen fields, with null matching only
 * null, so equal instances always hash alike. toString lists every field in declaration order.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every reference field null
 * and isTest false until a setter runs.
 */
public class CommonParametersDTO implements SerializableDTO {

    private Long applicationId;
    /**
     * Boxed Long, so an unset value stays null; equals and hashCode treat that null as a value of
     * its own.
     */
    private Long clientOffsetMinutesDiff;
    private String userName;
    private String password;
    private String deviceImei;
    /**
     * Primitive, so it defaults to false and can never be null; its accessors are named isTest()
     * and setTest(), not getIsTest().
     */
    private boolean isTest;
    private String orderType;
    private String subOrderType;
    private String userPin;
    private String userCNIC;
    private String userMsisdn;
    private String retailerPin;
    private String pinType;
    private String trackingId;
    /**
     * Boxed like applicationId: two instances with transactionId 5L are equal, while one with 5L
     * and one with null are not.
     */
    private Long transactionId;
    private String receiverIdentifierType;
    private String thirdPartyId;
    private String callerType;
    private String channelCode;

    /**
     * Each getter returns the stored reference as it is, so a field never set comes back as null,
     * and isTest comes back as false.
     */
    public Long getApplicationId() {
        return applicationId;
    }

    public Long getClientOffsetMinutesDiff() {
        return clientOffsetMinutesDiff;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public boolean isTest() {
        return isTest;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSubOrderType() {
        return subOrderType;
    }

    public String getUserPin() {
        return userPin;
    }

    public String getUserCNIC() {
        return userCNIC;
    }

    public String getUserMsisdn() {
        return userMsisdn;
    }

    public String getRetailerPin() {
        return retailerPin;
    }

    public String getPinType() {
        return pinType;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public String getReceiverIdentifierType() {
        return receiverIdentifierType;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getCallerType() {
        return callerType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Each setter assigns its argument directly with no validation or trimming, so null, empty
     * strings and repeated calls are all accepted, and the last call wins.
     */
    public void setApplicationId(final Long applicationId) {
        this.applicationId = applicationId;
    }

    public void setClientOffsetMinutesDiff(final Long clientOffsetMinutesDiff) {
        this.clientOffsetMinutesDiff = clientOffsetMinutesDiff;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setDeviceImei(final String deviceImei) {
        this.deviceImei = deviceImei;
    }

    /**
     * The only setter that takes a primitive, so this flag cannot be cleared to null, only set
     * back to false.
     */
    public void setTest(final boolean isTest) {
        this.isTest = isTest;
    }

    public void setOrderType(final String orderType) {
        this.orderType = orderType;
    }

    public void setSubOrderType(final String subOrderType) {
        this.subOrderType = subOrderType;
    }

    public void setUserPin(final String userPin) {
        this.userPin = userPin;
    }

    public void setUserCNIC(final String userCNIC) {
        this.userCNIC = userCNIC;
    }

    public void setUserMsisdn(final String userMsisdn) {
        this.userMsisdn = userMsisdn;
    }

    public void setRetailerPin(final String retailerPin) {
        this.retailerPin = retailerPin;
    }

    public void setPinType(final String pinType) {
        this.pinType = pinType;
    }

    public void setTrackingId(final String trackingId) {
        this.trackingId = trackingId;
    }

    public void setTransactionId(final Long transactionId) {
        this.transactionId = transactionId;
    }

    public void setReceiverIdentifierType(final String receiverIdentifierType) {
        this.receiverIdentifierType = receiverIdentifierType;
    }

    public void setThirdPartyId(final String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setCallerType(final String callerType) {
        this.callerType = callerType;
    }

    public void setChannelCode(final String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public boolean equals(final Object o) {
        // Returns at once when both references are the same object, which skips the nineteen field
        // checks.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a
        // NullPointerException.
        if (!(o instanceof CommonParametersDTO)) return false;
        final CommonParametersDTO other = (CommonParametersDTO) o;
        // Asking the other object whether it accepts this one keeps equality symmetric: a subclass
        // that overrides canEqual to require its own type rejects a plain instance, so a.equals(b)
        // and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        // The primitive flag is compared first with !=, since it needs no null handling.
        if (this.isTest() != other.isTest()) return false;
        final Object this$applicationId = this.getApplicationId();
        final Object other$applicationId = other.getApplicationId();
        // This null-safe test repeats for each reference field: both null counts as a match, one
        // null counts as a mismatch, and otherwise the field's own equals decides. For example,
        // applicationId 7L against 7L passes, and 7L against null returns false.
        if (this$applicationId == null ? other$applicationId != null : !this$applicationId.equals(other$applicationId))
            return false;
        final Object this$clientOffsetMinutesDiff = this.getClientOffsetMinutesDiff();
        final Object other$clientOffsetMinutesDiff = other.getClientOffsetMinutesDiff();
        if (this$clientOffsetMinutesDiff == null ? other$clientOffsetMinutesDiff != null : !this$clientOffsetMinutesDiff.equals(other$clientOffsetMinutesDiff))
            return false;
        final Object this$transactionId = this.getTransactionId();
        final Object other$transactionId = other.getTransactionId();
        // The order of checks (flag, then the Long fields, then the Strings) only changes how soon
        // a mismatch is found. It never changes the result, because all checks must pass.
        if (this$transactionId == null ? other$transactionId != null : !this$transactionId.equals(other$transactionId))
            return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        // String comparison is case-sensitive and exact, so "abc" and "ABC" or "abc " make two
        // instances unequal.
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$deviceImei = this.getDeviceImei();
        final Object other$deviceImei = other.getDeviceImei();
        if (this$deviceImei == null ? other$deviceImei != null : !this$deviceImei.equals(other$deviceImei))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        final Object this$subOrderType = this.getSubOrderType();
        final Object other$subOrderType = other.getSubOrderType();
        if (this$subOrderType == null ? other$subOrderType != null : !this$subOrderType.equals(other$subOrderType))
            return false;
        final Object this$userPin = this.getUserPin();
        final Object other$userPin = other.getUserPin();
        if (this$userPin == null ? other$userPin != null : !this$userPin.equals(other$userPin)) return false;
        final Object this$userCNIC = this.getUserCNIC();
        final Object other$userCNIC = other.getUserCNIC();
        if (this$userCNIC == null ? other$userCNIC != null : !this$userCNIC.equals(other$userCNIC)) return false;
        final Object this$userMsisdn = this.getUserMsisdn();
        final Object other$userMsisdn = other.getUserMsisdn();
        if (this$userMsisdn == null ? other$userMsisdn != null : !this$userMsisdn.equals(other$userMsisdn))
            return false;
        final Object this$retailerPin = this.getRetailerPin();
        final Object other$retailerPin = other.getRetailerPin();
        if (this$retailerPin == null ? other$retailerPin != null : !this$retailerPin.equals(other$retailerPin))
            return false;
        final Object this$pinType = this.getPinType();
        final Object other$pinType = other.getPinType();
        if (this$pinType == null ? other$pinType != null : !this$pinType.equals(other$pinType)) return false;
        final Object this$trackingId = this.getTrackingId();
        final Object other$trackingId = other.getTrackingId();
        if (this$trackingId == null ? other$trackingId != null : !this$trackingId.equals(other$trackingId))
            return false;
        final Object this$receiverIdentifierType = this.getReceiverIdentifierType();
        final Object other$receiverIdentifierType = other.getReceiverIdentifierType();
        if (this$receiverIdentifierType == null ? other$receiverIdentifierType != null : !this$receiverIdentifierType.equals(other$receiverIdentifierType))
            return false;
        final Object this$thirdPartyId = this.getThirdPartyId();
        final Object other$thirdPartyId = other.getThirdPartyId();
        if (this$thirdPartyId == null ? other$thirdPartyId != null : !this$thirdPartyId.equals(other$thirdPartyId))
            return false;
        final Object this$callerType = this.getCallerType();
        final Object other$callerType = other.getCallerType();
        if (this$callerType == null ? other$callerType != null : !this$callerType.equals(other$callerType))
            return false;
        final Object this$channelCode = this.getChannelCode();
        final Object other$channelCode = other.getChannelCode();
        if (this$channelCode == null ? other$channelCode != null : !this$channelCode.equals(other$channelCode))
            return false;
        // Reached only when the flag and all eighteen reference fields have matched.
        return true;
    }

    /**
     * A subclass that adds state should override both equals and canEqual, so that mixed
     * comparisons with this class return false in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CommonParametersDTO;
    }

    @Override
    public int hashCode() {
        // Every step computes result = result * 59 + the field's contribution, in int arithmetic,
        // so large values wrap around without an error.
        final int PRIME = 59;
        int result = 1;
        // Worked start: with isTest true the result is 1 * 59 + 79 = 138, and with false it is 1 *
        // 59 + 97 = 156.
        result = result * PRIME + (this.isTest() ? 79 : 97);
        final Object $applicationId = this.getApplicationId();
        // A null field contributes 43. Continuing the false case with a null applicationId gives
        // 156 * 59 + 43 = 9247.
        result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
        final Object $clientOffsetMinutesDiff = this.getClientOffsetMinutesDiff();
        // The same fields are hashed here as are compared in equals, which is what keeps equal
        // objects at equal hashes. A new field must be added to equals, hashCode and toString
        // together.
        result = result * PRIME + ($clientOffsetMinutesDiff == null ? 43 : $clientOffsetMinutesDiff.hashCode());
        final Object $transactionId = this.getTransactionId();
        result = result * PRIME + ($transactionId == null ? 43 : $transactionId.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $deviceImei = this.getDeviceImei();
        result = result * PRIME + ($deviceImei == null ? 43 : $deviceImei.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        final Object $subOrderType = this.getSubOrderType();
        result = result * PRIME + ($subOrderType == null ? 43 : $subOrderType.hashCode());
        final Object $userPin = this.getUserPin();
        result = result * PRIME + ($userPin == null ? 43 : $userPin.hashCode());
        final Object $userCNIC = this.getUserCNIC();
        result = result * PRIME + ($userCNIC == null ? 43 : $userCNIC.hashCode());
        final Object $userMsisdn = this.getUserMsisdn();
        result = result * PRIME + ($userMsisdn == null ? 43 : $userMsisdn.hashCode());
        final Object $retailerPin = this.getRetailerPin();
        result = result * PRIME + ($retailerPin == null ? 43 : $retailerPin.hashCode());
        final Object $pinType = this.getPinType();
        result = result * PRIME + ($pinType == null ? 43 : $pinType.hashCode());
        final Object $trackingId = this.getTrackingId();
        result = result * PRIME + ($trackingId == null ? 43 : $trackingId.hashCode());
        final Object $receiverIdentifierType = this.getReceiverIdentifierType();
        result = result * PRIME + ($receiverIdentifierType == null ? 43 : $receiverIdentifierType.hashCode());
        final Object $thirdPartyId = this.getThirdPartyId();
        result = result * PRIME + ($thirdPartyId == null ? 43 : $thirdPartyId.hashCode());
        final Object $callerType = this.getCallerType();
        result = result * PRIME + ($callerType == null ? 43 : $callerType.hashCode());
        final Object $channelCode = this.getChannelCode();
        result = result * PRIME + ($channelCode == null ? 43 : $channelCode.hashCode());
        // The hash depends on fields that setters can change, so mutating an instance while it is
        // a HashMap key or sits in a HashSet leaves its entry under the old hash, where lookups
        // miss it.
        return result;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as "null" and the flag prints as
        // true or false. Fields appear in declaration order, not in the order equals checks them.
        return "CommonParametersDTO(applicationId=" + this.getApplicationId() + ", clientOffsetMinutesDiff=" + this.getClientOffsetMinutesDiff() + ", userName=" + this.getUserName() + ", password=" + this.getPassword() + ", deviceImei=" + this.getDeviceImei() + ", isTest=" + this.isTest() + ", orderType=" + this.getOrderType() + ", subOrderType=" + this.getSubOrderType() + ", userPin=" + this.getUserPin() + ", userCNIC=" + this.getUserCNIC() + ", userMsisdn=" + this.getUserMsisdn() + ", retailerPin=" + this.getRetailerPin() + ", pinType=" + this.getPinType() + ", trackingId=" + this.getTrackingId() + ", transactionId=" + this.getTransactionId() + ", receiverIdentifierType=" + this.getReceiverIdentifierType() + ", thirdPartyId=" + this.getThirdPartyId() + ", callerType=" + this.getCallerType() + ", channelCode=" + this.getChannelCode() + ")";
    }
}
