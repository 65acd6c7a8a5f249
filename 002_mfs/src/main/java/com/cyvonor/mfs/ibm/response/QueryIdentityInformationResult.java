package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class QueryIdentityInformationResult {
    /**
     * Jackson must convert this value to java.sql.Timestamp; an unparseable value fails the whole
     * read.
     */
    @JsonProperty("BOCompletedTime")
    private Timestamp boCompletedTime;

    @JsonProperty("CNICInBlackList")
    private String cnicInBlackList;

    @JsonProperty("IDNumber")
    private String idNumber;

    @JsonProperty("IdentityOwnerName")
    private String identityOwnerName;

    @JsonProperty("IdentityData")
    private IdentityData identityData;
}
