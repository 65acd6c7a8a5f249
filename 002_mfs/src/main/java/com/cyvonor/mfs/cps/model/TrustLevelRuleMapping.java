/*
 * Maps one row of TRUST_LEVEL_RULE_MAPPING, which pairs a trust level and product id with a rule
 * profile id and a charge profile id, plus remarks and an action label. The ids are strings, not
 * JPA relations, so resolving them to actual profiles is up to the code that reads the mapping.
 * Unlike the other entities here, it implements Serializable directly and extends no base class.
 * Rows are built through setters and keyed from their own sequence.
 */
package com.cyvonor.mfs.cps.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "TRUST_LEVEL_RULE_MAPPING")
@SequenceGenerator(name = "SEQ_TRUST_LEVEL_RULE_MAPPING_SEQ", sequenceName = "TRUST_LEVEL_RULE_MAPPING_SEQ", allocationSize = 1)
public class TrustLevelRuleMapping implements Serializable {

    /**
     * Fixed serialization version. Changing it makes earlier serialized forms of this class fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "RULE_PROFILE_ID")
    private String ruleProfileId;
    @Column(name = "PRODUCT_ID")
    private String productId;
    @Column(name = "CHARGE_PROFILE_ID")
    private String chargeProfileId;
    @Id
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_TRUST_LEVEL_RULE_MAPPING_SEQ")
    @Column(name = "ID")
    private Long id;
    /**
     * Nothing in this mapping makes the trust level and product pair unique, so a lookup by those
     * two values can return more than one row unless the database prevents it.
     */
    @Column(name = "TRUST_LEVEL")
    private String trustLevel;

    @Column(name = "REMARKS")
    private String remarks;

    /**
     * ACTION is free text; no enum or value check limits what is stored.
     */
    @Column(name = "ACTION")
    private String action;

    public TrustLevelRuleMapping() {
    }

    /**
     *  RULE_PROFILE_ID
     * @return
     */
    public String getRuleProfileId() {
        return ruleProfileId;
    }

    /**
     *  PRODUCT_ID
     * @return
     */
    public String getProductId() {
        return productId;
    }

    /**
     *  CHARGE_PROFILE_ID
     * @return
     */
    public String getChargeProfileId() {
        return chargeProfileId;
    }

    /**
     *  ID
     * @return
     */
    public Long getId() {
        // Null until the provider assigns the next sequence value on persist.
        return id;
    }

    /**
     *  TRUST_LEVEL
     * @return
     */
    public String getTrustLevel() {
        return trustLevel;
    }

    /**
     * REMARKS
     *
     * @return
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     *  ACTION
     * @return
     */
    public String getAction() {
        return action;
    }

    /**
     *  RULE_PROFILE_ID
     * @param ruleProfileId
     */
    public void setRuleProfileId(final String ruleProfileId) {
        this.ruleProfileId = ruleProfileId;
    }

    /**
     *  PRODUCT_ID
     * @param productId
     */
    public void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     *  CHARGE_PROFILE_ID
     * @param chargeProfileId
     */
    public void setChargeProfileId(final String chargeProfileId) {
        this.chargeProfileId = chargeProfileId;
    }

    /**
     *  ID
     * @param id
     */
    public void setId(final Long id) {
        this.id = id;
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
     *  REMARKS
     * @param remarks
     */
    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    /**
     *  ACTION
     * @param action
     */
    public void setAction(final String action) {
        // Stores the value as passed, null included, like every other setter in this class.
        this.action = action;
    }

}
