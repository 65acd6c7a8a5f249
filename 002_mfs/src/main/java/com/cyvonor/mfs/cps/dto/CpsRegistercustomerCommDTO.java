/*
 * Carries a customer registration order as plain string fields, added to whatever
 * BaseCommunicatorDTO declares. Lombok's @Data generates accessors, equals and hashCode, but
 * toString is written by hand below, so Lombok does not generate one.
 */
package com.cyvonor.mfs.cps.dto;

import com.cyvonor.mfs.cpsservice.client.util.ObjectToStringUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * RegCustomer order sent to CPS
 */
@Data
public class CpsRegistercustomerCommDTO extends BaseCommunicatorDTO {

	private static final long	serialVersionUID	= 1L;
	private String				placeOfBirth;
	private String				permananetAddress;
	private String				effectiveDate;
	private String				fatherSpouseName;
	private String				idTypeValue;
	private String				idNumber;
	private String				idExpiryDate;
	private String				ruleProfileId;
	private String				chargeProfileId;
	private String				trustLevel;
	private String				productId;
	private String				motherMaidenName;
	private String				dateOfBirth;
	private String				minorDateOfBirth;
	private String				identityOwnerName;
	private String				gender;
	private String				expiryDate;
	private String				customerType;
	private String				guardianCnic;
	private String				guardianMisdn;
	private String				guardianName;
	private String				action;
	private String				remark;

	@Override
	public String toString() {
		// Builds the text with ObjectToStringUtil, passing an empty ignore list so no field is
		// excluded. If that call throws, the stack trace is printed and the fixed dash string is
		// returned, so printing this DTO does not propagate the error.
		try {
			List<String> ignoreFileds = new ArrayList<String>();
			return ObjectToStringUtil.toString(this, ignoreFileds, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "--------------";
	}

}
