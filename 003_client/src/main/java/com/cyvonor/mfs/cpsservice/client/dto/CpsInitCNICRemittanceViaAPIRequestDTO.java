/*
 * Carries the request for starting a remittance between a receiver and a remitter, each identified
 * by CNIC and MSISDN. It turns itself into pretty-printed JSON through Jackson in buildJson.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;

@Data
public class CpsInitCNICRemittanceViaAPIRequestDTO extends CpsRequestDTO {


    private static final long serialVersionUID = 1L;
    private String receiverCnic;
    private String remitterCnic;
    private String receiverType;
    private String receiverMsisdn;
    private String remitterMsisdn;
    private String passCode;

    /**
     * Amount is a string, so this class does no numeric check.
     */
    private String amount;


    public CpsInitCNICRemittanceViaAPIRequestDTO() {
    }

    @JsonIgnore
    @Override
    public String buildJson() {

        // A fresh ObjectMapper is built on every call, and its output reflects the current field
        // values.
        ObjectMapper mapper = new ObjectMapper();
        //Converting the Object to JSONString
        String jsonString = null;
        try {
            // If serialization fails, the stack trace is printed and null is returned instead of
            // an exception, so callers must expect null.
            jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
