/*
 * Holds the list under the SegmentItem key; the item type declares no fields.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class SegmentData {

    @JsonProperty("SegmentItem")
    private List<SegmentItem> segmentItem;
}
