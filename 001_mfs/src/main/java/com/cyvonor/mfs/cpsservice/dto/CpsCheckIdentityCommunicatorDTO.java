/*
 * Mutable data holder that adds fields to the base communicator DTO it extends, mostly strings
 * plus a few Long and Timestamp values; Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for them.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import lombok.Data;

import java.io.Serial;
import java.sql.Timestamp;

@Data
public class CpsCheckIdentityCommunicatorDTO extends BaseLegacyCommunicatorDTO {


    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 1L;
    private Long id;
    private String applicationVersion;
    private String canceled;
    private String deviceImei;
    private Long otcCommId;
    private String otcResponseCode;
    private String otcResultCode;
    private String customerCnic;
    private String customerMsisdn;
    private String trxStatus;
    private Long trxType;
    private String userName;
    private String userCNIC;
    private String mfsTransactionId;
    private String successMessage;
    private String errorCode;
    private String errorMsg;
    /**
     * Defaults to the string "0", so a new instance reports a zero fee instead of null until a
     * setter overwrites it.
     */
    private String mfsFee = "0";
    private String mfsAmount;
    private String mfsBalance;
    private Long referenceTransactionId;
    private Timestamp toDate;
    private Timestamp fromDate;
    private String mfsTransEndDate;
    private String mfsTransEndTime;
    private Long eHour;
    String commission;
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
}
