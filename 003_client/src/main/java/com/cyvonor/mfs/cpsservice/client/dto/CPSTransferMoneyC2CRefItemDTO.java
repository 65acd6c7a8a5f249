package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One reference item (key/value) of a C2C money transfer or merchant payment, request or result.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CPSTransferMoneyC2CRefItemDTO extends BaseDTO {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private String cnicNo;
    private String msisdn;
    private String orderType;
    private String subOrderType;
    private String userName;
    private Long cpsCommunicatorId;
}
