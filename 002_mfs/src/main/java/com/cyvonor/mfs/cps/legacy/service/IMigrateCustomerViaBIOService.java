/*
 * Declares two migrate operations. migrateCustomerViaBIO turns a
 * CpsMigrateCustomerTrustlevelRequestDTO into a general CpsResponseDTO.
 * migrateCustomerViaBIOResult returns the specific
 * CpsMigrateCustomerTrustlevelCommunicatorResultDTO for a CpsResultInputDTO.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

public interface IMigrateCustomerViaBIOService {
	public CpsResponseDTO migrateCustomerViaBIO(CpsMigrateCustomerTrustlevelRequestDTO cpsMigrateCustomerTrustlevelRequestDTO) throws Exception;
	public CpsMigrateCustomerTrustlevelCommunicatorResultDTO migrateCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
