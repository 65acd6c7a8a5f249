/*
 * Uses the same eight state-tag string fields as the query result. Lombok's @Data generates
 * accessors, and equality ignores inherited result fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of RemoveOrgStateTag, mapped from a CpsQueryAddRemovOrgStateDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsRemoveOrgStateTagResultDTO extends CpsBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String autoRemove;
	private String removeReason;
	private String shortCode;
	private String tagName;
	private String addedTime;
	private String autoremoveTime;
	private String duration;
	private String durationUnit;
}
