/*
 * Maps the identity query result from JSON: flat String fields for completion time, blacklist
 * flag, ID number and owner name, plus the nested IdentityData wrapper that holds the list of
 * identity records.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;


import lombok.Data;

@Data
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
