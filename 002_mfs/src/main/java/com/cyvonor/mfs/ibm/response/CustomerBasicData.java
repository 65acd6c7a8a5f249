/*
 * Customer profile with identity, registration, language, trust level, rule profile and charge
 * profile values. All of them bind as strings from the JSON key in each @JsonProperty.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CustomerBasicData {
    @JsonProperty("CustomerType")
    private String customerType;

    @JsonProperty("IdentityStatus")
    private String identityStatus;

    /**
     * Kept as a string, so whatever date format arrives passes through unparsed.
     */
    @JsonProperty("RegistrationDate")
    private String registrationDate;

    @JsonProperty("RegisteredBy")
    private String registeredBy;

    @JsonProperty("PrimaryMSISDN")
    private String primaryMSISDN;

    @JsonProperty("LanguageCode")
    private String languageCode;

    @JsonProperty("TrustLevel")
    private String trustLevel;

    @JsonProperty("TrustLevelName")
    private String trustLevelName;

    @JsonProperty("RuleProfileID")
    private String ruleProfileID;

    @JsonProperty("RuleProfileName")
    private String ruleProfileName;

    /**
     * Binds the key spelled with a lowercase first letter, unlike its siblings. The capitalised
     * field name still gives the Lombok accessor getChargeProfileID.
     */
    @JsonProperty("chargeProfileID")
    private String ChargeProfileID;

    @JsonProperty("ChargeProfileName")
    private String chargeProfileName;
}
