/*
 * Communicator-level contract for creating an M0 top org; both methods return
 * CpsOrgCommunicatorDTO, one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateM0TopOrgHttpService {
    CpsOrgCommunicatorDTO createTopOrg(CpsOrgCommunicatorDTO communicator) throws Exception;
    CpsOrgCommunicatorDTO createTopOrgResult(CpsResultInputDTO communicator) throws Exception;
}
