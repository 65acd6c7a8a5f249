/*
 * Declares customer registration using shared request types. A CpsRegisterCustomerRequestDTO
 * submission returns a CpsResponseDTO, and a later call taking a CpsResultInputDTO returns the
 * CpsRegisterCustomerResultDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsRegisterCustomerRequestDTO;
import com.cyvonor.common.cps.dto.CpsRegisterCustomerResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IRegisterCustomerService {
	
	public CpsResponseDTO registerCustomer(CpsRegisterCustomerRequestDTO dto) throws Exception;
	
	public CpsRegisterCustomerResultDTO registerCustomerResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
