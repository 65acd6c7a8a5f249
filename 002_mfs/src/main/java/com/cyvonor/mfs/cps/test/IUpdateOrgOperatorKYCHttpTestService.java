/*
 * Test contract for operator KYC updates, with success and error variants over the organization
 * communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IUpdateOrgOperatorKYCHttpTestService {
	CpsOrgCommunicatorDTO updateOrgOperatorKYCSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO updateOrgOperatorKYCErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
