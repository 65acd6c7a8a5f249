/*
 * Wraps the SIMDeviceItem list of a response under its JSON key, with accessors generated by
 * Lombok.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class SIMDeviceData {
    @JsonProperty("SIMDeviceItem")
    private List<SIMDeviceItem> simDeviceItem;
}
