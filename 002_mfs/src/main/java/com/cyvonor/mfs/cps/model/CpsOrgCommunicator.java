/*
 * Maps one row of the CPS_ORG_COMMUNICATOR table to a mutable JPA entity, adding a wide set of
 * organization, personal, business, tax, kin, identity and contact columns to whatever
 * BaseApiCommunicator declares. Callers fill an instance through the setters and hand it to an
 * entity manager. On persist the provider draws the primary key from the CPS_ORG_COMMUNICATOR_SEQ
 * sequence, and on load it writes the columns straight into the fields. No method here validates,
 * converts or derives anything: each getter returns the stored reference and each setter stores
 * its argument unchanged, null and empty text included.
 */
package com.cyvonor.mfs.cps.model;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The table name must match the existing table exactly. The generator declared here is referenced
 * by name from the id mapping below. With allocationSize 1 the provider asks the database for one
 * value per new row instead of reserving a block, so ten inserts cost ten sequence calls, where an
 * allocationSize of 50 would cover them with one.
 */
@Entity
@Table(name = "CPS_ORG_COMMUNICATOR")
@SequenceGenerator(name = "GEN_CPS_ORG_COMMUNICATOR_SEQ", sequenceName = "CPS_ORG_COMMUNICATOR_SEQ", allocationSize = 1)
public class CpsOrgCommunicator extends BaseApiCommunicator {

    /**
     * Version marker read by Java serialization when instances are serialized. If it is changed,
     * serialized forms written with the old value can no longer be read back.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "GEN_CPS_ORG_COMMUNICATOR_SEQ")
    private Long id;

    /**
     * Stored exactly as given. Nothing in this class checks format, uniqueness or length, so any
     * such rule has to come from the schema or from the callers.
     */
    @Column(name = "SHORT_CODE")
    private String shortCode;

    @Column(name = "ORGANIZATION_NAME")
    private String organizationName;

    /**
     * This identifier, like chargeProfileId and ruleProfileId below, is a plain string rather than
     * a JPA association. Reaching the referenced record therefore takes a separate lookup, and
     * this class maps no relationship the provider could follow or cascade.
     */
    @Column(name = "PRODUCT_ID")
    private String productId;

    @Column(name = "EFFECTIVE_DATE")
    private Timestamp effectiveDate;

    @Column(name = "EXPIRATION_DATE")
    private Timestamp expirationDate;

    @Column(name = "CHARGE_PROFILE_ID")
    private String chargeProfileId;

    @Column(name = "BSINS_MERCHANT_CATEGORY_CODE")
    private String businessMerchantCategoryCode;

    @Column(name = "TRUST_LEVEL")
    private String trustLevel;

    @Column(name = "RULE_PROFILE_ID")
    private String ruleProfileId;

    /**
     * The lowercase b in this field name carries into both accessor names. Any code that binds by
     * bean property must spell it personalbusinessIdentityOwnerName exactly.
     */
    @Column(name = "PRSNAL_BUSNS_IDEN_OWNER_NAME")
    private String personalbusinessIdentityOwnerName;

    @Column(name = "PERSONAL_GENDER")
    private String personalGender;

    @Column(name = "PRSNAL_FATHER_HUSBAND_NAME")
    private String personalFatherHusbandsName;

    /**
     * Unlike the Timestamp columns above, date of birth is held as text. Its format is whatever
     * the caller wrote, so any comparison or age calculation has to parse it first.
     */
    @Column(name = "PERSONAL_DATE_OF_BIRTH")
    private String personalDateOfBirth;

    @Column(name = "PERSONAL_PLACE_OF_BIRTH")
    private String personalPlaceOfBirth;

    @Column(name = "PERSONAL_MOTHER_MAIDEN_NAME")
    private String personalMotherMaidenName;

    @Column(name = "PERSONAL_PERMANENT_ADDRESS")
    private String personalPermanentAddress;

    @Column(name = "BUSINESS_INFORMATION")
    private String businessInformation;

    @Column(name = "BUSINESS_NTN")
    private String businessNtn;

    @Column(name = "BUSINESS_MAILING_ADDRESS")
    private String businessMailingAddress;

    @Column(name = "BUSINESS_PERMANENT_ADDRESS")
    private String businessPermanentAddress;

    /**
     * Income is text, so comparing two values in Java with compareTo orders them by character, not
     * amount. For example, "900" sorts after "1000" because '9' comes after '1'.
     */
    @Column(name = "BUSINESS_MONTHLY_INCOME")
    private String businessMonthlyIncome;

