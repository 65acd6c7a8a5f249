/*
 * Communicator-level contract for the M1 org trust-level change; both methods return
 * CpsOrgCommunicatorDTO, one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrgTrustLevelM1HttpService {
	CpsOrgCommunicatorDTO changeOrgTrustLevel(CpsOrgCommunicatorDTO communicator) throws Exception;
	CpsOrgCommunicatorDTO changeOrgTrustLevelResult(CpsResultInputDTO communicator) throws Exception;

}
