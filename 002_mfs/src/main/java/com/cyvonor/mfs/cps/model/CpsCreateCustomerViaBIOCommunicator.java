/*
 * Maps one create-customer-via-BIO request to a row of CPS_CREATECUSTOMERVIABIO_COMM. It stores
 * identity details (owner name, mother and father/spouse names, birth date and place, gender,
 * permanent address, CNIC expiry), a trust level, a customer type and an initiate date on top of
 * the legacy communicator columns. Ids are drawn from CPS_CREATECUSTOMERVIABIO_SEQ, one value per
 * insert.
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
@Table(name = "CPS_CREATECUSTOMERVIABIO_COMM")
@SequenceGenerator(name = "SEQ_CPS_CREATECUSTOMERVIABIO_SEQ", sequenceName = "CPS_CREATECUSTOMERVIABIO_SEQ", allocationSize = 1)
public class CpsCreateCustomerViaBIOCommunicator extends BaseLegacyCommunicator {

    private static final long serialVersionUID = 1L;

    public CpsCreateCustomerViaBIOCommunicator() {
    }
    
    @Id
    @Column(name = "ID")
    @OrderBy
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CPS_CREATECUSTOMERVIABIO_SEQ")
    private Long id;

    /**
     * The fields from motherMaidenName through trustLevel have package access, so same-package
     * code can set them directly and skip the setters. customerType and initiateDate below are
     * private.
     */
    @Column(name = "MOTHER_MAIDEN_NAME")
    String motherMaidenName;

    @Column(name = "PERMANANET_ADDRESS")
    String permananetAddress;

    @Column(name = "IDENTITY_OWNER_NAME")
    String identityOwnerName;

    /**
     * The JPA attribute name is cNICExpiry, while the accessors are getCNICExpiry/setCNICExpiry,
     * and queries use the field name. The expiry date and the date of birth are strings with no
     * format enforced here.
     */
    @Column(name = "CNIC_EXPIRY")
    String cNICExpiry;

    @Column(name = "DATE_OF_BIRTH")
    String dateOfBirth;

    @Column(name = "GENDER")
    String gender;

    @Column(name = "FATHER_SPOUSE_NAME")
    String fatherSpouseName;

    @Column(name = "PLACE_OF_BIRTH")
    String placeOfBirth;

    @Column(name = "TRUST_LEVEL")
    String trustLevel;

    @Column(name = "CUSTOMER_TYPE")
    private String customerType;

    /**
     * Unlike the other column names this one is in mixed case. Whether it matches the table
     * depends on how the database treats the case of unquoted identifiers.
     */
    @Column(name = "InitiateDate")
    private String initiateDate;

	public Long getId() {
		return id;
	}

	public String getMotherMaidenName() {
		return motherMaidenName;
	}

	public String getPermananetAddress() {
		return permananetAddress;
	}

	public String getIdentityOwnerName() {
		return identityOwnerName;
	}

	public String getCNICExpiry() {
		return cNICExpiry;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getGender() {
		return gender;
	}

	public String getFatherSpouseName() {
		return fatherSpouseName;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public String getTrustLevel() {
		return trustLevel;
	}

	public String getCustomerType() {
		return customerType;
	}

	public String getInitiateDate() {
		return initiateDate;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setMotherMaidenName(final String motherMaidenName) {
		this.motherMaidenName = motherMaidenName;
	}

	public void setPermananetAddress(final String permananetAddress) {
		this.permananetAddress = permananetAddress;
	}

	public void setIdentityOwnerName(final String identityOwnerName) {
		this.identityOwnerName = identityOwnerName;
	}

	public void setCNICExpiry(final String cNICExpiry) {
		this.cNICExpiry = cNICExpiry;
	}

	public void setDateOfBirth(final String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setGender(final String gender) {
		this.gender = gender;
	}

	public void setFatherSpouseName(final String fatherSpouseName) {
		this.fatherSpouseName = fatherSpouseName;
	}

	public void setPlaceOfBirth(final String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public void setTrustLevel(final String trustLevel) {
		this.trustLevel = trustLevel;
	}

	public void setCustomerType(final String customerType) {
		this.customerType = customerType;
	}

	public void setInitiateDate(final String initiateDate) {
		this.initiateDate = initiateDate;
	}

    
}
