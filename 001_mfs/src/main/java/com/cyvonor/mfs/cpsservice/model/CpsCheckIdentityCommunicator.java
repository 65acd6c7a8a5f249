/*
 * Maps one row of table CPS_CHECK_IDENTITY_COMM_V2 to a mutable bean through Spring Data
 * relational mapping, with the column names bound by @Column annotations on the getters rather
 * than on the fields. @Id on getId marks the key column. Several accessors override
 * BaseLegacyCommunicator's, so code holding the base type reads and writes the fields declared
 * here. Amounts, fees, balances and status flags are held as strings, while ids and the
 * transaction type are Long. The getters and setters carry no logic, so any conversion or
 * validation happens in the code that fills the bean.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * Lombok generates equals, hashCode and toString from the fields declared in this class. It writes
 * no accessor that is already spelled out below.
 */
@Data
@Table("CPS_CHECK_IDENTITY_COMM_V2")
public class CpsCheckIdentityCommunicator extends BaseLegacyCommunicator {

    /**
     * A fixed serialization version, so Java serialization does not derive one from the class's
     * shape. Adding or removing a field will not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String applicationVersion;
    private String canceled;
    /**
     * getDeviceImei and setDeviceImei are overridden below to use this field, so calls made
     * through BaseLegacyCommunicator reach it. userName, userCNIC, errorMsg, commission,
     * serviceStatus, orderType and isWaitForCpsResult are wired the same way.
     */
    private String deviceImei; // it is used from super class BaseLegacyCommunicator
    private Long otcCommId;
    private String otcResponseCode;
    private String otcResultCode;
    private String customerCnic;
    private String customerMsisdn;
    private String trxStatus;
    private Long trxType;
    private String userName; // it is used from super class BaseLegacyCommunicator
    private String userCNIC; // it is used from super class BaseLegacyCommunicator
    private String mfsTransactionId;
    private String successMessage;
    private String errorCode;
    private String errorMsg;// it is used from super class BaseLegacyCommunicator
    /**
     * An instance built in code reports a fee of "0" rather than null until setMfsFee replaces it.
     */
    private String mfsFee = "0";
    private String mfsAmount;
    private String mfsBalance;
    private Long referenceTransactionId;
    private java.sql.Timestamp toDate;
    private java.sql.Timestamp fromDate;
    private String mfsTransEndDate;
    private String mfsTransEndTime;
    /**
     * The field name keeps a lowercase first letter followed by an uppercase one. Its accessors
     * below are spelled geteHour and seteHour to match.
     */
    private Long eHour;
    String commission; // it is used from super class BaseLegacyCommunicator

    private String identityStatus;

    private String identityLevel;
    private String isInBlackList;
    private String cNICUsage;
    private String targetName;
    private String mPINStatus;
    private String serviceStatus;
    private String createdDateStr;
    private String orderType;
    private String trxTypeStr;
    private String isWaitForCpsResult;

    /**
     * The key annotation sits on the getter together with the column name, not on the field.
     */
    @Id
    @Column("ID")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column("APPLICATION_VERSION")
    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    @Column("CANCELED")
    public String getCanceled() {
        return canceled;
    }

    public void setCanceled(String canceled) {
        this.canceled = canceled;
    }

    /**
     * Overrides the base accessor so that DEVICE_IMEI is read from and written to this class's own
     * field.
     */
    @Override
    @Column("DEVICE_IMEI")
    public String getDeviceImei() {
        return deviceImei;
    }

    @Override
    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    @Column("OTC_COMM_ID")
    public Long getOtcCommId() {
        return otcCommId;
    }

    public void setOtcCommId(Long otcCommId) {
        this.otcCommId = otcCommId;
    }

    @Column("TRX_STATUS")
    public String getTrxStatus() {
        return trxStatus;
    }

    public void setTrxStatus(String trxStatus) {
        this.trxStatus = trxStatus;
    }

    @Column("TRX_TYPE")
    public Long getTrxType() {
        return trxType;
    }

    public void setTrxType(Long trxType) {
        this.trxType = trxType;
    }

    @Override
    @Column("USER_NAME")
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column("MFS_T_ID")
    public String getMfsTransactionId() {
        return mfsTransactionId;
    }

    public void setMfsTransactionId(String mfsTransactionId) {
        this.mfsTransactionId = mfsTransactionId;
    }

    @Column("SUCCESS_MESSAGE")
    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    /**
     * Its setter appears further down, next to the customer fields, and is not paired with this
     * getter.
     */
    @Column("OTC_RESPONSE_CODE")
    public String getOtcResponseCode() {
        return otcResponseCode;
    }

    /**
     * Overridden like deviceImei, so USER_CNIC is bound to this class's userCNIC rather than
     * through the base type.
     */
    @Override
    @Column("USER_CNIC")
    public String getUserCNIC() {
        return userCNIC;
    }

    @Override
    public void setUserCNIC(String userCNIC) {
        this.userCNIC = userCNIC;
    }

    @Column("ERROR_CODE")
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * The getter and setter for errorMsg are both overrides, while errorCode has plain accessors
     * declared only in this class.
     */
    @Override
    @Column("ERROR_MSG")
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The money values come back as stored strings, with no parsing or rounding done here.
     */
    @Column("MFS_FEE")
    public String getMfsFee() {
        return mfsFee;
    }

    @Column("MFS_AMOUNT")
    public String getMfsAmount() {
        return mfsAmount;
    }

    @Column("MFS_BALANCE")
    public String getMfsBalance() {
        return mfsBalance;
    }

