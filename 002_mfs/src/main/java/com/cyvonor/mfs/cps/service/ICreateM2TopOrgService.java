/*
 * Declares M2 top organization creation. Submitting a CpsM2TopOrgRequestDTO returns a
 * CpsResponseDTO, and a CpsResultInputDTO is exchanged for the CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsM2TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICreateM2TopOrgService {
	
  public CpsResponseDTO createTopOrg(CpsM2TopOrgRequestDTO dto) throws Exception;
  
  public CpsOrgResultDTO createTopOrgResult(CpsResultInputDTO resultInputDTO) throws Exception;

}
