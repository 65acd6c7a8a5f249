/*
 * A data holder for a customer-creation request, carrying person, address, next-of-kin, income and
 * account-purpose details as plain strings on top of the fields inherited from
 * BaseLegacyCommunicatorDTO.
 */
package com.cyvonor.mfs.cpsservice.dto;

import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields declared in this
 * class.
 */
@Data
public class CpsCreateCustomerViaBioDTO extends BaseLegacyCommunicatorDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Every field, including the date of birth and CNIC expiry, is a String, so this class applies
     * no format or null checks.
     */
    private String personInfoFatherName;
    private String personInfoMothmadmName;
    private String addressInfoCity;
    private String kinInfoCnic;
    private String incomeInfoType;
    private String personInfoIdentityOwnerName;
    private String customerType;
    private String knowMorePurposeOfAccount;
    private String addressInfoMailAddress;
    private String knowMoreZakat;
    private String contactInfoEmailAddress;
    private String incomeInfoTypeDetail;
    private String knowMoreOtherAccountDetail;
    private String trustLevel;
    private String personInfoPlaceOfBirth;
    private String kinInfoRelationship;
    private String personInfoPermAddress;
    private String personInfoDateOfBirth;
    private String addressInfoRegion;
    private String kinInfoName;
    private String personInfoGender;
    private String businesInfoPermAddress;
    private String personInfoCnicExpiry;
    private String maName;
}
