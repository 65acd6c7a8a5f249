/*
 * Holds the columns that every communicator entity shares: CNIC, MSISDN, user and device details,
 * the send, response and result times, the returned codes and descriptions, and timing figures in
 * milliseconds. As a JPA mapped superclass it owns no table, and its fields are mapped into each
 * subclass entity's table. The mapping annotations sit on fields, so the provider reads and writes
 * the fields directly and does not go through the getters and setters. The accessors are plain
 * get/set pairs with no validation or derived values.
 */
package com.cyvonor.mfs.cps.model;

import com.cyvonor.common.infrastructure.BaseEntity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseCommunicator extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private static final boolean encodeDataToStarsforLogging = false;

    public BaseCommunicator() {
    }

    /**
     * cnicNo and userCNIC are separate columns with no link enforced here. The same holds for
     * msisdn and the newMsisdn column that some subclasses add.
     */
    @Column(name = "CNIC_NO")
    private String cnicNo;

    @Column(name = "MSISDN")
    private String msisdn;

    /**
     * Nothing in this class fills the three Timestamps. Each stays null until a caller sets it.
     */
    @Column(name = "SEND_TIME")
    private Timestamp sendTime;

    /**
     * The column name is spelled REPONSE_TIME and has to match the table exactly as written.
     * Renaming the Java field is harmless, but changing this string remaps the column.
     */
    @Column(name = "REPONSE_TIME")
    private Timestamp responseTime;

    @Column(name = "RESULT_TIME")
    private Timestamp resultTime;

    /**
     * isSuccessful, isCompleted, isWaitForCpsResult, isSync and isHardCodedPin are Strings, not
     * booleans, so this class enforces no set of values. Code that reads them must compare against
     * the literals the writers use and must also handle null.
     */
    @Column(name = "IS_SUCCESSFUL")
    private String isSuccessful;

    @Column(name = "IS_COMPLETED")
    private String isCompleted;

    @Column(name = "RESPONSE_CODE")
    private String responseCode;

    @Column(name = "RESPONSE_DESC")
    private String responseDesc;

    @Column(name = "SERVICE_STATUS")
    private String serviceStatus;

    @Column(name = "ORDER_TYPE")
    private String orderType;

    @Column(name = "SUB_ORDER_TYPE")
    private String subOrderType;

    @Column(name = "TRACKING_ID")
    private String trackingId;

    @Column(name = "RESULT_CODE")
    private String resultCode;

    @Column(name = "RESULT_DESC")
    private String resultDesc;

    @Column(name = "RESULT_TYPE")
    private String resultType;

    /**
     * conversationID and trackingId are independent strings. Nothing here generates or checks
     * them, so any uniqueness depends on the table or on the callers.
     */
    @Column(name = "CONVERSATION_ID")
    private String conversationID;

    @Column(name = "USER_NAME")
    private String userName;

    @Column(name = "USER_CNIC")
    private String userCNIC;

    @Column(name = "DEVICE_IMEI")
    private String deviceImei;

    @Column(name = "DEVICE_SERIAL_NO")
    private String deviceSerialNo;

    @Column(name = "IP_ADDRESS")
    private String ipAddress;

    /**
     * The millisecond figures use Long wrappers, so a missing value is stored as SQL NULL rather
     * than 0. Unboxing a null one into a long, as in long t = getResponseTimeoutMilliSec(), throws
     * NullPointerException.
     */
    @Column(name = "RESPONSE_TIMEOUT_MILLISEC")
    private Long responseTimeoutMilliSec;

    @Column(name = "RESPONSE_RECEIVED_MILLISEC")
    private Long responseReceivedMilliSec;

    @Column(name = "IS_WAIT_FOR_CPS_RESULT")
    private String isWaitForCpsResult;
    
    @Column(name = "CPS_RESULT_WAIT_INMILLISEC")
    private Long cpsResultWaitInMilliSec;
    
    @Column(name = "CPS_RESULT_RECEIVED_INMILLISEC")
    private Long cpsResultReceivedInMilliSec;
    
    /**
     * This difference is stored exactly as given. Nothing here computes it from the other time
     * columns.
     */
    @Column(name = "CPS_REQ_RSLT_BLOB_DIFF_MILISEC")
    private Long cpsRequestResultBlobsDiffInMilliSec;
    
    @Column(name = "ERROR_MSG")
    private String errorMsg;
    
    /**
     * The URL, status, time and error text of an API result are grouped here, apart from the
     * resultCode, resultDesc and resultType columns above.
     */
    @Column(name = "API_RESULT_URL")
    private String apiResultUrl;
    
    @Column(name = "API_RESULT_STATUS")
    private String apiResultStatus;
    
    @Column(name = "API_RESULT_TIME")
    private Timestamp apiResultTime;
    
    @Column(name = "API_RESULT_ERROR")
    private String apiResultError;
    
    @Column(name = "IS_SYNC")
    private String isSync;
    
    @Column(name = "IS_HARDCODED_PIN")
    private String isHardCodedPin;
    
    /**
     * transactionId is a numeric Long, while BaseLegacyCommunicator adds a separate String
     * cpsTransactionID. Legacy entities therefore carry both columns, and no code here keeps the
     * two in step.
     */
    @Column(name = "TRANSACTION_ID")
    private Long transactionId;

    public String getCnicNo() {
        return cnicNo;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Returns the stored Timestamp object itself. A caller that mutates it, for example with
     * setTime, also changes this entity's state.
     */
    public Timestamp getSendTime() {
        return sendTime;
    }

    public Timestamp getResponseTime() {
        return responseTime;
    }

    public Timestamp getResultTime() {
        return resultTime;
    }

    public String getIsSuccessful() {
        return isSuccessful;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSubOrderType() {
        return subOrderType;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getResultType() {
        return resultType;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCNIC() {
        return userCNIC;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Long getResponseTimeoutMilliSec() {
        return responseTimeoutMilliSec;
    }

    public Long getResponseReceivedMilliSec() {
        return responseReceivedMilliSec;
    }

    public String getIsWaitForCpsResult() {
        return isWaitForCpsResult;
    }
      
    public Long getCpsResultWaitInMilliSec() {
		return cpsResultWaitInMilliSec;
	}

	public Long getCpsResultReceivedInMilliSec() {
		return cpsResultReceivedInMilliSec;
	}

	public Long getCpsRequestResultBlobsDiffInMilliSec() {
		return cpsRequestResultBlobsDiffInMilliSec;
	}

    public String getErrorMsg() {
		return errorMsg;
	}

	public String getApiResultUrl() {
		return apiResultUrl;
	}

	public String getApiResultStatus() {
		return apiResultStatus;
	}

	public Timestamp getApiResultTime() {
		return apiResultTime;
	}

	public String getApiResultError() {
		return apiResultError;
	}

	public String getIsSync() {
		return isSync;
	}
	
	public String getIsHardCodedPin() {
		return isHardCodedPin;
	}
	
	public Long getTransactionId() {
		return transactionId;
	}

	/**
	 * Setters assign the argument as given, null included, with no format or length checks. Any
	 * constraint violation only surfaces when the database writes the row.
	 */
	public void setCnicNo(final String cnicNo) {
        this.cnicNo = cnicNo;
    }

    public void setMsisdn(final String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * Keeps the caller's Timestamp reference rather than a copy, so later changes the caller makes
     * to that object also change this field.
     */
    public void setSendTime(final Timestamp sendTime) {
        this.sendTime = sendTime;
    }

    public void setResponseTime(final Timestamp responseTime) {
        this.responseTime = responseTime;
    }

    public void setResultTime(final Timestamp resultTime) {
        this.resultTime = resultTime;
    }

    public void setIsSuccessful(final String isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public void setIsCompleted(final String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setResponseCode(final String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseDesc(final String responseDesc) {
        this.responseDesc = responseDesc;
    }

    public void setServiceStatus(final String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setOrderType(final String orderType) {
        this.orderType = orderType;
    }

    public void setSubOrderType(final String subOrderType) {
        this.subOrderType = subOrderType;
    }

    public void setTrackingId(final String trackingId) {
        this.trackingId = trackingId;
    }

    public void setResultCode(final String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(final String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setResultType(final String resultType) {
        this.resultType = resultType;
    }

    public void setConversationID(final String conversationID) {
        this.conversationID = conversationID;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setUserCNIC(final String userCNIC) {
        this.userCNIC = userCNIC;
    }

    public void setDeviceImei(final String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public void setDeviceSerialNo(final String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setResponseTimeoutMilliSec(final Long responseTimeoutMilliSec) {
        this.responseTimeoutMilliSec = responseTimeoutMilliSec;
    }

    public void setResponseReceivedMilliSec(final Long responseReceivedMilliSec) {
        this.responseReceivedMilliSec = responseReceivedMilliSec;
    }

    public void setIsWaitForCpsResult(final String isWaitForCpsResult) {
		this.isWaitForCpsResult = isWaitForCpsResult;
	}

	public void setCpsResultWaitInMilliSec(final Long cpsResultWaitInMilliSec) {
		this.cpsResultWaitInMilliSec = cpsResultWaitInMilliSec;
	}

	public void setCpsResultReceivedInMilliSec(final Long cpsResultReceivedInMilliSec) {
		this.cpsResultReceivedInMilliSec = cpsResultReceivedInMilliSec;
	}

	public void setCpsRequestResultBlobsDiffInMilliSec(final Long cpsRequestResultBlobsDiffInMilliSec) {
		this.cpsRequestResultBlobsDiffInMilliSec = cpsRequestResultBlobsDiffInMilliSec;
	}
	
	public void setErrorMsg(final String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setApiResultUrl(final String apiResultUrl) {
		this.apiResultUrl = apiResultUrl;
	}

	public void setApiResultStatus(final String apiResultStatus) {
		this.apiResultStatus = apiResultStatus;
	}

	public void setApiResultTime(final Timestamp apiResultTime) {
		this.apiResultTime = apiResultTime;
	}

	public void setApiResultError(final String apiResultError) {
		this.apiResultError = apiResultError;
	}

	public void setIsSync(final String isSync) {
		this.isSync = isSync;
	}

	public void setIsHardCodedPin(final String isHardCodedPin) {
		this.isHardCodedPin = isHardCodedPin;
	}

	public void setTransactionId(final Long transactionId) {
		this.transactionId = transactionId;
	}
	
	
        

}
