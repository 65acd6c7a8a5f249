/*
 * Holds the fields of a legacy result response as strings, millisecond timings and a timestamp, on
 * top of the base response type. Lombok @Data generates accessors, equals, hashCode and toString
 * for every field, and two setters are written by hand.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class CpsLegacyBaseResultCommunicatorDTO extends CpsBaseResponseCommunicatorDTO {

  private static final long serialVersionUID = 1L;

  private String resultCode;
  private String resultDesc;
  private String resultType;
  private Timestamp resultTime;
  /**
   * Boxed Long, so a timing that was never set stays null rather than zero.
   */
  private Long cpsResultWaitInMilliSec;
  private Long cpsResultReceivedInMilliSec;
  private Long cpsRequestResultBlobsDiffInMilliSec;
  private String fed;
  private String wht;
  private String fee;
  private String commission;
  private String transEndDate;
  private String transEndTime;
  private String resultReason;
  private String cpsTransactionID;
  private String originatorConversationID;
  private String reservedBalance;
  private String availableBalance;
  private String receiverIdenitifierType;
  private String mpinStatus;
  private String cnicUsage;
  private String targetName;
  private String identityStatus;
  private String identityLevel;
  private String isInBlacklist;
  private String limitInfo;
  private String resultIdentifierType;
  private String txContent;
  private String targetMsisdn;
  private String channelCode;
  private String amount;
  private String beneficiaryName;
  private String isSuccess;
  private String transId;
  private String trustLevel;
  private String balance;
  private String bankName;
  private String bankAccountTitle;
  private String bankAccountNumber;

  /**
   * Kept out of Jackson JSON in both directions, so the raw XML is reachable only through the Java
   * accessors.
   */
  @JsonIgnore
  private String resultXml;

  /**
   * Overrides the base type's setter but stores the value in this class's own field, which the
   * getter Lombok generates here returns.
   */
  @Override
  public void setOriginatorConversationID(final String originatorConversationID) {
    this.originatorConversationID = originatorConversationID;
  }

  /**
   * Marking the setter as well keeps Jackson from picking it up as a deserialization accessor for
   * resultXml.
   */
  @JsonIgnore
  public void setResultXml(final String resultXml) {
    this.resultXml = resultXml;
  }

}