    @Column(name = "BUSINESS_MAJOR_BUYER")
    private String businessMajorBuyer;

    @Column(name = "PRSNALIZED_DOCS_ACQUIRED")
    private String personalizedDocumentsAcquired;

    @Column(name = "PRSNALIZED_REQ_CLIENT_ACQ_VIA")
    private String personalizedRequirementClientAcquiredVia;

    @Column(name = "PRSNALIZED_OTHER_DOCUMENT")
    private String personalizedOtherDocument;

    /**
     * The notification language is a separate column from languageCode further down. Nothing here
     * keeps the two in step.
     */
    @Column(name = "CONTACT_PREF_NOTI_LANG")
    private String contactPreferredNotificationLang;

    @Column(name = "CONTACT_PREF_NOTI_CHANNEL")
    private String contactPreferredNotificationChannel;

    /**
     * The receiving number and email are independent of the preferred channel above. A channel
     * value and its matching contact detail agree only if callers set both.
     */
    @Column(name = "CONTACT_PREF_NOTI_REC_MSISDN")
    private String contactPreferredNotificationReceivingMSISDN;

    @Column(name = "CONTACT_PREF_NOTI_REC_EMAIL")
    private String contactPreferredNotificationReceivingEmail;

    @Column(name = "ADDRESS_MAIL_ADDRESS")
    private String addressMailAddress;

    /**
     * The field is called addressCityCode but is bound to the column ADDRESS_CITY. Queries written
     * in JPQL use the field name, while native SQL uses the column name.
     */
    @Column(name = "ADDRESS_CITY")
    private String addressCityCode;

    @Column(name = "KNOW_MORE_PUR_OF_ACC")
    private String knowMorePurposeOfAccount;

    @Column(name = "KNOW_MORE_OTHER_ACC_DETAILS")
    private String knowMoreOtherAccountDetails;

    @Column(name = "KNOW_MORE_COMMENTS")
    private String knowMoreComments;

    /**
     * The tax flags and rates that follow are all text. Exemption flags get no boolean conversion
     * and rates get no numeric one, so readers must use the same representation the writers chose.
     */
    @Column(name = "TAX_FED_EXEMPTED")
    private String taxFEDExempted;

    /**
     * Because rates are compared as strings, equal amounts can look different:
     * "0.5".equals("0.50") is false even though both denote the same number.
     */
    @Column(name = "TAX_SPCL_FED_TAX_RATE")
    private String taxSpecialFEDTaxRate;

    @Column(name = "TAX_SPCL_WHOLD_INC_TAX_RATE")
    private String taxSpecialWithholdingIncomeTaxRate;

    @Column(name = "TAX_SPCL_WHOLD_SALES_TAX_RATE")
    private String taxSpecialWithholdingSalesTaxRate;

    @Column(name = "TAX_WHOLD_INC_TAX_EXEMPTED")
    private String taxWithholdingIncomeTaxExempted;

    @Column(name = "TAX_WHOLD_SALETAX_EXEMPTED")
    private String taxWithholdingSaleTaxExempted;

    @Column(name = "TAX_PROVINCE")
    private String taxProvince;

    @Column(name = "TAX_REGISTERED")
    private String taxRegistered;

    @Column(name = "TAX_FILER")
    private String taxFiler;

    @Column(name = "TAX_LEGAL_STATUS")
    private String taxLegalStatus;

    /**
     * The TAX_NTN column is separate from the BUSINESS_NTN column above. This class does nothing
     * to keep the two values equal.
     */
    @Column(name = "TAX_NTN")
    private String taxNTN;

    @Column(name = "KIN_NAME")
    private String kinName;

    @Column(name = "KIN_CNIC")
    private String kinCnic;

    @Column(name = "KIN_RELATIONSHIP")
    private String kinRelationship;

    /**
     * The field starts with a lowercase i followed by a capital D, and its accessors are named
     * getIDTypeValue and setIDTypeValue. JavaBeans introspection keeps a property name unchanged
     * when its first two letters are capitals, so tools that bind by property see IDTypeValue,
     * IDNumber and IDExpiryDate rather than the field names.
     */
    @Column(name = "ID_TYPE_VALUE")
    private String iDTypeValue;

    @Column(name = "ID_NUMBER")
    private String iDNumber;

    /**
     * The identity expiry date is text as well, so any expiry check must parse it first. Null or
     * empty values are stored as they are.
     */
    @Column(name = "ID_EXPIRY_DATE")
    private String iDExpiryDate;

