/*
 * Customer deposit request: the inherited request fields plus an amount kept as text.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsInitCustomerDepositRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;

    private String amount;
}
