/*
 * Contract for adding an org state tag: addOrgStateTag takes the common request DTO and returns a
 * generic CpsResponseDTO, while addOrgStateTagResult maps a CpsResultInputDTO to a dedicated
 * result DTO; both throw checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsAddOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsAddOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IAddOrgStateTagService {
    CpsResponseDTO addOrgStateTag(CpsAddOrgStateTagRequestDTO request) throws Exception;
    CpsAddOrgStateTagResultDTO addOrgStateTagResult(CpsResultInputDTO result) throws Exception;
}
