/*
 * Reactive contract for a customer-to-customer money transfer, with one step for the request and
 * one for a result input.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

/**
 *  C2C Money Transfer Service
 */
public interface ICpsInitTransMonyTrnsfrC2cService {

    /**
     * Declares Throwable, so callers must catch Errors as well as exceptions, in addition to any
     * error signal from the Mono.
     */
    Mono<CpsInitTransMoneyTransferC2CResultDTO> doRequest(CpsInitTransMoneyTransferC2CRequestDTO requestDTO) throws  Throwable;

    Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
