/*
 * Contract for creating an agent: createAgent takes a CpsAgentRequestDTO and returns a
 * CpsResponseDTO, and createAgentResult turns a CpsResultInputDTO into a CpsOrgResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsAgentRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICreateAgentService {
    CpsResponseDTO createAgent(CpsAgentRequestDTO request) throws Exception;
    CpsOrgResultDTO createAgentResult(CpsResultInputDTO result) throws Exception;
}
