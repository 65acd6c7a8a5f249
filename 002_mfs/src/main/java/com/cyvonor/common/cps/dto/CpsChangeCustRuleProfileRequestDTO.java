package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the ChangeCustRuleProfile endpoint; copied by name into a CpsCustomerRuleProfileCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsChangeCustRuleProfileRequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private String identityRuleProfileId;
	private String trustLevel;
	private String action;
}
