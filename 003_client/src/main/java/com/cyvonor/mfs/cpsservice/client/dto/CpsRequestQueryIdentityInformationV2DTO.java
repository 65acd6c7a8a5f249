/*
 * Adds IBAN and KYC field strings to the base request, and buildJson serializes them too.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import lombok.Data;

@Data
public class CpsRequestQueryIdentityInformationV2DTO extends CpsRequestDTO{

    private static final long serialVersionUID = 1L;

    private String iban;
    private String kycField;
}
