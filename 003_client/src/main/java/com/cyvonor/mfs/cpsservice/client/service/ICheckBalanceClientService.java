/*
 * Declares the check-balance calls of the CPS client. checkBalance returns the communicator result
 * in a Mono, checkBalanceSync returns it directly, checkBalanceReactive yields a Mono<Object>, and
 * processBalanceResult maps a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICheckBalanceClientService {

    public Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    public Mono<CpsCheckBalanceCommunicatorResultDTO> checkBalance(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Throwable;

    public CpsCheckBalanceCommunicatorResultDTO checkBalanceSync(CpsCheckBalanceRequestDTO cpsRequestDTO) throws Throwable;

    public Mono<Object> checkBalanceReactive(CpsCheckBalanceRequestDTO cpsRequestDTO)  throws Throwable;


}
