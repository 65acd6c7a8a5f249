/*
 * Communicator-level contract for changing an organization's status; both methods return
 * CpsOrgCommunicatorDTO, one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrganizationStatusHttpService {
	CpsOrgCommunicatorDTO changeOrganizationStatus(CpsOrgCommunicatorDTO communicator) throws Exception;
	CpsOrgCommunicatorDTO changeOrganizationStatusResult(CpsResultInputDTO communicator) throws Exception;

}