    @Column(name = "IDENTITY_STATUS")
    private String identityStatus;

    @Column(name = "INCOME_TYPE_CODE")
    private String incomeTypeCode;

    @Column(name = "INCOME_TYPE_DETAIL")
    private String incomeTypeDetail;

    @Column(name = "LANGUAGE_CODE")
    private String languageCode;

    @Column(name = "ROLE_ID")
    private String roleId;

    @Column(name = "AUTHENTICATION_TYPE1")
    private String authenticationType1;

    /**
     * The overriding getUserName and setUserName below read and write this field, not any state
     * kept by the supertype.
     */
    @Column(name = "USER_NAME")
    private String userName;

    @Column(name = "AUTHENTICATION_TYPE2")
    private String authenticationType2;

    /**
     * The parent is referenced by its short code value, not by id or association. Nothing here
     * keeps it pointing at an existing row, and changing a parent's shortCode leaves this copy
     * unchanged.
     */
    @Column(name = "PARENT_SHORT_CODE")
    private String parentShortCode;

    @Column(name = "CHARGE_DISTRIBUTION_MODEL")
    private String chargeDistributionModel;

    @Column(name = "TAX_CODE")
    private String taxCode;

    /**
     * The discount rate is text with no range or numeric check, so any string is accepted and
     * stored as given.
     */
    @Column(name = "DISCOUNT_RATE")
    private String discountRate;

    @Column(name = "RECEIVER_IDENTIFIER_TYPE")
    private String receiverIdentifierType;

    /**
     * This class never copies anything into this column. Its value changes only when a caller
     * calls setOldStatus.
     */
    @Column(name = "OLD_STATUS")
    private String oldStatus;

    @Column(name = "CUSTOMER_TYPE")
    private String customerType;

    /**
     * This and primaryOperatorRoleId below, together with roleId above, are three independent role
     * columns. This class sets no rule linking them.
     */
    @Column(name = "ALL_ORG_PERMISSION_ROLE_ID")
    private String allOrgPermissionRoleId;

    @Column(name = "PRIMARY_OPERATOR_ROLE_ID")
    private String primaryOperatorRoleId;

    @Column(name = "ADDRESS_UNION_COUNCIL")
    private String addressUnionCouncil;

    /**
     * Returns null for a new entity until the provider has assigned the sequence value.
     */
    public Long getId() {
        return this.id;
    }

    public String getShortCode() {
        return this.shortCode;
    }

