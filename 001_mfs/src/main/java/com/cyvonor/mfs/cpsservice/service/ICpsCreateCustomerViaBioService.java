/*
 * Reactive contract for creating a customer via bio, split into a request step and a step that
 * handles a later CpsResultInputDTO.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICpsCreateCustomerViaBioService {

    /**
     * Declares Throwable, so callers need a catch that also covers Errors.
     */
    Mono<CpsCreateCustomerViaBioResultDTO> doRequest(CpsCreateCustomerViaBioRequestDTO requestDTO) throws  Throwable;

    Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
