/*
 * Serves a GET test endpoint that times Util helper calls and returns the timings as text. It
 * fetches a canned response with Util.getTestResponse, logs a new CpsCheckBalanceCommunicatorDTO's
 * response fields with one timing, takes a second timing and zips both into one string.
 */
package com.cyvonor.mfs.cpsservice.controller;

import com.cyvonor.mfs.cpsservice.client.service.ICheckBalanceClientService;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckBalanceCommunicatorDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;
import reactor.util.function.Tuple2;

@RestController
@RequestMapping("/api/v1/test")
public class TestController {

    private static final Logger logger = LoggerFactory.getLogger(TestController.class);

    @Autowired
    ICheckBalanceClientService checkBalanceService;

    @GetMapping("/test")
    public ResponseEntity<Mono<String>> test(@RequestHeader("APPLICATION-ID") String applicationId)
            throws Throwable {

        String responseXML = Util.getTestResponse(133L);
        long startTime = System.nanoTime();
        CpsCheckBalanceCommunicatorDTO dto = new CpsCheckBalanceCommunicatorDTO();
        // The DTO is freshly constructed and never filled, so the logged code, description and
        // status are whatever its defaults are.
        logger.info("parseResponse " + Util.calculateTransactionTime(startTime) + "::ResponseCode:"
                + dto.getResponseCode() + "::::ResponseDesc:" + dto.getResponseDesc() + "::::ServiceStatus:"
                + dto.getServiceStatus() + "::");
        // responseTime runs from startTime, taken after the first getTestResponse call, through
        // building the DTO and writing the log line.
        double responseTime = Util.totalTransactionTime(startTime);
        responseXML = Util.getTestResponse(133L);
        long startTimeV2 = System.nanoTime();
        // startTimeV2 is read right after the second getTestResponse call and measured at once, so
        // this value covers only the gap between the two Util calls.
        double v2ResponseTime =Util.totalTransactionTime(startTimeV2);
        logger.info("parseResponseV2 " + v2ResponseTime + "::ResponseCode:"
                + dto.getResponseCode() + "::::ResponseDesc:" + dto.getResponseDesc() + "::::ServiceStatus:"
                + dto.getServiceStatus() + "::");

        // Combine both timings into a single response string
        Mono<Tuple2<String, String>> tuple2 = Mono.zip(Mono.just("v1:" + responseTime), Mono.just("v2:" + v2ResponseTime));
        // Joins the two labelled strings, so "v1:0.42" and "v2:0.001" give "v1:0.42::::v2:0.001".
        // Both inputs are Mono.just, so zip emits exactly once.
        Mono<String> responseMono = tuple2.map(result -> {
            String responseTime1 = result.getT1();
            String responseTime2= result.getT2();
            return responseTime1 + "::::" + responseTime2;
        });

        return ResponseEntity.status(HttpStatus.OK).body(responseMono);
    }

}
