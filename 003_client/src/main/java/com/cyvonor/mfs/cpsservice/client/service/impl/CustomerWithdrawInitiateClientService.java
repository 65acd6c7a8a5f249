/*
 * Initiates a customer withdrawal through the CPS service and returns the reply as a
 * CpsInitCustomerWithdrawResultDTO. initCustomerWithdraw posts the request JSON to the
 * initCustomerWithdraw endpoint through the inherited processCPSRequest. It then checks the reply
 * in a fixed order: empty first, then the no-data marker, then JSON parsing.
 * initCustomerWithdrawSync wraps it with block for callers that need the plain value.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.ICustomerWithdrawInitiateClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * The type  customer withdraw client service.
 */
@Service
public class CustomerWithdrawInitiateClientService extends BaseCpsServiceClient
    implements ICustomerWithdrawInitiateClientService {



    @Override
    public Mono<String> processCustomerWithdrawInitiateResult(CpsResultInputDTO cpsResultInputDTO)
        throws Exception {
        return null;
    }

    @Override
    public Mono<CpsInitCustomerWithdrawResultDTO> initCustomerWithdraw(
        CpsInitCustomerWithdrawRequestDTO cpsRequestDTO)
        throws Throwable {
        Long transactionId = cpsRequestDTO.getTransactionId();
        StringBuilder loggerText = new StringBuilder(
            "initCustomerWithdraw::" + transactionId
                + "::applicationId:" + applicationId);
        // The path is appended to the inherited cpsServiceBaseUrl as it stands, so a base ending
        // in a slash gives a doubled slash in the target.
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/initCustomerWithdraw/async";
        String jsonData = cpsRequestDTO.buildJson();
        // The request's own application id goes here, while the log prefix above uses the
        // inherited applicationId field.
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
            transactionId, "", jsonData, serviceRequestTimeoutInSeconds,
            url, serviceTimeoutMsg, serviceErrorMsg);
        // This test runs first so that a reply it rejects never reaches the equalsIgnoreCase call
        // below.
        if (!Util.isNotNullAndEmpty(response)) {
            CpsInitCustomerWithdrawResultDTO cpsInitCustomerWithdrawResultDTO = new CpsInitCustomerWithdrawResultDTO();
            cpsInitCustomerWithdrawResultDTO.setStatus("KO");
            cpsInitCustomerWithdrawResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsInitCustomerWithdrawResultDTO);
        }
        // The marker is matched ignoring case and produces the same KO result with serviceErrorMsg
        // as an empty reply, so callers cannot tell the two cases apart.
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsInitCustomerWithdrawResultDTO cpsInitCustomerWithdrawResultDTO = new CpsInitCustomerWithdrawResultDTO();
            cpsInitCustomerWithdrawResultDTO.setStatus("KO");
            cpsInitCustomerWithdrawResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsInitCustomerWithdrawResultDTO);
        }
        // A fresh ObjectMapper with Jackson's default settings is created on each call, so by
        // default an unknown property in the reply makes the parse throw.
        CpsInitCustomerWithdrawResultDTO
            cpsInitCustomerWithdrawResultDTO = new ObjectMapper().readValue(response,
            CpsInitCustomerWithdrawResultDTO.class);
        return Mono.fromCallable(() -> cpsInitCustomerWithdrawResultDTO);
    }

    @Override
    public CpsInitCustomerWithdrawResultDTO initCustomerWithdrawSync(
        CpsInitCustomerWithdrawRequestDTO cpsRequestDTO)
        throws Throwable {
        return initCustomerWithdraw(cpsRequestDTO).block();
    }
}
