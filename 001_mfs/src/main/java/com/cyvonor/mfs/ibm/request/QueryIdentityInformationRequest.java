/*
 * Request body of four strings. Each field binds to the JSON key named in its @JsonProperty, and
 * Lombok @Data generates the accessors.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class QueryIdentityInformationRequest {
    @JsonProperty("MSISDN")
    private String msisdn;
    @JsonProperty("CNIC")
    private String cnic;
    @JsonProperty("IBAN")
    private String iban;
    @JsonProperty("KYCField")
    private String kycField;
}
