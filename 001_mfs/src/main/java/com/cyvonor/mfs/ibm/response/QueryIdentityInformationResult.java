/*
 * Holds an identity lookup result: ID number, owner name, a blacklist flag kept as a string, and a
 * nested identity data block.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Null fields are skipped on output.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryIdentityInformationResult {

    @JsonProperty("BOCompletedTime")
    private String boCompletedTime;

    @JsonProperty("CNICInBlackList")
    private String cnicInBlackList;

    @JsonProperty("IDNumber")
    private String idNumber;

    @JsonProperty("IdentityOwnerName")
    private String identityOwnerName;

    @JsonProperty("IdentityData")
    private IdentityData identityData;

}
