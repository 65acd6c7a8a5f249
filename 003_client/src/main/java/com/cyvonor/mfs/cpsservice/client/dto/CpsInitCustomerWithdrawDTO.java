/*
 * Withdraw communicator on the legacy base: Lombok @Data plus an explicit empty no-argument
 * constructor.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsInitCustomerWithdrawDTO extends BaseLegacyCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    public CpsInitCustomerWithdrawDTO() {
    }
}
