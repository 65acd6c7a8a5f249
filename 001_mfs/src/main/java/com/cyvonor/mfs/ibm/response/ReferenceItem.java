/*
 * Reference item of an IBM reply, bound by Jackson to the JSON names Key and Value.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ReferenceItem {

    @JsonProperty("Key")
    private String key;
    @JsonProperty("Value")
    private String value;

}
