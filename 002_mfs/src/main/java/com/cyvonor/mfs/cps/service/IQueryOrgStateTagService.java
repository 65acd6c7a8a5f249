/*
 * Declares the organization state tag query. The submission takes a
 * CpsRemoveOrgStateTagRequestDTO, the same type IRemoveOrgStateTagService accepts, and returns a
 * CpsResponseDTO. The result call returns a CpsQueryOrgStateTagResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsQueryOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IQueryOrgStateTagService {
	
	public CpsResponseDTO queryOrgStateTag(CpsRemoveOrgStateTagRequestDTO dto) throws Exception;
	
	public CpsQueryOrgStateTagResultDTO queryOrgStateTagResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
