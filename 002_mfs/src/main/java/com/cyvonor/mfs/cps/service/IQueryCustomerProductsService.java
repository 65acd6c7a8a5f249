/*
 * Declares the customer product query in three calls: a submission, a result retrieval by
 * CpsResultInputDTO, and a criteria lookup. The lookup returns the communicator DTO, not a result
 * DTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsQueryCustomerProductsResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;

public interface IQueryCustomerProductsService {
	
	/**
	 * Accepts the client-package CpsRequestDTO rather than a request type made for this query.
	 */
	public CpsResponseDTO queryCustomerProducts(CpsRequestDTO dto) throws Exception;
	
	public CpsQueryCustomerProductsResultDTO queryCustomerProductsResult(CpsResultInputDTO resultInputDTO) throws Exception; 
	
	/**
	 * Takes a CpsRequestFindDTO and returns the same communicator type as the HTTP-level product
	 * services.
	 */
	public CpsCustomerProductCommDTO find(CpsRequestFindDTO criteria) throws Exception; 

}
