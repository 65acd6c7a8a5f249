/*
 * Exposes two POST routes under /api/v1/cpsmfs for adding an org state tag. The async route stamps
 * the request with the AddOrgStateTag sub-order type, makes sure it has a tracking id, logs it,
 * passes it to IAddOrgStateTagService.addOrgStateTag and returns that service's DTO with status
 * 200. The result route reads a raw XML body into a CpsResultInputDTO and hands it to
 * processCallback. processCallback runs addOrgStateTagResult on a separate daemon thread, so the
 * caller gets an empty 200 without waiting for that work.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsAddOrgStateTagRequestDTO;
import com.cyvonor.common.cps.dto.CpsAddOrgStateTagResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IAddOrgStateTagService;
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
public class AddOrgStateTagController {

	private static final Logger logger = LoggerFactory.getLogger(AddOrgStateTagController.class);
	
	@Autowired
	IAddOrgStateTagService addOrgStateTagRequestService;
	 
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping("/addOrgStateTag/async")
	public ResponseEntity<CpsResponseDTO> addTagBarrOrgPaidIn(@RequestHeader(value = "APPLICATION-ID", required = true) String applicationId, @Valid @RequestBody CpsAddOrgStateTagRequestDTO dto) throws Exception{
		// The sub-order type is overwritten whatever the client sent, so the service and both log
		// entries see this route's code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.AddOrgStateTag.code());
		// A new id is generated only when Util.isNullOrEmpty reports the tracking id missing, so
		// an id supplied by the caller is carried through the logs and the service call.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		
		// Logs the input before the service call, keyed by the tracking id; the last argument is
		// the source line number taken from the current stack trace.
		this.loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "queryOrgInfo.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Runs synchronously on the request thread; an exception from the service propagates out
		// of the handler instead of reaching the 200 below.
		CpsResponseDTO cpsResponseDTO = this.addOrgStateTagRequestService.addOrgStateTag(dto);

		this.loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "queryOrgInfo.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());	
				
		// The HTTP status is 200 whatever the service reports, so any outcome is carried only in
		// the body.
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	@PostMapping(value = "/addOrgStateTag/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> queryOrgInfoResult(HttpServletRequest request) throws Exception {
		// The callback DTO gets its own tracking id here because this method takes no id from the
		// XML body.
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		
        BufferedReader reader = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine strips line terminators, so a newline is put back between the body's lines.
        while ((xmlString = reader.readLine()) != null){
        	if (xmlBuffer.length() > 0) {
        		xmlBuffer.append('\n');
        	}
        	xmlBuffer = xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
		
		// processCallback only starts a thread and returns, so the empty 200 below is sent without
		// waiting for addOrgStateTagResult, and failures there never reach this caller.
		processCallback(dto);		
		
		return ResponseEntity.status(HttpStatus.OK).body("");
    }
	
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		// The anonymous Runnable captures dto and the outer instance; the services are reached
		// through AddOrgStateTagController.this.
		Thread t = new Thread (new Runnable() {
	        public void run()
	        {
	        	try {
	        		AddOrgStateTagController.this.loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "queryOrgInfoResult.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
	
					CpsAddOrgStateTagResultDTO cpsOrgResultDTO = AddOrgStateTagController.this.addOrgStateTagRequestService.addOrgStateTagResult(dto);
					
					AddOrgStateTagController.this.loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "queryOrgInfoResult.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Catching Throwable keeps any error inside this thread, including one from
					// either logging call, and this log line with the tracking id is then the only
					// trace of the failed callback.
					logger.error("addOrgStateTagResult processing failed, trackingId=" + dto.getTrackingId(), e);
				}
	        }
		});
		// A daemon thread does not keep the JVM alive, so a callback still running at shutdown can
		// be cut off.
		t.setDaemon(true);
		t.start();
	}
}
