/*
 * Test contract for child-organization creation, with success and error variants that take and
 * return the organization communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface ICreateChildOrgHttpTestService {
	CpsOrgCommunicatorDTO createChildOrgSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO createChildOrgErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
