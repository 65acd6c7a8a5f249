/*
 * A result holder that adds one string, maName, to the fields it inherits from its base result
 * type.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality ignores inherited fields because callSuper is false.
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class CpsCreateCustomerViaBioResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    private String maName;
}
