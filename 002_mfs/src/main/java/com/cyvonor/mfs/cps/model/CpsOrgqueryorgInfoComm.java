package com.cyvonor.mfs.cps.model;

import com.cyvonor.common.infrastructure.BaseEntity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CPS_ORGQUERYORG_INFO_COMM")
@SequenceGenerator(name = "SEQ_CPS_ORGQUERYORG_INFO_COMM_SEQ", sequenceName = "CPS_ORGQUERYORG_INFO_COMM_SEQ", allocationSize = 1)
public class CpsOrgqueryorgInfoComm extends BaseEntity {

	/**
	 * This value is fixed so instances serialized by one build can be read by another. Changing it
	 * makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "API_RESULT_TIME")
	private Timestamp apiResultTime;

	@Column(name = "CONVERSATION_ID")
	private String conversationId;

	@Column(name = "ORGANIZATION_NAME")
	private String organizationName;

	@Column(name = "IDENTITY_STATUS")
	private String identityStatus;

	@Column(name = "HIERARCHY_MODEL")
	private String hierarchyModel;

	@Column(name = "IP_ADDRESS")
	private String ipAddress;

	/**
	 * Kept as text, not Timestamp, unlike resultTime and sendTime. Any ordering or comparison on
	 * it in a query works on the string form.
	 */
	@Column(name = "BO_COMPLETED_TIME")
	private String boCompletedTime;

	@Column(name = "RESULT_DESC")
	private String resultDesc;

	@Column(name = "USER_NAME")
	private String userName;

	/**
	 * Boxed Long like the millisecond fields, so it may be null until set.
	 */
	@Column(name = "TRANSACTION_ID")
	private Long transactionId;

	@Column(name = "PARENT_SHORT_CODE")
	private String parentShortCode;

	@Column(name = "AGGREGATOR_ACCT_MODEL")
	private String aggregatorAcctModel;

	/**
	 * The millisecond counts are boxed Long, so null stands for no value and maps to NULL.
	 * Unboxing a null into a long throws NullPointerException.
	 */
	@Column(name = "CPS_RESULT_RECEIVED_INMILLISEC")
	private Long cpsResultReceivedInmillisec;

	@Column(name = "TRUST_LEVEL_NAME")
	private String trustLevelName;

	@Column(name = "API_RESULT_STATUS")
	private String apiResultStatus;

	/**
	 * This column backs the getApplicationId accessor that BaseEntity declares, so code typed as
	 * BaseEntity reads this entity's own value.
	 */
	@Column(name = "APPLICATION_ID")
	private Long applicationId;

	@Column(name = "REMARKS")
	private String remarks;

	@Column(name = "API_RESULT_ERROR")
	private String apiResultError;

	@Column(name = "RULE_PROFILE_ID")
	private String ruleProfileId;

	@Column(name = "CNIC_NO")
	private String cnicNo;

	@Column(name = "RESULT_CODE")
	private String resultCode;

	@Column(name = "RESPONSE_CODE")
	private String responseCode;

	/**
	 * Flags in this class are plain Strings, not booleans. Stored values pass through unconverted,
	 * and null stays distinct from any false-like value.
	 */
	@Column(name = "IS_SYNC")
	private String isSync;

	@Column(name = "IS_SUCCESSFUL")
	private String isSuccessful;

	@Column(name = "CENTRALLY_OWNED_ACCT_MODEL")
	private String centrallyOwnedAcctModel;

	@Column(name = "IS_WAIT_FOR_CPS_RESULT")
	private String isWaitForCpsResult;

	@Column(name = "CHARGE_PROFILE_NAME")
	private String chargeProfileName;

	/**
	 * Filled from the sequence when the entity is persisted and null before that. The application
	 * must not change it on a managed entity.
	 */
	@Id
	@OrderBy
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_ORGQUERYORG_INFO_COMM_SEQ")
	@Column(name = "ID")
	private Long id;

	@Column(name = "RULE_PROFILE_NAME")
	private String ruleProfileName;

	@Column(name = "CHARGE_DISTRIB_MODEL_NAME")
	private String chargeDistribModelName;

