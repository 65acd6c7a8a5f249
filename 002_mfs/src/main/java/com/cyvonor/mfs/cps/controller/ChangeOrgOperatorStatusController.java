/*
 * Lets a client move an org operator to Active, Suspended or Closed through three async POST
 * routes under /api/v1/cpsmfs. The three routes differ only in the identity status they set before
 * delegating to the shared changeOrgOperatorStatus method. That method stamps the
 * CHANGEORGOPERATORSTATUS sub-order type, ensures a tracking id, logs, calls
 * IChangeOrgOperatorStatusService and returns its DTO with status 200. A separate result route
 * reads a raw XML body into a CpsResultInputDTO and passes it to processCallback. processCallback
 * defaults the order type, logs and calls changeOrgOperatorStatusResult on a daemon thread while
 * the route returns an empty 200.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_IDENTITY_STATUS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsChangeOrgOperatorStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IChangeOrgOperatorStatusService;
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
public class ChangeOrgOperatorStatusController {

	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgOperatorStatusController.class);
	
	@Autowired
	IChangeOrgOperatorStatusService changeOrgOperatorStatusService;
	 
	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/changeOrgOperatorStatus/active/async")
	public ResponseEntity<CpsResponseDTO> changeOrgOperatorStatusActive(@RequestHeader(value = "APPLICATION-ID", required = true) String applicationId, @Valid @RequestBody CpsChangeOrgOperatorStatusRequestDTO dto) throws Exception{
		// Any identity status sent in the body is overwritten, so the route path alone decides the
		// target status.
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Active.code());
		return changeOrgOperatorStatus(dto);
	}
	
	@PostMapping("/changeOrgOperatorStatus/suspended/async")
	public ResponseEntity<CpsResponseDTO> changeOrgOperatorStatusSuspended(@RequestHeader(value = "APPLICATION-ID", required = true) String applicationId, @Valid @RequestBody CpsChangeOrgOperatorStatusRequestDTO dto) throws Exception{
		// Same delegation as the active route, with the Suspended code.
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Suspended.code());
		return changeOrgOperatorStatus(dto);
	}
	
	@PostMapping("/changeOrgOperatorStatus/closed/async")
	public ResponseEntity<CpsResponseDTO> changeOrgOperatorStatusClosed(@RequestHeader(value = "APPLICATION-ID", required = true) String applicationId, @Valid @RequestBody CpsChangeOrgOperatorStatusRequestDTO dto) throws Exception{
		// Same delegation again, with the Closed code.
		dto.setIdentityStatus(CPS_IDENTITY_STATUS.Closed.code());
		return changeOrgOperatorStatus(dto);
	}
	
	/**
	 * Has no request mapping of its own, so over HTTP it is reached only through the three status
	 * routes, each of which has already set the identity status.
	 */
	public ResponseEntity<CpsResponseDTO> changeOrgOperatorStatus(CpsChangeOrgOperatorStatusRequestDTO dto) throws Exception{
		// The sub-order type is the same for all three statuses; only the identity status tells
		// them apart for the service.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CHANGEORGOPERATORSTATUS.code());
		// A tracking id is generated only when Util.isNullOrEmpty reports it missing, so a
		// caller's id is kept across both logs and the service call.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		
		this.loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "changeOrgOperatorStatus.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Synchronous: an exception from the service propagates out of the route instead of
		// producing the 200 below.
		CpsResponseDTO cpsResponseDTO = this.changeOrgOperatorStatusService.changeOrgOperatorStatus(dto);

		this.loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "changeOrgOperatorStatus.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());	
				
		// Returns 200 regardless of the outcome the service reports in the DTO.
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	@PostMapping(value = "/changeOrgOperatorStatus/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> changeOrgOperatorStatusResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// Generated here and never replaced, so this id ties the worker thread's log entries and
		// error message to this callback.
		dto.setTrackingId(Util.getRandomCode(10));
		
        BufferedReader reader = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine removes line terminators, so a newline is put back between the stored lines.
        while ((xmlString = reader.readLine()) != null){
        	if (xmlBuffer.length() > 0) {
        		xmlBuffer.append('\n');
        	}
        	xmlBuffer = xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
		
		// Only starts the worker thread, so the empty 200 below is returned without waiting for
		// the result to be processed.
		processCallback(dto);		
		
		return ResponseEntity.status(HttpStatus.OK).body("");
    }
	
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread (new Runnable() {
	        public void run()
	        {
	        	try {
	        		// The order-type default is applied inside the worker thread, so it happens
	        		// after processCallback has returned and may still be pending when the HTTP
	        		// response goes out.
	        		String orderType = dto.getOrderType();
	    			if(Util.isNullOrEmpty(orderType)) {
	    				orderType = CPS_SUB_ORDER_TYPE.CHANGEORGOPERATORSTATUS.code();
	    			}
	    			dto.setOrderType(orderType);
					ChangeOrgOperatorStatusController.this.loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "changeOrgOperatorStatusResult.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
	
					// The unqualified service field resolves to the enclosing controller's field,
					// the same one the other calls reach through
					// ChangeOrgOperatorStatusController.this.
					CpsOrgResultDTO cpsOrgResultDTO = changeOrgOperatorStatusService.changeOrgOperatorStatusResult(dto);
					ChangeOrgOperatorStatusController.this.loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "changeOrgOperatorStatusResult.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Catching Throwable keeps any failure, including one from the logging calls,
					// inside this thread and leaves only this log line with the tracking id.
					logger.error("changeOrgOperatorStatusResult processing failed, trackingId=" + dto.getTrackingId(), e);
				}
	        }
		});
		// A daemon thread does not keep the JVM running, so a callback in progress at shutdown can
		// be cut off.
		t.setDaemon(true);
		t.start();
	}
}
