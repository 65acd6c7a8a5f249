/*
 * Declares the CNIC lookup by MSISDN. queryCnicByMsisdn returns a Mono of the result DTO,
 * queryCnicByMsisdnSync returns the DTO directly, and processQueryCnicByMsisdnResult maps a
 * CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IQueryCnicByMsisdnClientService {

    Mono<String> processQueryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsQueryCnicByMsisdnResultDTO> queryCnicByMsisdn(CpsQueryCnicByMsisdnRequestDTO cpsRequestDTO) throws Throwable;

    CpsQueryCnicByMsisdnResultDTO queryCnicByMsisdnSync(CpsQueryCnicByMsisdnRequestDTO cpsRequestDTO) throws Throwable;
}
