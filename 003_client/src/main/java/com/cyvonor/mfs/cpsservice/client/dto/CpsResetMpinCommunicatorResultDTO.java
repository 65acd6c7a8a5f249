/*
 * Adds no fields to the legacy base result it inherits.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsResetMpinCommunicatorResultDTO extends CpsLegacyBaseResultCommunicatorDTO {

    private static final long serialVersionUID = 1L;
}
