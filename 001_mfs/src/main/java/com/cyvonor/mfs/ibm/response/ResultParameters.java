/*
 * Wraps the list under the ResultParameter key, and Lombok generates its accessors.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class ResultParameters {

    @JsonProperty("ResultParameter")
    List<ResultParameter> resultParameter;

}
