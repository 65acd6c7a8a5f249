package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ChangeOrganizationTrustLevelM2 endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsChangeOrganizationTrustLevelM2RequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
