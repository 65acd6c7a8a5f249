/*
 * Holds the string fields of one legacy communicator exchange as a subclass of
 * BaseLegacyCommunicatorDTO, with Lombok generating getters, setters, toString, equals and
 * hashCode.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class CpsInitTransOftCreditOtcDTO extends BaseLegacyCommunicatorDTO {
	private static final long serialVersionUID = 1L;
	private String senderMsisdn;
    private String receiverMsisdn;
    private String resltBankAccountNumber;
    private String bankName;
    /**
     * Monetary values such as balance, amount, commission and deduction stay strings, so this
     * class does no parsing or rounding.
     */
    private String balance;
    private String bankAccountNumber;
    private String commission;
    private String resltAmount;
    private String bankCode;
    private String resltSenderMsisdn;
    private String deduction;
    private String senderCnic;
    private String resltReceiverMsisdn;
    private String bankAccountTitle;
    private String resltSenderCnic;
    private String amount;
}
