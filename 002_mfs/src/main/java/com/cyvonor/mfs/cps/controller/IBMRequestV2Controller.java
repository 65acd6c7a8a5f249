/*
 * Exposes the v2 POST endpoint under /api/v2/cpsmfs that passes a validated IBMBaseRequest to the
 * IIBMServiceHandlerV2 and returns its IBMBaseResponse with status 200. It also times the handler
 * call and logs the duration with the request's originator conversation ID.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.ibm.service.IIBMServiceHandlerV2;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.sql.Timestamp;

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
@RequestMapping("/api/v2/cpsmfs")
public class IBMRequestV2Controller {

	private static final Logger logger = LoggerFactory.getLogger(IBMRequestV2Controller.class);

	@Autowired
	public ILoggingService loggingService;
	
	@Autowired
	IIBMServiceHandlerV2 iIBMServiceHandlerV2;
	
    @PostMapping(value = "/ibm/request")
	public ResponseEntity<IBMBaseResponse> ibmRequest(@Valid @RequestBody IBMBaseRequest dto) throws Exception {
    	Timestamp startTime = Util.getCurrentDate();
        IBMBaseResponse responseDTO = iIBMServiceHandlerV2.handleRequest(dto);
    	Timestamp endTime = Util.getCurrentDate();
    	// Timestamp.getTime gives epoch milliseconds, so a start at 1000 ms and an end at 1250 ms
    	// give 250.
    	Long totalTime = endTime.getTime() - startTime.getTime();
		// The request's transaction must be non-null here; otherwise this line throws after the
		// handler has already run, and the response is not returned.
		loggingService.info(logger,dto.getTransaction().getOriginatorConversationID()+">>>>>>>>>>::spendTime:"+totalTime+"::startTime:"+startTime+"::endTime::"+endTime, Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(responseDTO);
    }

}
