/*
 * Version 2 of the identity-information service contract. Its methods mirror
 * IQueryIdentityInformationService one for one, except that queryIdentity takes a
 * CpsRequestQueryIdentityInformationV2DTO instead of a CpsRequestDTO. Callers therefore pick the
 * version by the request type they build.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestQueryIdentityInformationV2DTO;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;

public interface IQueryIdentityInformationV2Service {

    CpsQueryIdentityInformationResultDTO queryIdentity(CpsRequestQueryIdentityInformationV2DTO request) throws Exception;

    CpsIdentityResultDTO queryIdentityResult(CpsResultInputDTO inputDTO) throws Exception;

    CpsQueryIdentityInfoCommunicatorDTO queryIdentityFind(CpsRequestFindDTO cpsRequestFindDTO) throws Exception;

    void processQueryIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    /**
     * Unlike the other methods in this interface, this one declares no exception. A failure while
     * saving can therefore surface only as an unchecked exception.
     */
    void saveResponse(CpsQueryIdentityInfoCommunicator cpsQueryIdentityInfoCommunicator, CpsQueryIdentityInfoCommunicatorDTO requestDTO);
}
