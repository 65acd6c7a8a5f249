/*
 * Twelve String fields describe one identity. Jackson reads and writes each under the key in its
 * annotation, and Lombok's @Data supplies getters, setters, equals, hashCode and toString.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class IdentityInformationV2 {

    @JsonProperty("IdentityType")
    private String identityType;

    @JsonProperty("IdentityID")
    private String identityId;

    @JsonProperty("IdentityStatus")
    private String identityStatus;

    @JsonProperty("MPINStatus")
    private String mpinStatus;

    @JsonProperty("MSISDN")
    private String msisdn;

    @JsonProperty("TrustLevel")
    private String trustLevel;

    @JsonProperty("OrgShortCode")
    private String orgShortCode;

    @JsonProperty("OperatorID")
    private String operatorID;

    @JsonProperty("UserName")
    private String userName;

    @JsonProperty("LimitInfo")
    private String limitInfo;

    /**
     * KYCValue maps to kycValue, so Lombok names the accessors getKycValue and setKycValue.
     */
    @JsonProperty("KYCValue")
    private String kycValue;

    @JsonProperty("IBAN")
    private String iban;


}
