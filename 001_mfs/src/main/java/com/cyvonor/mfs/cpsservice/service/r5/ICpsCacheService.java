/*
 * Declares read-only lookups of configuration values on top of ICacheService: timeouts, waits and
 * retry settings, service URLs, message texts, and many merchant, organisation-operator and agent
 * attributes. Every method declares the checked ConfiguationMissingException, so each caller must
 * catch or rethrow it. Most values come back as String, so callers parse any numeric or flag
 * meaning themselves; waits, timeouts and retry counts come back as boxed Long, and only
 * isShowSecureDataInLogs yields a primitive.
 */
package com.cyvonor.mfs.cpsservice.service.r5;

import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cpsservice.service.ICacheService;

/**
 * Implementations must also satisfy ICacheService, so one bean serves both the inherited contract
 * and these typed getters.
 */
public interface ICpsCacheService extends ICacheService {

	/**
	 * Takes the setting name from the caller, unlike every other method here, which takes no
	 * argument and so has its setting fixed by the implementation.
	 */
	String getValue(String key) throws ConfiguationMissingException;

	/**
	 * Returned as a String rather than a boolean, so callers must interpret its text themselves.
	 */
	String getIsApplyCertificate() throws ConfiguationMissingException;
	/**
	 * Boxed Long: unboxing a null result into a primitive long throws NullPointerException, so
	 * check before doing arithmetic.
	 */
	Long getResponseTimeoutMilliSec() throws ConfiguationMissingException ;

	/**
	 * Distinct from getCpsResultWaitInMilliSecCheckBalance and findCpsResultWaitInMillis; as
	 * separate abstract methods they may be backed by different settings, so don't assume they
	 * match.
	 */
	Long getCpsResultWaitInMilliSec() throws ConfiguationMissingException;
	/**
	 * Separate from findServiceResultBaseUrl; use the one the calling flow already uses rather
	 * than assuming both return the same URL.
	 */
	String getCpsMfsServiceResultBaseUrl() throws ConfiguationMissingException;

	/**
	 * One of three hard-code getters with the identifier type and identifier below; each is its
	 * own call and can throw on its own.
	 */
	String getHardCodeMerchantSecurityCredential() throws ConfiguationMissingException ;

	String getHardCodeMerchantIdentifierType() throws ConfiguationMissingException;

	String getHardCodeMerchantIdentifier() throws ConfiguationMissingException;

	String getCpsMerchantUserName() throws ConfiguationMissingException ;

	String getCpsMerchantPassword() throws ConfiguationMissingException;

	String getCpsMerchantContactDetailsPreferredNotificationLang() throws ConfiguationMissingException ;

	String getCpsMerchantContactDetailsPreferredNotificationChannel() throws ConfiguationMissingException;

	String getCpsMerchantPersonalizedRequirementDocumentcquired() throws ConfiguationMissingException;

	String getCpsMerchantPersonalizedRequirementClientAcquiredVia() throws ConfiguationMissingException;
	String getCpsMerchantPersonalizedRequirementOtherDocumentDetails() throws ConfiguationMissingException;

	/**
	 * Tax attributes are returned as text even where the name suggests a rate or a yes/no flag, so
	 * parsing and validation belong to the caller.
	 */
	String getCpsMerchantTaxAttributesFEDExempted() throws ConfiguationMissingException;

	String getCpsMerchantTaxAttributesSpecialFEDTaxRate() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesSpecialWithholdingIncomeTaxRate() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesSpecialWithholdingSalesTaxRate() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesWithholdingIncomeTaxExempted() throws ConfiguationMissingException;

	String getCpsMerchantTaxAttributesWithholdingSalesTaxExempted() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesRegistered() throws ConfiguationMissingException;

	String getCpsMerchantTaxAttributesFiler() throws ConfiguationMissingException;

	String getCpsMerchantIDTypeValue() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorLanguageCode() throws ConfiguationMissingException;

	String getCpsMerchantOrgOperatorAuthenticationType1() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorAuthenticationType2() throws ConfiguationMissingException;

	/**
	 * Role, rule-profile, charge-profile, product and trust-level getters come in sets keyed by
	 * M0, M1, M2 and top or child org; not every combination exists, e.g. child org has only M2
	 * getters, so check the list before adding a call.
	 */
	String getCpsMerchantOrgOperatorM0RoleID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM1RoleID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM2RoleID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM0RuleProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM1RuleProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM2RuleProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM0ChargeProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM1ChargeProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM0RuleProfileID() throws ConfiguationMissingException;

	String getCpsMerchantTopOrgM1RuleProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM2RuleProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM0ProductID() throws ConfiguationMissingException;

	String getCpsMerchantTopOrgM2ProductID() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesTopOrgM0LegalStatus() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesTopOrgM1LegalStatus() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM1ProductID() throws ConfiguationMissingException ;

	String getCpsMerchantTaxAttributesTopOrgM2LegalStatus() throws ConfiguationMissingException ;

	String getCpsMerchantChildOrgM2ChargeDistributionModel() throws ConfiguationMissingException ;

