/*
 * Lombok-generated accessors carry the result fields of an MSISDN and CNIC check on top of the
 * legacy communicator base DTO, with every value, including the blacklist flag, held as a string.
 */
package com.cyvonor.mfs.cps.dto;


import lombok.Data;

@Data
public class CpsCheckMsisdnCnicIbmDTO extends BaseLegacyCommunicatorDTO {
    private static final long serialVersionUID = 1L;

    private String targetCnic;
    private String targetMsisdn;
    private String mpinStatus;
    private String cnicUsage;
    private String targetName;
    private String identityStatus;
    private String identityLevel;
    private String isInBlacklist;
}
