/*
 * Declares the customer product update using shared request types. A
 * CpsUpdateCustomerProductsRequestDTO submission returns a CpsResponseDTO, and a later call taking
 * a CpsResultInputDTO returns the CpsUpdateCustomerProductsResultDTO. Either call may throw any
 * checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsRequestDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsResultDTO;

public interface IUpdateCustomerProductsService {
	
	public CpsResponseDTO updateCustomerProducts(CpsUpdateCustomerProductsRequestDTO dto) throws Exception;
	
	public CpsUpdateCustomerProductsResultDTO updateCustomerProductsResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
