package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ChangeOrganizationTrustLevelM1 endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsChangeOrganizationTrustLevelM1RequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
