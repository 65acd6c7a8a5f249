package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyRequestDTO;

/**
 * Same CPS command as CpsCustomerChangeStatusLegacyRequestDTO, under the name this service uses.
 */
public class CpsCustomerChangeStatusRequestDTO extends CpsCustomerChangeStatusLegacyRequestDTO {
	private static final long serialVersionUID = 1L;
}
