/*
 * Holds a target MSISDN and the matching CNIC for a lookup, on top of the fields of
 * BaseLegacyCommunicatorDTO.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsQueryCnicByMsisdnDTO extends BaseLegacyCommunicatorDTO {

	private static final long serialVersionUID = 1L;
	
	private String targetMsisdn;
	private String targetCnic;

	/**
	 * Hand-written, so Lombok generates no toString. All fields are shown, and an exception gives
	 * a fixed dash string.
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
