/*
 * Passes a validated IBMBaseRequest JSON body to the injected IIBMServiceHandler and returns the
 * Mono from handleRequest as the response body. If @Valid validation fails, the handler is never
 * called.
 */
package com.cyvonor.mfs.cpsservice.controller;

import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.service.IIBMServiceHandler;

import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class IBMRequestController {

    private static final Logger logger = LoggerFactory.getLogger(IBMRequestController.class);

    @Autowired
    IIBMServiceHandler iIBMServiceHandler;

    @PostMapping("/ibm/request")
    public ResponseEntity<Mono<IBMBaseResponse>> ibmRequest(
            @Valid @RequestBody IBMBaseRequest dto) throws Exception {

    	Mono<IBMBaseResponse> response = iIBMServiceHandler.handleRequest(dto);

        // The status is fixed at 200 before the handler's Mono has produced its response.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(response);
    }
}
