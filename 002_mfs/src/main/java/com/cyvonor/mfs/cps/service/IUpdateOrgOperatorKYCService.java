/*
 * Declares the organization operator KYC update. A CpsUpdateOrgOperatorKYCRequestDTO submission
 * returns a CpsResponseDTO. The result call returns the same CpsOrgResultDTO that the organization
 * creation services use.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrgOperatorKYCRequestDTO;

public interface IUpdateOrgOperatorKYCService {
	
	public CpsResponseDTO updateOrgOperatorKYC(CpsUpdateOrgOperatorKYCRequestDTO dto) throws Exception;
	
	public CpsOrgResultDTO updateOrgOperatorKYCResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