	@Column(name = "SHORT_CODE")
	private String shortCode;

	/**
	 * Stored as a Timestamp column, unlike the String time fields.
	 */
	@Column(name = "RESULT_TIME")
	private Timestamp resultTime;

	@Column(name = "TRUST_LEVEL")
	private String trustLevel;

	@Column(name = "API_RESULT_URL")
	private String apiResultUrl;

	/**
	 * Text like boCompletedTime. No parsing or format check happens here, so whatever string is
	 * set is stored.
	 */
	@Column(name = "CREATION_DATE")
	private String creationDate;

	@Column(name = "SEND_TIME")
	private Timestamp sendTime;

	@Column(name = "ERROR_MSG")
	private String errorMsg;

	@Column(name = "RESPONSE_DESC")
	private String responseDesc;

	@Column(name = "CHARGE_DISTRIB_MODEL_ID")
	private String chargeDistribModelId;

	@Column(name = "DEVICE_SERIAL_NO")
	private String deviceSerialNo;

	@Column(name = "DEVICE_IMEI")
	private String deviceImei;

	@Column(name = "CHARGE_PROFILE_ID")
	private String chargeProfileId;

	@Column(name = "USER_CNIC")
	private String userCnic;

	/**
	 * The column name must stay exactly as written because it binds to the existing table column.
	 * The field and accessor names follow it, and JPQL refers to the field by that spelling.
	 */
	@Column(name = "REPONSE_TIME")
	private Timestamp reponseTime;

	@Column(name = "RESPONSE_RECEIVED_MILLISEC")
	private Long responseReceivedMillisec;

	@Column(name = "HIERARCHY_LEVEL")
	private String hierarchyLevel;

	@Column(name = "CPS_REQ_RSLT_BLOB_DIFF_MILISEC")
	private Long cpsReqRsltBlobDiffMilisec;

	@Column(name = "SUB_ORDER_TYPE")
	private String subOrderType;

	@Column(name = "ORDER_TYPE")
	private String orderType;

	/**
	 * Boxed Long: null here means NULL in the column, not zero.
	 */
	@Column(name = "CPS_RESULT_WAIT_INMILLISEC")
	private Long cpsResultWaitInmillisec;

	/**
	 * Boxed Long like the other millisecond fields. A null unboxed into a long throws.
	 */
	@Column(name = "RESPONSE_TIMEOUT_MILLISEC")
	private Long responseTimeoutMillisec;

	@Column(name = "RESULT_REASON")
	private String resultReason;

	@Column(name = "SERVICE_STATUS")
	private String serviceStatus;

	@Column(name = "CPS_RESPONSE_CODE")
	private String cpsResponseCode;

	@Column(name = "TRACKING_ID")
	private String trackingId;

	@Column(name = "RESULT_TYPE")
	private String resultType;

	/**
	 * String flag like isSync. Callers must compare against the exact stored text.
	 */
	@Column(name = "IS_COMPLETED")
	private String isCompleted;

	@Column(name = "IS_HARDCODED_PIN")
	private String isHardcodedPin;

	@Column(name = "MSISDN")
	private String msisdn;

	/**
	 * @return the apiResultTime
	 */
	public Timestamp getApiResultTime() {
		// Returns the stored Timestamp instance, not a copy, so changing it changes this entity's
		// state.
		return apiResultTime;
	}

	/**
	 * @return the conversationId
	 */
	public String getConversationId() {
		return conversationId;
	}

	/**
	 * @return the organizationName
	 */
	public String getOrganizationName() {
		return organizationName;
	}

	/**
	 * @return the identityStatus
	 */
	public String getIdentityStatus() {
		return identityStatus;
	}

