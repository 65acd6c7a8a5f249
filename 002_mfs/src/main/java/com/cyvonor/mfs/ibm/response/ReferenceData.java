/*
 * Binds the JSON ReferenceItem array to a package-private list field.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class ReferenceData {

    @JsonProperty("ReferenceItem")
    List<ReferenceItem> referenceItem;
}
