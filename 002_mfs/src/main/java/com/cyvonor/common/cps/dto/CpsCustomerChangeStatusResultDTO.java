package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyResultDTO;

/**
 * Same CPS command as CpsCustomerChangeStatusLegacyResultDTO, under the name this service uses.
 */
public class CpsCustomerChangeStatusResultDTO extends CpsCustomerChangeStatusLegacyResultDTO {
	private static final long serialVersionUID = 1L;
}
