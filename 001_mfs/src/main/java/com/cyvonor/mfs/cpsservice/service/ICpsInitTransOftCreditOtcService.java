/*
 * Reactive contract for an OTC credit transaction: doRequest yields a Mono of its result DTO, and
 * processResult turns a CpsResultInputDTO into a Mono string.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransOftCreditOtcRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransOftCreditOtcResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICpsInitTransOftCreditOtcService {

    Mono<CpsInitTransOftCreditOtcResultDTO> doRequest(CpsInitTransOftCreditOtcRequestDTO requestDTO) throws Throwable;

    Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