    public String getOrganizationName() {
        return this.organizationName;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * Returns the stored Timestamp object itself, not a copy. A caller that calls setTime on it
     * changes this entity's effective date as well.
     */
    public Timestamp getEffectiveDate() {
        return this.effectiveDate;
    }

    /**
     * Like the getter above, this hands out the live object, so changes made to it by the caller
     * show up in the entity.
     */
    public Timestamp getExpirationDate() {
        return this.expirationDate;
    }

    public String getChargeProfileId() {
        return this.chargeProfileId;
    }

    public String getBusinessMerchantCategoryCode() {
        return this.businessMerchantCategoryCode;
    }

    public String getTrustLevel() {
        return this.trustLevel;
    }

    public String getRuleProfileId() {
        return this.ruleProfileId;
    }

    public String getPersonalbusinessIdentityOwnerName() {
        return this.personalbusinessIdentityOwnerName;
    }

    public String getPersonalGender() {
        return this.personalGender;
    }

    public String getPersonalFatherHusbandsName() {
        return this.personalFatherHusbandsName;
    }

    public String getPersonalDateOfBirth() {
        return this.personalDateOfBirth;
    }

    public String getPersonalPlaceOfBirth() {
        return this.personalPlaceOfBirth;
    }

    public String getPersonalMotherMaidenName() {
        return this.personalMotherMaidenName;
    }

    public String getPersonalPermanentAddress() {
        return this.personalPermanentAddress;
    }

    public String getBusinessInformation() {
        return this.businessInformation;
    }

    public String getBusinessNtn() {
        return this.businessNtn;
    }

    public String getBusinessMailingAddress() {
        return this.businessMailingAddress;
    }

    public String getBusinessPermanentAddress() {
        return this.businessPermanentAddress;
    }

    public String getBusinessMonthlyIncome() {
        return this.businessMonthlyIncome;
    }

    public String getBusinessMajorBuyer() {
        return this.businessMajorBuyer;
    }

    public String getPersonalizedDocumentsAcquired() {
        return this.personalizedDocumentsAcquired;
    }

    public String getPersonalizedRequirementClientAcquiredVia() {
        return this.personalizedRequirementClientAcquiredVia;
    }

    public String getPersonalizedOtherDocument() {
        return this.personalizedOtherDocument;
    }

    public String getContactPreferredNotificationLang() {
        return this.contactPreferredNotificationLang;
    }

    public String getContactPreferredNotificationChannel() {
        return this.contactPreferredNotificationChannel;
    }

    public String getContactPreferredNotificationReceivingMSISDN() {
        return this.contactPreferredNotificationReceivingMSISDN;
    }

    public String getContactPreferredNotificationReceivingEmail() {
        return this.contactPreferredNotificationReceivingEmail;
    }

    public String getAddressMailAddress() {
        return this.addressMailAddress;
    }

    public String getAddressCityCode() {
        return this.addressCityCode;
    }

    public String getKnowMorePurposeOfAccount() {
        return this.knowMorePurposeOfAccount;
    }

    public String getKnowMoreOtherAccountDetails() {
        return this.knowMoreOtherAccountDetails;
    }

    public String getKnowMoreComments() {
        return this.knowMoreComments;
    }

    public String getTaxFEDExempted() {
        return this.taxFEDExempted;
    }

    public String getTaxSpecialFEDTaxRate() {
        return this.taxSpecialFEDTaxRate;
    }

    public String getTaxSpecialWithholdingIncomeTaxRate() {
        return this.taxSpecialWithholdingIncomeTaxRate;
    }

    public String getTaxSpecialWithholdingSalesTaxRate() {
        return this.taxSpecialWithholdingSalesTaxRate;
    }

    public String getTaxWithholdingIncomeTaxExempted() {
        return this.taxWithholdingIncomeTaxExempted;
    }

    public String getTaxWithholdingSaleTaxExempted() {
        return this.taxWithholdingSaleTaxExempted;
    }

    public String getTaxProvince() {
        return this.taxProvince;
    }

    public String getTaxRegistered() {
        return this.taxRegistered;
    }

    public String getTaxFiler() {
        return this.taxFiler;
    }

    public String getTaxLegalStatus() {
        return this.taxLegalStatus;
    }

    public String getTaxNTN() {
        return this.taxNTN;
    }

    public String getKinName() {
        return this.kinName;
    }

    public String getKinCnic() {
        return this.kinCnic;
    }

    public String getKinRelationship() {
        return this.kinRelationship;
    }

    public String getIDTypeValue() {
        return this.iDTypeValue;
    }

    public String getIDNumber() {
        return this.iDNumber;
    }

    public String getIDExpiryDate() {
        return this.iDExpiryDate;
    }

    public String getIdentityStatus() {
        return this.identityStatus;
    }

    public String getIncomeTypeCode() {
        return this.incomeTypeCode;
    }

    public String getIncomeTypeDetail() {
        return this.incomeTypeDetail;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getAuthenticationType1() {
        return this.authenticationType1;
    }

    /**
     * Because this class declares no interfaces, the overridden method comes from
     * BaseApiCommunicator or its supertypes. Code holding this object through a
     * BaseApiCommunicator reference therefore reaches this class's userName field.
     */
    @Override
    public String getUserName() {
        return this.userName;
    }

    public String getAuthenticationType2() {
        return this.authenticationType2;
    }

    public String getParentShortCode() {
        return this.parentShortCode;
    }

    public String getChargeDistributionModel() {
        return this.chargeDistributionModel;
    }

    public String getTaxCode() {
        return this.taxCode;
    }

    public String getDiscountRate() {
        return this.discountRate;
    }

    public String getReceiverIdentifierType() {
        return this.receiverIdentifierType;
    }

    public String getOldStatus() {
        return this.oldStatus;
    }

    public String getCustomerType() {
        return this.customerType;
    }

    public String getAllOrgPermissionRoleId() {
        return this.allOrgPermissionRoleId;
    }

    public String getPrimaryOperatorRoleId() {
        return this.primaryOperatorRoleId;
    }

    public String getAddressUnionCouncil() {
        return this.addressUnionCouncil;
    }

    /**
     * Replaces the key without any check. Under field access the provider writes the generated
     * value directly into the field, not through this method.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setShortCode(final String shortCode) {
        this.shortCode = shortCode;
    }

    public void setOrganizationName(final String organizationName) {
        this.organizationName = organizationName;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     * Keeps the caller's Timestamp object rather than a copy, so later changes the caller makes to
     * that object also change this entity.
     */
    public void setEffectiveDate(final Timestamp effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpirationDate(final Timestamp expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setChargeProfileId(final String chargeProfileId) {
        this.chargeProfileId = chargeProfileId;
    }

    public void setBusinessMerchantCategoryCode(final String businessMerchantCategoryCode) {
        this.businessMerchantCategoryCode = businessMerchantCategoryCode;
    }

    public void setTrustLevel(final String trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setRuleProfileId(final String ruleProfileId) {
        this.ruleProfileId = ruleProfileId;
    }

    public void setPersonalbusinessIdentityOwnerName(final String personalbusinessIdentityOwnerName) {
        this.personalbusinessIdentityOwnerName = personalbusinessIdentityOwnerName;
    }

    public void setPersonalGender(final String personalGender) {
        this.personalGender = personalGender;
    }

    public void setPersonalFatherHusbandsName(final String personalFatherHusbandsName) {
        this.personalFatherHusbandsName = personalFatherHusbandsName;
    }

    public void setPersonalDateOfBirth(final String personalDateOfBirth) {
        this.personalDateOfBirth = personalDateOfBirth;
    }

    public void setPersonalPlaceOfBirth(final String personalPlaceOfBirth) {
        this.personalPlaceOfBirth = personalPlaceOfBirth;
    }

    public void setPersonalMotherMaidenName(final String personalMotherMaidenName) {
        this.personalMotherMaidenName = personalMotherMaidenName;
    }

    public void setPersonalPermanentAddress(final String personalPermanentAddress) {
        this.personalPermanentAddress = personalPermanentAddress;
    }

    public void setBusinessInformation(final String businessInformation) {
        this.businessInformation = businessInformation;
    }

    public void setBusinessNtn(final String businessNtn) {
        this.businessNtn = businessNtn;
    }

    public void setBusinessMailingAddress(final String businessMailingAddress) {
        this.businessMailingAddress = businessMailingAddress;
    }

    public void setBusinessPermanentAddress(final String businessPermanentAddress) {
        this.businessPermanentAddress = businessPermanentAddress;
    }

    public void setBusinessMonthlyIncome(final String businessMonthlyIncome) {
        this.businessMonthlyIncome = businessMonthlyIncome;
    }

    public void setBusinessMajorBuyer(final String businessMajorBuyer) {
        this.businessMajorBuyer = businessMajorBuyer;
    }

    public void setPersonalizedDocumentsAcquired(final String personalizedDocumentsAcquired) {
        this.personalizedDocumentsAcquired = personalizedDocumentsAcquired;
    }

    public void setPersonalizedRequirementClientAcquiredVia(final String personalizedRequirementClientAcquiredVia) {
        this.personalizedRequirementClientAcquiredVia = personalizedRequirementClientAcquiredVia;
    }

    public void setPersonalizedOtherDocument(final String personalizedOtherDocument) {
        this.personalizedOtherDocument = personalizedOtherDocument;
    }

    public void setContactPreferredNotificationLang(final String contactPreferredNotificationLang) {
        this.contactPreferredNotificationLang = contactPreferredNotificationLang;
    }

    public void setContactPreferredNotificationChannel(final String contactPreferredNotificationChannel) {
        this.contactPreferredNotificationChannel = contactPreferredNotificationChannel;
    }

    public void setContactPreferredNotificationReceivingMSISDN(final String contactPreferredNotificationReceivingMSISDN) {
        this.contactPreferredNotificationReceivingMSISDN = contactPreferredNotificationReceivingMSISDN;
    }

    public void setContactPreferredNotificationReceivingEmail(final String contactPreferredNotificationReceivingEmail) {
        this.contactPreferredNotificationReceivingEmail = contactPreferredNotificationReceivingEmail;
    }

    public void setAddressMailAddress(final String addressMailAddress) {
        this.addressMailAddress = addressMailAddress;
    }

    public void setAddressCityCode(final String addressCityCode) {
        this.addressCityCode = addressCityCode;
    }

    public void setKnowMorePurposeOfAccount(final String knowMorePurposeOfAccount) {
        this.knowMorePurposeOfAccount = knowMorePurposeOfAccount;
    }

    public void setKnowMoreOtherAccountDetails(final String knowMoreOtherAccountDetails) {
        this.knowMoreOtherAccountDetails = knowMoreOtherAccountDetails;
    }

    public void setKnowMoreComments(final String knowMoreComments) {
        this.knowMoreComments = knowMoreComments;
    }

    public void setTaxFEDExempted(final String taxFEDExempted) {
        this.taxFEDExempted = taxFEDExempted;
    }

    public void setTaxSpecialFEDTaxRate(final String taxSpecialFEDTaxRate) {
        this.taxSpecialFEDTaxRate = taxSpecialFEDTaxRate;
    }

    public void setTaxSpecialWithholdingIncomeTaxRate(final String taxSpecialWithholdingIncomeTaxRate) {
        this.taxSpecialWithholdingIncomeTaxRate = taxSpecialWithholdingIncomeTaxRate;
    }

    public void setTaxSpecialWithholdingSalesTaxRate(final String taxSpecialWithholdingSalesTaxRate) {
        this.taxSpecialWithholdingSalesTaxRate = taxSpecialWithholdingSalesTaxRate;
    }

    public void setTaxWithholdingIncomeTaxExempted(final String taxWithholdingIncomeTaxExempted) {
        this.taxWithholdingIncomeTaxExempted = taxWithholdingIncomeTaxExempted;
    }

    public void setTaxWithholdingSaleTaxExempted(final String taxWithholdingSaleTaxExempted) {
        this.taxWithholdingSaleTaxExempted = taxWithholdingSaleTaxExempted;
    }

    public void setTaxProvince(final String taxProvince) {
        this.taxProvince = taxProvince;
    }

    public void setTaxRegistered(final String taxRegistered) {
        this.taxRegistered = taxRegistered;
    }

    public void setTaxFiler(final String taxFiler) {
        this.taxFiler = taxFiler;
    }

    public void setTaxLegalStatus(final String taxLegalStatus) {
        this.taxLegalStatus = taxLegalStatus;
    }

    public void setTaxNTN(final String taxNTN) {
        this.taxNTN = taxNTN;
    }

    public void setKinName(final String kinName) {
        this.kinName = kinName;
    }

    public void setKinCnic(final String kinCnic) {
        this.kinCnic = kinCnic;
    }

    public void setKinRelationship(final String kinRelationship) {
        this.kinRelationship = kinRelationship;
    }

    public void setIDTypeValue(final String iDTypeValue) {
        this.iDTypeValue = iDTypeValue;
    }

    public void setIDNumber(final String iDNumber) {
        this.iDNumber = iDNumber;
    }

    public void setIDExpiryDate(final String iDExpiryDate) {
        this.iDExpiryDate = iDExpiryDate;
    }

    public void setIdentityStatus(final String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setIncomeTypeCode(final String incomeTypeCode) {
        this.incomeTypeCode = incomeTypeCode;
    }

    public void setIncomeTypeDetail(final String incomeTypeDetail) {
        this.incomeTypeDetail = incomeTypeDetail;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setAuthenticationType1(final String authenticationType1) {
        this.authenticationType1 = authenticationType1;
    }

    /**
     * Overrides the supertype setter, so calls made through a BaseApiCommunicator reference store
     * into this class's userName field.
     */
    @Override
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setAuthenticationType2(final String authenticationType2) {
        this.authenticationType2 = authenticationType2;
    }

    public void setParentShortCode(final String parentShortCode) {
        this.parentShortCode = parentShortCode;
    }

    public void setChargeDistributionModel(final String chargeDistributionModel) {
        this.chargeDistributionModel = chargeDistributionModel;
    }

    public void setTaxCode(final String taxCode) {
        this.taxCode = taxCode;
    }

    public void setDiscountRate(final String discountRate) {
        this.discountRate = discountRate;
    }

    public void setReceiverIdentifierType(final String receiverIdentifierType) {
        this.receiverIdentifierType = receiverIdentifierType;
    }

    public void setOldStatus(final String oldStatus) {
        this.oldStatus = oldStatus;
    }

    public void setCustomerType(final String customerType) {
        this.customerType = customerType;
    }

    public void setAllOrgPermissionRoleId(final String allOrgPermissionRoleId) {
        this.allOrgPermissionRoleId = allOrgPermissionRoleId;
    }

    public void setPrimaryOperatorRoleId(final String primaryOperatorRoleId) {
        this.primaryOperatorRoleId = primaryOperatorRoleId;
    }

    /**
     * Like every setter here, this stores null or empty text unchanged. On a managed instance the
     * new value is written to the column at the next flush.
     */
    public void setAddressUnionCouncil(final String addressUnionCouncil) {
        this.addressUnionCouncil = addressUnionCouncil;
    }
}
