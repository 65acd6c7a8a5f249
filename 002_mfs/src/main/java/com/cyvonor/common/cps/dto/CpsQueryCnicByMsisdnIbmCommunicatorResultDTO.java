package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnResultDTO;

/**
 * Same CPS command as CpsQueryCnicByMsisdnResultDTO, under the name this service uses.
 */
public class CpsQueryCnicByMsisdnIbmCommunicatorResultDTO extends CpsQueryCnicByMsisdnResultDTO {
	private static final long serialVersionUID = 1L;
}
