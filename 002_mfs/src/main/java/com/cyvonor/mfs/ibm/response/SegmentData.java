/*
 * Binds the JSON key SegmentItem to a list of SegmentItem objects, with Lombok supplying
 * accessors; an absent key leaves the list null.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class SegmentData {
    @JsonProperty("SegmentItem")
    private List<SegmentItem> segmentItem;

    @JsonProperty("SegmentItem")
    public void setSegmentItem(List<SegmentItem> segmentItem){ this.segmentItem=segmentItem; }
}
