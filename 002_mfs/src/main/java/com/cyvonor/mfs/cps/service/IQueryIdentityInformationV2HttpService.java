/*
 * HTTP-level contract for the V2 identity query. Both methods return the communicator DTO:
 * queryIdentity builds it from a DTO of the same type, and queryIdentityResult builds it from a
 * CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;

public interface IQueryIdentityInformationV2HttpService {

    CpsQueryIdentityInfoCommunicatorDTO queryIdentity(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception;

    CpsQueryIdentityInfoCommunicatorDTO queryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
