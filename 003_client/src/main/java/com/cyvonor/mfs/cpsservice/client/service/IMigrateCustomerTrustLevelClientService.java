/*
 * Declares the customer trust-level migration. migrateCustomerTrustLevel returns a Mono of the
 * communicator result, while migrateCustomerTrustLevelAsync returns that result object itself
 * rather than a Mono. processMigrateCustomerTrustLevelResult maps a CpsResultInputDTO to a
 * Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IMigrateCustomerTrustLevelClientService {

     Mono<String> processMigrateCustomerTrustLevelResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
     Mono<CpsMigrateCustomerTrustlevelCommunicatorResultDTO> migrateCustomerTrustLevel(CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Throwable;
     CpsMigrateCustomerTrustlevelCommunicatorResultDTO migrateCustomerTrustLevelAsync (CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO) throws Throwable;

}
