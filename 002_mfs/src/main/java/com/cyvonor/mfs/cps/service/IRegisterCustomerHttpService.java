/*
 * Declares customer registration as a submit call and a result call. Both return a
 * CpsRegistercustomerCommDTO, and either may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;

public interface IRegisterCustomerHttpService {
	
	CpsRegistercustomerCommDTO registerCustomer(CpsRegistercustomerCommDTO dto) throws Exception; 
	
	CpsRegistercustomerCommDTO registerCustomerResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
