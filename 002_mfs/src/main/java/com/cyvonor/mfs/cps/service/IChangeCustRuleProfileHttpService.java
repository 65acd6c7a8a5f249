/*
 * Communicator-level contract for changing a customer rule profile; both methods return
 * CpsCustomerRuleProfileCommDTO, one taking that DTO and the other a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerRuleProfileCommDTO;

public interface IChangeCustRuleProfileHttpService {
    CpsCustomerRuleProfileCommDTO changeCustRuleProfile(CpsCustomerRuleProfileCommDTO input)  throws Exception;
    CpsCustomerRuleProfileCommDTO changeCustRuleProfileResult(CpsResultInputDTO result)  throws Exception;
}
