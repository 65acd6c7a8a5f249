/*
 * Declares the identity information query as a submit call and a result call. Both return a
 * CpsQueryIdentityInfoCommunicatorDTO and may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;

public interface IQueryIdentityInformationHttpService {
	
	CpsQueryIdentityInfoCommunicatorDTO queryIdentity(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;
	
	CpsQueryIdentityInfoCommunicatorDTO queryIdentityResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
