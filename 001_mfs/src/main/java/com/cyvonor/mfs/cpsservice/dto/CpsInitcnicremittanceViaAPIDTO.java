/*
 * Holds the string fields of one legacy communicator exchange, with Lombok generating its
 * accessors, toString, equals and hashCode.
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
public class CpsInitcnicremittanceViaAPIDTO extends BaseLegacyCommunicatorDTO {
    /**
     * Several fields have a reslt-prefixed twin, such as amount and resltAmount; each is an
     * independent string, and nothing here copies one into the other.
     */
    private String receiverCnic;
    private String remitterCnic;
    private String receiverType;
    private String resltAmount;
    private String receiverMsisdn;
    private String remitterMsisdn;
    private String beneficiaryName;
    private String resltRemitterCnic;
    private String passCode;
    private String resltReceiverCnic;
    private String deduction;
    private String resltReceiverMsisdn;
    private String amount;
    private String resltRemitterMsisdn;
}
