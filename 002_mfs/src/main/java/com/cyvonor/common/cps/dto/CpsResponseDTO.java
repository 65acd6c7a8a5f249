package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;

/**
 * What an async endpoint answers at once: the saved communicator row's ids and state.
 */
public class CpsResponseDTO extends CpsBaseResponseCommunicatorDTO {
	private static final long serialVersionUID = 1L;
}
