/*
 * Adds the new MSISDN and receiver identifier type to the base communicator for a number-change
 * call.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CpsCustomerChangeMsisdnCommunicatorDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String newMsisdn;
	private String receiverIdentifierType;

	@Override
	public String toString() {
		try {
			// The three XML fields are skipped in the text, and any failure prints its trace and
			// returns a dash string, so toString does not throw.
			List<String> ignoreFileds = new ArrayList<String>();
			ignoreFileds.add("requestXml");
			ignoreFileds.add("responseXml");
			ignoreFileds.add("resultXml");
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
			return "--------------";
		}
	}
	
}
