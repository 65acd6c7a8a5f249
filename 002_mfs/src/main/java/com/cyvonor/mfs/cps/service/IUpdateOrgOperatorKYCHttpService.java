/*
 * Declares the organization operator KYC update as a submit call and a result call. Both return a
 * CpsOrgCommunicatorDTO and may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IUpdateOrgOperatorKYCHttpService {
	
	CpsOrgCommunicatorDTO updateOrgOperatorKYC(CpsOrgCommunicatorDTO dto) throws Exception; 
	
	CpsOrgCommunicatorDTO updateOrgOperatorKYCResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
