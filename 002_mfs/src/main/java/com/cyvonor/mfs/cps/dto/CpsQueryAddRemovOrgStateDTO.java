/*
 * Holds the values used when an org state tag is added or removed. These include the tag name,
 * short code, reason, the added and auto-remove times, and a duration with its unit. All are kept
 * as strings.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsQueryAddRemovOrgStateDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String autoRemove;
	private String removeReason;
	private String shortCode;
	private String tagName;
	private String addedTime;
	private String autoremoveTime;
	private String duration;
	private String durationUnit;
	private String receiverIdentifierType;

	/**
	 * Formats every field, because the ignore list is empty, and takes the place of Lombok's
	 * toString. On any exception it prints the trace and returns a fixed dash string.
	 */
	public String toString() {
		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
			return "--------------";
		}

	}

}
