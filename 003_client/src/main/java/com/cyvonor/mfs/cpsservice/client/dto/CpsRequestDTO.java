/*
 * Holds the parameters of a CPS request and turns them into pretty-printed JSON with Jackson,
 * which reads the values through the getters that Lombok generates.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;

@Data
public class CpsRequestDTO extends CommonParametersDTO {
    private static final long serialVersionUID = 1L;

    private String cnicNo;
    private String msisdn;
    private String customerType;
    private String userName;
    private String userCNIC;
    private String imeiNo;
    private String ipAddress;
    private String isWaitForCpsResult;
    private String isSync;
    private Long transactionId;
    private String isHardCodedPin;
    private String isRetailer;
    private String apiResultUrl;
    private String deviceSerialNo;

    @JsonIgnore
    public String buildJson() {
        ObjectMapper mapper = new ObjectMapper();
        // Stays null when serialization fails, so callers of buildJson must handle a null result.
        String jsonString = null;

        try {
            // Creates a new ObjectMapper on each call and serializes the object's runtime type, so
            // subclass fields are included.
            jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return jsonString;
    }
}
