/*
 * Binds the JSON key ResultParameter to a list, with Lombok-generated accessors.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class ResultParameters {
    @JsonProperty("ResultParameter")
    List<ResultParameter> resultParameter;
}
