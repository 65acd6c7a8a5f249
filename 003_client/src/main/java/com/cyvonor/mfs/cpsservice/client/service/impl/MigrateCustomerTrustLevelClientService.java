/*
 * Asks the CPS service to migrate a customer's trust level and returns the reply as a
 * CpsMigrateCustomerTrustlevelCommunicatorResultDTO. migrateCustomerTrustLevel does all its work
 * at call time. It sends the JSON through the inherited processCPSRequest, turns an empty reply or
 * the no-data marker into a KO result with serviceErrorMsg, and otherwise parses the reply.
 * migrateCustomerTrustLevelAsync blocks on that Mono and returns the plain DTO.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.service.IMigrateCustomerTrustLevelClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

/**
 * The URL base, timeout, messages and applicationId that this bean reads all come from
 * BaseCpsServiceClient.
 */
@Service
public class MigrateCustomerTrustLevelClientService extends BaseCpsServiceClient implements
    IMigrateCustomerTrustLevelClientService {


    @Override
    public Mono<String> processMigrateCustomerTrustLevelResult(CpsResultInputDTO cpsResultInputDTO)
        throws Exception {
        return null;
    }


    @Override
    public Mono<CpsMigrateCustomerTrustlevelCommunicatorResultDTO> migrateCustomerTrustLevel(
        CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO)
        throws Throwable {
        Long transactionId = cpsRequestDTO.getTransactionId();
        StringBuilder loggerText = new StringBuilder(
            "migrateCustomerTrustLevel::" + transactionId
                + "::applicationId:" + applicationId);
        // Only the endpoint path and the DTO types differ from the deposit, withdraw and MPIN
        // clients; the request and reply handling below follows the same steps as theirs.
        String url = cpsServiceBaseUrl + "/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/async";
        String jsonData = cpsRequestDTO.buildJson();
        String response = processCPSRequest(loggerText, cpsRequestDTO.getApplicationId(),
            transactionId, "", jsonData, serviceRequestTimeoutInSeconds,
            url, serviceTimeoutMsg, serviceErrorMsg);
        // Both KO branches build a new DTO with only status and errorMsg set, and every other
        // field keeps whatever default the DTO class gives it.
        if (!Util.isNotNullAndEmpty(response)) {
            CpsMigrateCustomerTrustlevelCommunicatorResultDTO cpsMigrateCustomerTrustlevelCommunicatorResultDTO = new CpsMigrateCustomerTrustlevelCommunicatorResultDTO();
            cpsMigrateCustomerTrustlevelCommunicatorResultDTO.setStatus("KO");
            cpsMigrateCustomerTrustlevelCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsMigrateCustomerTrustlevelCommunicatorResultDTO);
        }
        if (response.equalsIgnoreCase("#NODATAINRESPONSE#")) {
            CpsMigrateCustomerTrustlevelCommunicatorResultDTO cpsMigrateCustomerTrustlevelCommunicatorResultDTO = new CpsMigrateCustomerTrustlevelCommunicatorResultDTO();
            cpsMigrateCustomerTrustlevelCommunicatorResultDTO.setStatus("KO");
            cpsMigrateCustomerTrustlevelCommunicatorResultDTO.setErrorMsg(serviceErrorMsg);
            return Mono.fromCallable(() -> cpsMigrateCustomerTrustlevelCommunicatorResultDTO);
        }
        // Whatever status the service reports is taken as is from the parsed JSON; this method
        // adds no check of its own on it.
        CpsMigrateCustomerTrustlevelCommunicatorResultDTO
            cpsMigrateCustomerTrustlevelCommunicatorResultDTO = new ObjectMapper().readValue(response,
            CpsMigrateCustomerTrustlevelCommunicatorResultDTO.class);
        return Mono.fromCallable(() -> cpsMigrateCustomerTrustlevelCommunicatorResultDTO);
    }


    @Override
    public CpsMigrateCustomerTrustlevelCommunicatorResultDTO migrateCustomerTrustLevelAsync(
        CpsMigrateCustomerTrustlevelRequestDTO cpsRequestDTO)
        throws Throwable {
        // migrateCustomerTrustLevel has already sent the request and parsed the reply, so block
        // returns the ready DTO at once.
        return migrateCustomerTrustLevel(cpsRequestDTO).block();
    }
}
