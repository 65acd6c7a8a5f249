/*
 * Customer withdraw request: the inherited request fields plus an amount as text.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsInitCustomerWithdrawRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;

    private String amount;
}
