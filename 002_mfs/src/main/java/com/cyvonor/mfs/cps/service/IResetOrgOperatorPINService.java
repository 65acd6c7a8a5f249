/*
 * Declares the organization operator PIN reset. The submission takes the generic client
 * CpsRequestDTO and returns a CpsResponseDTO, and the result call returns a CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IResetOrgOperatorPINService {
	
	public CpsResponseDTO resetOrgOperatorPIN(CpsRequestDTO dto) throws Exception;
	
	public CpsOrgResultDTO resetOrgOperatorPINResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
