/*
 * Communicator-level contract for creating a child org; both methods return CpsOrgCommunicatorDTO,
 * one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateAgentHttpService {
	CpsOrgCommunicatorDTO createChildOrg(CpsOrgCommunicatorDTO communicator) throws Exception;
	CpsOrgCommunicatorDTO createChildOrgResult(CpsResultInputDTO resultInputDTO) throws Exception;

}
