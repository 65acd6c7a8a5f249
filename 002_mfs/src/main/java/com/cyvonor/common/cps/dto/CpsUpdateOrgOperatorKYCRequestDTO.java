package com.cyvonor.common.cps.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the UpdateOrgOperatorKYC endpoint; copied by name into a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsUpdateOrgOperatorKYCRequestDTO extends CpsOrgRequestDTO {
	private static final long serialVersionUID = 1L;
}
