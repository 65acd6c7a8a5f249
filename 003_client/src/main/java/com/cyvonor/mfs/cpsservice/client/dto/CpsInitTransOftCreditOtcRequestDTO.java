package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

/**
 * Request of the OTC OFT credit job; its fields are copied by name into the communicator DTO and
 * sent as the SenderCNIC, SenderMSISDN, BankAccountNumber, BankCode, Amount and ReceiverMSISDN
 * parameters.
 */
@Data
public class CpsInitTransOftCreditOtcRequestDTO extends CpsRequestDTO {
    private static final long serialVersionUID = 1L;

    private String senderCnic;
    private String senderMsisdn;
    private String bankAccountNumber;
    private String bankCode;
    private String amount;
    private String receiverMsisdn;
}
