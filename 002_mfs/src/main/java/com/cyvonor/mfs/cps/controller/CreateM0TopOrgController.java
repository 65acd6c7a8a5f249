/*
 * Serves the M0 top-org creation flow through two POST endpoints under /api/v1/cpsmfs. The async
 * endpoint stamps the CREATE_M0_TOP_ORG sub-order type, fills in a tracking id and application id,
 * logs the request, and returns what the service's createTopOrg gives back. The result endpoint
 * reads a raw XML callback body and tags it with the order type, logs it, and replies with an
 * empty 200. processCallback then runs createTopOrgResult on a background daemon thread and logs
 * that thread's outcome.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsM0TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateM0TopOrgService;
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
public class CreateM0TopOrgController {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateM0TopOrgController.class);
	
	@Autowired
	ICreateM0TopOrgService createM0TopOrgService;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping("/createM0TopOrg/async")
	public ResponseEntity<CpsResponseDTO> createM0TopOrg(@RequestHeader(value="APPLICATION-ID") String applicationId,@Valid @RequestBody CpsM0TopOrgRequestDTO dto) 
				throws Exception{
		
		// Replaces any client value, so the service always sees CREATE_M0_TOP_ORG.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_M0_TOP_ORG.code());
		
		
		// A client tracking id is kept, and a generated one is used only when it is null or empty.
		if(Util.isNullOrEmpty(dto.getTrackingId())) dto.setTrackingId(Util.getRandomCode(10));

		// A non-numeric header throws NumberFormatException before logging, and an empty one
		// leaves the application id unset.
		if(Util.isNotNullAndEmpty(applicationId)) 
			dto.setApplicationId(Long.parseLong(applicationId));

		// getStackTrace()[1] is this method's frame, so the logged number is this call's line.
		loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getTransactionId(), 
				dto.getOrderType(), 
				dto.getSubOrderType(), 
				"createTopOrg.Input", 
				dto.getMsisdn(), 
				dto.getCnicNo(), 
				null, 
				dto.getUserName(), 
				null, 
				dto.getDeviceImei(), 
				dto.getDeviceSerialNo(), 
				"", 
				dto, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// The service's response is returned unchanged as the body.
		CpsResponseDTO cpsResponseDTO = createM0TopOrgService.createTopOrg(dto);
		
		loggingService.info(
				logger, 
				cpsResponseDTO.getTrackingId(), 
				cpsResponseDTO.getTransactionId(), 
				cpsResponseDTO.getOrderType(), 
				cpsResponseDTO.getSubOrderType(), 
				"createTopOrg.clientResponse", 
				cpsResponseDTO.getMsisdn(), 
				cpsResponseDTO.getCnicNo(), 
				null, 
				cpsResponseDTO.getUserName(), 
				cpsResponseDTO.getId(), 
				cpsResponseDTO.getDeviceImei(), 
				cpsResponseDTO.getDeviceSerialNo(), 
				"", 
				cpsResponseDTO, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * Reads the body raw instead of binding it, and answers with an empty string.
	 */
	@PostMapping(value="/createM0TopOrg/result",produces= "text/xml; charset=UTF-8" )
	 public ResponseEntity<String> createM0TopOrgResult(HttpServletRequest request) 
			 throws Exception {
	  
	  CpsResultInputDTO dto=new CpsResultInputDTO(); 
	  dto.setTrackingId(Util.getRandomCode(10));
	  BufferedReader b = new BufferedReader(request.getReader());
	  StringBuffer  xmlBuffer  = new StringBuffer();
	  String xmlString="";
	  // readLine strips line breaks, so a newline is put back between the lines.
	  while((xmlString = b.readLine()) != null)
	  {
		  if (xmlBuffer.length() > 0)
		  {
			  xmlBuffer.append('\n');
		  }
		  xmlBuffer.append(xmlString);
	  }
	  // An empty body gives "".
	  xmlString=xmlBuffer.toString(); 
	  
	  dto.setResultXml(xmlString);
	  dto.setTrackingId(Util.getRandomCode(10));
	  // The order type carries the sub-order code, and it is set before the input log so that
	  // entry records it.
	  dto.setOrderType(CPS_SUB_ORDER_TYPE.CREATE_M0_TOP_ORG.code());
	  loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getOrderType(), 
				dto.getSubOrderType(), 
				"createM0TopOrgResult.Input", 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				"", 
				dto, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	  
	  // Returns right after the thread starts, so the sender's 200 does not depend on the
	  // processing outcome.
	  processCallback(dto);
	  return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	/**
	 * Creates one new thread per callback, which shares the dto without copying it.
	 */
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Any Throwable is logged, including a NullPointerException
				// from a null service result.
				try {
					CpsOrgResultDTO cpsOrgResultDTO = 
						createM0TopOrgService.createTopOrgResult(dto);
					loggingService.info(
							logger, 
							cpsOrgResultDTO.getTrackingId(), 
							cpsOrgResultDTO.getTransactionId(), 
							cpsOrgResultDTO.getOrderType(), 
							cpsOrgResultDTO.getSubOrderType(), 
							"createM0TopOrgResult.AfterProcessing", 
							cpsOrgResultDTO.getMsisdn(), 
							cpsOrgResultDTO.getCnicNo(), 
							null, 
							cpsOrgResultDTO.getUserName(), 
							cpsOrgResultDTO.getId(), 
							cpsOrgResultDTO.getDeviceImei(), 
							cpsOrgResultDTO.getDeviceSerialNo(), 
							"", 
							cpsOrgResultDTO, 
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}catch(Throwable e) {
					// The exception is passed last, so SLF4J logs its stack trace after filling
					// the {} with the tracking id.
					logger.error("createM0TopOrgResult processing failed, trackingId={}", dto.getTrackingId(), e);
					
				}
			}
		});
		
		// Has to precede start(), because setDaemon throws IllegalThreadStateException once a
		// thread runs; as a daemon, the thread does not hold the JVM open, so unfinished work ends
		// with it.
		t.setDaemon(true);
		t.start();
	}

}
