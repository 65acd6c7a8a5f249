/*
 * Test contract with a single success-path method that takes and returns the identity-query
 * communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;

public interface IQueryIdentityInformationHttpTestService {
	CpsQueryIdentityInfoCommunicatorDTO queryIdentitySuccessTest(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;
}
