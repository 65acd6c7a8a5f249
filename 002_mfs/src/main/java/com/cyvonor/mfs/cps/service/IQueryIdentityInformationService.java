/*
 * Service contract for the identity-information query. queryIdentity accepts a CpsRequestDTO,
 * queryIdentityResult and processQueryIdentityResult both take a CpsResultInputDTO, and
 * queryIdentityFind returns the communicator DTO for a CpsRequestFindDTO. All methods except
 * saveResponse declare Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;

public interface IQueryIdentityInformationService {

    CpsQueryIdentityInformationResultDTO queryIdentity(CpsRequestDTO request) throws Exception;

    CpsIdentityResultDTO queryIdentityResult(CpsResultInputDTO inputDTO) throws Exception;

    CpsQueryIdentityInfoCommunicatorDTO queryIdentityFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception;

    void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    /**
     * This is the only method here without a throws clause, so an implementation cannot let a
     * checked exception escape from it. It takes both the persisted communicator entity and the
     * request DTO to save from.
     */
    void saveResponse(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator, CpsQueryIdentityInfoCommunicatorDTO requestDTO);
}
