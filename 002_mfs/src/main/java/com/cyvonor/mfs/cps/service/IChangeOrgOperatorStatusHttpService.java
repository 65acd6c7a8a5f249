/*
 * Communicator-level contract for changing an org operator's status; both methods return
 * CpsOrgCommunicatorDTO, one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrgOperatorStatusHttpService {
	CpsOrgCommunicatorDTO changeOrgOperatorStatus(CpsOrgCommunicatorDTO communicator) throws Exception;
	CpsOrgCommunicatorDTO changeOrgOperatorStatusResult(CpsResultInputDTO communicator) throws Exception;

}
