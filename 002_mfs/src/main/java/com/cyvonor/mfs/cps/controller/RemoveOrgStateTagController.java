/*
 * Runs the remove-org-state-tag flow as an async request plus an XML result callback. The request
 * endpoint forces the RemoveOrgStateTag sub-order type and ensures a tracking id. It calls
 * IRemoveOrgStateTagService and logs the request and the reply. The result endpoint collects the
 * posted XML into a CpsResultInputDTO with a fresh tracking id. It replies 200 with an empty body,
 * and a daemon thread then logs the input and calls removeOrgStateTagResult.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsRemoveOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IRemoveOrgStateTagService;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class RemoveOrgStateTagController {
	private static final Logger logger = LoggerFactory.getLogger(RemoveOrgStateTagController.class);
	@Autowired
	IRemoveOrgStateTagService removeOrgStateTagService;
	
	@Autowired
	public ILoggingService loggingService;
	
	/**
	 * Requests without the APPLICATION-ID header, or with a body that fails validation, are
	 * rejected by Spring before the body of this method runs.
	 */
	@PostMapping("/removeOrgStateTag/async")
	public ResponseEntity<CpsResponseDTO> removeTagBarrOrg(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsRemoveOrgStateTagRequestDTO dto) throws Exception {
	
		// The client's sub-order type is always replaced, while its tracking id is kept if
		// non-empty.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.RemoveOrgStateTag.code());
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), 
				"queryOrgInfo.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Service exceptions are not caught here. They leave the request unanswered by this method
		// and go to Spring's error handling.
		CpsResponseDTO cpsResponseDTO = removeOrgStateTagService.removeOrgStateTag(dto);
		
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(),
				cpsResponseDTO.getSubOrderType(), "queryOrgInfo.clientResponse", cpsResponseDTO.getMsisdn(),
				cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(),
				cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * Replies with an empty text/xml body and status 200 before the XML has been handed to the
	 * service.
	 */
	@PostMapping(value = "/removeOrgStateTag/result",produces="text/xml; charset=UTF-8")
	public ResponseEntity<String> queryOrgInfoResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader reader = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// Lines are rejoined with '\n' between them only, so "x\r\ny\r\n" is stored as "x\ny".
		while ((xmlString = reader.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);
		// Unlike the other result endpoints, this one sets no order type on the DTO. Its input log
		// is written inside the background thread rather than here.
		processCallback(dto);
		
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	/**
	 * Starts one new thread per callback and returns immediately. The shared dto is read only by
	 * that thread after this point.
	 */
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
        Thread t = new Thread(new Runnable() {
            public void run() {
            	try {
	            	// The stack index picks the run method's frame, so this logs the line number
	            	// inside the anonymous Runnable.
	            	loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "queryOrgInfoResult.Input",
	            			null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		        
	            	
	            	// Any Throwable from the service or from either log call ends in the catch
	            	// below and is only logged, with the tracking id assigned by the result
	            	// endpoint.
	            	CpsRemoveOrgStateTagResultDTO cpsOrgResultDTO  = removeOrgStateTagService.removeOrgStateTagResult(dto);
					
					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"queryOrgInfoResult.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), 
							cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
	            	
            	}
            	catch(Throwable th) {
            		// failures in the background callback are logged
            		logger.error("processCallback failed, trackingId: " + dto.getTrackingId(), th);
            	}
            }
        });
        // As a daemon, the thread does not hold the JVM open, so work still in progress at
        // shutdown may not finish.
        t.setDaemon(true);
        t.start();
    }
}
