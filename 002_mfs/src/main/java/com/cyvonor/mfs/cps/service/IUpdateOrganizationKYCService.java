/*
 * Declares the organization KYC update. A CpsUpdateOrganizationKYCRequestDTO submission returns a
 * CpsResponseDTO, and a CpsResultInputDTO fetches the shared CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrganizationKYCRequestDTO;

public interface IUpdateOrganizationKYCService {
	
	public CpsResponseDTO updateOrganizationKYC(CpsUpdateOrganizationKYCRequestDTO dto) throws Exception;
	
	public CpsOrgResultDTO updateOrganizationKYCResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
