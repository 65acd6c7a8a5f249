/*
 * Declares the change of a customer's MSISDN as a submit call and a result call. Both return a
 * CpsCustomerChangeMsisdnCommunicatorDTO and may throw any checked Exception.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;

public interface ICustomerChangeMsisdnHttpService {
	
	CpsCustomerChangeMsisdnCommunicatorDTO changeCustomerMSISDN(CpsCustomerChangeMsisdnCommunicatorDTO dto) throws Exception; 
	
	CpsCustomerChangeMsisdnCommunicatorDTO changeCustomerMSISDNResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
