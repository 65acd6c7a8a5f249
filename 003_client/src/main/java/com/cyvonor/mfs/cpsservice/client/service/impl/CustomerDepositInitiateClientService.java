/*
 * Sends a customer deposit initiation to the CPS service and turns the text reply into a
 * CpsInitCustomerDepositResultDTO. initCustomerDeposit builds the endpoint URL and JSON body and
 * passes them to the inherited processCPSRequest along with the inherited timeout and message
 * settings. An empty reply or the no-data marker becomes a KO result, and any other reply is
 * parsed into a DTO. initCustomerDepositSync blocks on that result.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.ICustomerDepositInitiateClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * The type Initiate client service.
 */
@Service
public class CustomerDepositInitiateClientService extends BaseCpsServiceClient implements
    ICustomerDepositInitiateClientService {



    @Override
    public Mono<String> processCustomerDepositInitiateResult(CpsResultInputDTO cpsResultInputDTO)
        throws Exception {
        return null;
    }

    @Override
    public Mono<CpsInitCustomerDepositResultDTO> initCustomerDeposit(
        CpsInitCustomerDepositRequestDTO cpsRequestDTO)
        throws Throwable {
        Long transactionId = cpsRequestDTO.getTransactionId();
        // For transaction 42 the prefix reads "initCustomerDeposit::42::applicationId:" followed
        // by the inherited applicationId field, which need not match the request's own id passed
        // to processCPSRequest below.
        StringBuilder loggerText = new StringBuilder(
            "initCustomerDeposit::" + transactionId
                + "::applicationId:" + applicationId);
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/initCustomerDeposit/async";
        String jsonData = cpsRequestDTO.buildJson();
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
            transactionId, "", jsonData, serviceRequestTimeoutInSeconds,
            url, serviceTimeoutMsg, serviceErrorMsg);
        // A missing or empty reply becomes a KO result carrying serviceErrorMsg and never reaches
        // the parser.
        if (!Util.isNotNullAndEmpty(response)) {
            CpsInitCustomerDepositResultDTO cpsInitCustomerDepositResultDTO = new CpsInitCustomerDepositResultDTO();
            cpsInitCustomerDepositResultDTO.setStatus("KO");
            cpsInitCustomerDepositResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsInitCustomerDepositResultDTO);
        }
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsInitCustomerDepositResultDTO cpsInitCustomerDepositResultDTO = new CpsInitCustomerDepositResultDTO();
            cpsInitCustomerDepositResultDTO.setStatus("KO");
            cpsInitCustomerDepositResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsInitCustomerDepositResultDTO);
        }
        // The HTTP call and this parse run when the method is called, before anyone subscribes, so
        // a malformed reply throws from this method rather than through the Mono.
        CpsInitCustomerDepositResultDTO
            cpsInitCustomerDepositResultDTO = new ObjectMapper().readValue(response,
            CpsInitCustomerDepositResultDTO.class);
        return Mono.fromCallable(() -> cpsInitCustomerDepositResultDTO);
    }

    @Override
    public CpsInitCustomerDepositResultDTO initCustomerDepositSync(
        CpsInitCustomerDepositRequestDTO cpsRequestDTO)
        throws Throwable {
        // By this point the request and parse have already run, so block only unwraps a DTO that
        // is already built, and any failure from those steps is thrown before it is reached.
        return initCustomerDeposit(cpsRequestDTO).block();
    }
}
