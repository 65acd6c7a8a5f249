package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the OrgOperator endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsOrgOperatorRequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
