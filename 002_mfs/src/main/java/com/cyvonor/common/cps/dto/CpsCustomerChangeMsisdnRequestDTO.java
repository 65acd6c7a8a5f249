package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ChangeCustomerMSISDN endpoint; copied by name into a CpsCustomerChangeMsisdnCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsCustomerChangeMsisdnRequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private String newMsisdn;
}
