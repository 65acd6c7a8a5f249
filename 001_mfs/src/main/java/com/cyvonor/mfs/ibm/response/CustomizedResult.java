/*
 * Holds identity query results in two shapes, each bound by Jackson to its capitalized JSON key.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CustomizedResult {

    @JsonProperty("QueryIdentityInformationResult")
    private QueryIdentityInformationResult queryIdentityInformationResult;

    @JsonProperty("QueryIdentityInformationResultV2")
    private QueryIdentityInformationResultV2 queryIdentityInformationResultV2;

}
