/*
 * Turns named configuration entries, read through the inherited getValue and getLongValue lookups,
 * into typed settings for the CPS merchant, agent, timeout, message and legacy-connection
 * interfaces. Each method maps one fixed key to one lookup. The methods differ only in how they
 * react when the lookup throws ConfiguationMissingException. Most print the stack trace and return
 * a default written into the method; several replace the exception with a new one naming the key;
 * getIsApplyCertificate and the legacy accessors let it pass through unchanged; and two return "N"
 * without printing anything. The class declares no fields of its own, so calls need no particular
 * order, and each call performs a fresh lookup.
 */
package com.cyvonor.mfs.cpsservice.service.r5.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cpsservice.service.ICpsLegacyCacheService;
import com.cyvonor.mfs.cpsservice.service.impl.CacheService;
import com.cyvonor.mfs.cpsservice.service.r5.ICpsCacheService;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service bean. Because this one class implements both ICpsCacheService and
 * ICpsLegacyCacheService, code that injects either interface can be given this same bean, while
 * the key lookups themselves come from the CacheService parent.
 */
@Service
public class CpsCacheService extends CacheService implements ICpsCacheService, ICpsLegacyCacheService {



	/**
	 * The looked-up string is returned as is. When the key is missing, the catch returns a fixed
	 * base URL written into this method, so a deployment without the key keeps running against
	 * that address instead of failing.
	 */
	@Override
	public String getCpsMfsServiceResultBaseUrl() throws ConfiguationMissingException {
		try {
			String value = getValue("cps.ibm.merchant.result.base.url");
			return value;
		} catch (ConfiguationMissingException e) {
			// printStackTrace writes the trace to standard error. It is the only record of the
			// fallback, since the caller just receives the default and cannot tell it apart from a
			// configured value.
			e.printStackTrace();
			return "https://203.0.113.10/cpsmfssyncservice";
		}

	}

	/**
	 * Unlike its neighbours this accessor has no catch, so a missing certificate flag reaches the
	 * caller as ConfiguationMissingException and has to be handled there.
	 */
	@Override
	public String getIsApplyCertificate() throws ConfiguationMissingException {

		return getValue("cps.merchant.apply.cps.certificates");
					
	}

	/**
	 * getLongValue supplies the number as a Long. A missing key yields 3000, which the method name
	 * reads as milliseconds, so three seconds; the long literal 3000l is autoboxed to Long on
	 * return.
	 */
	@Override
	public Long getResponseTimeoutMilliSec() throws ConfiguationMissingException {
		try {
			return getLongValue("cps.response.timeout.millisec");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return 3000l;
		}
	}
	
