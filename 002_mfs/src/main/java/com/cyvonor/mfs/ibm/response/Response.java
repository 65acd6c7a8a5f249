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
     * A String, as the mappers and the error response set it ("0", "-1"); a missing ServiceStatus stays null.
     */
    @JsonProperty("ServiceStatus")
    private String serviceStatus;


}
