/*
 * Carries a change to a customer's identity rule profile, together with its trust level, an action
 * and the receiver identifier type. It extends BaseCommunicatorDTO.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CpsCustomerRuleProfileCommDTO extends BaseCommunicatorDTO {

	private static final long serialVersionUID = 1L;

	private String receiverIdentifierType;
	private String identityRuleProfileId;
	private String trustLevel;
	private String action;

	/**
	 * Because it is hand-written, Lombok skips its own toString. Every field is included, and an
	 * exception yields a fixed dash string after its stack trace is printed.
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
