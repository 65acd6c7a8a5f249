/*
 * Declares deposit confirmation with CPS. confirm returns a Mono of the result, confirmSync
 * returns it directly, and processResult maps a CpsResultInputDTO to a Mono<String>.
 */
package com.cyvonor.mfs.cpsservice.client.service;

import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;

import reactor.core.publisher.Mono;

public interface ICustomerDepositConfirmClientService {
    Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception;

    Mono<CpsDepConfirmTransactionResultDTO> confirm(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable;

    /**
     * CustomerDepositConfirmClientService implements this by blocking on confirm.
     */
    CpsDepConfirmTransactionResultDTO confirmSync(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable;

}
