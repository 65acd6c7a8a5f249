/*
 * Declares M2 child organization creation. A CpsM2ChildOrgRequestDTO submission returns a
 * CpsResponseDTO, and a separate call taking a CpsResultInputDTO returns the CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsM2ChildOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICreateM2ChildOrgService {
	
  public CpsResponseDTO createChildOrg(CpsM2ChildOrgRequestDTO dto) throws Exception;
  
  public CpsOrgResultDTO createChildOrgResult(CpsResultInputDTO resultInputDTO) throws Exception;

}