	/**
	 * @return the hierarchyModel
	 */
	public String getHierarchyModel() {
		return hierarchyModel;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @return the boCompletedTime
	 */
	public String getBoCompletedTime() {
		return boCompletedTime;
	}

	/**
	 * @return the resultDesc
	 */
	public String getResultDesc() {
		return resultDesc;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the transactionId
	 */
	public Long getTransactionId() {
		return transactionId;
	}

	/**
	 * @return the parentShortCode
	 */
	public String getParentShortCode() {
		return parentShortCode;
	}

	/**
	 * @return the aggregatorAcctModel
	 */
	public String getAggregatorAcctModel() {
		return aggregatorAcctModel;
	}

	/**
	 * @return the cpsResultReceivedInmillisec
	 */
	public Long getCpsResultReceivedInmillisec() {
		return cpsResultReceivedInmillisec;
	}

	/**
	 * @return the trustLevelName
	 */
	public String getTrustLevelName() {
		return trustLevelName;
	}

	/**
	 * @return the apiResultStatus
	 */
	public String getApiResultStatus() {
		return apiResultStatus;
	}

	/**
	 * @return the applicationId
	 */
	@Override
	public Long getApplicationId() {
		// Overrides the BaseEntity accessor with the value mapped to APPLICATION_ID here. It is
		// null until set or loaded.
		return applicationId;
	}

	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @return the apiResultError
	 */
	public String getApiResultError() {
		return apiResultError;
	}

	/**
	 * @return the ruleProfileId
	 */
	public String getRuleProfileId() {
		return ruleProfileId;
	}

	/**
	 * @return the cnicNo
	 */
	public String getCnicNo() {
		return cnicNo;
	}

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @return the responseCode
	 */
	public String getResponseCode() {
		return responseCode;
	}

	/**
	 * @return the isSync
	 */
	public String getIsSync() {
		return isSync;
	}

	/**
	 * @return the isSuccessful
	 */
	public String getIsSuccessful() {
		return isSuccessful;
	}

	/**
	 * @return the centrallyOwnedAcctModel
	 */
	public String getCentrallyOwnedAcctModel() {
		return centrallyOwnedAcctModel;
	}

	/**
	 * @return the isWaitForCpsResult
	 */
	public String getIsWaitForCpsResult() {
		return isWaitForCpsResult;
	}

	/**
	 * @return the chargeProfileName
	 */
	public String getChargeProfileName() {
		return chargeProfileName;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		// Null for an entity that has not yet been persisted.
		return id;
	}

	/**
	 * @return the ruleProfileName
	 */
	public String getRuleProfileName() {
		return ruleProfileName;
	}

	/**
	 * @return the chargeDistribModelName
	 */
	public String getChargeDistribModelName() {
		return chargeDistribModelName;
	}

	/**
	 * @return the shortCode
	 */
	public String getShortCode() {
		return shortCode;
	}

	/**
	 * @return the resultTime
	 */
	public Timestamp getResultTime() {
		// Returns the stored Timestamp itself, so changing it changes this entity.
		return resultTime;
	}

	/**
	 * @return the trustLevel
	 */
	public String getTrustLevel() {
		return trustLevel;
	}

	/**
	 * @return the apiResultUrl
	 */
	public String getApiResultUrl() {
		return apiResultUrl;
	}

	/**
	 * @return the creationDate
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * @return the sendTime
	 */
	public Timestamp getSendTime() {
		// Returns the stored instance, not a copy.
		return sendTime;
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @return the responseDesc
	 */
	public String getResponseDesc() {
		return responseDesc;
	}

	/**
	 * @return the chargeDistribModelId
	 */
	public String getChargeDistribModelId() {
		return chargeDistribModelId;
	}

	/**
	 * @return the deviceSerialNo
	 */
	public String getDeviceSerialNo() {
		return deviceSerialNo;
	}

	/**
	 * @return the deviceImei
	 */
	public String getDeviceImei() {
		return deviceImei;
	}

	/**
	 * @return the chargeProfileId
	 */
	public String getChargeProfileId() {
		return chargeProfileId;
	}

	/**
	 * @return the userCnic
	 */
	public String getUserCnic() {
		return userCnic;
	}

	/**
	 * @return the reponseTime
	 */
	public Timestamp getReponseTime() {
		// Returns the stored Timestamp for the REPONSE_TIME column, not a copy.
		return reponseTime;
	}

	/**
	 * @return the responseReceivedMillisec
	 */
	public Long getResponseReceivedMillisec() {
		return responseReceivedMillisec;
	}

	/**
	 * @return the hierarchyLevel
	 */
	public String getHierarchyLevel() {
		return hierarchyLevel;
	}

	/**
	 * @return the cpsReqRsltBlobDiffMilisec
	 */
	public Long getCpsReqRsltBlobDiffMilisec() {
		return cpsReqRsltBlobDiffMilisec;
	}

	/**
	 * @return the subOrderType
	 */
	public String getSubOrderType() {
		return subOrderType;
	}

	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * @return the cpsResultWaitInmillisec
	 */
	public Long getCpsResultWaitInmillisec() {
		return cpsResultWaitInmillisec;
	}

	/**
	 * @return the responseTimeoutMillisec
	 */
	public Long getResponseTimeoutMillisec() {
		return responseTimeoutMillisec;
	}

	/**
	 * @return the resultReason
	 */
	public String getResultReason() {
		return resultReason;
	}

	/**
	 * @return the serviceStatus
	 */
	public String getServiceStatus() {
		return serviceStatus;
	}

	/**
	 * @return the cpsResponseCode
	 */
	public String getCpsResponseCode() {
		return cpsResponseCode;
	}

	/**
	 * @return the trackingId
	 */
	public String getTrackingId() {
		return trackingId;
	}

	/**
	 * @return the resultType
	 */
	public String getResultType() {
		return resultType;
	}

	/**
	 * @return the isCompleted
	 */
	public String getIsCompleted() {
		return isCompleted;
	}

	/**
	 * @return the isHardcodedPin
	 */
	public String getIsHardcodedPin() {
		return isHardcodedPin;
	}

	/**
	 * @return the msisdn
	 */
	public String getMsisdn() {
		return msisdn;
	}

	/**
	 * @param apiResultTime
	 *            the apiResultTime to set
	 */
	public void setApiResultTime(final Timestamp apiResultTime) {
		// Stores the caller's Timestamp reference. Later changes the caller makes to that object
		// show up here.
		this.apiResultTime = apiResultTime;
	}

	/**
	 * @param conversationId
	 *            the conversationId to set
	 */
	public void setConversationId(final String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * @param organizationName
	 *            the organizationName to set
	 */
	public void setOrganizationName(final String organizationName) {
		this.organizationName = organizationName;
	}

	/**
	 * @param identityStatus
	 *            the identityStatus to set
	 */
	public void setIdentityStatus(final String identityStatus) {
		this.identityStatus = identityStatus;
	}

	/**
	 * @param hierarchyModel
	 *            the hierarchyModel to set
	 */
	public void setHierarchyModel(final String hierarchyModel) {
		this.hierarchyModel = hierarchyModel;
	}

	/**
	 * @param ipAddress
	 *            the ipAddress to set
	 */
	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @param boCompletedTime
	 *            the boCompletedTime to set
	 */
	public void setBoCompletedTime(final String boCompletedTime) {
		this.boCompletedTime = boCompletedTime;
	}

	/**
	 * @param resultDesc
	 *            the resultDesc to set
	 */
	public void setResultDesc(final String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(final String userName) {
		this.userName = userName;
	}

	/**
	 * @param transactionId
	 *            the transactionId to set
	 */
	public void setTransactionId(final Long transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * @param parentShortCode
	 *            the parentShortCode to set
	 */
	public void setParentShortCode(final String parentShortCode) {
		this.parentShortCode = parentShortCode;
	}

	/**
	 * @param aggregatorAcctModel
	 *            the aggregatorAcctModel to set
	 */
	public void setAggregatorAcctModel(final String aggregatorAcctModel) {
		this.aggregatorAcctModel = aggregatorAcctModel;
	}

	/**
	 * @param cpsResultReceivedInmillisec
	 *            the cpsResultReceivedInmillisec to set
	 */
	public void setCpsResultReceivedInmillisec(final Long cpsResultReceivedInmillisec) {
		// Null is accepted and stored as NULL.
		this.cpsResultReceivedInmillisec = cpsResultReceivedInmillisec;
	}

	/**
	 * @param trustLevelName
	 *            the trustLevelName to set
	 */
	public void setTrustLevelName(final String trustLevelName) {
		this.trustLevelName = trustLevelName;
	}

	/**
	 * @param apiResultStatus
	 *            the apiResultStatus to set
	 */
	public void setApiResultStatus(final String apiResultStatus) {
		this.apiResultStatus = apiResultStatus;
	}

	/**
	 * @param applicationId
	 *            the applicationId to set
	 */
	public void setApplicationId(final Long applicationId) {
		// No check is made, so null is stored and the BaseEntity accessor then returns null.
		this.applicationId = applicationId;
	}

	/**
	 * @param remarks
	 *            the remarks to set
	 */
	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @param apiResultError
	 *            the apiResultError to set
	 */
	public void setApiResultError(final String apiResultError) {
		this.apiResultError = apiResultError;
	}

	/**
	 * @param ruleProfileId
	 *            the ruleProfileId to set
	 */
	public void setRuleProfileId(final String ruleProfileId) {
		this.ruleProfileId = ruleProfileId;
	}

	/**
	 * @param cnicNo
	 *            the cnicNo to set
	 */
	public void setCnicNo(final String cnicNo) {
		this.cnicNo = cnicNo;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(final String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @param responseCode
	 *            the responseCode to set
	 */
	public void setResponseCode(final String responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * @param isSync
	 *            the isSync to set
	 */
	public void setIsSync(final String isSync) {
		this.isSync = isSync;
	}

	/**
	 * @param isSuccessful
	 *            the isSuccessful to set
	 */
	public void setIsSuccessful(final String isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	/**
	 * @param centrallyOwnedAcctModel
	 *            the centrallyOwnedAcctModel to set
	 */
	public void setCentrallyOwnedAcctModel(final String centrallyOwnedAcctModel) {
		this.centrallyOwnedAcctModel = centrallyOwnedAcctModel;
	}

	/**
	 * @param isWaitForCpsResult
	 *            the isWaitForCpsResult to set
	 */
	public void setIsWaitForCpsResult(final String isWaitForCpsResult) {
		this.isWaitForCpsResult = isWaitForCpsResult;
	}

	/**
	 * @param chargeProfileName
	 *            the chargeProfileName to set
	 */
	public void setChargeProfileName(final String chargeProfileName) {
		this.chargeProfileName = chargeProfileName;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final Long id) {
		// The sequence supplies this value on persist. Changing it on a managed entity alters its
		// identity, which JPA does not permit.
		this.id = id;
	}

	/**
	 * @param ruleProfileName
	 *            the ruleProfileName to set
	 */
	public void setRuleProfileName(final String ruleProfileName) {
		this.ruleProfileName = ruleProfileName;
	}

	/**
	 * @param chargeDistribModelName
	 *            the chargeDistribModelName to set
	 */
	public void setChargeDistribModelName(final String chargeDistribModelName) {
		this.chargeDistribModelName = chargeDistribModelName;
	}

	/**
	 * @param shortCode
	 *            the shortCode to set
	 */
	public void setShortCode(final String shortCode) {
		this.shortCode = shortCode;
	}

	/**
	 * @param resultTime
	 *            the resultTime to set
	 */
	public void setResultTime(final Timestamp resultTime) {
		// Keeps the given reference, so the caller and this entity share one Timestamp.
		this.resultTime = resultTime;
	}

	/**
	 * @param trustLevel
	 *            the trustLevel to set
	 */
	public void setTrustLevel(final String trustLevel) {
		this.trustLevel = trustLevel;
	}

	/**
	 * @param apiResultUrl
	 *            the apiResultUrl to set
	 */
	public void setApiResultUrl(final String apiResultUrl) {
		this.apiResultUrl = apiResultUrl;
	}

	/**
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(final String creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @param sendTime
	 *            the sendTime to set
	 */
	public void setSendTime(final Timestamp sendTime) {
		// Shares the caller's Timestamp object.
		this.sendTime = sendTime;
	}

	/**
	 * @param errorMsg
	 *            the errorMsg to set
	 */
	public void setErrorMsg(final String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * @param responseDesc
	 *            the responseDesc to set
	 */
	public void setResponseDesc(final String responseDesc) {
		this.responseDesc = responseDesc;
	}

	/**
	 * @param chargeDistribModelId
	 *            the chargeDistribModelId to set
	 */
	public void setChargeDistribModelId(final String chargeDistribModelId) {
		this.chargeDistribModelId = chargeDistribModelId;
	}

	/**
	 * @param deviceSerialNo
	 *            the deviceSerialNo to set
	 */
	public void setDeviceSerialNo(final String deviceSerialNo) {
		this.deviceSerialNo = deviceSerialNo;
	}

	/**
	 * @param deviceImei
	 *            the deviceImei to set
	 */
	public void setDeviceImei(final String deviceImei) {
		this.deviceImei = deviceImei;
	}

	/**
	 * @param chargeProfileId
	 *            the chargeProfileId to set
	 */
	public void setChargeProfileId(final String chargeProfileId) {
		this.chargeProfileId = chargeProfileId;
	}

	/**
	 * @param userCnic
	 *            the userCnic to set
	 */
	public void setUserCnic(final String userCnic) {
		this.userCnic = userCnic;
	}

	/**
	 * @param reponseTime
	 *            the reponseTime to set
	 */
	public void setReponseTime(final Timestamp reponseTime) {
		// Shares the caller's Timestamp object. The column is REPONSE_TIME as spelled.
		this.reponseTime = reponseTime;
	}

	/**
	 * @param responseReceivedMillisec
	 *            the responseReceivedMillisec to set
	 */
	public void setResponseReceivedMillisec(final Long responseReceivedMillisec) {
		this.responseReceivedMillisec = responseReceivedMillisec;
	}

	/**
	 * @param hierarchyLevel
	 *            the hierarchyLevel to set
	 */
	public void setHierarchyLevel(final String hierarchyLevel) {
		this.hierarchyLevel = hierarchyLevel;
	}

	/**
	 * @param cpsReqRsltBlobDiffMilisec
	 *            the cpsReqRsltBlobDiffMilisec to set
	 */
	public void setCpsReqRsltBlobDiffMilisec(final Long cpsReqRsltBlobDiffMilisec) {
		this.cpsReqRsltBlobDiffMilisec = cpsReqRsltBlobDiffMilisec;
	}

	/**
	 * @param subOrderType
	 *            the subOrderType to set
	 */
	public void setSubOrderType(final String subOrderType) {
		this.subOrderType = subOrderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	/**
	 * @param cpsResultWaitInmillisec
	 *            the cpsResultWaitInmillisec to set
	 */
	public void setCpsResultWaitInmillisec(final Long cpsResultWaitInmillisec) {
		this.cpsResultWaitInmillisec = cpsResultWaitInmillisec;
	}

	/**
	 * @param responseTimeoutMillisec
	 *            the responseTimeoutMillisec to set
	 */
	public void setResponseTimeoutMillisec(final Long responseTimeoutMillisec) {
		this.responseTimeoutMillisec = responseTimeoutMillisec;
	}

	/**
	 * @param resultReason
	 *            the resultReason to set
	 */
	public void setResultReason(final String resultReason) {
		this.resultReason = resultReason;
	}

	/**
	 * @param serviceStatus
	 *            the serviceStatus to set
	 */
	public void setServiceStatus(final String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	/**
	 * @param cpsResponseCode
	 *            the cpsResponseCode to set
	 */
	public void setCpsResponseCode(final String cpsResponseCode) {
		this.cpsResponseCode = cpsResponseCode;
	}

	/**
	 * @param trackingId
	 *            the trackingId to set
	 */
	public void setTrackingId(final String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * @param resultType
	 *            the resultType to set
	 */
	public void setResultType(final String resultType) {
		this.resultType = resultType;
	}

	/**
	 * @param isCompleted
	 *            the isCompleted to set
	 */
	public void setIsCompleted(final String isCompleted) {
		this.isCompleted = isCompleted;
	}

	/**
	 * @param isHardcodedPin
	 *            the isHardcodedPin to set
	 */
	public void setIsHardcodedPin(final String isHardcodedPin) {
		this.isHardcodedPin = isHardcodedPin;
	}

	/**
	 * @param msisdn
	 *            the msisdn to set
	 */
	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}

}
