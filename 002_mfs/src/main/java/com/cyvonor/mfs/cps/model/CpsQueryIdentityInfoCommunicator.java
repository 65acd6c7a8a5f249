/*
 * Maps one row of CPS_QUERYIDENTITY_INFO_IBM as a JPA entity holding an identity lookup: the CNIC
 * and MSISDN asked about, plus the returned blacklist flag, ID number, owner name, CPS-side CNIC,
 * IBAN and KYC field, all kept as text. The CNIC and MSISDN accessors override those of
 * BaseApiCommunicator, so code that works through the base type reads and writes this entity's
 * CNIC_NO and MSISDN columns.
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

@Entity
@Table(name = "CPS_QUERYIDENTITY_INFO_IBM")
@SequenceGenerator(name = "SEQ_CPS_QUERYIDENTITY_IBM_SEQ", sequenceName = "CPS_QUERYIDENTITY_IBM_SEQ", allocationSize = 1)
public class CpsQueryIdentityInfoCommunicator extends BaseApiCommunicator {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_QUERYIDENTITY_IBM_SEQ")
    private Long id;

    @Column(name = "CNIC_NO")
    private String cnicNo;

    @Column(name = "MSISDN")
    private String msisdn;

    @Column(name = "CNIC_In_Black_List")
    private String cNICInBlackList;


    @Column(name = "ID_NUMBER")
    private String iDNumber;


    @Column(name = "IDENTITY_OWNER_NAME")
    private String identityOwnerName;


    @Column(name = "CPS_CNIC")
    private String cpsCnic;


    @Column(name = "IBAN")
    private String iban;



    @Column(name = "KYC_FIELD")
    private String kycField;

    public Long getId() {
        return id;
    }

    @Override
    public String getCnicNo() {
        return cnicNo;
    }

    @Override
    public String getMsisdn() {
        return msisdn;
    }

    public String getCNICInBlackList() {
        return cNICInBlackList;
    }

    public String getIDNumber() {
        return iDNumber;
    }

    public String getIdentityOwnerName() {
        return identityOwnerName;
    }

    public String getCpsCnic() {
        return cpsCnic;
    }

    public String getIban() {
        return iban;
    }

    public String getKycField() {
        return kycField;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setCnicNo(String cnicNo) {
        this.cnicNo = cnicNo;
    }

    @Override
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setCNICInBlackList(String cNICInBlackList) {
        this.cNICInBlackList = cNICInBlackList;
    }

    public void setIDNumber(String iDNumber) {
        this.iDNumber = iDNumber;
    }

    public void setIdentityOwnerName(String identityOwnerName) {
        this.identityOwnerName = identityOwnerName;
    }

    public void setCpsCnic(String cpsCnic) {
        this.cpsCnic = cpsCnic;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setKycField(String kycField) {
        this.kycField = kycField;
    }

}
