/*
 * Exposes a single POST endpoint under /api/v1/cpsmfs that takes a validated IBMBaseRequest body,
 * passes it to the IIBMServiceHandler, and returns the handler's IBMBaseResponse with status 200.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.ibm.service.IIBMServiceHandler;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.log.service.ILoggingService;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class IBMRequestController {

	private static final Logger logger = LoggerFactory.getLogger(IBMRequestController.class);

	@Autowired
	public ILoggingService loggingService;
	
	@Autowired
	IIBMServiceHandler iIBMServiceHandler;
	
    @PostMapping(value = "/ibm/request")
	public ResponseEntity<IBMBaseResponse> ibmRequest(@Valid @RequestBody IBMBaseRequest dto) throws Exception {
    	Util.getCurrentDate();
        // The whole request goes to the handler; any exception it throws propagates, otherwise its
        // response goes back with status 200.
        IBMBaseResponse responseDTO = iIBMServiceHandler.handleRequest(dto);
        return ResponseEntity.status(HttpStatus.OK).body(responseDTO);
    }

}
