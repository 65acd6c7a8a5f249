/*
 * Serves the M1 top-org creation flow through two POST endpoints under /api/v1/cpsmfs. The async
 * endpoint stamps the CREATE_M1_TOP_ORG sub-order type, fills in a tracking id and application id,
 * logs the request, and returns the service's createTopOrg response. The result endpoint reads a
 * raw XML callback body and tags it with the order type, logs it, and replies with an empty 200.
 * processCallback then runs createTopOrgResult on a background daemon thread, where the result is
 * logged and any failure is recorded.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsM1TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateM1TopOrgService;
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
public class CreateM1TopOrgController {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateM1TopOrgController.class);
	
	@Autowired
	ICreateM1TopOrgService createM1TopOrgService;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping("/createM1TopOrg/async")
	public ResponseEntity<CpsResponseDTO> createM1TopOrg(@RequestHeader(value="APPLICATION-ID") String applicationId,@Valid @RequestBody CpsM1TopOrgRequestDTO dto) 
				throws Exception{
		
		// Discards any client value, so the service always sees CREATE_M1_TOP_ORG.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_M1_TOP_ORG.code());
		
		
		// A generated tracking id is used only when the client's is null or empty.
		if(Util.isNullOrEmpty(dto.getTrackingId())) dto.setTrackingId(Util.getRandomCode(10));
		
		// A non-numeric header throws NumberFormatException before logging, and an empty header
		// leaves the application id unset.
		if(Util.isNotNullAndEmpty(applicationId)) 
			dto.setApplicationId(Long.parseLong(applicationId));

		// getStackTrace()[1] is this method's own frame, so the line logged is this call's.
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
		
		// The response returned by the service becomes the HTTP body unchanged.
		CpsResponseDTO cpsResponseDTO = createM1TopOrgService.createTopOrg(dto);
		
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
	 * The body is read as raw text rather than bound to a type, and the reply body is empty.
	 */
	@PostMapping(value="/createM1TopOrg/result",produces= "text/xml; charset=UTF-8" )
	 public ResponseEntity<String> createM1TopOrgResult(HttpServletRequest request) 
			 throws Exception {
	  
	  CpsResultInputDTO dto=new CpsResultInputDTO(); 
	  dto.setTrackingId(Util.getRandomCode(10));
	  BufferedReader b = new BufferedReader(request.getReader());
	  StringBuffer  xmlBuffer  = new StringBuffer();
	  String xmlString="";
	  // Lines are appended with a newline between them, so "<x>\r\n</x>" becomes "<x>\n</x>".
	  while((xmlString = b.readLine()) != null)
	  {
		  if (xmlBuffer.length() > 0)
		  {
			  xmlBuffer.append('\n');
		  }
		  xmlBuffer.append(xmlString);
	  }
	  // An empty body produces "".
	  xmlString=xmlBuffer.toString(); 
	  
	  dto.setResultXml(xmlString);
	  dto.setTrackingId(Util.getRandomCode(10));
	  // Sets the order type to the sub-order code before logging, so the input entry shows it.
	  dto.setOrderType(CPS_SUB_ORDER_TYPE.CREATE_M1_TOP_ORG.code());
	  loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getOrderType(), 
				dto.getSubOrderType(), 
				"createM1TopOrgResult.Input", 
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
	  
	  // The 200 goes back right after the thread starts, independent of how processing ends.
	  processCallback(dto);
	  return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	/**
	 * Each call starts its own thread, with no pool, and the dto is shared with that thread.
	 */
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Every Throwable thrown here is logged and not rethrown.
				try {
					CpsOrgResultDTO cpsOrgResultDTO = 
						createM1TopOrgService.createTopOrgResult(dto);
					loggingService.info(
							logger, 
							cpsOrgResultDTO.getTrackingId(), 
							cpsOrgResultDTO.getTransactionId(), 
							cpsOrgResultDTO.getOrderType(), 
							cpsOrgResultDTO.getSubOrderType(), 
							"createM1TopOrgResult.AfterProcessing", 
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
					// Passing the exception as the last argument makes SLF4J log its stack trace
					// along with the message.
					logger.error("createM1TopOrgResult processing failed, trackingId=" + dto.getTrackingId(), e);
				}
			}
		});
		
		// Must be called before start(), or it throws IllegalThreadStateException; a daemon thread
		// does not keep the JVM running, so processing still in progress at shutdown stops.
		t.setDaemon(true);
		t.start();
	}

}
