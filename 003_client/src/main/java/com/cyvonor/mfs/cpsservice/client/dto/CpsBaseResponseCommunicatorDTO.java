package com.cyvonor.mfs.cpsservice.client.dto;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Root of every communicator and result DTO: what a CPS request and its answer carry on both the
 * legacy and the R5 branch. id, status, trackingId, applicationId, the dates, code and
 * receiverIdentifierType come from MFSBaseDTO and BaseDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsBaseResponseCommunicatorDTO extends MFSBaseDTO implements SerializableDTO {

	private static final long serialVersionUID = 1L;

	private Long transactionId;
	private String orderType;
	private String subOrderType;
	private String msisdn;
	private String cnicNo;
	private String userName;
	private String deviceImei;
	private String deviceSerialNo;
	private String callerType;
	private String errorMsg;
	private String requestXml;
	private String responseXml;
	private String isWaitForCpsResult;
	private String isSync;
	private String isHardCodedPin;
	private String isSuccessful;
	private String isCompleted;
	private Timestamp sendTime;
	private Timestamp responseTime;
	private Long responseTimeoutMilliSec;
	private Long responseReceivedMilliSec;
	private String responseCode;
	private String responseDesc;
	private String serviceStatus;
	private String conversationID;
	private String originatorConversationID;
	private String apiResultUrl;
	private String apiResultStatus;
	private String apiResultError;
	private Timestamp apiResultTime;
}
