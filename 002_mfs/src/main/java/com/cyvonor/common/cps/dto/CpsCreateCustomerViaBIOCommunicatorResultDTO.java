package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioResultDTO;

/**
 * Same CPS command as CpsCreateCustomerViaBioResultDTO, under the name this service uses.
 */
public class CpsCreateCustomerViaBIOCommunicatorResultDTO extends CpsCreateCustomerViaBioResultDTO {
	private static final long serialVersionUID = 1L;
}
