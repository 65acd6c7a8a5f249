/*
 * Declares customer withdrawal initiation. initCustomerWithdraw returns a Mono of the result DTO,
 * initCustomerWithdrawSync returns the DTO itself, and processCustomerWithdrawInitiateResult maps
 * a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICustomerWithdrawInitiateClientService {

    Mono<String> processCustomerWithdrawInitiateResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsInitCustomerWithdrawResultDTO> initCustomerWithdraw(CpsInitCustomerWithdrawRequestDTO cpsRequestDTO) throws Throwable;

    CpsInitCustomerWithdrawResultDTO initCustomerWithdrawSync(CpsInitCustomerWithdrawRequestDTO cpsRequestDTO) throws Throwable;

}
