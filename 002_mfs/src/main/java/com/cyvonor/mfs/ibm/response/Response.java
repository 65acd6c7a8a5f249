package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class Response {
    @JsonProperty("ResponseCode")
    private String responseCode;

    @JsonProperty("ResponseDesc")
    private String responseDesc;

    @JsonProperty("ConversationID")
    private String conversationID;

    @JsonProperty("OriginatorConversationID")
    private String originatorConversationID;

    /**
     * Integer rather than int, so a missing ServiceStatus stays null instead of zero.
     */
    @JsonProperty("ServiceStatus")
    private String serviceStatus;


}
