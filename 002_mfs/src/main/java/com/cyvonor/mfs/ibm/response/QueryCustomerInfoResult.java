package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Holds a customer information query result as Jackson maps it: a completion time string plus five
 * nested data blocks, each bound to its capitalized JSON key.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryCustomerInfoResult {

    @JsonProperty("BOCompletedTime")
    private String boCompletedTime;

    @JsonProperty("CustomerBasicData")
    private CustomerBasicData customerBasicData;

    @JsonProperty("SegmentData")
    private SegmentData segmentData;

    @JsonProperty("CredentialData")
    private CredentialData credentialData;

    @JsonProperty("SIMDeviceData")
    private SIMDeviceData simDeviceData;

    @JsonProperty("C2OLinkData")
    private C2OLinkData c2oLinkData;
}
