/*
 * Maps one row of CPS_QUERY_ORG_INFO_COMM to a JPA entity that holds organization details. These
 * are the name, identity status, hierarchy model and level, parent and own short codes, the
 * account models, the trust level, and the rule, charge and charge distribution profile values.
 * Every field except the generated key is a String, so values are carried exactly as the caller or
 * database supplies them. Instances are built with the no-argument constructor and filled through
 * setters, and the provider writes each field under the column name pinned by its @Column. No
 * method here checks, trims or converts a value.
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
 * With allocationSize = 1 the provider takes one value from CPS_QUERY_ORG_INFO_COMM_SEQ for each
 * insert instead of reserving a block, so every new row costs one sequence call and keys follow
 * the sequence values directly.
 */
@Entity
@Table(name = "CPS_QUERY_ORG_INFO_COMM")
@SequenceGenerator(name = "SEQ_CPS_QUERY_ORG_INFO_COMM_SEQ", sequenceName = "CPS_QUERY_ORG_INFO_COMM_SEQ", allocationSize = 1)
public class CpsQueryOrgInfoComm extends BaseApiCommunicator {

    private static final long serialVersionUID = 1L;
    /**
     * Identifiers, levels and codes are all plain strings, not JPA relations, so no referenced
     * profile or organization is loaded or checked when one of them is set.
     */
    @Column(name = "ORGANIZATION_NAME")
    private String organizationName;
    @Column(name = "IDENTITY_STATUS")
    private String identityStatus;
    @Column(name = "HIERARCHY_MODEL")
    private String hierarchyModel;
    @Column(name = "PARENT_SHORT_CODE")
    private String parentShortCode;
    @Column(name = "AGGREGATOR_ACCT_MODEL")
    private String aggregatorAcctModel;
    @Column(name = "TRUST_LEVEL_NAME")
    private String trustLevelName;
    @Column(name = "RULE_PROFILE_ID")
    private String ruleProfileId;
    @Column(name = "CENTRALLY_OWNED_ACCT_MODEL")
    private String centrallyOwnedAcctModel;
    @Column(name = "CHARGE_PROFILE_NAME")
    private String chargeProfileName;

    /**
     * Primary key: for a new entity it stays null until the provider draws the next sequence value
     * on persist. Its position among the fields has no effect on the column mapping.
     */
    @Id
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_QUERY_ORG_INFO_COMM_SEQ")
    @Column(name = "ID")
    private Long id;
    @Column(name = "RULE_PROFILE_NAME")
    private String ruleProfileName;

    @Column(name = "CHARGE_DISTRIB_MODEL_NAME")
    private String chargeDistribModelName;
    @Column(name = "SHORT_CODE")
    private String shortCode;

    @Column(name = "TRUST_LEVEL")
    private String trustLevel;
    /**
     * CREATION_DATE is text rather than a date type, so sorting or comparing it in a query follows
     * string order. That matches time order only if the stored format puts the most significant
     * part first.
     */
    @Column(name = "CREATION_DATE")
    private String creationDate;
    @Column(name = "CHARGE_DISTRIB_MODEL_ID")
    private String chargeDistribModelId;
    @Column(name = "CHARGE_PROFILE_ID")
    private String chargeProfileId;

    @Column(name = "HIERARCHY_LEVEL")
    private String hierarchyLevel;

    /**
     * No-argument constructor that JPA uses to instantiate the entity when loading rows; every
     * field declared here starts as null.
     */
    public CpsQueryOrgInfoComm() {

    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getHierarchyModel() {
        return hierarchyModel;
    }

    public String getParentShortCode() {
        return parentShortCode;
    }

    public String getAggregatorAcctModel() {
        return aggregatorAcctModel;
    }

    public String getTrustLevelName() {
        return trustLevelName;
    }

    public String getRuleProfileId() {
        return ruleProfileId;
    }

    public String getCentrallyOwnedAcctModel() {
        return centrallyOwnedAcctModel;
    }

    public String getChargeProfileName() {
        return chargeProfileName;
    }

    /**
     * Returns null for an entity that has not been persisted yet, because the key comes from the
     * sequence only at persist.
     */
    public Long getId() {
        return id;
    }

    public String getRuleProfileName() {
        return ruleProfileName;
    }

    public String getChargeDistribModelName() {
        return chargeDistribModelName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getTrustLevel() {
        return trustLevel;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getChargeDistribModelId() {
        return chargeDistribModelId;
    }

    public String getChargeProfileId() {
        return chargeProfileId;
    }

    public String getHierarchyLevel() {
        return hierarchyLevel;
    }

    public void setOrganizationName(final String organizationName) {
        this.organizationName = organizationName;
    }

    public void setIdentityStatus(final String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setHierarchyModel(final String hierarchyModel) {
        this.hierarchyModel = hierarchyModel;
    }

    public void setParentShortCode(final String parentShortCode) {
        this.parentShortCode = parentShortCode;
    }

    public void setAggregatorAcctModel(final String aggregatorAcctModel) {
        this.aggregatorAcctModel = aggregatorAcctModel;
    }

    public void setTrustLevelName(final String trustLevelName) {
        this.trustLevelName = trustLevelName;
    }

    public void setRuleProfileId(final String ruleProfileId) {
        this.ruleProfileId = ruleProfileId;
    }

    public void setCentrallyOwnedAcctModel(final String centrallyOwnedAcctModel) {
        this.centrallyOwnedAcctModel = centrallyOwnedAcctModel;
    }

    public void setChargeProfileName(final String chargeProfileName) {
        this.chargeProfileName = chargeProfileName;
    }

    /**
     * The key is normally left to the sequence. A value set here becomes the identity the provider
     * uses for this entity, so setting it on a new object ties the object to that key.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    public void setRuleProfileName(final String ruleProfileName) {
        this.ruleProfileName = ruleProfileName;
    }

    public void setChargeDistribModelName(final String chargeDistribModelName) {
        this.chargeDistribModelName = chargeDistribModelName;
    }

    public void setShortCode(final String shortCode) {
        this.shortCode = shortCode;
    }

    public void setTrustLevel(final String trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setCreationDate(final String creationDate) {
        this.creationDate = creationDate;
    }

    public void setChargeDistribModelId(final String chargeDistribModelId) {
        this.chargeDistribModelId = chargeDistribModelId;
    }

    public void setChargeProfileId(final String chargeProfileId) {
        this.chargeProfileId = chargeProfileId;
    }

    /**
     * Like every setter here, it stores the argument as given, null included. On a managed entity
     * the change is written at the next flush without any validation.
     */
    public void setHierarchyLevel(final String hierarchyLevel) {
        this.hierarchyLevel = hierarchyLevel;
    }

}
