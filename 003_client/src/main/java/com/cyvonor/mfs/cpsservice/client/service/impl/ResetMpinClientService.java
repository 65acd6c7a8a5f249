/*
 * Requests an MPIN reset from the CPS service and returns the reply as a
 * CpsResetMpinCommunicatorResultDTO. resetMpin builds the resetMpin endpoint URL and JSON body and
 * sends them through the inherited processCPSRequest. It maps an empty reply or the no-data marker
 * to a KO result and parses any other reply into a DTO. resetMpinSync blocks on that result for
 * callers outside a reactive flow.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.IResetMpinClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ResetMpinClientService extends BaseCpsServiceClient implements
    IResetMpinClientService {


    @Override
    public Mono<String> processBalanceResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        return null;
    }


    @Override
    public Mono<CpsResetMpinCommunicatorResultDTO> resetMpin(
        CpsResetMpinRequestDTO cpsRequestDTO)
        throws Throwable {
        Long transactionId = cpsRequestDTO.getTransactionId();
        // For transaction 7 the prefix starts as "resetMpin::7::applicationId:" followed by the
        // inherited applicationId field, and the builder itself is handed to processCPSRequest.
        StringBuilder loggerText = new StringBuilder(
            "resetMpin::" + transactionId
                + "::applicationId:" + applicationId);
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/resetMpin/async";
        // The body is exactly what buildJson on the request DTO produces; nothing is added to it
        // here.
        String jsonData = cpsRequestDTO.buildJson();
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
            transactionId, "", jsonData, serviceRequestTimeoutInSeconds,
            url, serviceTimeoutMsg, serviceErrorMsg);
        if (!Util.isNotNullAndEmpty(response)) {
            CpsResetMpinCommunicatorResultDTO cpsResetMpinCommunicatorResultDTO = new CpsResetMpinCommunicatorResultDTO();
            cpsResetMpinCommunicatorResultDTO.setStatus("KO");
            cpsResetMpinCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsResetMpinCommunicatorResultDTO);
        }
        // This comparison comes after the emptiness check, so response has already passed
        // Util.isNotNullAndEmpty here.
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsResetMpinCommunicatorResultDTO cpsResetMpinCommunicatorResultDTO = new CpsResetMpinCommunicatorResultDTO();
            cpsResetMpinCommunicatorResultDTO.setStatus("KO");
            cpsResetMpinCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsResetMpinCommunicatorResultDTO);
        }
        CpsResetMpinCommunicatorResultDTO
            cpsResetMpinCommunicatorResultDTO = new ObjectMapper().readValue(response,
            CpsResetMpinCommunicatorResultDTO.class);
        // Mono.fromCallable hands back the DTO already built above, so subscribing twice yields
        // the same instance and sends no second request.
        return Mono.fromCallable(() -> cpsResetMpinCommunicatorResultDTO);
    }


    @Override
    public CpsResetMpinCommunicatorResultDTO resetMpinSync(
        CpsResetMpinRequestDTO cpsRequestDTO)
        throws Throwable {
        return resetMpin(cpsRequestDTO).block();
    }
}
