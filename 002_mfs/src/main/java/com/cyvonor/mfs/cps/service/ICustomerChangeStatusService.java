/*
 * Declares the customer status change using shared request types. Submitting a
 * CpsCustomerChangeStatusRequestDTO returns a CpsResponseDTO, and a later call taking a
 * CpsResultInputDTO retrieves the CpsCustomerChangeStatusResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICustomerChangeStatusService {
	
	public CpsResponseDTO changeCustomerStatus(CpsCustomerChangeStatusRequestDTO dto) throws Exception;
	
	public CpsCustomerChangeStatusResultDTO changeCustomerStatusResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
