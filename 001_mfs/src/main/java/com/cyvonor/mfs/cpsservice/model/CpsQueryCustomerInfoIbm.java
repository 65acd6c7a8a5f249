/*
 * Spring Data Relational maps each row of CPS_QUERYCUSTOMER_INFO_IBM_V2 to this class. It holds a
 * customer's profile, trust, registration and activity details on top of the fields inherited from
 * BaseCommunicator, and Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table(name = "CPS_QUERYCUSTOMER_INFO_IBM_V2")
public class CpsQueryCustomerInfoIbm extends BaseCommunicator {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(value = "ID")
    private Long id;

    /**
     * Every time and date in this class is a String, so nothing is parsed or format-checked when
     * the row is mapped.
     */
    @Column(value = "LAST_ACTIVE_DATE_TIME")
    private String lastActiveDateTime;

    @Column(value = "CHARGE_PROFILE_NAME")
    private String chargeProfileName;

    @Column(value = "CHARGE_PROFILE_ID")
    private String chargeProfileId;

    @Column(value = "RULE_PROFILE_ID")
    private String ruleProfileId;

    @Column(value = "RULE_PROFILE_NAME")
    private String ruleProfileName;

    @Column(value = "TRUST_LEVEL_NAME")
    private String trustLevelName;

    @Column(value = "TRUST_LEVEL")
    private String trustLevel;

    @Column(value = "LANGUAGE_CODE")
    private String languageCode;

    @Column(value = "REGISTERED_BY")
    private String registeredBy;

    @Column(value = "REGISTRATION_DATE")
    private String registrationDate;

    private String identityStatus;

    @Column(value = "CUSTOMER_TYPE")
    private String customerType;

    @Column(value = "PRIMARY_MSISDN")
    private String primaryMSISDN;

    @Column(value = "BO_COMPLETED_TIME")
    private String bOCompletedTime;

    @Column(value = "REMARKS")
    private String remark;
}
