/*
 * Test contract for top-organization creation: success and error variants, each taking and
 * returning an organization communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateM0TopOrgHttpTestService {
	CpsOrgCommunicatorDTO createTopOrgSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO createTopOrgErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
