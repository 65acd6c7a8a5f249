/*
 * Holds one order's segment data, keyed by CNIC, MSISDN, application and communicator ids, as a
 * mutable bean with Lombok-generated accessors.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hashing cover only the fields declared here, so two objects that differ only in
 * BaseDTO state count as equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsSegmentDataIbmDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private String cnicNo;
    private String subOrderType;
    private String segmentName;
    private String orderType;
    private String userName;
    private Long id;
    private String segmetnType;
    private Long applicationId;
    private Long cpsCommunicatorId;
    private String msisdn;
}
