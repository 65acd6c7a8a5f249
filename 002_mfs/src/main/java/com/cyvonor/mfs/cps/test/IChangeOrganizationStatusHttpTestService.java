/*
 * Test contract for organization status changes, offering a success and an error variant over the
 * organization communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IChangeOrganizationStatusHttpTestService {
	CpsOrgCommunicatorDTO changeOrganizationStatusSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO changeOrganizationStatusErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
