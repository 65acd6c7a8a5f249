/*
 * Wraps a list of reference items read from the JSON key ReferenceItem.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class ReferenceData {

    @JsonProperty("ReferenceItem")
    List<ReferenceItem> referenceItem;
}