    public void setMfsFee(String mfsFee) {
        this.mfsFee = mfsFee;
    }

    public void setMfsAmount(String mfsAmount) {
        this.mfsAmount = mfsAmount;
    }

    public void setMfsBalance(String mfsBalance) {
        this.mfsBalance = mfsBalance;
    }

    @Column("REFERENCE_TRANSACTION_ID")
    public Long getReferenceTransactionId() {
        return referenceTransactionId;
    }

    public void setReferenceTransactionId(Long referenceTransactionId) {
        this.referenceTransactionId = referenceTransactionId;
    }

    @Column("MFS_TRANSACTION_END_DATE")
    public String getMfsTransEndDate() {
        return mfsTransEndDate;
    }

    public void setMfsTransEndDate(String mfsTransEndDate) {
        this.mfsTransEndDate = mfsTransEndDate;
    }

    @Column("MFS_TRANSACTION_END_TIME")
    public String getMfsTransEndTime() {
        return mfsTransEndTime;
    }

    public void setMfsTransEndTime(String mfsTransEndTime) {
        this.mfsTransEndTime = mfsTransEndTime;
    }

    @Column("E_HOUR")
    public Long geteHour() {
        return eHour;
    }

    public void seteHour(Long eHour) {
        this.eHour = eHour;
    }

    @Column("IDENTITY_STATUS")
    public String getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }

    @Column("IDENTITY_LEVEL")
    public String getIdentityLevel() {
        return identityLevel;
    }

    public void setIdentityLevel(String identityLevel) {
        this.identityLevel = identityLevel;
    }

    @Column("IS_INBLACK_LIST")
    public String getIsInBlackList() {
        return isInBlackList;
    }

    public void setIsInBlackList(String isInBlackList) {
        this.isInBlackList = isInBlackList;
    }

    /**
     * Spelled like geteHour, so the property name stays cNICUsage and remains tied to the
     * CNIC_USAGE column.
     */
    @Column("CNIC_USAGE")
    public String getcNICUsage() {
        return cNICUsage;
    }

    public void setcNICUsage(String cNICUsage) {
        this.cNICUsage = cNICUsage;
    }

    @Column("TARGET_NAME")
    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Spelled like geteHour, so the property name stays mPINStatus and remains tied to the
     * MPIN_STATUS column.
     */
    @Column("MPIN_STATUS")
    public String getmPINStatus() {
        return mPINStatus;
    }

    public void setmPINStatus(String mPINStatus) {
        this.mPINStatus = mPINStatus;
    }


    @Column("OTC_RESULT_CODE")
    public String getOtcResultCode() {
        return otcResultCode;
    }

    public void setOtcResultCode(String otcResultCode) {
        this.otcResultCode = otcResultCode;
    }

    @Column("CUSTOMER_CNIC")
    public String getCustomerCnic() {
        return customerCnic;
    }

    public void setCustomerCnic(String customerCnic) {
        this.customerCnic = customerCnic;
    }

    @Column("CUSTOMER_MSISDN")
    public String getCustomerMsisdn() {
        return customerMsisdn;
    }

    public void setCustomerMsisdn(String customerMsisdn) {
        this.customerMsisdn = customerMsisdn;
    }

    public void setOtcResponseCode(String otcResponseCode) {
        this.otcResponseCode = otcResponseCode;
    }

    /**
     * Overrides the base accessor, so a status set through the base type is saved in
     * SERVICE_STATUS.
     */
    @Override
    @Column("SERVICE_STATUS")
    public String getServiceStatus() {
        return serviceStatus;
    }

    @Override
    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    @Override
    @Column("ORDER_TYPE")
    public String getOrderType() {
        return orderType;
    }

    @Override
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * The flag is a String rather than a boolean, so whatever text is stored passes through
     * unchanged. The getter keeps the "Is" prefix in its name.
     */
    @Override
    @Column("IS_WAIT_FOR_CPS_RESULT")
    public String getIsWaitForCpsResult() {
        return isWaitForCpsResult;
    }

    @Override
    public void setIsWaitForCpsResult(String isWaitForCpsResult) {
        this.isWaitForCpsResult = isWaitForCpsResult;
    }

    public java.sql.Timestamp getToDate() {
        return toDate;
    }

    public java.sql.Timestamp getFromDate() {
        return fromDate;
    }

    /**
     * Overrides the base getter to return the commission field declared in this class.
     */
    @Override
    @Column("COMMISSION")
    public String getCommission() {
        return commission;
    }

    /**
     * createdDateStr and trxTypeStr hold string forms next to the typed values. Neither getter
     * carries a column annotation.
     */
    public String getCreatedDateStr() {
        return createdDateStr;
    }

    public String getTrxTypeStr() {
        return trxTypeStr;
    }

    /**
     * Takes the timestamp as given, with no check that fromDate comes before toDate.
     */
    public void setToDate(final java.sql.Timestamp toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(final java.sql.Timestamp fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Overrides the base setter, so a commission set through BaseLegacyCommunicator lands in this
     * field.
     */
    @Override
    public void setCommission(final String commission) {
        this.commission = commission;
    }

    public void setCreatedDateStr(final String createdDateStr) {
        this.createdDateStr = createdDateStr;
    }

    /**
     * Does not touch trxType. The Long type and its string form are set independently and can
     * disagree.
     */
    public void setTrxTypeStr(final String trxTypeStr) {
        this.trxTypeStr = trxTypeStr;
    }
}
