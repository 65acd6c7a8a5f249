/*
 * Contract for the two identity-check flows: checkIdentity starts a check from a request DTO and
 * yields its result, and processCheckIdentityResult consumes the provider's asynchronous XML
 * result.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICheckIdentityService {

    Mono<String> processCheckIdentityResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    public Mono<CpsCheckIdentityCommunicatorResultDTO> checkIdentity(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable;
}
