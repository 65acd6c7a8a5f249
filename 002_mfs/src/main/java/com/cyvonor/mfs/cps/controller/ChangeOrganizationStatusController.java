/*
 * Accepts organization status changes to Active, Suspended, Frozen, Closed or Dormant, and takes
 * the asynchronous result callback for them. Each mapped handler writes its identity status into
 * the request and then delegates. Active goes through changeOrganizationStatus and its service;
 * the other four go through changeOrgOperatorStatus and the operator-status service, each under
 * its own sub-order type. Both paths fill a missing tracking id, log the input, call the service,
 * log the response and return it with 200. The result endpoint reads the XML body, returns an
 * empty 200 at once, and processes the result on a separate daemon thread through the
 * organization-status service.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_IDENTITY_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsChangeOrganizationStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusService;
import com.cyvonor.mfs.cps.service.IChangeOrganizationStatusService;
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
public class ChangeOrganizationStatusController {
	
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrganizationStatusController.class);
	
	/**
	 * Used by the Active path and by every result callback.
	 */
	@Autowired
	IChangeOrganizationStatusService changeOrganizationStatusService;

	/**
	 * Used by the Suspended, Frozen, Closed and Dormant paths.
	 */
	@Autowired
	IChangeOrgOperatorStatusService changeOrgOperatorStatusService;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping(value = "/changeOrganizationStatus/active/async")
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatusActive(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Active.code());
		return changeOrganizationStatus(dto);
	}
	
	@PostMapping(value = "/changeOrganizationStatus/suspended/async")
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatusSuspended(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		// Suspended, like Frozen, Closed and Dormant, takes the operator-status path, so the
		// request ends up with the CHANGEORGOPERATORSTATUS sub-order type.
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Suspended.code());
		return changeOrgOperatorStatus(dto);
	}
	
	@PostMapping(value = "/changeOrganizationStatus/frozen/async")
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatusFrozen(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Frozen.code());
		return changeOrgOperatorStatus(dto);
	}
	
	@PostMapping(value = "/changeOrganizationStatus/closed/async")
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatusClosed(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Closed.code());
		return changeOrgOperatorStatus(dto);
	}
	
	@PostMapping(value = "/changeOrganizationStatus/dormant/async")
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatusDormant(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Dormant.code());
		return changeOrgOperatorStatus(dto);
	}
	
	/**
	 * Has no request mapping, so in this class it is reached only through the Active handler. It
	 * fixes the sub-order type, keeps a client tracking id or generates one when it is null or
	 * empty, and logs before and after the service call.
	 */
	public ResponseEntity<CpsResponseDTO> changeOrganizationStatus(CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CHANGEORGANIZATIONSTATUS.code());
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		loggingService.info(logger,dto.getTrackingId(), dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrganizationStatus.Input",dto.getMsisdn(),dto.getCnicNo(),null, dto.getUserName(),null,dto.getDeviceImei(),dto.getDeviceSerialNo(),"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
		CpsResponseDTO cpsResponseDTO = changeOrganizationStatusService.changeOrganizationStatus(dto);
		// The sub-order type here comes from the request rather than the response, so this log
		// line always shows CHANGEORGANIZATIONSTATUS.
		loggingService.info(logger,cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),cpsResponseDTO.getOrderType(),dto.getSubOrderType(),"changeOrganizationStatus.clientResponse",cpsResponseDTO.getMsisdn(),cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO); 
	}
	
	/**
	 * Reached from the four non-Active handlers and runs the same steps as
	 * changeOrganizationStatus, but against the operator-status service.
	 */
	public ResponseEntity<CpsResponseDTO> changeOrgOperatorStatus(CpsChangeOrganizationStatusRequestDTO dto) throws Exception {
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CHANGEORGOPERATORSTATUS.code());
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		loggingService.info(logger,dto.getTrackingId(), dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrgOperatorStatus.Input",dto.getMsisdn(),dto.getCnicNo(),null, dto.getUserName(),null,dto.getDeviceImei(),dto.getDeviceSerialNo(),"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
		CpsResponseDTO cpsResponseDTO =  changeOrgOperatorStatusService.changeOrgOperatorStatus(dto);
		// Transaction id and sub-order type are read from the request. The label matches the
		// organization-status path, so log lines from the two paths are told apart only by
		// sub-order type.
		loggingService.info(logger, cpsResponseDTO.getTrackingId(),dto.getTransactionId(),cpsResponseDTO.getOrderType(),dto.getSubOrderType(),"changeOrganizationStatus.clientResponse",cpsResponseDTO.getMsisdn(),cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO); 
	}
	
	@PostMapping(value = "/changeOrganizationStatus/result", produces="text/xml; charset=UTF-8")
	public ResponseEntity<String> changeOrganizationStatusResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// Each callback gets its own newly generated tracking id, which ties the background log
		// lines to this body.
		dto.setTrackingId(Util.getRandomCode(10));
		
		BufferedReader reader = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine drops line terminators, so a newline is put back between the XML lines.
        while ((xmlString = reader.readLine()) != null) {
          if (xmlBuffer.length() > 0) {
            xmlBuffer.append('\n');
          }
          xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
        
        // Processing is handed off, so the caller receives 200 with an empty body without waiting
        // for the outcome.
        processCallback(dto);
        
      
        return ResponseEntity.status(HttpStatus.OK).body(""); 
	}
	
	/**
	 * Starts one new thread per callback, with no pool or limit on how many run at once.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
		   @Override
		   public void run() {
			   // Any failure in this block, including one in logging or a null service result, is
			   // caught and logged, and ends the thread.
			   try {
				   String orderType = dto.getOrderType();
				   // A null or empty order type is replaced with the CHANGEORGANIZATIONSTATUS
				   // sub-order code. It is written back into the DTO, so the input log and the
				   // service both see a non-empty value.
				   if(Util.isNullOrEmpty(orderType)) {
					   orderType = CPS_SUB_ORDER_TYPE.CHANGEORGANIZATIONSTATUS.code();
				   }
				   dto.setOrderType(orderType);
					loggingService.info(logger,dto.getTrackingId(),dto.getOrderType(),dto.getSubOrderType(),"changeOrganizationStatusResult.Input",null,null,null, null,null,null,null,"",dto,Thread.currentThread().getStackTrace()[1].getLineNumber());
					// There is no branch on status, so every result posted to this endpoint goes
					// to the organization-status service's result method.
					CpsOrgResultDTO cpsOrgResultDTO = changeOrganizationStatusService.changeOrganizationStatusResult(dto); 
					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),cpsOrgResultDTO.getOrderType(),dto.getSubOrderType(),"changeOrganizationStatusResult.clientResponse",cpsOrgResultDTO.getMsisdn(),cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// SLF4J takes a final Throwable beyond the single placeholder as the
					// exception, so the stack trace is logged with the tracking id.
					logger.error("changeOrganizationStatusResult processing failed, trackingId={}", dto.getTrackingId(), e);
					
				}
		   }
		});
		// As a daemon, the thread does not delay JVM exit, so a result still in progress at
		// shutdown may not be processed.
		t.setDaemon(true);
		t.start();
	}
	
}
