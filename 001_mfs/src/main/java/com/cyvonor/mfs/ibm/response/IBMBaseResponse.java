/*
 * Top-level IBM reply made of Response and Result; NON_NULL makes Jackson leave out whichever part
 * is null rather than write null.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IBMBaseResponse {

    @JsonProperty("Response")
    private Response response;
    @JsonProperty("Result")
    private Result result;

}
