/*
 * Declares typed getters for CPS configuration on top of the shared ICacheService contract, so
 * callers read named settings instead of raw keys. Every method declared here, including the
 * generic getValue, declares ConfiguationMissingException, so each lookup is a point where an
 * absent setting can reach the caller. Most getters return String, even for rates and identifiers.
 * Wait settings come back as boxed Long, and the secure-logging switch comes back as a primitive
 * boolean. How values are loaded or refreshed is left to the implementing class.
 */
package com.cyvonor.mfs.cps.service.cache;

import com.cyvonor.mfs.cache.service.ICacheService;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;

/**
 * The interface Cps cache service.
 */
public interface ICpsCacheService extends ICacheService {
    /**
     * Generic lookup by key. The other getters take no key, so the setting each one reads is fixed
     * by the implementing class; a setting without a getter of its own can be read only through
     * this method.
     */
    String getValue(String key) throws ConfiguationMissingException;

    /**
     * The flag comes back as text rather than a boolean, so callers must decide how to interpret
     * the string themselves.
     */
    String getIsApplyCertificate() throws ConfiguationMissingException;

    /**
     * The Long values here and in getCpsResultWaitInMilliSec,
     * getCpsResultWaitInMilliSecCheckBalance and getDBWaitTimeForNoReultById are boxed.
     * Auto-unboxing a null result into a long would throw NullPointerException.
     */
    Long getResponseTimeoutMilliSec() throws ConfiguationMissingException;

    /**
     * A separate wait exists in getCpsResultWaitInMilliSecCheckBalance. Callers choose between the
     * two by the method they call, not by a parameter.
     */
    Long getCpsResultWaitInMilliSec() throws ConfiguationMissingException;

    /**
     * This base address and the one below are plain strings, so no URL format is enforced at this
     * boundary.
     */
    String getCpsPaymentServiceApiUrl() throws ConfiguationMissingException;

    String getCpsMfsServiceResultBaseUrl() throws ConfiguationMissingException;

    /**
     * The three HardCodeMerchant getters return a fixed security credential, identifier type and
     * identifier, each as a string.
     */
    String getHardCodeMerchantSecurityCredential() throws ConfiguationMissingException;

    String getHardCodeMerchantIdentifierType() throws ConfiguationMissingException;

    String getHardCodeMerchantIdentifier() throws ConfiguationMissingException;

    String getCpsMerchantUserName() throws ConfiguationMissingException;

    String getCpsMerchantPassword() throws ConfiguationMissingException;

    /**
     * From here through getCpsMerchantDiscountRate, the getters return merchant settings grouped
     * by name prefix: contact details, personalized requirements, tax attributes, ID type, org
     * operator, top org and child org.
     */
    String getCpsMerchantContactDetailsPreferredNotificationLang() throws ConfiguationMissingException;

    String getCpsMerchantContactDetailsPreferredNotificationChannel() throws ConfiguationMissingException;

    String getCpsMerchantPersonalizedRequirementDocumentcquired() throws ConfiguationMissingException;

    String getCpsMerchantPersonalizedRequirementClientAcquiredVia() throws ConfiguationMissingException;

    String getCpsMerchantPersonalizedRequirementOtherDocumentDetails() throws ConfiguationMissingException;

    /**
     * Tax rates, like every tax attribute here, are returned as String. Any numeric parsing, and
     * any handling of a parse failure, belongs to the caller.
     */
    String getCpsMerchantTaxAttributesFEDExempted() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesSpecialFEDTaxRate() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesSpecialWithholdingIncomeTaxRate() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesSpecialWithholdingSalesTaxRate() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesWithholdingIncomeTaxExempted() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesWithholdingSalesTaxExempted() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesRegistered() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesFiler() throws ConfiguationMissingException;

    String getCpsMerchantIDTypeValue() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorLanguageCode() throws ConfiguationMissingException;

    /**
     * The two authentication types are separate numbered getters rather than a list. A third type
     * would need a new method here and in every implementation.
     */
    String getCpsMerchantOrgOperatorAuthenticationType1() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorAuthenticationType2() throws ConfiguationMissingException;

