/*
 * Holds result data (codes, description, type, completion times and millisecond durations) on top
 * of the inherited response fields, and renders itself as compact JSON.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates the accessors; equals and hashCode compare only the fields declared here, not
 * the inherited ones.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsBaseResultCommunicatorDTO extends CpsBaseResponseCommunicatorDTO {
    private static final long serialVersionUID = 1L;
    private String resultCode;
    private String resultDesc;
    private String resultType;
    private String bOCompletedTime;
    private Timestamp resultTime;
    private Long cpsResultWaitInMilliSec;
    private Long cpsResultReceivedInMilliSec;
    private Long cpsRequestResultBlobsDiffInMilliSec;
    /**
     * Excluded from the JSON, so buildJson never includes the raw result XML.
     */
    @JsonIgnore
    private String resultXml;
    private String transEndDate;
    private String transEndTime;
    private String resultReason;

    @JsonIgnore
    public String buildJson() {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try {
            // A new mapper is built on each call; if serialization fails the stack trace is
            // printed and null is returned.
            jsonString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
