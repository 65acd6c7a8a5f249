package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

/**
 * Accepts and returns the shared CpsOrgCommunicatorDTO, as the org creation HTTP interfaces do.
 */
public interface IUpdateOrgOperatorKYCHttpService {
	
	CpsOrgCommunicatorDTO updateOrgOperatorKYC(CpsOrgCommunicatorDTO dto) throws Exception; 
	
	CpsOrgCommunicatorDTO updateOrgOperatorKYCResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
