package com.cyvonor.mfs.cps.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Which rule, product and charge profile a trust level (and action) maps to; mirrors
 * TrustLevelRuleMapping.
 */
@Data
public class TrustLevelRuleMappingDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String ruleProfileId;
	private String productId;
	private String chargeProfileId;
	private String trustLevel;
	private String remarks;
	private String action;
}
