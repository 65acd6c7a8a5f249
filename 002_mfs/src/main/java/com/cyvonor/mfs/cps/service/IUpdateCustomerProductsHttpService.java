/*
 * Declares the customer product update as a submit call and a result call. Both return a
 * CpsCustomerProductCommDTO, the type the product query also uses.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;

public interface IUpdateCustomerProductsHttpService {
	
	CpsCustomerProductCommDTO updateCustomerProducts(CpsCustomerProductCommDTO dto) throws Exception; 
	
	CpsCustomerProductCommDTO updateCustomerProductsResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
