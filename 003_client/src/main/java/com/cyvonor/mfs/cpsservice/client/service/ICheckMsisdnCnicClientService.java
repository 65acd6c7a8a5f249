/*
 * Declares the MSISDN and CNIC check. checkMsidnCnic returns a Mono of the result,
 * checkMsidnCnicSync returns the result object directly, and processCheckMsisdnResult maps a
 * CpsResultInputDTO to a Mono<String>; each declares a checked exception.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICheckMsisdnCnicClientService {

    Mono<CpsCheckMsisdnCnicIbmCommunicatorResultDTO> checkMsidnCnic(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO) throws Throwable;

    CpsCheckMsisdnCnicIbmCommunicatorResultDTO checkMsidnCnicSync(CpsCheckMsisdnCnicRequestDTO cpsRequestDTO)  throws Throwable;
    Mono<String> processCheckMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

}
