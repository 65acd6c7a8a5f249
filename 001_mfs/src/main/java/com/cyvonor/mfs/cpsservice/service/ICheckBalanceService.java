package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cpsservice.client.service.ICheckBalanceClientService;

import reactor.core.publisher.Mono;

/**
 * Check Balance Service
 */
public interface ICheckBalanceService extends ICheckBalanceClientService {

    /**
     * Do request to CPS Legacy
     * @param requestDTO
     * @return
     */
    @Override
    Mono<Object> checkBalanceReactive(CpsCheckBalanceRequestDTO requestDTO) throws Throwable;
}
