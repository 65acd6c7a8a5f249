package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the Agent endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsAgentRequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
