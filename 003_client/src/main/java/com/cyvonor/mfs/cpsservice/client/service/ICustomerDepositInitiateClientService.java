/*
 * Declares customer deposit initiation. initCustomerDeposit returns a Mono of the result DTO,
 * initCustomerDepositSync returns the DTO directly, and processCustomerDepositInitiateResult maps
 * a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICustomerDepositInitiateClientService {

    Mono<String> processCustomerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsInitCustomerDepositResultDTO> initCustomerDeposit(CpsInitCustomerDepositRequestDTO cpsRequestDTO) throws Throwable;

    CpsInitCustomerDepositResultDTO initCustomerDepositSync(CpsInitCustomerDepositRequestDTO cpsRequestDTO) throws Throwable;

}
