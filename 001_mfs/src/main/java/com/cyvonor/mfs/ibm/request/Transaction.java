/*
 * Transaction message whose fields bind to the capitalised JSON keys in each @JsonProperty,
 * reusing ReferenceData from the response package; Lombok @Data supplies accessors, equals and
 * toString.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvonor.mfs.ibm.response.ReferenceData;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class Transaction {
    @JsonProperty("CommandID")
    private String commandID;
    @JsonProperty("OriginatorConversationID")
    private String originatorConversationID;
    /**
     * Typed as java.sql.Timestamp, so its JSON form follows the ObjectMapper's date settings.
     */
    @JsonProperty("Timestamp")
    private Timestamp timestamp;
    @JsonProperty("Parameters")
    private Parameters parameters;
    @JsonProperty("ReferenceData")
    private ReferenceData referenceData;
}
