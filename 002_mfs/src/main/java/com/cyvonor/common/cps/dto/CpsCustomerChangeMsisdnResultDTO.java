/*
 * Returns the new MSISDN beside the common result fields; Lombok's equals and hashCode look at
 * newMsisdn alone, since callSuper is false.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of ChangeCustomerMSISDN, mapped from a CpsCustomerChangeMsisdnCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCustomerChangeMsisdnResultDTO extends CpsBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String newMsisdn;
}
