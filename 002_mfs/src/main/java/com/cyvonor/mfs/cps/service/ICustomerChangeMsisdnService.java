/*
 * Declares the customer MSISDN change using shared request types. Submitting a
 * CpsCustomerChangeMsisdnRequestDTO returns a generic CpsResponseDTO. The outcome comes back as a
 * CpsCustomerChangeMsisdnResultDTO from a separate call that takes a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.service;

import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICustomerChangeMsisdnService {
	
	public CpsResponseDTO changeCustomerMSISDN(CpsCustomerChangeMsisdnRequestDTO dto) throws Exception;
	
	public CpsCustomerChangeMsisdnResultDTO changeCustomerMSISDNResult(CpsResultInputDTO resultInputDTO) throws Exception; 

}