	String getCpsMerchantChildOrgM2ProductID() throws ConfiguationMissingException ;

	String getCpsMerchantChildOrgM2TaxCode() throws ConfiguationMissingException ;

	String getCpsMerchantChildOrgM2ChargeProfileId() throws ConfiguationMissingException;

	String getCpsMerchantChildOrgM2RuleProfileId() throws ConfiguationMissingException;

	String getCpsMerchantTaxAttributesChildOrgM2LegalStatus() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM2ChargeProfileID() throws ConfiguationMissingException ;

	String getCpsMerchantDiscountRate() throws ConfiguationMissingException ;

	/**
	 * Each operation has its own receiver-party identifier type;
	 * getCpsCustomerReceiverPartyIdentifierType and findCpsCustomerReceiverPartyIdentifierType are
	 * separate abstract methods and may return different values.
	 */
	String getCpsMerchantReceiverPartyIdentifierType() throws ConfiguationMissingException ;

	String getCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException ;

	String getCpsMerchantUpdateKYCReceiverPartyIdentifierType() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorChangeStatusReceiverPartyIdentifierType() throws ConfiguationMissingException ;

	String getCpsMerchantReceiverPartyNameShortCodeIdentifierType() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM0JazzTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM0OmnoTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM1JazzTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM1OmnoTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM2JazzTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantTopOrgM2OmnoTrustLevel() throws ConfiguationMissingException ;

	String getCpsMerchantChildOrgM2JazzTrustLevel() throws ConfiguationMissingException ;
	String getCpsMerchantChildOrgM2OmnoTrustLevel() throws ConfiguationMissingException;

	String getCpsMerchantOrgOperatorM2ChildRoleID() throws ConfiguationMissingException ;

	String getCpsMerchantOrgOperatorM2ChildRuleProfileID() throws ConfiguationMissingException ;

	String getErrorMsgDueToChecnicalReason() throws ConfiguationMissingException;

	Long getCpsResultWaitInMilliSecCheckBalance() throws ConfiguationMissingException;

	String getCpsResultWaitTimeoutMsg() throws ConfiguationMissingException;

	/**
	 * The only primitive return here, so it can never be null, unlike the Long getters.
	 */
	boolean isShowSecureDataInLogs() throws ConfiguationMissingException;


	/**
	 * AllOrgPersmission and Primary role IDs come in M0, M1 and M2 variants, separate from the
	 * plain role getters above.
	 */
	String getCpsMerchantOrgOperatorAllOrgPersmissionM0RoleID() throws ConfiguationMissingException;
	String getCpsMerchantOrgOperatorAllOrgPersmissionM1RoleID() throws ConfiguationMissingException;
	String getCpsMerchantOrgOperatorAllOrgPersmissionM2RoleID() throws ConfiguationMissingException;
	String getCpsMerchantOrgOperatorPrimaryM0RoleID() throws ConfiguationMissingException;
	String getCpsMerchantOrgOperatorPrimaryM1RoleID() throws ConfiguationMissingException;
	String getCpsMerchantOrgOperatorPrimaryM2RoleID() throws ConfiguationMissingException;

	String getCpsAgentParentShortCode() throws ConfiguationMissingException;
	String getCpsAgentChargeDistributionModel() throws ConfiguationMissingException;
	String getCpsAgentTrustLevel() throws ConfiguationMissingException;
	String getCpsAgentPurposeOfAccount() throws ConfiguationMissingException;

	/**
	 * Boxed Long like the other wait values; guard against null before using it as a delay.
	 */
	Long  getDBWaitTimeForNoReultById() throws ConfiguationMissingException;

	String findCpsRequestFailedTimeoutMsg() throws ConfiguationMissingException;
	Long findMaxTimeInMilliSecond() throws ConfiguationMissingException;
	String findCpsResultFailedTimeoutMsg() throws ConfiguationMissingException;

	/**
	 * The only timeout named in seconds while the other waits are named in milliseconds, so
	 * convert before combining them.
	 */
	Long findCpsRequestTimeoutInSeconds() throws ConfiguationMissingException;

	String findCpsRequestFailedMsg() throws ConfiguationMissingException;
	String findCpsRequestResponseFailedMsg() throws ConfiguationMissingException;

	String testCps() throws ConfiguationMissingException;

	Long findCpsResultWaitInMillis() throws ConfiguationMissingException;

	/**
	 * A retry count and its per-retry wait are separate Long calls, so pairing them takes two
	 * calls, either of which can throw.
	 */
	Long findDbComWaitRetries() throws ConfiguationMissingException;

	Long findCpsResultWaitRetries() throws ConfiguationMissingException;

	Long findDbComWaitInMillis() throws ConfiguationMissingException;

	String findServiceResultBaseUrl() throws ConfiguationMissingException;

	String findCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException;

	String getCpsWebServiceR5Url() throws ConfiguationMissingException;

	/**
	 * Returns a String, not a boolean, despite the yes/no sound of the name; callers must parse
	 * it.
	 */
	String storeLogsInDB() throws ConfiguationMissingException;

}
