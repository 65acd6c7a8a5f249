/*
 * Key/value pair that Jackson binds to the JSON names Key and Value.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class Parameter {

    @JsonProperty("Key")
    private String key;
    @JsonProperty("Value")
    private String value;

}
