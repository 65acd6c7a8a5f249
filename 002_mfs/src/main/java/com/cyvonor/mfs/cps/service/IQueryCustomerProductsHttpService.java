/*
 * Declares the customer product query as a submit call and a result call. Both return a
 * CpsCustomerProductCommDTO, and either may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;

public interface IQueryCustomerProductsHttpService {
	
	CpsCustomerProductCommDTO queryCustomerProducts(CpsCustomerProductCommDTO dto) throws Exception; 
	
	CpsCustomerProductCommDTO queryCustomerProductsResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
