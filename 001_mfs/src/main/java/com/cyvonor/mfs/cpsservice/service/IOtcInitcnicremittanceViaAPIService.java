/*
 * Reactive contract for initiating a CNIC remittance via API: a request step returns the typed
 * result DTO, and a result step returns a string.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCNICRemittanceViaAPIRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCNICRemittanceViaAPIResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

/**
 * OTC Init CNIC remittance via api
 */
public interface IOtcInitcnicremittanceViaAPIService {
    /**
     * Callers must handle the declared Throwable as well as any error signal from the Mono.
     */
    Mono<CpsInitCNICRemittanceViaAPIResultDTO> doRequest(CpsInitCNICRemittanceViaAPIRequestDTO requestDTO) throws Throwable;
    Mono<String> processResult(CpsResultInputDTO input) throws Exception ;
}
