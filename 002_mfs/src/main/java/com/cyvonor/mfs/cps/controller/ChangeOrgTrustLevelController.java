/*
 * Takes organization trust-level change requests in two variants, M1 and M2, and passes the result
 * callback for either one to background processing. Each submit handler stamps its own sub-order
 * type on the request and makes sure it has a tracking id. It logs the input, calls the matching
 * service, logs that service's response and returns it with 200. The result endpoint reads the raw
 * XML body into a new DTO with a fresh tracking id. It answers 200 with an empty body at once,
 * while a separate daemon thread hands the DTO to the M1 service and logs the outcome.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM1RequestDTO;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationTrustLevelM2RequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM1Service;
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM2Service;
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
public class ChangeOrgTrustLevelController {
	
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelController.class);
	
	/**
	 * Handles M1 submissions and also every result callback, since processCallback always calls
	 * this service.
	 */
	@Autowired
	IChangeOrgTrustLevelM1Service changeOrgTrustLevelM1Service;
	
	@Autowired
	IChangeOrgTrustLevelM2Service changeOrgTrustLevelM2Service;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping(value = "/changeOrgTrustLevel/m1/async")
	public ResponseEntity<CpsResponseDTO> changeOrgTrustLevelM1(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationTrustLevelM1RequestDTO dto) throws Exception {
		// Overwrites any sub-order type the client sent, so both log lines and the service always
		// see the M1 code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ChangeOrgTrustLevelM1.code());
		// A tracking id supplied by the client is kept; one is generated only when it is null or
		// empty, so both log lines and the service share the same id.
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// Index 1 of the stack trace is this method's own frame, so the logged number is the line
		// of this logging call.
		loggingService.info(logger,dto.getTrackingId(), dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrgTrustLevel.Input",dto.getMsisdn(),dto.getCnicNo(),null, dto.getUserName(),null,dto.getDeviceImei(),dto.getDeviceSerialNo(),"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
		// The service must return a non-null DTO, because the next log line reads its fields
		// directly.
		CpsResponseDTO cpsResponseDTO = changeOrgTrustLevelM1Service.changeOrgTrustLevel(dto);
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),cpsResponseDTO.getOrderType(),cpsResponseDTO.getSubOrderType(),"changeOrgTrustLevel.clientResponse",cpsResponseDTO.getMsisdn(),cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO); 
	}
	
	@PostMapping(value = "/changeOrgTrustLevel/m2/async")
	public ResponseEntity<CpsResponseDTO> changeOrgTrustLevelM2(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationTrustLevelM2RequestDTO dto) throws Exception {
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ChangeOrgTrustLevelM2.code());
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		loggingService.info(logger,dto.getTrackingId(), dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrgTrustLevel.Input",dto.getMsisdn(),dto.getCnicNo(),null, dto.getUserName(),null,dto.getDeviceImei(),dto.getDeviceSerialNo(),"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
		CpsResponseDTO cpsResponseDTO = changeOrgTrustLevelM2Service.changeOrgTrustLevel(dto);
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),cpsResponseDTO.getOrderType(),cpsResponseDTO.getSubOrderType(),"changeOrgTrustLevel.clientResponse",cpsResponseDTO.getMsisdn(),cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO); 
	}	
	
	@PostMapping(value = "/changeOrgTrustLevel/result", produces="text/xml; charset=UTF-8")
	public ResponseEntity<String> changeOrgTrustLevelResult(HttpServletRequest request) throws Exception {
		
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// Each callback gets a freshly generated tracking id, which links the two result log lines
		// for this one body.
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader reader = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine drops line terminators, so a newline is put back between the stored lines.
        while ((xmlString = reader.readLine()) != null) {
          if (xmlBuffer.length() > 0) {
            xmlBuffer.append('\n');
          }
          xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
        
		// Processing is handed off, so the caller gets 200 and an empty body whether or not the
		// result is later handled.
		processCallback(dto);
		
        return ResponseEntity.status(HttpStatus.OK).body(""); 
	}
	
	/**
	 * Starts one new thread per callback with no pool or limit. After the handoff, the request
	 * thread no longer touches the DTO.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
		   @Override
		   public void run() {
			   // Any failure here, including one in logging, is caught, logged and ends the
			   // thread; the caller already has its 200.
			   try {
					loggingService.info(logger,dto.getTrackingId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrgTrustLevelResult.Input",null,null,null, null,null,null,null,"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
					// There is no branch on variant here, so every result posted to the shared
					// endpoint goes to the M1 service's result method.
					CpsOrgResultDTO cpsOrgResultDTO = changeOrgTrustLevelM1Service.changeOrgTrustLevelResult(dto);
					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),cpsOrgResultDTO.getOrderType(),cpsOrgResultDTO.getSubOrderType(),"changeOrgTrustLevelResult.clientResponse",cpsOrgResultDTO.getMsisdn(),cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					logger.error("changeOrgTrustLevelResult processing failed, trackingId=" + dto.getTrackingId(), e);
					
				}
		   }
		});
		// As a daemon, the thread does not hold up JVM shutdown, so a result still being processed
		// at exit can be lost.
		t.setDaemon(true);
		t.start();
	}
}
