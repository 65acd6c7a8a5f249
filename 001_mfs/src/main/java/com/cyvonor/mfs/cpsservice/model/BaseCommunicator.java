/*
 * Maps one communication record to database columns for Spring Data Relational, with each field
 * bound by @Column to the column it names. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString over these fields.
 */
package com.cyvonor.mfs.cpsservice.model;

import java.sql.Timestamp;

import org.springframework.data.relational.core.mapping.Column;

import lombok.Data;

@Data
public class BaseCommunicator extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Being static, this constant is not mapped to a column and is left out of the generated
	 * methods.
	 */
	private static final boolean encodeDataToStarsforLogging = false;

	@Column("CNIC_NO")
	private String cnicNo;

	@Column("MSISDN")
	private String msisdn;

	@Column("SEND_TIME")
	private Timestamp sendTime;

	/**
	 * The column name REPONSE_TIME must match the table exactly, so keep it as written if this
	 * field is renamed.
	 */
	@Column("REPONSE_TIME")
	private Timestamp responseTime;

	@Column("RESULT_TIME")
	private Timestamp resultTime;

	/**
	 * Flags such as this are typed String, not boolean, so this class does not limit their values.
	 */
	@Column("IS_SUCCESSFUL")
	private String isSuccessful;

	@Column("IS_COMPLETED")
	private String isCompleted;

	@Column("RESPONSE_CODE")
	private String responseCode;

	@Column("RESPONSE_DESC")
	private String responseDesc;

	@Column("SERVICE_STATUS")
	private String serviceStatus;

	@Column("ORDER_TYPE")
	private String orderType;

	@Column("SUB_ORDER_TYPE")
	private String subOrderType;

	@Column("TRACKING_ID")
	private String trackingId;

	@Column("RESULT_CODE")
	private String resultCode;

	@Column("RESULT_DESC")
	private String resultDesc;

	@Column("RESULT_TYPE")
	private String resultType;

	@Column("CONVERSATION_ID")
	private String conversationID;

	@Column("USER_NAME")
	private String userName;

	@Column("USER_CNIC")
	private String userCNIC;

	@Column("DEVICE_IMEI")
	private String deviceImei;

	/**
	 * Timing values are nullable Long, so an unset value stays null rather than zero.
	 */
	@Column("RESPONSE_TIMEOUT_MILLISEC")
	private Long responseTimeoutMilliSec;

	@Column("RESPONSE_RECEIVED_MILLISEC")
	private Long responseReceivedMilliSec;

	@Column("IS_WAIT_FOR_CPS_RESULT")
	private String isWaitForCpsResult;

	@Column("CPS_RESULT_WAIT_INMILLISEC")
	private Long cpsResultWaitInMilliSec;

	@Column("CPS_RESULT_RECEIVED_INMILLISEC")
	private Long cpsResultReceivedInMilliSec;

	@Column("CPS_REQ_RSLT_BLOB_DIFF_MILISEC")
	private Long cpsRequestResultBlobsDiffInMilliSec;

	@Column("ERROR_MSG")
	private String errorMsg;

	@Column("IS_SYNC")
	private String isSync;

	@Column("IS_HARDCODED_PIN")
	private String isHardCodedPin;

	@Column("TRANSACTION_ID")
	private Long transactionId;

}
