/*
 * Holds a customer registration's identity, guardian, profile and product data as strings. Dates
 * such as dateOfBirth and idExpiryDate stay unparsed text. Lombok generates accessors, and
 * equality ignores inherited request fields.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Request of the RegisterCustomer endpoint; copied by name into a CpsRegistercustomerCommDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsRegisterCustomerRequestDTO extends CpsRequestDTO {
	private static final long serialVersionUID = 1L;

	private String placeOfBirth;
	/**
	 * Keep spellings such as permananetAddress and guardianMisdn unchanged, because the by-name
	 * copy matches on them.
	 */
	private String permananetAddress;
	private String effectiveDate;
	private String fatherSpouseName;
	private String idTypeValue;
	private String idNumber;
	private String idExpiryDate;
	private String ruleProfileId;
	private String chargeProfileId;
	private String trustLevel;
	private String productId;
	private String motherMaidenName;
	private String dateOfBirth;
	private String minorDateOfBirth;
	private String identityOwnerName;
	private String gender;
	private String expiryDate;
	private String guardianCnic;
	private String guardianMisdn;
	private String guardianName;
	private String action;
	/**
	 * CpsRegisterCustomerResultDTO has no field matching cnicExpiry.
	 */
	private String cnicExpiry;
}
