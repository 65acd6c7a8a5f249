/*
 * Adds the rule profile id, trust level and action to the common result; callSuper false keeps the
 * inherited result fields out of equals and hashCode.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of ChangeCustRuleProfile, mapped from a CpsCustomerRuleProfileCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsChangeCustRuleProfileResultDTO extends CpsBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String identityRuleProfileId;
	private String trustLevel;
	private String action;
}
