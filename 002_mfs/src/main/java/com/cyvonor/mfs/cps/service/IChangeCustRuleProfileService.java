/*
 * Contract for changing a customer rule profile: the request method takes the common request DTO
 * and returns a CpsResponseDTO, while the result method maps a CpsResultInputDTO to
 * CpsChangeCustRuleProfileResultDTO, and both throw checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileRequestDTO;
import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IChangeCustRuleProfileService {
    CpsResponseDTO changeCustRuleProfile(CpsChangeCustRuleProfileRequestDTO changeCustRuleProfileRequest) throws Exception;
    CpsChangeCustRuleProfileResultDTO changeCustRuleProfileResult(CpsResultInputDTO result) throws Exception;
}
