/*
 * Handles changing a customer rule profile through two POST routes under /api/v1/cpsmfs. The async
 * route sets the ChangeCustRuleProfile sub-order type, fills in a missing tracking id, logs, calls
 * IChangeCustRuleProfileService.changeCustRuleProfile and returns its DTO with status 200. The
 * result route reads the raw XML body, defaults the order type, assigns a tracking id and logs the
 * input on the request thread. It then hands the DTO to processCallback, which runs
 * changeCustRuleProfileResult on a daemon thread while an empty 200 is returned without waiting.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileRequestDTO;
import com.cyvonor.common.cps.dto.CpsChangeCustRuleProfileResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerRuleProfileCommService;
import com.cyvonor.mfs.cps.service.IChangeCustRuleProfileService;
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
@RequestMapping("/api/v1/cpsmfs")
public class ChangeCustRuleProfileController {

	private static final Logger logger = LoggerFactory.getLogger(ChangeCustRuleProfileController.class);
	
	@Autowired
	IChangeCustRuleProfileService changeCustRuleProfileService;
	 
	@Autowired
	ICpsCustomerRuleProfileCommService cpsCustomerRuleProfileCommService;

	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping("/changeCustRuleProfile/async")
	public ResponseEntity<CpsResponseDTO> updateCustomerProducts(@RequestHeader(value = "APPLICATION-ID", required = true) String applicationId, @Valid @RequestBody CpsChangeCustRuleProfileRequestDTO dto) throws Exception{
		// Any sub-order type in the request body is replaced, so the service always receives this
		// route's code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ChangeCustRuleProfile.code());
		// Only a tracking id that Util.isNullOrEmpty rejects is replaced; a caller's own id is
		// kept for both log entries.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		
		this.loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "updateCustomerProducts.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Called on the request thread; if it throws, the exception leaves the handler and the
		// response log and 200 below are skipped.
		CpsResponseDTO cpsResponseDTO = this.changeCustRuleProfileService.changeCustRuleProfile(dto);

		this.loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "changeCustomerMsisdn.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());	
				
		// The status is 200 whatever the service put in the DTO.
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	@PostMapping(value = "/changeCustRuleProfile/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> changeCustomerMsisdnResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// This id is overwritten again after the body is read, so it never reaches the log or the
		// callback.
		dto.setTrackingId(Util.getRandomCode(10));
		
        BufferedReader reader = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine drops line terminators, so a newline is put back between the lines before they
        // are stored as the result XML.
        while ((xmlString = reader.readLine()) != null){
        	if (xmlBuffer.length() > 0) {
        		xmlBuffer.append('\n');
        	}
        	xmlBuffer = xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);

        // When Util.isNullOrEmpty reports no order type, the ChangeCustRuleProfile sub-order code
        // is used as the order type, so the log entry and the service receive a value.
        String orderType = dto.getOrderType();
		if(Util.isNullOrEmpty(orderType)) {
			orderType = CPS_SUB_ORDER_TYPE.ChangeCustRuleProfile.code();
		}
		dto.setOrderType(orderType);
		// A new tracking id replaces the one set before reading the body; this second id is the
		// one the input log and processCallback carry.
		dto.setTrackingId(Util.getRandomCode(10));
		// The input is logged on the request thread, so it is recorded even if the worker thread
		// fails before its first step.
		this.loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "updateCustomerProductsResult.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Returns as soon as the thread is started, so the empty 200 below does not depend on the
		// result processing.
		processCallback(dto);		
		
		return ResponseEntity.status(HttpStatus.OK).body("");
    }
	
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread (new Runnable() {
	        public void run()
	        {
	        	try {
					// The service call and its response log run only on the worker thread; nothing
					// from them reaches the HTTP caller.
					CpsChangeCustRuleProfileResultDTO cpsOrgResultDTO = ChangeCustRuleProfileController.this.changeCustRuleProfileService.changeCustRuleProfileResult(dto);
					
					ChangeCustRuleProfileController.this.loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "changeCustRuleProfile.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Any Throwable from the service or the logging call ends up here and is
					// logged with the tracking id instead of escaping the thread.
					logger.error("::processCallback:: error processing result, trackingId=" + dto.getTrackingId(), e);
				}
	        }
		});
		// As a daemon thread it does not hold the JVM open, so work in progress at shutdown may
		// not finish.
		t.setDaemon(true);
		t.start();
	}
}
