/*
 * Declares M2 child organization creation as a submit call and a result lookup. Both return a
 * CpsOrgCommunicatorDTO and may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateM2ChildOrgHttpService {
	
	CpsOrgCommunicatorDTO createChildOrg(CpsOrgCommunicatorDTO dto) throws Exception;

	CpsOrgCommunicatorDTO createChildOrgResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
