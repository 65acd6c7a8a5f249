/*
 * Declares the organization KYC update as a submit call and a result call. Both return a
 * CpsOrgCommunicatorDTO, and either may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IUpdateOrganizationKYCHttpService {
	
	CpsOrgCommunicatorDTO updateOrganizationKYC(CpsOrgCommunicatorDTO dto) throws Exception; 
	
	CpsOrgCommunicatorDTO updateOrganizationKYCResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
