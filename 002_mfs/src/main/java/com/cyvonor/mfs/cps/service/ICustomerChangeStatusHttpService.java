/*
 * Declares the customer status change as a submit call and a result call. Both return a
 * CpsCustomerChangeStatusCommDTO, and either may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;

public interface ICustomerChangeStatusHttpService {
	
	CpsCustomerChangeStatusCommDTO changeCustomerStatus(CpsCustomerChangeStatusCommDTO dto) throws Exception;
	
	CpsCustomerChangeStatusCommDTO changeCustomerStatusResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
