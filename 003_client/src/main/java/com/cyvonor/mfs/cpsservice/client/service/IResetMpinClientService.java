/*
 * Declares the MPIN reset. resetMpin returns a Mono of the communicator result and resetMpinSync
 * returns the result itself. processBalanceResult maps a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IResetMpinClientService {

    Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsResetMpinCommunicatorResultDTO> resetMpin(CpsResetMpinRequestDTO cpsRequestDTO) throws Throwable;

    CpsResetMpinCommunicatorResultDTO resetMpinSync(CpsResetMpinRequestDTO cpsRequestDTO) throws Throwable;
}
