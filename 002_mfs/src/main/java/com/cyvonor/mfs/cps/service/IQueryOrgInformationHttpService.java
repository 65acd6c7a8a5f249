/*
 * Declares the organization information query as a submit call and a result call. Both return a
 * CpsQueryOrgInfoCommDTO, and either may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;

public interface IQueryOrgInformationHttpService {
	
	CpsQueryOrgInfoCommDTO queryOrganizationInfo(CpsQueryOrgInfoCommDTO dto) throws Exception;
	
	CpsQueryOrgInfoCommDTO queryOrganizationInfoResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
