/*
 * Declares two calls that both return CpsCreateCustomerViaBIOCommunicatorDTO: createCustomerViaBIO
 * also takes that type, and createCustomerViaBIOResult takes a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;

public interface ICreateCustomerViaBIOHttpService {
	public CpsCreateCustomerViaBIOCommunicatorDTO createCustomerViaBIO(CpsCreateCustomerViaBIOCommunicatorDTO cpsCreateCustomerViaBIOCommunicatorDTO) throws Exception;
	public CpsCreateCustomerViaBIOCommunicatorDTO createCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
