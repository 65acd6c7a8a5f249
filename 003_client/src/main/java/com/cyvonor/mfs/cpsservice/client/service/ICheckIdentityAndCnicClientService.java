/*
 * Declares the identity-and-CNIC check. identityAndCnic returns a Mono of the result,
 * identityAndCnicSync returns the result itself, and processCheckIdentityAndCnicResult maps a
 * CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICheckIdentityAndCnicClientService {

    Mono<String> processCheckIdentityAndCnicResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsCheckIdentityCommunicatorResultDTO> identityAndCnic(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable;

    /**
     * CheckIdentityAndCnicClientService implements this by blocking on identityAndCnic.
     */
    CpsCheckIdentityCommunicatorResultDTO identityAndCnicSync(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable;
}
