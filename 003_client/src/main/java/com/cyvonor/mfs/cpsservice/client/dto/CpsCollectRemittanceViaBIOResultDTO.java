/*
 * Collect-remittance-via-BIO result with only the inherited legacy result fields.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsCollectRemittanceViaBIOResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;
}
