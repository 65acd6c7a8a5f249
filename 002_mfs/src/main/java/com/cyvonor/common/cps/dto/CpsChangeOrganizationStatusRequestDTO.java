package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ChangeOrganizationStatus endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsChangeOrganizationStatusRequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
