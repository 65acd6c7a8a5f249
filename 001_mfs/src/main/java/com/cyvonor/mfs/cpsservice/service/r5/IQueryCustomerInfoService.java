/*
 * Reactive contract: doRequest emits a typed customer-info result for a CpsRequestDTO, while
 * processResult turns a CpsResultInputDTO into a String.
 */
package com.cyvonor.mfs.cpsservice.service.r5;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IQueryCustomerInfoService {
	Mono<CpsQueryCustomerInfoResultDTO> doRequest(CpsRequestDTO cpsRequestDTO) throws Throwable;

	Mono<String> processResult(CpsResultInputDTO input) throws Exception;

}
