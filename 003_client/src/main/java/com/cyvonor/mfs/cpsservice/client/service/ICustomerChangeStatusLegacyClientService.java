/*
 * Declares the legacy customer status change. customerChangeStatus returns a Mono of the result
 * DTO and customerChangeStatusSync returns the DTO directly. Alongside them, processBalanceResult
 * maps a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCustomerChangeStatusLegacyResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICustomerChangeStatusLegacyClientService {

    Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsCustomerChangeStatusLegacyResultDTO> customerChangeStatus(CpsCustomerChangeStatusLegacyRequestDTO cpsRequestDTO) throws Throwable;

    CpsCustomerChangeStatusLegacyResultDTO customerChangeStatusSync(CpsCustomerChangeStatusLegacyRequestDTO cpsRequestDTO) throws Throwable;
}
