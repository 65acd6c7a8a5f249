/*
 * Holds remittance collection values on top of the inherited fields, and Lombok's @Data generates
 * the accessors and equality methods.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.Data;

@Data
public class CpsCollectRemittanceViaBioDTO extends BaseLegacyCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    private String receiverCnic;
    private String resltAmount;
    private String remittanceId;
    /**
     * A boxed Long, so it stays null until set.
     */
    private Long id;
    private String resltReceiverMsisdn;
    private String resltReceiverCnic;
}
