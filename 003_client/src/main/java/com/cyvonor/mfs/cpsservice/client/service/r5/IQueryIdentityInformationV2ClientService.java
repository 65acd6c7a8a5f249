/*
 * Declares the same three-call contract as IQueryIdentityInformationClientService, except that
 * doRequest and doRequestSync take a CpsRequestQueryIdentityInformationV2DTO. Results still come
 * back as CpsQueryIdentityInformationResultDTO, either inside a Mono or directly.
 */
package com.cyvonor.mfs.cpsservice.client.service.r5;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestQueryIdentityInformationV2DTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IQueryIdentityInformationV2ClientService{
	public Mono<CpsQueryIdentityInformationResultDTO> doRequest(CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO) throws Throwable;
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public CpsQueryIdentityInformationResultDTO doRequestSync(CpsRequestQueryIdentityInformationV2DTO cpsRequestDTO) throws Throwable;
}
