/*
 * Declares a client contract for sending a CpsRequestDTO identity query and getting back a
 * CpsQueryIdentityInformationResultDTO, either inside a Mono or directly, plus processResult,
 * which maps a CpsResultInputDTO to a Mono of String.
 */
package com.cyvonor.mfs.cpsservice.client.service.r5;

import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface IQueryIdentityInformationClientService{
	public Mono<CpsQueryIdentityInformationResultDTO> doRequest(CpsRequestDTO cpsRequestDTO) throws Throwable;
	public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;
	public CpsQueryIdentityInformationResultDTO doRequestSync(CpsRequestDTO cpsRequestDTO) throws Throwable;
}
