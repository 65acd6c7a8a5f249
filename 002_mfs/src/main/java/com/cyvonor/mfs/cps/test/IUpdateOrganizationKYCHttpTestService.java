/*
 * Test contract for organization KYC updates, with success and error variants over the
 * organization communicator DTO.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IUpdateOrganizationKYCHttpTestService {
	CpsOrgCommunicatorDTO updateOrganizationKYCSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
	CpsOrgCommunicatorDTO updateOrganizationKYCErrorTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
