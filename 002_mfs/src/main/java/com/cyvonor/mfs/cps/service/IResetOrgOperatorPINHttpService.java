/*
 * Declares the reset of an organization operator's PIN as a submit call and a result call. Both
 * return a CpsOrgCommunicatorDTO and may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IResetOrgOperatorPINHttpService {
	
	CpsOrgCommunicatorDTO resetOrgOperatorPIN(CpsOrgCommunicatorDTO communicatorDTO) throws Exception;
	
	CpsOrgCommunicatorDTO resetOrgOperatorPINResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
