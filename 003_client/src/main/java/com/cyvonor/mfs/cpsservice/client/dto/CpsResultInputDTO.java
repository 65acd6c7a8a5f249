package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

/**
 * The Class CpsResultInputDTO.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CpsResultInputDTO implements SerializableDTO {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The id. */
    private Long id;

    /** The result xml. */
    private String resultXml;

    /** The tracking id. */
    private String trackingId;

    /** The order type. */
    private String orderType;

    /** The sub order type. */
    private String subOrderType;

    /** The result code. */
    private String resultCode;

    /** The result desc. */
    private String resultDesc;

    /** The result type. */
    private String resultType;

    /** The fed. */
    private String fed;

    /** The wht. */
    private String wht;

    /** The fee. */
    private String fee;

    /** The commission. */
    private String commission;

    /** The trans end date. */
    private String transEndDate;

    /** The trans end time. */
    private String transEndTime;

    /** The result reason. */
    private String resultReason;

    /** The cps transaction ID. */
    private String cpsTransactionID;

    /** The conversation ID. */
    private String conversationID;

    /** The originator conversation ID. */
    private String originatorConversationID;

    /** The reserved balance. */
    private String reservedBalance;

    /** The available balance. */
    private String availableBalance;

    /** The limit info. */
    private String limitInfo;

    /** The result identifier type. */
    private String resultIdentifierType;

    /** The tx content. */
    private String txContent;

    /** The target cnic. */
    private String targetCnic;

    /** The target msisdn. */
    private String targetMsisdn;

    /** The mpin status. */
    private String mpinStatus;

    /** The cnic usage. */
    private String cnicUsage;

    /** The target name. */
    private String targetName;

    /** The identity status. */
    private String identityStatus;

    /** The identity level. */
    private String identityLevel;

    /** The is in blacklist. */
    private String isInBlacklist;

    /** The result time. */
    private Timestamp resultTime;

    /** The channel code. */
    private String channelCode;

    /** The b O completed time. */
    private String bOCompletedTime;

    /** The remarks. */
    private String remarks;

    /** The C NIC in black list. */
    private String cNICInBlackList;

    /** The amount. */
    private String amount;

    /** The beneficiary name. */
    private String beneficiaryName;

    /** The I D number. */
    private String iDNumber;

    /** The identity owner name. */
    private String identityOwnerName;

    /** The cps cnic. */
    private String cpsCnic;

    /** The iban. */
    private String iban;

    /** The kyc field. */
    private String kycField;

    /** The last active date time. */
    private String lastActiveDateTime;

    /** The charge profile name. */
    private String chargeProfileName;

    /** The charge profile id. */
    private String chargeProfileId;

    /** The rule profile id. */
    private String ruleProfileId;

    /** The rule profile name. */
    private String ruleProfileName;

    /** The trust level name. */
    private String trustLevelName;

    /** The trust level. */
    private String trustLevel;

    /** The language code. */
    private String languageCode;

    /** The registered by. */
    private String registeredBy;

    /** The registration date. */
    private String registrationDate;

    /** The customer type. */
    private String customerType;

    /** The primary MSISDN. */
    private String primaryMSISDN;

    /** The balance. */
    private String balance;

    /** The bank name. */
    private String bankName;

    /** The bank account title. */
    private String bankAccountTitle;

    /** The bank account number. */
    private String bankAccountNumber;

    /** The ma name. */
    private String maName;

    /** The result amount. */
    private String resltAmount;

    /** The result remitter cnic. */
    private String resltRemitterCnic;

    /** The result receiver cnic. */
    private String resltReceiverCnic;

    /** The deduction. */
    private String deduction;

    /** The result receiver msisdn. */
    private String resltReceiverMsisdn;

    /** The result remitter msisdn. */
    private String resltRemitterMsisdn;

    /** The result sender cnic. */
    private String resultSenderCnic;

    /** The result sender msisdn. */
    private String resultSenderMsisdn;

    /** The reserved field 1. */
    private String reservedField1;

    /** The cps segment data ibm DTO list. */
    List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList;

    List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList;

    /**
     * Left out of the JSON while null; an empty list is still written, so null and empty mean
     * different things to the receiver.
     */
    List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList;

    /**
     * The same NON_NULL and Serializable rules as the other data lists apply here.
     */
    List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList;

    /**
     * Starts null, so under NON_NULL the key is left out of the JSON until a list is set; an empty
     * list is still written as [].
     */
    List<CpsIdentityDataDTO> cpsIdentityDataDTOList = null;
    
    /**
     * Lombok derives the accessors getCPSTransferMoneyC2CRefItemDTOList and
     * setCPSTransferMoneyC2CRefItemDTOList from this spelling, and Jackson takes the JSON key from
     * those accessors, so renaming the field changes the key that senders must use.
     */
    List<CPSTransferMoneyC2CRefItemDTO> cPSTransferMoneyC2CRefItemDTOList;

    /** The result parameter hash map. */
    @JsonIgnore
    HashMap<String, String> resultParameterHashMap = new HashMap<>();

}
