/*
 * Declares removal of an organization state tag. Submitting a CpsRemoveOrgStateTagRequestDTO
 * returns a CpsResponseDTO, and a CpsResultInputDTO retrieves the CpsRemoveOrgStateTagResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IRemoveOrgStateTagService {
	
	/**
	 * IQueryOrgStateTagService.queryOrgStateTag also accepts this request type.
	 */
	public CpsResponseDTO removeOrgStateTag(CpsRemoveOrgStateTagRequestDTO dto) throws Exception;
	
	public CpsRemoveOrgStateTagResultDTO removeOrgStateTagResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
