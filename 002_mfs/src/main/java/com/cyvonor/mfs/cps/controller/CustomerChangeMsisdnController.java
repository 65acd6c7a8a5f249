/*
 * Accepts customer MSISDN change requests and their later XML results over HTTP. The async
 * endpoint stamps the request with the ChangeCustomerMSISDN sub order type, makes sure it has a
 * tracking ID, logs it, hands it to the change-MSISDN service and returns that service's response
 * with status 200. The result endpoint reads the raw request body into a result DTO, logs it and
 * passes it to processCallback. processCallback runs the service's result handling on a new daemon
 * thread, so the caller gets an empty 200 body without waiting for that processing.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeMsisdnResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICustomerChangeMsisdnService;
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
public class CustomerChangeMsisdnController {

	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeMsisdnController.class);

	@Autowired
	ICustomerChangeMsisdnService customerChangeMsisdnService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/changeCustomerMSISDN/async")
	public ResponseEntity<CpsResponseDTO> changeCustomerMsisdn(@RequestHeader(name = "APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsCustomerChangeMsisdnRequestDTO dto) throws Exception {
        // The sub order type is always overwritten here, so any value the client sent in the body
        // is ignored.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ChangeCustomerMSISDN.code());
        // A caller-supplied tracking ID is kept; only a null or empty one is replaced by
        // Util.getRandomCode(10), so the input log and the service see the same ID.
        if(Util.isNullOrEmpty(dto.getTrackingId()))
        	dto.setTrackingId(Util.getRandomCode(10));
        // Index 1 of the stack trace is the frame of this method, so the logged number is the line
        // of this call.
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
        		"changeCustomerMsisdn.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),"", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        CpsResponseDTO cpsResponseDTO = customerChangeMsisdnService.changeCustomerMSISDN(dto);
        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
        		"changeCustomerMsisdn.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        // Any response the service returns goes back with status 200; an exception from the
        // service propagates out of this method instead.
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }
	

	@PostMapping(value = "/changeCustomerMSISDN/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> changeCustomerMsisdnResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		final BufferedReader reader = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// A newline is put back between lines because readLine strips the line breaks.
		while ((xmlString = reader.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);	
		// The DTO was just created, so its order type is only what CpsResultInputDTO starts with;
		// when that is null or empty the ChangeCustomerMSISDN code is used.
		String orderType = dto.getOrderType();
        if(Util.isNullOrEmpty(orderType))
        	orderType = CPS_SUB_ORDER_TYPE.ChangeCustomerMSISDN.code();
        dto.setOrderType(orderType);
        // This replaces the tracking ID set when the DTO was created, so the ID that is logged and
        // passed to processCallback is this second one.
        dto.setTrackingId(Util.getRandomCode(10));
        loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "changeCustomerMsisdnResult.Input", null, null, null, null, null, null, null, "", dto,
        		Thread.currentThread().getStackTrace()[1].getLineNumber());
		processCallback(dto);
		// The empty body is returned right after the worker thread is started, before the service
		// has handled the result.
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	/**
	 * Each call starts one new thread, and the anonymous Runnable reads the final dto parameter.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
	        public void run() {
		        try {
			        CpsCustomerChangeMsisdnResultDTO cpsOrgResultDTO = customerChangeMsisdnService.changeCustomerMSISDNResult(dto);
			        loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
			        		"changeCustomerMsisdnResult.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
		        } catch (Throwable cause) {
		        	// Throwable is caught, so any failure, including a null result from the
		        	// service reaching the getters above, is written to the error log with the
		        	// tracking ID rather than going to the thread's default uncaught-exception
		        	// handler.
		        	logger.error("changeCustomerMsisdnResult processing failed, trackingId=" + dto.getTrackingId(), cause);
		        }
		    }
		});
		// A daemon thread does not keep the JVM alive, so processing still under way when the JVM
		// exits is stopped.
		t.setDaemon(true);
		t.start();
	}
}
