/*
 * Uses the same JSON keys as QueryIdentityInformationResult, but IdentityData binds to
 * IdentityDataV2, and with no NON_NULL rule, null handling falls to the mapper's defaults.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class QueryIdentityInformationResultV2 {

    @JsonProperty("BOCompletedTime")
    private String boCompletedTime;

    @JsonProperty("CNICInBlackList")
    private String cnicInBlackList;

    @JsonProperty("IDNumber")
    private String idNumber;

    @JsonProperty("IdentityOwnerName")
    private String identityOwnerName;

    @JsonProperty("IdentityData")
    private IdentityDataV2 identityData;

}
