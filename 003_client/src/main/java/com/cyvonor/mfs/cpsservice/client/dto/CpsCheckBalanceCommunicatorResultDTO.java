/*
 * Adds reserved and available balance, both as strings, to the legacy result fields; equality
 * ignores the inherited fields.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCheckBalanceCommunicatorResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;
    private String reservedBalance;
    private String availableBalance;

}
