/*
 * Declares two calls that both return CpsMigrateCustTrustlevelCommunicatorDTO.
 * migrateCustomerViaBIO also takes one, while migrateCustomerViaBIOResult takes a
 * CpsResultInputDTO instead.
 */
package com.cyvonor.mfs.cps.legacy.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;

public interface IMigrateCustomerViaBIOHttpService {
	public CpsMigrateCustTrustlevelCommunicatorDTO migrateCustomerViaBIO(CpsMigrateCustTrustlevelCommunicatorDTO cpsMigrateCustomerViaBIOCommunicatorDTO) throws Exception;
	public CpsMigrateCustTrustlevelCommunicatorDTO migrateCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
}
