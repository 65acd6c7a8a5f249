/*
 * Mirrors the org request fields on the result side, on top of the common result fields, so that a
 * CpsOrgCommunicatorDTO can be mapped here by property name. Nearly everything is a string; only
 * effectiveDate and expirationDate are Timestamps. Lombok builds accessors, toString, equals and
 * hashCode, and with callSuper false the inherited result code and status take no part in
 * equality. A field renamed here stops being filled by the name-based mapping without any compile
 * error.
 */
package com.cyvonor.common.cps.dto;

import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResultCommunicatorDTO;
import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Result of the organization and org-operator commands, mapped from a CpsOrgCommunicatorDTO.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsOrgResultDTO extends CpsBaseResultCommunicatorDTO {
	private static final long serialVersionUID = 1L;

	private String shortCode;
	private String organizationName;
	private String productId;
	private Timestamp effectiveDate;
	private Timestamp expirationDate;
	private String chargeProfileId;
	private String ruleProfileId;
	private String trustLevel;
	private String personalbusinessIdentityOwnerName;
	private String personalGender;
	private String personalFatherHusbandsName;
	private String personalDateOfBirth;
	private String personalPlaceOfBirth;
	private String personalMotherMaidenName;
	private String personalPermanentAddress;
	private String businessInformation;
	private String businessNtn;
	private String businessMailingAddress;
	private String businessPermanentAddress;
	private String businessMonthlyIncome;
	private String businessMajorBuyer;
	private String businessMerchantCategoryCode;
	private String personalizedDocumentsAcquired;
	private String personalizedRequirementClientAcquiredVia;
	private String personalizedOtherDocument;
	private String contactPreferredNotificationLang;
	private String contactPreferredNotificationChannel;
	private String contactPreferredNotificationReceivingMSISDN;
	private String contactPreferredNotificationReceivingEmail;
	private String addressMailAddress;
	private String addressCityCode;
	private String knowMorePurposeOfAccount;
	private String knowMoreOtherAccountDetails;
	private String knowMoreComments;
	private String taxFEDExempted;
	private String taxSpecialFEDTaxRate;
	private String taxSpecialWithholdingIncomeTaxRate;
	private String taxSpecialWithholdingSalesTaxRate;
	private String taxWithholdingIncomeTaxExempted;
	private String taxWithholdingSaleTaxExempted;
	private String taxProvince;
	private String taxRegistered;
	private String taxFiler;
	private String taxLegalStatus;
	private String taxNTN;
	private String kinName;
	private String kinCnic;
	private String kinRelationship;
	private String incomeTypeCode;
	private String incomeTypeDetail;
	private String iDTypeValue;
	private String iDNumber;
	/**
	 * As in the request DTO, Lombok names these accessors getIDTypeValue, getIDNumber and
	 * getIDExpiryDate.
	 */
	private String iDExpiryDate;
	private String remarks;
	private String identityStatus;
	private String languageCode;
	private String roleId;
	private String authenticationType1;
	private String authenticationType2;
	private String parentShortCode;
	private String chargeDistributionModel;
	private String taxCode;
	private String discountRate;
	private String oldStatus;
	/**
	 * customerType is declared here but not in CpsOrgRequestDTO, so a request copied by name never
	 * supplies it.
	 */
	private String customerType;
	private String allOrgPermissionRoleId;
	private String primaryOperatorRoleId;
	private String addressUnionCouncil;
}
