/*
 * Jackson binding for a result payload with PascalCase JSON keys: each @JsonProperty maps one key
 * to a camelCase field, and Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class Result {
    @JsonProperty("ResultType")
    private String resultType;
    @JsonProperty("ResultCode")
    private String resultCode;
    @JsonProperty("ResultDesc")
    private String resultDesc;
    @JsonProperty("OriginatorConversationID")
    private String originatorConversationID;
    @JsonProperty("ConversationID")
    private String conversationID;
    @JsonProperty("ResultParameters")
    private ResultParameters resultParameters;
    @JsonProperty("ReferenceData")
    private ReferenceData referenceData;
    @JsonProperty("CustomizedResult")
    private CustomizedResult customizedResult;
    /**
     * The key TransactionID maps to transactionId, so the generated accessors are getTransactionId
     * and setTransactionId.
     */
    @JsonProperty("TransactionID")
    private String transactionId;

    @JsonProperty("QueryCustomerInfoResult")
    private QueryCustomerInfoResult queryCustomerInfoResult;
}
