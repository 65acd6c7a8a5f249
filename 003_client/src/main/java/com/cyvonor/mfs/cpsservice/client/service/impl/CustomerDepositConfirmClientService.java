/*
 * Confirms a customer deposit with CPS. confirm serializes the request, posts it via
 * processCPSRequest to the customerDepositConfirm/async path, and maps the reply text to a
 * CpsDepConfirmTransactionResultDTO. The call blocks inside confirm, so the returned Mono only
 * carries a finished result, and confirmSync blocks on it to unwrap that result.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositConfirmClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class CustomerDepositConfirmClientService extends BaseCpsServiceClient implements ICustomerDepositConfirmClientService {

    @Override
    public Mono<String> processResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        return null;
    }

    @Override
    public Mono<CpsDepConfirmTransactionResultDTO> confirm(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable {
        Long transactionId = cpsRequestDTO.getTransactionId();
        // Log lines for this call carry the initCustomerDeposit label, which matters when
        // searching logs for confirmations.
        StringBuilder loggerText = new StringBuilder("initCustomerDeposit::" + transactionId + "::applicationId:" + applicationId);
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/customerDepositConfirm/async";
        String jsonData = cpsRequestDTO.buildJson();
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
                transactionId, "", jsonData, serviceRequestTimeoutInSeconds, url, serviceTimeoutMsg, serviceErrorMsg);
        // A response rejected by Util.isNotNullAndEmpty yields a KO result with serviceErrorMsg
        // and skips parsing.
        if (!Util.isNotNullAndEmpty(response)) {
            CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO = new CpsDepConfirmTransactionResultDTO();
            cpsDepConfirmTransactionResultDTO.setStatus("KO");
            cpsDepConfirmTransactionResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsDepConfirmTransactionResultDTO);
        }
        // An empty CPS body, reported as the #NODATAINRESPONSE# marker, is also turned into a KO
        // result with serviceErrorMsg.
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO = new CpsDepConfirmTransactionResultDTO();
            cpsDepConfirmTransactionResultDTO.setStatus("KO");
            cpsDepConfirmTransactionResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsDepConfirmTransactionResultDTO);
        }

        // Other text is parsed by Jackson. Text that is not JSON for this DTO, such as a plain
        // failure message, makes readValue throw, and the exception propagates from confirm
        // itself.
        CpsDepConfirmTransactionResultDTO cpsDepConfirmTransactionResultDTO =
                new ObjectMapper().readValue(response, CpsDepConfirmTransactionResultDTO.class);
        return Mono.fromCallable(() -> cpsDepConfirmTransactionResultDTO);
    }

    @Override
    public CpsDepConfirmTransactionResultDTO confirmSync(CpsDepConfirmTransactionRequestDTO cpsRequestDTO) throws Throwable {
        // No further waiting happens here, because confirm has already finished the HTTP exchange.
        return confirm(cpsRequestDTO).block();
    }

}