    /**
     * Role, rule profile, charge profile, product ID, legal status and trust-level settings follow
     * an M0, M1, M2 suffix pattern with one getter per variant. Callers select the variant by
     * choosing the method.
     */
    String getCpsMerchantOrgOperatorM0RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM1RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM2RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM0RuleProfileID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM1RuleProfileID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM2RuleProfileID() throws ConfiguationMissingException;

    /**
     * The top-org charge profiles for M0 and M1 are declared here, while the M2 one appears later
     * as getCpsMerchantTopOrgM2ChargeProfileID; declaration order carries no meaning.
     */
    String getCpsMerchantTopOrgM0ChargeProfileID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM1ChargeProfileID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM0RuleProfileID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM1RuleProfileID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM2RuleProfileID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM0ProductID() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM2ProductID() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesTopOrgM0LegalStatus() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesTopOrgM1LegalStatus() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM1ProductID() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesTopOrgM2LegalStatus() throws ConfiguationMissingException;

    /**
     * Child-org settings exist only for M2. No M0 or M1 child-org getters are declared.
     */
    String getCpsMerchantChildOrgM2ChargeDistributionModel() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2ProductID() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2TaxCode() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2ChargeProfileId() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2RuleProfileId() throws ConfiguationMissingException;

    String getCpsMerchantTaxAttributesChildOrgM2LegalStatus() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM2ChargeProfileID() throws ConfiguationMissingException;

    String getCpsMerchantDiscountRate() throws ConfiguationMissingException;

    /**
     * Receiver party identifier types are split by use: merchant, customer, KYC update, org
     * operator status change and short-code name each have their own getter.
     */
    String getCpsMerchantReceiverPartyIdentifierType() throws ConfiguationMissingException;

    String getCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException;

    String getCpsMerchantUpdateKYCReceiverPartyIdentifierType() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorChangeStatusReceiverPartyIdentifierType() throws ConfiguationMissingException;

    String getCpsMerchantReceiverPartyNameShortCodeIdentifierType() throws ConfiguationMissingException;

    /**
     * Each org level and variant has two trust-level getters, told apart by the word before
     * TrustLevel. That makes eight in all, covering top org M0 to M2 and child org M2.
     */
    String getCpsMerchantTopOrgM0JazzTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM0OmnoTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM1JazzTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM1OmnoTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM2JazzTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantTopOrgM2OmnoTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2JazzTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantChildOrgM2OmnoTrustLevel() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM2ChildRoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorM2ChildRuleProfileID() throws ConfiguationMissingException;

    /**
     * Returns message text rather than a code.
     */
    String getErrorMsgDueToChecnicalReason() throws ConfiguationMissingException;

    /**
     * Balance-check counterpart of getCpsResultWaitInMilliSec, kept as its own getter.
     */
    Long getCpsResultWaitInMilliSecCheckBalance() throws ConfiguationMissingException;

    /**
     * Text paired with the wait timeout; it is returned as a String, while the waits themselves
     * are Long.
     */
    String getCpsResultWaitTimeoutMsg() throws ConfiguationMissingException;

    /**
     * The only boolean getter, and a primitive one, so it cannot return null; an unavailable
     * setting can surface only as an exception.
     */
    boolean isShowSecureDataInLogs() throws ConfiguationMissingException;

    /**
     * The AllOrgPersmission and Primary role IDs repeat the M0, M1, M2 pattern as two more sets of
     * three. They are separate from the plain OrgOperator role IDs declared above.
     */
    String getCpsMerchantOrgOperatorAllOrgPersmissionM0RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorAllOrgPersmissionM1RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorAllOrgPersmissionM2RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorPrimaryM0RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorPrimaryM1RoleID() throws ConfiguationMissingException;

    String getCpsMerchantOrgOperatorPrimaryM2RoleID() throws ConfiguationMissingException;

    /**
     * The agent settings form their own group apart from the merchant getters: parent short code,
     * charge distribution model, trust level and purpose of account.
     */
    String getCpsAgentParentShortCode() throws ConfiguationMissingException;

    String getCpsAgentChargeDistributionModel() throws ConfiguationMissingException;

    String getCpsAgentTrustLevel() throws ConfiguationMissingException;

    String getCpsAgentPurposeOfAccount() throws ConfiguationMissingException;

    /**
     * Another boxed Long wait value, so the same unboxing caveat as for the other waits applies.
     */
    Long getDBWaitTimeForNoReultById() throws ConfiguationMissingException;
}
