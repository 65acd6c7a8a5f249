/*
 * Declares the limit check against CPS in three forms. checkLimit wraps the result DTO in a Mono,
 * checkLimitSync returns it directly, and processCheckLimitResult turns a CpsResultInputDTO into a
 * Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICheckLimitClientService {

    public Mono<String> processCheckLimitResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
    public Mono<CpsCheckLimitIbmCommunicatorResultDTO> checkLimit(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Throwable;
    public CpsCheckLimitIbmCommunicatorResultDTO checkLimitSync(CpsCheckLimitIbmRequestDTO cpsRequestDTO) throws Throwable;
}
