package com.cyvonor.mfs.service;

import com.cyvonor.mfs.cpsservice.client.util.Util;

/**
 * Base of the CPS request/result services: BaseService's XML, logging and test settings plus the
 * CPS identifier type.
 */
public abstract class BaseHttpService extends BaseService {

	/**
	 * "11" when the pin type is 2, or when there is no pin type and the identifier is not numeric;
	 * otherwise "1" (mobile number).
	 */
	protected String getCpsIdentifierType(Integer pinType, String identitfier) {
		String identifierType = "1";
		boolean isNotNumeric = !Util.isNumeric(identitfier);
		if ((pinType == null && isNotNumeric) || (pinType != null && pinType == 2)) {
			identifierType = "11";
		}
		return identifierType;
	}

	protected String getCpsIdentifierType(String identitfier) {
		String identifierType = "1";
		if (!Util.isNumeric(identitfier)) {
			identifierType = "11";
		}
		return identifierType;
	}

	/**
	 * Whether the CPS request is sent with the client certificate; the HTTP services read it from
	 * their cache.
	 */
	protected String applyCertificate() {
		return null;
	}
}
