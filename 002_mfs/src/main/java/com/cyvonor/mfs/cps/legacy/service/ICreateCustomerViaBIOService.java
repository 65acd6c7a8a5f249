/*
 * Declares two create operations with different return types. createCustomerViaBIO gives a general
 * CpsResponseDTO for a request DTO, while createCustomerViaBIOResult gives the specific
 * CpsCreateCustomerViaBIOCommunicatorResultDTO for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIOCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIORequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface ICreateCustomerViaBIOService {
	public CpsResponseDTO createCustomerViaBIO(CpsCreateCustomerViaBIORequestDTO cpsCreateCustomerViaBIORequestDTO) throws Exception;
	public CpsCreateCustomerViaBIOCommunicatorResultDTO createCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
