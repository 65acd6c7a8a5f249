/*
 * Runs the identity-and-CNIC check against CPS. It builds the request JSON, sends it through
 * processCPSRequest to the checkIdentityAndCnic/async path, and converts the returned text into a
 * CpsCheckIdentityCommunicatorResultDTO. The HTTP call completes inside identityAndCnic before any
 * Mono is returned, and identityAndCnicSync blocks on that ready Mono.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.ICheckIdentityAndCnicClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class CheckIdentityAndCnicClientService extends BaseCpsServiceClient implements ICheckIdentityAndCnicClientService {

    @Override
    public Mono<String> processCheckIdentityAndCnicResult(CpsResultInputDTO cpsResultInputDTO)
            throws Exception {
        return null;
    }

    @Override
    public Mono<CpsCheckIdentityCommunicatorResultDTO> identityAndCnic(CpsCheckIdentityRequestDTO cpsRequestDTO)
            throws Throwable {

        Long transactionId = cpsRequestDTO.getTransactionId();
        StringBuilder loggerText = new StringBuilder("identityAndCnic::" + transactionId + "::applicationId:" + applicationId);
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/checkIdentityAndCnic/async";
        String jsonData = cpsRequestDTO.buildJson();
        // The DTO's application id goes into the APPLICATION-ID header, whereas the configured
        // field appears only in the log text.
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
                transactionId, "", jsonData, serviceRequestTimeoutInSeconds, url, serviceTimeoutMsg, serviceErrorMsg);
        // When Util.isNotNullAndEmpty rejects the response, a KO result carrying serviceErrorMsg
        // is returned without parsing.
        if (!Util.isNotNullAndEmpty(response)) {
            CpsCheckIdentityCommunicatorResultDTO cpsCheckIdentityCommunicatorResultDTO = new CpsCheckIdentityCommunicatorResultDTO();
            cpsCheckIdentityCommunicatorResultDTO.setStatus("KO");
            cpsCheckIdentityCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsCheckIdentityCommunicatorResultDTO);
        }
        // An empty CPS body, reported as the marker, also becomes a KO result with
        // serviceErrorMsg, so callers cannot tell it apart from the case above.
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsCheckIdentityCommunicatorResultDTO cpsCheckIdentityCommunicatorResultDTO = new CpsCheckIdentityCommunicatorResultDTO();
            cpsCheckIdentityCommunicatorResultDTO.setStatus("KO");
            cpsCheckIdentityCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsCheckIdentityCommunicatorResultDTO);
        }

        // Any other text, including a timeout or failure message from processCPSRequest, goes to
        // Jackson. Text that is not JSON for this DTO makes readValue throw, and that exception
        // leaves this method directly rather than through the Mono.
        CpsCheckIdentityCommunicatorResultDTO cpsCheckIdentityCommunicatorResultDTO =
                new ObjectMapper().readValue(response, CpsCheckIdentityCommunicatorResultDTO.class);
        return Mono.fromCallable(() -> cpsCheckIdentityCommunicatorResultDTO);
    }

    @Override
    public CpsCheckIdentityCommunicatorResultDTO identityAndCnicSync(CpsCheckIdentityRequestDTO cpsRequestDTO) throws Throwable {
        // Returns at once, since identityAndCnic has already made the call; exceptions thrown
        // there pass straight through.
        return identityAndCnic(cpsRequestDTO).block();
    }

}
