/*
 * Declares the calls that create an M1 top organization. The submission and the later result
 * lookup both return a CpsOrgCommunicatorDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateM1TopOrgHttpService {
	
	CpsOrgCommunicatorDTO createTopOrg(CpsOrgCommunicatorDTO dto) throws Exception;

	CpsOrgCommunicatorDTO createTopOrgResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
