/*
 * Holds the fields of a CPS lookup result keyed by CNIC and MSISDN as plain strings, on top of the
 * legacy base result it extends. Every getter and setter here only reads or writes its own field,
 * with no parsing or checks, so null and empty values pass through unchanged. Lombok's @Data adds
 * toString, equals and hashCode. Because callSuper = false, equality compares only the eight
 * fields declared here and ignores anything inherited.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * This class will store CPS Service response.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsQueryCnicByMsisdnResultDTO extends CpsLegacyBaseResultCommunicatorDTO {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String targetCnic;
    private String targetMsisdn;
    private String mpinStatus;
    private String cnicUsage;
    private String targetName;
    private String identityStatus;
    private String identityLevel;
    /**
     * This is kept as text rather than a boolean, so callers must compare the string themselves.
     */
    private String isInBlacklist;

    public String getTargetCnic() {
        return targetCnic;
    }

    /**
     * The base type declares these accessors, so calls made through a base-type reference read
     * this class's field.
     */
    @Override
    public String getTargetMsisdn() {
        return targetMsisdn;
    }

    @Override
    public String getMpinStatus() {
        return mpinStatus;
    }

    @Override
    public String getCnicUsage() {
        return cnicUsage;
    }

    @Override
    public String getTargetName() {
        return targetName;
    }

    @Override
    public String getIdentityStatus() {
        return identityStatus;
    }

    @Override
    public String getIdentityLevel() {
        return identityLevel;
    }

    @Override
    public String getIsInBlacklist() {
        return isInBlacklist;
    }

    public void setTargetCnic(final String targetCnic) {
        this.targetCnic = targetCnic;
    }

    @Override
    public void setTargetMsisdn(final String targetMsisdn) {
        this.targetMsisdn = targetMsisdn;
    }

    @Override
    public void setMpinStatus(final String mpinStatus) {
        this.mpinStatus = mpinStatus;
    }

    @Override
    public void setCnicUsage(final String cnicUsage) {
        this.cnicUsage = cnicUsage;
    }

    @Override
    public void setTargetName(final String targetName) {
        this.targetName = targetName;
    }

    @Override
    public void setIdentityStatus(final String identityStatus) {
        this.identityStatus = identityStatus;
    }

    @Override
    public void setIdentityLevel(final String identityLevel) {
        this.identityLevel = identityLevel;
    }

    @Override
    public void setIsInBlacklist(final String isInBlacklist) {
        this.isInBlacklist = isInBlacklist;
    }
}
