/*
 * Jackson-bound holder that maps the JSON keys QueryIdentityInformationResult and
 * QueryIdentityInformationResultV2 onto two fields, leaving an absent key null.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class CustomizedResult {
    @JsonProperty("QueryIdentityInformationResult")
    private QueryIdentityInformationResult queryIdentityInformationResult;

    @JsonProperty("QueryIdentityInformationResultV2")
    private QueryIdentityInformationResultV2 queryIdentityInformationResultV2;
}
