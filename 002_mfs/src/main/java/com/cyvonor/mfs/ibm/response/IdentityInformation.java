/*
 * Maps one identity record from JSON, with each capitalised key bound by @JsonProperty to a String
 * field. Lombok @Data generates accessors, equals, hashCode and toString. Statuses and trust level
 * stay raw Strings and are not parsed here.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class IdentityInformation {
    @JsonProperty("IdentityID")
    private String identityId;

    @JsonProperty("IdentityType")
    private String identityType;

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
}
