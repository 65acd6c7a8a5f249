/*
 * Maps a result payload: each PascalCase JSON key is bound to a camelCase field, and nested
 * objects carry the parameters, reference data, customized result and customer-info query result.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * When serialized, null fields are left out, so the output holds only the members that were set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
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

    @JsonProperty("TransactionID")
    private String transactionId;

    @JsonProperty("QueryCustomerInfoResult")
    private QueryCustomerInfoResult queryCustomerInfoResult;
}
