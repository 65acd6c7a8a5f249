/*
 * Declares top organization creation without an M-level prefix. It has the same submit-and-result
 * pair over CpsOrgCommunicatorDTO as the M1 and M2 variants.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateTopOrgHttpService {
	
	CpsOrgCommunicatorDTO createTopOrg(CpsOrgCommunicatorDTO dto) throws Exception;

	CpsOrgCommunicatorDTO createTopOrgResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
