/*
 * Flat Jackson bean for one identity record. Each String field binds to the capitalized JSON key
 * in its annotation, and Lombok generates the accessors, equals, hashCode and toString.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class IdentityInformation {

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

    /**
     * Because the field is named operatorID, Lombok's accessors are getOperatorID and
     * setOperatorID.
     */
    @JsonProperty("OperatorID")
    private String operatorID;

    @JsonProperty("UserName")
    private String userName;

}
