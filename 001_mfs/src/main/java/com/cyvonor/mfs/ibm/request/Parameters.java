/*
 * Wraps the list found under the JSON key Parameter; Jackson builds one Parameter element per
 * array entry, and an absent key leaves the list null.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class Parameters {

    @JsonProperty("Parameter")
    private List<Parameter> parameter;

    public List<Parameter> getParameter() {
        return parameter;
    }
    @JsonProperty("Parameter")
    public void setParameter(final List<Parameter> parameter) {
        this.parameter = parameter;
    }

}
