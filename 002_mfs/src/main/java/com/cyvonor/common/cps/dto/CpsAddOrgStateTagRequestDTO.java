/*
 * Carries the AddOrgStateTag fields on top of the common CPS request, all as strings, times and
 * durations included; with callSuper false, the Lombok equals and hashCode cover only these eight
 * fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the AddOrgStateTag endpoint; copied by name into a CpsQueryAddRemovOrgStateDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsAddOrgStateTagRequestDTO extends CpsRequestDTO {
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
