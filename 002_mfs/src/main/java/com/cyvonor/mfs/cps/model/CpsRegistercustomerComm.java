/*
 * Maps one row of CPS_REGISTERCUSTOMER_COMM, holding the data captured for a customer
 * registration. This covers birth place and date, permanent address, father or spouse and mother
 * maiden names, and identity document number, type, expiry and owner name. It also holds gender,
 * trust level, the product, rule profile and charge profile ids, and the guardian's CNIC, MSISDN
 * and name. Every field except the generated key is a String, so dates and ids are kept in
 * whatever text form the caller gives. The entity is filled through setters and written by the JPA
 * provider under the column names fixed by @Column, with its key drawn from its own sequence.
 */
package com.cyvonor.mfs.cps.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * allocationSize = 1 makes each insert fetch exactly one value from CPS_REGISTERCUSTOMER_COMM_SEQ,
 * so no block of keys is cached in memory between inserts.
 */
@Entity
@Table(name = "CPS_REGISTERCUSTOMER_COMM")
@SequenceGenerator(name = "SEQ_CPS_REGISTERCUSTOMER_COMM_SEQ", sequenceName = "CPS_REGISTERCUSTOMER_COMM_SEQ", allocationSize = 1)
public class CpsRegistercustomerComm extends BaseApiCommunicator {

    private static final long serialVersionUID = 1L;
    @Column(name = "PLACE_OF_BIRTH")
    private String placeOfBirth;
    @Column(name = "PERMANANET_ADDRESS")
    private String permananetAddress;
    /**
     * EFFECTIVE_DATE, EXPIRY_DATE and ID_EXPIRY_DATE are three distinct columns, all free text
     * with no date parsing or format check in this class.
     */
    @Column(name = "EFFECTIVE_DATE")
    private String effectiveDate;
    /**
     * Rule profile, charge profile and product are stored as plain id strings rather than JPA
     * relations, so no referenced row is loaded or verified when they are set.
     */
    @Column(name = "RULE_PROFILE_ID")
    private String ruleProfileId;
    @Column(name = "CHARGE_PROFILE_ID")
    private String chargeProfileId;
    @Column(name = "FATHER_SPOUSE_NAME")
    private String fatherSpouseName;

    /**
     * Primary key, null on a new entity until the provider assigns the next sequence value during
     * persist.
     */
    @Id
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_REGISTERCUSTOMER_COMM_SEQ")
    @Column(name = "ID")
    private Long id;
    /**
     * The document type and ID_NUMBER together describe the identity document, but nothing here
     * ties them to each other or checks that a number fits its type.
     */
    @Column(name = "ID_TYPE_VALUE")
    private String idTypeValue;
    @Column(name = "PRODUCT_ID")
    private String productId;
    @Column(name = "MOTHER_MAIDEN_NAME")
    private String motherMaidenName;
    @Column(name = "DATE_OF_BIRTH")
    private String dateOfBirth;
    @Column(name = "IDENTITY_OWNER_NAME")
    private String identityOwnerName;
    /**
     * Trust level is held as text here, with no link to any mapping table, so a change of trust
     * level does not update the rule or charge profile columns.
     */
    @Column(name = "TRUST_LEVEL")
    private String trustLevel;
    @Column(name = "ID_EXPIRY_DATE")
    private String idExpiryDate;
    @Column(name = "GENDER")
    private String gender;
    @Column(name = "ID_NUMBER")
    private String idNumber;
    @Column(name = "EXPIRY_DATE")
    private String expiryDate;
    /**
     * The three guardian fields are independent strings; no code here requires them to be set
     * together or left empty together.
     */
    @Column(name = "GUARDIAN_CNIC")
    private String guardianCnic;

    @Column(name = "GUARDIAN_MSISDN")
    private String guardianMisdn;

    @Column(name = "GUARDIAN_NAME")
    private String guardianName;

    /**
     * PLACE_OF_BIRTH
     *
     * @return
     */
    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    /**
     * PERMANANET_ADDRESS
     *
     * @return
     */
    public String getPermananetAddress() {
        return permananetAddress;
    }

    /**
     *  EFFECTIVE_DATE
     * @return
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    /**
     *  RULE_PROFILE_ID
     * @return
     */
    public String getRuleProfileId() {
        return ruleProfileId;
    }

    /**
     *  CHARGE_PROFILE_ID
     * @return
     */
    public String getChargeProfileId() {
        return chargeProfileId;
    }

    /**
     * FATHER_SPOUSE_NAME
     *
     * @return
     */
    public String getFatherSpouseName() {
        return fatherSpouseName;
    }

    /**
     * ID
     *
     * @return
     */
    public Long getId() {
        // Returns null until the entity has been persisted, since the key comes only from the
        // sequence.
        return id;
    }

    /**
     * ID_TYPE_VALUE
     *
     * @return
     */
    public String getIdTypeValue() {
        return idTypeValue;
    }

