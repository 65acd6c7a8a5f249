/*
 * Holds one order's SIM and device data, such as ICCID and device status, as a mutable bean whose
 * accessors, toString, equals and hashCode Lombok generates.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hashing compare only the fields declared here and ignore any state held by BaseDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsSimDeviceDataIbmDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private String cnicNo;
    private String subOrderType;
    private String orderType;
    private String userName;
    private Long id;
    private Long applicationId;
    private Long cpsCommunicatorId;
    private String msisdn;
    private String deviceStatus;
    private String simeSize;
    private String iccid;


}
