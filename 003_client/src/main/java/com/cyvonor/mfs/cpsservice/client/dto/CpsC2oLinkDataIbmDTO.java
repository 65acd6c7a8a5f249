/*
 * Plain data holder for a C2O link record: ids, order type and subtype, user, MSISDN, organisation
 * details and a creation time kept as a string.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality ignores the inherited BaseDTO fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsC2oLinkDataIbmDTO extends BaseDTO {
    private static final long serialVersionUID = 1L;
    private String cnicNo;
    private String subOrderType;
    private String orderType;
    private String userName;
    private Long id;
    private Long applicationId;
    private Long cpsCommunicatorId;
    private String msisdn;
    private String orgName;
    private String c2oLinkNo;
    private String createTime;
    private String orgShortCode;

}
