/*
 * Mirrors the organisation query request DTO, with the same seventeen string fields under the same
 * names, so a field added to one must be added to the other. Lombok's @Data generates accessors,
 * and equality ignores inherited result fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of QueryOrganizationInfo, mapped from a CpsQueryOrgInfoCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsQueryOrgInfoResultResultDTO extends CpsBaseResultCommunicatorDTO {
	/**
	 * With an explicit serialVersionUID, Java serialization accepts older streams after fields
	 * change, and any added field simply reads as null.
	 */
	private static final long serialVersionUID = 1L;

	private String organizationName;
	private String identityStatus;
	private String hierarchyModel;
	private String parentShortCode;
	private String aggregatorAcctModel;
	private String trustLevelName;
	private String ruleProfileId;
	private String centrallyOwnedAcctModel;
	private String chargeProfileName;
	private String ruleProfileName;
	private String chargeDistribModelName;
	private String shortCode;
	private String trustLevel;
	private String creationDate;
	private String chargeDistribModelId;
	private String chargeProfileId;
	private String hierarchyLevel;
}
