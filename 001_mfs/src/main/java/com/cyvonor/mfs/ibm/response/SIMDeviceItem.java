/*
 * Maps one SIM device entry. Every field is a String, so values are kept as text rather than
 * parsed into numbers or enums.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class SIMDeviceItem {
    @JsonProperty("MSISDN")
    private String msisdn;

    @JsonProperty("ICCID")
    private String iccid;

    @JsonProperty("SIMSize")
    private String simSize;

    @JsonProperty("DeviceStatus")
    private String deviceStatus;
}
