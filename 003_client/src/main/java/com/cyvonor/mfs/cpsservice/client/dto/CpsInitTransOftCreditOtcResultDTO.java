/*
 * OFT credit OTC result with nothing beyond its legacy result base.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsInitTransOftCreditOtcResultDTO extends CpsLegacyBaseResultCommunicatorDTO {
    private static final long serialVersionUID = 1L;
}
