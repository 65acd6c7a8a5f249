/*
 * Reactive contract for a merchant payment by customer: doRequest maps the request DTO to a Mono
 * of its result DTO, and processResult maps a CpsResultInputDTO to a Mono string.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTranMerchtPayByCustRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMerchtPayByCustResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICpsInitTranMerchtPayByCustService {

    Mono<CpsInitTransMerchtPayByCustResultDTO> doRequest(CpsInitTranMerchtPayByCustRequestDTO requestDTO) throws  Throwable;

    Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
