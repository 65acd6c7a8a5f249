/*
 * Holds two strings from a limit check on top of the inherited fields, and Lombok's @Data
 * generates the accessors and equality methods.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;

@Data
public class CpsCheckLimitIbmDTO extends BaseLegacyCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    private String limitInfo;
    private String resultIdentifierType;
}
