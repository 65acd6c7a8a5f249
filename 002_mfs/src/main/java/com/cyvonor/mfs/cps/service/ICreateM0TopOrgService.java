/*
 * Contract for creating an M0 top org: createTopOrg takes a CpsM0TopOrgRequestDTO and returns a
 * CpsResponseDTO, and createTopOrgResult turns a CpsResultInputDTO into a CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsM0TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICreateM0TopOrgService {
    CpsResponseDTO createTopOrg(CpsM0TopOrgRequestDTO request) throws Exception;
    CpsOrgResultDTO createTopOrgResult(CpsResultInputDTO result) throws Exception;
}
