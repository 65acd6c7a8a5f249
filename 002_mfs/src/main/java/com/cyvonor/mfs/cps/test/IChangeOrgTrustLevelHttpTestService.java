/*
 * Test contract for trust-level changes: a success and an error variant, both working on the
 * organization communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrgTrustLevelHttpTestService {
	CpsOrgCommunicatorDTO changeOrgTrustLevelSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO changeOrgTrustLevelErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