    /**
     * PRODUCT_ID
     *
     * @return
     */
    public String getProductId() {
        return productId;
    }

    /**
     * MOTHER_MAIDEN_NAME
     *
     * @return
     */
    public String getMotherMaidenName() {
        return motherMaidenName;
    }

    /**
     * DATE_OF_BIRTH
     *
     * @return
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     *  IDENTITY_OWNER_NAME
     * @return
     */
    public String getIdentityOwnerName() {
        return identityOwnerName;
    }

    /**
     * TRUST_LEVEL
     *
     * @return
     */
    public String getTrustLevel() {
        return trustLevel;
    }

    /**
     * ID_EXPIRY_DATE
     *
     * @return
     */
    public String getIdExpiryDate() {
        return idExpiryDate;
    }

    /**
     * GENDER
     *
     * @return
     */
    public String getGender() {
        return gender;
    }

    /**
     * ID_NUMBER
     *
     * @return
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * EXPIRY_DATE
     *
     * @return
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * GUARDIAN_CNIC
     *
     * @return
     */
    public String getGuardianCnic() {
        return guardianCnic;
    }

    /**
     *  GUARDIAN_MSISDN
     * @return
     */
    public String getGuardianMisdn() {
        // The accessor name follows the field, so code that reads properties by name sees
        // guardianMisdn, not the column spelling.
        return guardianMisdn;
    }

    /**
     *  GUARDIAN_NAME
     * @return
     */
    public String getGuardianName() {
        return guardianName;
    }

    /**
     *  PLACE_OF_BIRTH
     * @param placeOfBirth
     */
    public void setPlaceOfBirth(final String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    /**
     * PERMANANET_ADDRESS
     *
     * @param permananetAddress
     */
    public void setPermananetAddress(final String permananetAddress) {
        this.permananetAddress = permananetAddress;
    }

    /**
     * EFFECTIVE_DATE
     *
     * @param effectiveDate
     */
    public void setEffectiveDate(final String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     *  RULE_PROFILE_ID
     * @param ruleProfileId
     */
    public void setRuleProfileId(final String ruleProfileId) {
        this.ruleProfileId = ruleProfileId;
    }

    /**
     *  CHARGE_PROFILE_ID
     * @param chargeProfileId
     */
    public void setChargeProfileId(final String chargeProfileId) {
        this.chargeProfileId = chargeProfileId;
    }

    /**
     *  FATHER_SPOUSE_NAME
     * @param fatherSpouseName
     */
    public void setFatherSpouseName(final String fatherSpouseName) {
        this.fatherSpouseName = fatherSpouseName;
    }

    /**
     *  ID
     * @param id
     */
    public void setId(final Long id) {
        // A key set here becomes the entity's identity for the provider, in place of the one the
        // sequence would generate.
        this.id = id;
    }

    /**
     *  ID_TYPE_VALUE
     * @param idTypeValue
     */
    public void setIdTypeValue(final String idTypeValue) {
        this.idTypeValue = idTypeValue;
    }

    /**
     * PRODUCT_ID
     *
     * @param productId
     */
    public void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     *  MOTHER_MAIDEN_NAME
     * @param motherMaidenName
     */
    public void setMotherMaidenName(final String motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    /**
     * DATE_OF_BIRTH
     *
     * @param dateOfBirth
     */
    public void setDateOfBirth(final String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * IDENTITY_OWNER_NAME
     *
     * @param identityOwnerName
     */
    public void setIdentityOwnerName(final String identityOwnerName) {
        this.identityOwnerName = identityOwnerName;
    }

    /**
     * TRUST_LEVEL
     *
     * @param trustLevel
     */
    public void setTrustLevel(final String trustLevel) {
        this.trustLevel = trustLevel;
    }

    /**
     *  ID_EXPIRY_DATE
     * @param idExpiryDate
     */
    public void setIdExpiryDate(final String idExpiryDate) {
        this.idExpiryDate = idExpiryDate;
    }

    /**
     * GENDER
     *
     * @param gender
     */
    public void setGender(final String gender) {
        this.gender = gender;
    }

    /**
     *  ID_NUMBER
     * @param idNumber
     */
    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * EXPIRY_DATE
     *
     * @param expiryDate
     */
    public void setExpiryDate(final String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * GUARDIAN_CNIC
     *
     * @param guardianCnic
     */
    public void setGuardianCnic(final String guardianCnic) {
        this.guardianCnic = guardianCnic;
    }

    /**
     *  GUARDIAN_MSISDN
     * @param guardianMisdn
     */
    public void setGuardianMisdn(final String guardianMisdn) {
        this.guardianMisdn = guardianMisdn;
    }

    /**
     *  GUARDIAN_NAME
     * @param guardianName
     */
    public void setGuardianName(final String guardianName) {
        // Stores the name as given, null included; as with the other setters, no length or format
        // rule is applied before the value is written.
        this.guardianName = guardianName;
    }
}
