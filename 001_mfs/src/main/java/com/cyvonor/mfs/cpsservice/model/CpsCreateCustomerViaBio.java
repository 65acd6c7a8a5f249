/*
 * Holds one row of the CPS_CREATE_CUSTOMER_VIA_BIO_V2 table as a Spring Data relational entity.
 * Each field is bound to its column by the @Column name, not by the field name. Lombok generates
 * the accessors, toString, equals and hashCode, so the class has no hand-written methods.
 */
package com.cyvonor.mfs.cpsservice.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("CPS_CREATE_CUSTOMER_VIA_BIO_V2")
@EqualsAndHashCode(callSuper=false)
@ToString
public class CpsCreateCustomerViaBio extends BaseLegacyCommunicator {

	private static final long serialVersionUID = 1L;

	@Column("PERSON_INFO_FATHER_NAME")
    private String personInfoFatherName;
	
	@Column("PERSON_INFO_MOTHMADM_NAME")
    private String personInfoMothmadmName;
    
	@Column("ADDRESS_INFO_CITY")
    private String addressInfoCity;
    
	@Column("KIN_INFO_CNIC")
    private String kinInfoCnic;
    
	@Column("INCOME_INFO_TYPE")
    private String incomeInfoType;
    
	@Column("PERSON_INFO_IDEN_OWNER_NAME")
    private String personInfoIdentityOwnerName;
    
	/**
	 * The column name is singular but the field is plural, so code that refers to this value by
	 * property name must use customerTypes.
	 */
	@Column("CUSTOMER_TYPE")
    private String customerTypes;
    
	/**
	 * Marks id as the key column that Spring Data uses to identify the row.
	 */
	@Id
    @Column("ID")
	private Long id;
	
	@Column("KNOW_MORE_PURPOSE_OF_ACCOUNT")
    private String knowMorePurposeOfAccount;
    
	@Column("ADDRESS_INFO_MAIL_ADDRESS")
    private String addressInfoMailAddress;
    
	@Column("KNOW_MORE_ZAKAT")
    private String knowMoreZakat;
    
	@Column("CONTACT_INFO_EMAIL_ADDRESS")
    private String contactInfoEmailAddress;
    
	@Column("INCOME_INFO_TYPE_DETAIL")
    private String incomeInfoTypeDetail;
    
	@Column("KNOW_MORE_OTHER_ACCOUNT_DETAIL")
    private String knowMoreOtherAccountDetail;
    
	@Column("TRUST_LEVEL")
    private String trustLevel;
    
	@Column("PERSON_INFO_PLACE_OF_BIRTH")
    private String personInfoPlaceOfBirth;
    
	@Column("KIN_INFO_RELATIONSHIP")
    private String kinInfoRelationship;
	
	@Column("PERSON_INFO_PERM_ADDRESS")
    private String personInfoPermAddress;
    
    /**
     * The date is held as a String, so this class enforces no date format or range.
     */
    @Column("PERSON_INFO_DATE_OF_BIRTH")
    private String personInfoDateOfBirth;
    
    @Column("ADDRESS_INFO_REGION")
    private String addressInfoRegion;
    
    @Column("KIN_INFO_NAME")
    private String kinInfoName;
    
    @Column("PERSON_INFO_GENDER")
    private String personInfoGender;
    
    @Column("BUSINES_INFO_PERM_ADDRESS")
    private String businesInfoPermAddress;
    
    /**
     * Like the date of birth, the expiry is plain text and is not checked here.
     */
    @Column("PERSON_INFO_CNIC_EXPIRY")
    private String personInfoCnicExpiry;
    
    @Column("MA_NAME")
    private String maName;
}
