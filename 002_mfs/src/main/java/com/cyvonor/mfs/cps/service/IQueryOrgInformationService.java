/*
 * Declares the organization information query using shared request types. A
 * CpsQueryOrgInfoRequestDTO submission returns a CpsResponseDTO, and a CpsResultInputDTO fetches
 * the CpsQueryOrgInfoResultResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsQueryOrgInfoRequestDTO;
import com.cyvonor.common.cps.dto.CpsQueryOrgInfoResultResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IQueryOrgInformationService {
	
	public CpsResponseDTO queryOrgInfo(CpsQueryOrgInfoRequestDTO dto) throws Exception;
	
	public CpsQueryOrgInfoResultResultDTO queryOrgInfoResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
