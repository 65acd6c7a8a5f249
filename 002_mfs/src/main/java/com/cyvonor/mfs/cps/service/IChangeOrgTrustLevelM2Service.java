/*
 * Contract for the M2 org trust-level change, declaring only the request method, which returns a
 * CpsResponseDTO and has no result counterpart.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM2RequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;

public interface IChangeOrgTrustLevelM2Service {
    CpsResponseDTO changeOrgTrustLevel(CpsChangeOrganizationTrustLevelM2RequestDTO request) throws Exception;
}
