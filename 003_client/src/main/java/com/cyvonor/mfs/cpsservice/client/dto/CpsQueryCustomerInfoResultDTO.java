/*
 * Carries a customer-information result from the CPS service: scalar profile, trust, language and
 * registration fields plus four lists of nested record DTOs. Each accessor only returns or assigns
 * its field, so whoever maps the response fills the object field by field, and no value is
 * validated or converted. Lombok's @Data supplies toString, equals and hashCode. With callSuper =
 * false, equality covers only the fields declared here, so two results that differ only in
 * inherited state compare equal. The explicit accessors take precedence over the ones Lombok would
 * otherwise generate.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * This DTO class will store CPS Service response.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CpsQueryCustomerInfoResultDTO extends CpsBaseResultCommunicatorDTO {

    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Long, so an id absent from the response stays null rather than zero. getId
     * and setId override the base type's accessors, so base-type calls see this field.
     */
    private Long id;
    /**
     * Dates and times stay as the raw strings received, so the caller must parse them before any
     * ordering or comparison.
     */
    private String lastActiveDateTime;
    private String chargeProfileName;
    private String chargeProfileId;
    private String ruleProfileId;
    private String ruleProfileName;
    private String trustLevelName;
    /**
     * The trust level and its name are independent fields, as are the profile ids and names, and
     * nothing here keeps each pair consistent.
     */
    private String trustLevel;
    private String languageCode;
    private String registeredBy;
    private String registrationDate;
    private String identityStatus;
    private String customerType;
    private String primaryMSISDN;
    /**
     * These four lists have no access modifier, so code in this package can read or replace them
     * without the setters. They stay null until set.
     */
    List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList;
    List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList;
    List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList;
    List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList;

    @Override
    public Long getId() {
        return id;
    }

    public String getLastActiveDateTime() {
        return lastActiveDateTime;
    }

    public String getChargeProfileName() {
        return chargeProfileName;
    }

    public String getChargeProfileId() {
        return chargeProfileId;
    }

    public String getRuleProfileId() {
        return ruleProfileId;
    }

    public String getRuleProfileName() {
        return ruleProfileName;
    }

    public String getTrustLevelName() {
        return trustLevelName;
    }

    public String getTrustLevel() {
        return trustLevel;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getRegisteredBy() {
        return registeredBy;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getPrimaryMSISDN() {
        return primaryMSISDN;
    }

    public List<CpsSegmentDataIbmDTO> getCpsSegmentDataIbmDTOList() {
        return cpsSegmentDataIbmDTOList;
    }

    public List<CpsSimDeviceDataIbmDTO> getCpsSimDeviceDataIbmDTOList() {
        return cpsSimDeviceDataIbmDTOList;
    }

    public List<CpsC2oLinkDataIbmDTO> getCpsC2oLinkDataIbmDTOList() {
        return cpsC2oLinkDataIbmDTOList;
    }

    public List<CpsCredentialDataIbmDTO> getCpsCredentialDataIbmDTOList() {
        return cpsCredentialDataIbmDTOList;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public void setLastActiveDateTime(final String lastActiveDateTime) {
        this.lastActiveDateTime = lastActiveDateTime;
    }

    public void setChargeProfileName(final String chargeProfileName) {
        this.chargeProfileName = chargeProfileName;
    }

    public void setChargeProfileId(final String chargeProfileId) {
        this.chargeProfileId = chargeProfileId;
    }

    public void setRuleProfileId(final String ruleProfileId) {
        this.ruleProfileId = ruleProfileId;
    }

    public void setRuleProfileName(final String ruleProfileName) {
        this.ruleProfileName = ruleProfileName;
    }

    public void setTrustLevelName(final String trustLevelName) {
        this.trustLevelName = trustLevelName;
    }

    public void setTrustLevel(final String trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public void setRegisteredBy(final String registeredBy) {
        this.registeredBy = registeredBy;
    }

    public void setRegistrationDate(final String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setIdentityStatus(final String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setCustomerType(final String customerType) {
        this.customerType = customerType;
    }

    public void setPrimaryMSISDN(final String primaryMSISDN) {
        this.primaryMSISDN = primaryMSISDN;
    }

    /**
     * This stores the caller's list reference itself, so later changes to that list show through
     * the getter and affect equals.
     */
    public void setCpsSegmentDataIbmDTOList(final List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList) {
        this.cpsSegmentDataIbmDTOList = cpsSegmentDataIbmDTOList;
    }

    public void setCpsSimDeviceDataIbmDTOList(final List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList) {
        this.cpsSimDeviceDataIbmDTOList = cpsSimDeviceDataIbmDTOList;
    }

    public void setCpsC2oLinkDataIbmDTOList(final List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList) {
        this.cpsC2oLinkDataIbmDTOList = cpsC2oLinkDataIbmDTOList;
    }

    public void setCpsCredentialDataIbmDTOList(final List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList) {
        this.cpsCredentialDataIbmDTOList = cpsCredentialDataIbmDTOList;
    }
}
