/*
 * Test contract with a success and an error variant, each taking and returning the organization
 * communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrgOperatorStatusHttpTestService {
	CpsOrgCommunicatorDTO changeOrgOperatorStatusSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO changeOrgOperatorStatusErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
