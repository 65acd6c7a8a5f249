/*
 * Reactive contract for collecting a remittance over the counter via bio, with a request step and
 * a result-processing step.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCollectRemittanceViaBIORequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCollectRemittanceViaBIOResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

/**
 * OTC collect remittance via BIO
 */
public interface IOtcCollectRemittanceViaBIOService {
    Mono<CpsCollectRemittanceViaBIOResultDTO> doRequest(CpsCollectRemittanceViaBIORequestDTO requestDTO) throws Throwable;
    /**
     * Takes the shared CpsResultInputDTO and emits a String rather than a typed result DTO.
     */
    Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
