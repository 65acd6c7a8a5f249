/*
 * Contract for the M1 org trust-level change: changeOrgTrustLevel takes the M1 request DTO and
 * returns a CpsResponseDTO, and changeOrgTrustLevelResult turns a CpsResultInputDTO into a
 * CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM1RequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IChangeOrgTrustLevelM1Service {
    CpsResponseDTO changeOrgTrustLevel(CpsChangeOrganizationTrustLevelM1RequestDTO request) throws Exception;
    CpsOrgResultDTO changeOrgTrustLevelResult(CpsResultInputDTO result) throws Exception;
}