	/**
	 * Falls back to 300 when the key is missing. Because the catch returns instead of rethrowing,
	 * the declared ConfiguationMissingException never escapes from this method.
	 */
	@Override
	public Long getDBWaitTimeForNoReultById() throws ConfiguationMissingException {
		try {
			
			return getLongValue("cps.db.wait.time.for.no.result.by.id.millisec");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return 300l;
		}
	}
	
	
	/**
	 * A missing username key falls back to the fixed literal in the catch, so the method always
	 * returns a value whenever getValue's failure is this exception.
	 */
	@Override
	public String getCpsMerchantUserName() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.username");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "MerchantOnboarding";
		}
	}

	/**
	 * The fallback string in the catch is returned exactly as written. No decoding or
	 * transformation of either the configured or the default value happens here.
	 */
	@Override
	public String getCpsMerchantPassword() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.password");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1ja24Z0kEfitaoi0+jeDPQ==";
		}
	}

	
	/**
	 * Reads the merchant security credential. A missing key returns the fixed literal in the
	 * catch.
	 */
	@Override
	public String getHardCodeMerchantSecurityCredential() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.hardcoded.security.credential");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "<security-credential>";
		}
	}

	/**
	 * Kept as a String, so the default "14" is returned as text and any numeric parsing is left to
	 * the caller.
	 */
	@Override
	public String getHardCodeMerchantIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.hardcoded.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "14";
		}
	}

	@Override
	public String getHardCodeMerchantIdentifier() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.hardcoded.identifier");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "MerchantOnboardingSP";
		}
	}
	/**
	 * M0, M1 and M2 each read their own key but share the default 2722381. Setting one tier's key
	 * in configuration leaves the other tiers on the shared default.
	 */
	@Override
	public String getCpsMerchantTopOrgM0ChargeProfileID() throws ConfiguationMissingException{
		try {
			return getValue("cps.merchant.top.org.m0.ChargeProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2722381";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM1ChargeProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m1.ChargeProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2722381";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM2ChargeProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m2.ChargeProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2722381";
		}
	}
	/**
	 * Same per-tier pattern as the charge profiles above: three separate keys, one shared default
	 * 1773963.
	 */
	@Override
	public String getCpsMerchantTopOrgM0RuleProfileID() throws ConfiguationMissingException  {
		try {
			return getValue("cps.merchant.top.org.m0.RuleProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1773963";
		}
	}
	
	@Override
	public String getCpsMerchantTopOrgM1RuleProfileID() throws ConfiguationMissingException  {
		try {
			return getValue("cps.merchant.top.org.m1.RuleProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1773963";
		}
	}
	
	@Override
	public String getCpsMerchantTopOrgM2RuleProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m2.RuleProfileID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1773963";
		}
	}

	/**
	 * Trust-level defaults step by tier. The first trust key of each tier defaults to 76, 77 and
	 * 78 for M0, M1 and M2, and the second trust key to 82, 83 and 84. Each is a separate literal,
	 * so changing one touches no other.
	 */
	@Override
	public String getCpsMerchantTopOrgM0JazzTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m0.jazz.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "76";
		}
	}
	
	@Override
	public String getCpsMerchantTopOrgM0OmnoTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m0.omno.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "82";
		}
	}
	
	@Override
	public String getCpsMerchantTopOrgM1JazzTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m1.jazz.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "77";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM1OmnoTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m1.omno.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "83";
		}
	}
	
	@Override
	public String getCpsMerchantTopOrgM2JazzTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m2.jazz.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "78";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM2OmnoTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m2.omno.TrustLevel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "84";
		}
	}

	/**
	 * All three tiers default to product 10001215 but are read from separate keys.
	 */
	@Override
	public String getCpsMerchantTopOrgM0ProductID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m0.productID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "10001215";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM1ProductID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m1.productID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "10001215";
		}
	}

	@Override
	public String getCpsMerchantTopOrgM2ProductID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.top.org.m2.productID");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "10001215";
		}
	}
	/**
	 * Returned as text so the leading zero of "01" survives; parsed as a number it would become 1.
	 */
	@Override
	public String getCpsMerchantIDTypeValue() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.iD.type.value");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "01";
		}
	}
	/**
	 * Defaults to "en" when no language is configured.
	 */
	@Override
	public String getCpsMerchantContactDetailsPreferredNotificationLang() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.contact.details.preferred.notification.lang");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "en";
		}
	}
	/**
	 * The lookup key is matched as written, including the capital C in Channel; a missing key
	 * gives "1001".
	 */
	@Override
	public String getCpsMerchantContactDetailsPreferredNotificationChannel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.contact.details.preferred.notification.Channel");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1001";
		}
	}
	/**
	 * The key read here is cps.merchant.personalized.requirement.document.acquired, and a missing
	 * key gives "99".
	 */
	@Override
	public String getCpsMerchantPersonalizedRequirementDocumentcquired() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.personalized.requirement.document.acquired");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "99";
		}
	}
	/**
	 * This method and the next both default to "03" but read different keys, so they can be
	 * configured apart.
	 */
	@Override
	public String getCpsMerchantPersonalizedRequirementClientAcquiredVia() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.personalized.requirement.client.acquired.via");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "03";
		}
	}
	@Override
	public String getCpsMerchantPersonalizedRequirementOtherDocumentDetails() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.personalized.requirement.other.document.details");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "03";
		}
	}
	/**
	 * Every tax-attribute accessor from here to getCpsMerchantTaxAttributesFiler falls back to the
	 * string "0" when its key is missing.
	 */
	@Override
	public String getCpsMerchantTaxAttributesFEDExempted() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.FED.exempted");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesSpecialFEDTaxRate() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.special.FED.tax.rate");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesSpecialWithholdingIncomeTaxRate() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.special.withholding.income.tax.rate");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesSpecialWithholdingSalesTaxRate() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.special.withholding.sale.tax.rate");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesWithholdingIncomeTaxExempted() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.withholding.income.tax.exempted");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesWithholdingSalesTaxExempted() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.withholding.sale.tax.exempted");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesRegistered() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.registered");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesFiler() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.filer");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	/**
	 * Legal-status defaults differ by tier: M0 and M1 fall back to "Individual", while M2 falls
	 * back to "Others".
	 */
	@Override
	public String getCpsMerchantTaxAttributesTopOrgM0LegalStatus() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.top.org.m0.legal.status");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "Individual";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesTopOrgM1LegalStatus() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.top.org.m1.legal.status");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "Individual";
		}
	}
	@Override
	public String getCpsMerchantTaxAttributesTopOrgM2LegalStatus() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.top.org.m2.legal.status");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "Others";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorLanguageCode() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.language.code");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "en";
		}
	}
	/**
	 * The four operator rule-profile accessors, for M0, M1, M2 and the M2 child, each read a
	 * separate key and all fall back to "2011".
	 */
	@Override
	public String getCpsMerchantOrgOperatorM0RuleProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m0.rule.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2011";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorM1RuleProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m1.rule.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2011";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorM2RuleProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m2.rule.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2011";
		}
	}
	
	@Override
	public String getCpsMerchantOrgOperatorM2ChildRuleProfileID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m2.child.rule.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "2011";
		}
	}
	/**
	 * Role IDs are 18-digit strings. Kept as String, they pass through without any numeric
	 * conversion or range check.
	 */
	@Override
	public String getCpsMerchantOrgOperatorM0RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m0.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorM1RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m1.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorM2RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m2.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	
	/**
	 * The key read here contains org.owner.org.permission, not the words in the method name. Its
	 * default 500000000000310945 differs from the plain operator role default used just above.
	 */
	@Override
	public String getCpsMerchantOrgOperatorAllOrgPersmissionM0RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.org.owner.org.permission.m0.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000310945";
		}
	}
	
	@Override
	public String getCpsMerchantOrgOperatorAllOrgPersmissionM1RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.org.owner.org.permission.m1.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000310945";
		}
	}
	
	@Override
	public String getCpsMerchantOrgOperatorAllOrgPersmissionM2RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.org.owner.org.permission.m2.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000310945";
		}
	}
	
	/**
	 * The primary-role accessors share the plain operator-role default 500000000000210451 but read
	 * their own primary keys, so the two can diverge in configuration.
	 */
	@Override
	public String getCpsMerchantOrgOperatorPrimaryM0RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.primary.m0.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorPrimaryM1RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.primary.m1.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	@Override
	public String getCpsMerchantOrgOperatorPrimaryM2RoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.primary.m2.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000210451";
		}
	}
	
	
	

	
	
	/**
	 * The M2 child operator role has its own default, 500000000000310841, distinct from both the
	 * plain role default and the all-org role default.
	 */
	@Override
	public String getCpsMerchantOrgOperatorM2ChildRoleID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.m2.child.role.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "500000000000310841";
		}
	}
	
	
	/**
	 * The two authentication-type accessors default to "01" and "02" respectively, each as text so
	 * the leading zero is kept.
	 */
	@Override
	public String getCpsMerchantOrgOperatorAuthenticationType1() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.authentication.type.1");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "01";
		}
	}
	
	@Override
	public String getCpsMerchantOrgOperatorAuthenticationType2() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.org.operator.authentication.type.2");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "02";
		}
	}
	
	
	/**
	 * The child-org M2 accessors from here on have defaults separate from the top-org ones; for
	 * example, the rule profile falls back to 1011 here against 1773963 for the top org.
	 */
	@Override
	public String getCpsMerchantChildOrgM2RuleProfileId() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.rule.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1011";
		}
	}

	@Override
	public String getCpsMerchantChildOrgM2ChargeProfileId() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.charge.profile.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "20004";
		}
	}

	/**
	 * Both child trust-level keys are matched exactly as spelled, including "trusl", and both fall
	 * back to "3".
	 */
	@Override
	public String getCpsMerchantChildOrgM2JazzTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.jazz.trusl.level");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "3";
		}
	}
	

	@Override
	public String getCpsMerchantChildOrgM2OmnoTrustLevel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.omno.trusl.level");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "3";
		}
	}
	
	/**
	 * The key read is cps.merchant.child.org.m2.distribution.model, with fallback 164731.
	 */
	@Override
	public String getCpsMerchantChildOrgM2ChargeDistributionModel() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.distribution.model");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "164731";
		}
	}
	
	@Override
	public String getCpsMerchantChildOrgM2ProductID() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.product.id");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "10000009";
		}
	}
	
	
	
	/**
	 * Falls back to tax code 20015 when the key is absent.
	 */
	@Override
	public String getCpsMerchantChildOrgM2TaxCode() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.child.org.m2.tax.code");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "20015";
		}
	}
	
	

	/**
	 * The child org uses the same "Others" fallback as the top-org M2 legal status.
	 */
	@Override
	public String getCpsMerchantTaxAttributesChildOrgM2LegalStatus() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.tax.attributes.child.org.m2.legal.status");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "Others";
		}
	}
	
	
	/**
	 * A missing discount-rate key yields the string "0", not a number, so callers do any parsing.
	 */
	@Override
	public String getCpsMerchantDiscountRate() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.discount.rate");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "0";
		}
	}
	

	/**
	 * Merchant, KYC-update and operator-status identifier types fall back to "4", while the
	 * customer variant below falls back to "1".
	 */
	@Override
	public String getCpsMerchantReceiverPartyIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.receiver.party.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "4";
		}
	}

	/**
	 * Reads cps.customer.receiver.party.identifier.type.
	 * findCpsCustomerReceiverPartyIdentifierType further down reads the different key
	 * cpsCustomerReceiverPartyIdentifierType and rethrows instead of defaulting, so the two can
	 * return different values.
	 */
	@Override
	public String getCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.customer.receiver.party.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "1";
		}
	}
	@Override
	public String getCpsMerchantUpdateKYCReceiverPartyIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.update.kyc.receiver.party.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "4";
		}
	}
	
	/**
	 * The key string is matched character for character, including the two consecutive dots after
	 * merchant, so the configuration entry must be written the same way.
	 */
	@Override
	public String getCpsMerchantOrgOperatorChangeStatusReceiverPartyIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant..org.operator.change.status.receiver.party.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "4";
		}
	}
	/**
	 * Falls back to "12" for the short-code identifier type.
	 */
	@Override
	public String getCpsMerchantReceiverPartyNameShortCodeIdentifierType() throws ConfiguationMissingException {
		try {
			return getValue("cps.merchant.receiver.party.name.shortcode.identifier.type");
		} catch (ConfiguationMissingException e) {
			e.printStackTrace();
			return "12";
		}
	}

	/**
	 * The default 30000 is thirty seconds if read as milliseconds, as the name says. The
	 * check-balance variant below has its own key but the same 30000 fallback.
	 */
	@Override
	public Long getCpsResultWaitInMilliSec() throws ConfiguationMissingException {
		try{
		return getLongValue("cps.wait.for.result.millisec");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return 30000l;
		}
	}
	
	@Override
	public Long getCpsResultWaitInMilliSecCheckBalance() throws ConfiguationMissingException {
		try{
		return getLongValue("cps.wait.for.result.millisec.checkbalance");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return 30000l;
		}
	}
	

	/**
	 * A missing entry returns the key text itself as the message, so whatever displays it shows
	 * the key name instead of failing.
	 */
	@Override
	public String getCpsResultWaitTimeoutMsg() throws ConfiguationMissingException {
		try{
		return getValue("msg.mobilink.due.to.result.time.out");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "msg.mobilink.due.to.result.time.out";
		}
	}

	/**
	 * A missing key gives false, while a present key gives whatever Util.isY returns for its value.
	 * Deleting the key therefore turns secure-data logging off; to turn it on, the key must be
	 * present with a value isY accepts.
	 */
	@Override
	public boolean isShowSecureDataInLogs() throws ConfiguationMissingException {
		try{
			String value = getValue("is.show.cps.secure.data.in.logs");
			return Util.isY(value);
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A missing key returns the two-character text "--".
	 */
	@Override
	public String getErrorMsgDueToChecnicalReason() throws ConfiguationMissingException {
		try{
			return getValue("cps.error.msg.due.to.technical.reason");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "--";
		}
	}

	
	
	public static void main(String[] args) {
	}

	
	
	/**
	 * Returned as a String, so the leading zeros of the 000000170162 fallback survive; as a number
	 * it would be 170162.
	 */
	@Override
	public String getCpsAgentParentShortCode() throws ConfiguationMissingException {
		try{
			return getValue("cps.agent.parent.short.code");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "000000170162";
		}
	
	}

	/**
	 * The agent accessors each fall back to their own literal: 20001 here, then 52 for trust level
	 * and "2" for purpose of account.
	 */
	@Override
	public String getCpsAgentChargeDistributionModel() throws ConfiguationMissingException {
		try{
			return getValue("cps.agent.charge.distribution.model");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "20001";
		}
	}

	@Override
	public String getCpsAgentTrustLevel() throws ConfiguationMissingException {
		try{
			return getValue("cps.agent.trust.level");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "52";
		}
	}

	@Override
	public String getCpsAgentPurposeOfAccount() throws ConfiguationMissingException {
		try{
			// The key is matched as written, "purponse" included.
			return getValue("cps.agent.purponse.of.account");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "2";
		}
	}

	

	/**
	 * The original exception's stack trace is printed first. A new ConfiguationMissingException,
	 * built from a message naming the key, is then thrown, so callers see which key was missing.
	 */
	@Override
	public String findCpsRequestFailedTimeoutMsg() throws ConfiguationMissingException {
		try{
			return getValue("cpsRequestFailedTimeoutMsg");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			throw new ConfiguationMissingException("NO VALUE FOR KEY=cpsRequestFailedTimeoutMsg");
		}
	}

	/**
	 * Same rethrow pattern as the request-failed timeout message, for key
	 * cpsResultFailedTimeoutMsg.
	 */
	@Override
	public String findCpsResultFailedTimeoutMsg() throws ConfiguationMissingException {
		try{
			return getValue("cpsResultFailedTimeoutMsg");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			throw new ConfiguationMissingException("NO VALUE FOR KEY=cpsResultFailedTimeoutMsg");
		}
	}

	/**
	 * A missing key yields 500.
	 */
	@Override
	public Long findMaxTimeInMilliSecond() throws ConfiguationMissingException {
		try{
			return getLongValue("maxTimeInMilliSecond");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return 500l;
		}
	}

	/**
	 * Reads requestTimeoutInSeconds and returns the stored number unchanged. When the key is
	 * missing the result is 3000, with no unit conversion applied either way.
	 */
	@Override
	public Long findCpsRequestTimeoutInSeconds() throws ConfiguationMissingException {
		try{
			return getLongValue("requestTimeoutInSeconds");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return 3000l;
		}
	}

	/**
	 * On a missing key this returns the literal text findCpsRequestFailedMsg, while the key
	 * actually read is cpsRequestFailedMsg.
	 */
	@Override
	public String findCpsRequestFailedMsg() throws ConfiguationMissingException {
		try{
			return getValue("cpsRequestFailedMsg");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "findCpsRequestFailedMsg";
		}
	}

	/**
	 * On a missing key the key name itself is returned as the message text.
	 */
	@Override
	public String findCpsRequestResponseFailedMsg() throws ConfiguationMissingException {
		try{
			return getValue("cpsRequestResponseFailedMsg");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "cpsRequestResponseFailedMsg";
		}
	}

	/**
	 * A missing key returns "N".
	 */
	@Override
	public String testCps() throws ConfiguationMissingException {
		try{
			return getValue("testCps");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return "N";
		}
	}

	/**
	 * The value stored under cpsResultWaitInSeconds is returned exactly as configured, with no
	 * seconds-to-milliseconds arithmetic here. A missing key is rethrown with a message naming it.
	 */
	@Override
	public Long findCpsResultWaitInMillis() throws ConfiguationMissingException {
		try{
			return getLongValue("cpsResultWaitInSeconds");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				throw new ConfiguationMissingException("NO VALUE FOR KEY=cpsResultWaitInSeconds");
			}
	}

	/**
	 * Same pattern for dbComWaitInSeconds: no unit conversion, and a missing key is rethrown with
	 * its name in the message.
	 */
	@Override
	public Long findDbComWaitInMillis() throws ConfiguationMissingException {
		try{
			return getLongValue("dbComWaitInSeconds");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				throw new ConfiguationMissingException("NO VALUE FOR KEY=dbComWaitInSeconds");
			}
	}

	/**
	 * Both retry counts fall back to 10 when their keys are missing, unlike the two wait values
	 * above, which rethrow.
	 */
	@Override
	public Long findCpsResultWaitRetries() throws ConfiguationMissingException {
		try{
			return getLongValue("cpsResultWaitRetries");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				return 10l;
			}
	}

	@Override
	public Long findDbComWaitRetries() throws ConfiguationMissingException {
		try{
			return getLongValue("dbComWaitRetries");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				return 10l;
			}
	}

	/**
	 * No default exists for this URL. A missing key surfaces as a new exception naming
	 * serviceResultBaseUrl.
	 */
	@Override
	public String findServiceResultBaseUrl() throws ConfiguationMissingException {
		try{
			return getValue("serviceResultBaseUrl");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				throw new ConfiguationMissingException("NO VALUE FOR KEY=serviceResultBaseUrl");
			}
	}

	/**
	 * Rethrows on a missing key, unlike getCpsCustomerReceiverPartyIdentifierType, which reads
	 * another key and falls back to "1".
	 */
	@Override
	public String findCpsCustomerReceiverPartyIdentifierType() throws ConfiguationMissingException {
		try{
			return getValue("cpsCustomerReceiverPartyIdentifierType");
			}catch(ConfiguationMissingException e){
				e.printStackTrace();
				throw new ConfiguationMissingException("NO VALUE FOR KEY=cpsCustomerReceiverPartyIdentifierType");
			}
	}

	/**
	 * Reads the same cpsWebServiceUrl key as findCpsWebServiceUrl below. This one wraps a missing
	 * key in a new exception naming it, while that one lets the original exception through.
	 */
	@Override
	public String getCpsWebServiceR5Url() throws ConfiguationMissingException {
		try{
		return 	getValue("cpsWebServiceUrl");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			throw new ConfiguationMissingException("NO VALUE FOR KEY=cpsWebServiceUrl");
		}
	}

	/**
	 * The catch neither prints a stack trace nor rethrows, so a missing key quietly yields "N".
	 */
	@Override
	public String storeLogsInDB() throws ConfiguationMissingException {
		try{
		return 	getValue("store.logs.in.db");
		}catch(ConfiguationMissingException e){
			return "N";
		}
	}

	/**
	 * Legacy CPS settings. Keys without a usable default rethrow through getValue; the flag
	 * displayCompleteTimeLogs defaults to "N" and the connection timeout to 3000 ms.
	 */
	@Override
	public String getCpsLegacyPaymentServiceApiUrl() throws ConfiguationMissingException {
		return getValue("cpsLegacyPaymentServiceApiUrl");
	}

	/**
	 * Shares the cpsWebServiceUrl key with getCpsWebServiceR5Url, so changing that entry affects
	 * both accessors.
	 */
	@Override
	public String findCpsWebServiceUrl() throws ConfiguationMissingException {
		return getValue("cpsWebServiceUrl");
	}

	@Override
	public String getUsername() throws ConfiguationMissingException {
		return getValue("cpsLegacyUsername");
	}

	/**
	 * The plain and encrypted legacy passwords are separate keys. Each is returned as stored, with
	 * no encryption or decryption done in this class.
	 */
	@Override
	public String getPassword() throws ConfiguationMissingException {
		return getValue("cpsLegacyPassword");
	}

	@Override
	public String getPasswordEncrypted() throws ConfiguationMissingException {
		return getValue("cpsLegacyPasswordEncrypted");
	}

	@Override
	public String getHardCodeIdentifierType() throws ConfiguationMissingException {
		return getValue("cpsLegacyHardCodeIdentifierType");
	}

	@Override
	public String getHardCodeIdentifier() throws ConfiguationMissingException {
		return getValue("cpsLegacyHardCodeIdentifier");
	}

	@Override
	public String getHardCodeSecurityCredential() throws ConfiguationMissingException {
		return getValue("cpsLegacyHardCodeSecurityCredential");
	}

	/**
	 * Like the password pair, the plain and encrypted security credentials live under separate
	 * keys and are returned without transformation.
	 */
	@Override
	public String getHardCodeSecurityCredentialEncrypted() throws ConfiguationMissingException {
		return getValue("cpsLegacyHardCodeSecurityCredentialEncrypted");
	}

	@Override
	public String getChannelCodeBio() throws ConfiguationMissingException {
		return getValue("channelCodeBio");
	}

	@Override
	public String getMsisdnIdentifierType() throws ConfiguationMissingException {
		return getValue("msisdnIdentifierType");
	}

	/**
	 * A missing key yields 3000, three seconds read as milliseconds, matching the response-timeout
	 * fallback near the top.
	 */
	@Override
	public Long findCpsConnectionTimeoutInMilliSeconds() throws ConfiguationMissingException {
		try{
			return getLongValue("cpsConnectionTimeoutInMilliSeconds");
		}catch(ConfiguationMissingException e){
			e.printStackTrace();
			return 3000l;
		}
	}

	/**
	 * As with storeLogsInDB, nothing is printed when the key is missing; only the method's return
	 * value shows that the fallback was used.
	 */
	@Override
	public String displayCompleteTimeLogs() throws ConfiguationMissingException {
		try{
			return getValue("displayCompleteTimeLogs");
		}catch(ConfiguationMissingException e){
			return "N";
		}
	}
}
