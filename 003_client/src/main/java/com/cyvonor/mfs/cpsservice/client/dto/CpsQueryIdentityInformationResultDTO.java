/*
 * Result of an identity query: identity fields, a blacklist flag, the caller's IP address and a
 * list of identity data entries.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import java.util.List;

import lombok.Data;

@Data
public class CpsQueryIdentityInformationResultDTO extends CpsBaseResultCommunicatorDTO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cNICInBlackList;
    private String iDNumber;
    private String identityOwnerName;
    private String ipAddress;
    private String cpsCnic;
    List<CpsIdentityDataDTO> cpsIdentityDataDTOList;

}
