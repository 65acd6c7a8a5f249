package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

/**
 * Uses the same CpsOrgCommunicatorDTO as the org creation and KYC update HTTP interfaces.
 */
public interface IResetOrgOperatorPINHttpService {
	
	CpsOrgCommunicatorDTO resetOrgOperatorPIN(CpsOrgCommunicatorDTO communicatorDTO) throws Exception;
	
	CpsOrgCommunicatorDTO resetOrgOperatorPINResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
