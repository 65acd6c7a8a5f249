/*
 * Contract for changing an organization's status: the request method takes the common request DTO
 * and returns a CpsResponseDTO, while the result method turns a CpsResultInputDTO into a
 * CpsOrgResultDTO; both throw checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsChangeOrganizationStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IChangeOrganizationStatusService {
    CpsResponseDTO changeOrganizationStatus(CpsChangeOrganizationStatusRequestDTO request) throws Exception;
    CpsOrgResultDTO changeOrganizationStatusResult(CpsResultInputDTO result) throws Exception;
}
