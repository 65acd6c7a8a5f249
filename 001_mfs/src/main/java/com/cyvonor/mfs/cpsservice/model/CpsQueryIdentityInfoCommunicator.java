/*
 * Spring Data Relational maps each row of CPS_QUERYIDENTITY_INFO_IBM_V2 to this class, which holds
 * the result of an identity lookup: blacklist flag, ID number, owner name, CNIC, IBAN and KYC
 * field. Lombok @Data generates the accessors.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table(name = "CPS_QUERYIDENTITY_INFO_IBM_V2")
public class CpsQueryIdentityInfoCommunicator extends BaseCommunicator {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(value = "ID")
    private Long id;

    @Column(value = "CNIC_IN_BLACK_LIST")
    private String cNICInBlackList;

    @Column(value = "ID_NUMBER")
    private String iDNumber;

    @Column(value = "IDENTITY_OWNER_NAME")
    private String identityOwnerName;

    @Column(value = "CPS_CNIC")
    private String cpsCnic;

    @Column(value = "IBAN")
    private String iban;

    @Column(value = "KYC_FIELD")
    private String kycField;

    /**
     * This is stored as a plain String, so whatever text is set is saved as is, without date
     * parsing.
     */
    @Column(value = "BO_COMPLETED_TIME")
    private String bOCompletedTime;

    @Column(value = "REMARKS")
    private String remark;
}
