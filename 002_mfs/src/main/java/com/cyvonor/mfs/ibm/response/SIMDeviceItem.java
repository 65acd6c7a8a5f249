/*
 * Holds one SIM record read from JSON, mapping the capitalized keys MSISDN, ICCID, SIMSize and
 * DeviceStatus to string fields, with Lombok generating the accessors.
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

    /**
     * These explicit setters replace Lombok's generated ones and carry the same JSON names as the
     * fields.
     */
    @JsonProperty("MSISDN")
    public void setMsisdn(String msisdn){ this.msisdn=msisdn; }

    @JsonProperty("ICCID")
    public void setIccid(String iccid){ this.iccid=iccid; }

    @JsonProperty("SIMSize")
    public void setSimSize(String simSize){ this.simSize=simSize; }

    @JsonProperty("DeviceStatus")
    public void setDeviceStatus(String deviceStatus){ this.deviceStatus=deviceStatus; }
}
