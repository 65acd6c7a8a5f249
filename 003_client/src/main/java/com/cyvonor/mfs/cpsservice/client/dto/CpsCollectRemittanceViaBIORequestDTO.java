package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

/**
 * Request of the OTC collect-remittance-via-BIO job; its fields are copied by name into the
 * communicator DTO and sent as the ReceiverCNIC and RemittanceID parameters.
 */
@Data
public class CpsCollectRemittanceViaBIORequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;

    private String receiverCnic;
    private String remittanceId;
}
