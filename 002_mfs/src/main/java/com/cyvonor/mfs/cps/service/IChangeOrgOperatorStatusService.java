/*
 * Contract for changing an org operator's status: the request method takes the generic client
 * CpsRequestDTO rather than a dedicated request type, and the result method turns a
 * CpsResultInputDTO into a CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IChangeOrgOperatorStatusService {
    CpsResponseDTO changeOrgOperatorStatus(CpsRequestDTO request) throws Exception;
    CpsOrgResultDTO changeOrgOperatorStatusResult(CpsResultInputDTO result) throws Exception;
}
