/*
 * Handles customer status change requests, their asynchronous XML results, and lookups of stored
 * status-change records. A change request gets the ChangeCustomerStatus sub order type and a
 * tracking ID if it lacks one, is logged, and goes to the status service, whose response is
 * returned with status 200. The result endpoint reads the raw body into a result DTO, logs it, and
 * hands it to processCallback, which processes it on a new daemon thread after the empty 200 reply
 * has been set up. The find endpoint passes its criteria and paging to a separate comm service and
 * returns the matching records.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusRequestDTO;
import com.cyvonor.common.cps.dto.CpsCustomerChangeStatusResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChangeStatusCommService;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeStatusCommDTO;
import com.cyvonor.mfs.cps.service.ICustomerChangeStatusService;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.io.BufferedReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class CustomerChangeStatusController {

	private static final Logger logger = LoggerFactory.getLogger(CustomerChangeStatusController.class);

	@Autowired
	ICustomerChangeStatusService customerChangeStatusService;
	
	@Autowired
	ICpsCustomerChangeStatusCommService cpsCustomerChangeStatusCommService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/customerChangeStatus/async")
	public ResponseEntity<CpsResponseDTO> changeCustomerStatus(@RequestHeader(name = "APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsCustomerChangeStatusRequestDTO dto) throws Exception {
        // The sub order type is overwritten unconditionally, so a client cannot choose a different
        // one on this endpoint.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ChangeCustomerStatus.code());
        // Only a null or empty tracking ID is replaced with Util.getRandomCode(10); one sent by
        // the caller is kept through logging and the service call.
        if(Util.isNullOrEmpty(dto.getTrackingId()))
        	dto.setTrackingId(Util.getRandomCode(10));
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
        		"changeCustomerStatus.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),"", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        // Any exception from the service propagates out of this method, so no second log line is
        // written in that case.
        CpsResponseDTO cpsResponseDTO = customerChangeStatusService.changeCustomerStatus(dto);
        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
        		"changeCustomerStatus.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }
	

	@PostMapping(value = "/customerChangeStatus/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> changeCustomerMsisdnResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		final BufferedReader reader = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// readLine removes line breaks, so a newline is put back between the XML lines.
		while ((xmlString = reader.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);	
		// The DTO was just created, so this reads only its starting order type; when that is null
		// or empty the ChangeCustomerStatus code is used.
		String orderType = dto.getOrderType();
        if(Util.isNullOrEmpty(orderType))
        	orderType = CPS_SUB_ORDER_TYPE.ChangeCustomerStatus.code();
        dto.setOrderType(orderType);
        // This overwrites the tracking ID assigned when the DTO was created; the logged ID and the
        // one seen by the worker thread are this one.
        dto.setTrackingId(Util.getRandomCode(10));
        loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "changeCustomerStatusResult.Input", null, null, null, null, null, null, null, "", dto,
        		Thread.currentThread().getStackTrace()[1].getLineNumber());
		// processCallback only starts the thread, so this method returns before the result has
		// been processed.
		processCallback(dto);
		return ResponseEntity.status(HttpStatus.OK).body("");
	}

    @PostMapping("/customerChangeStatus/find")
    public ResponseEntity<List<CpsCustomerChangeStatusCommDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable) throws Exception {
    	// The tracking ID ties together the two log lines of this lookup; a supplied one is kept.
    	if(Util.isNullOrEmpty(dto.getTrackingId()))
    		dto.setTrackingId(Util.getRandomCode(10));
        // When pageable is null the paging text stays empty, so the log shows "paging=".
        String paging = "";
        if(pageable != null)
            paging = pageable.toString();
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null, "find.Input", null, null, null, null, null, null, null, "paging="+paging, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// The comm service receives both the criteria and the Pageable, so the page size and
		// offset come from the request.
		List<CpsCustomerChangeStatusCommDTO> cpsCustomerChangeStatusCommDTOList = cpsCustomerChangeStatusCommService.find(dto, pageable);
		// Each record's toString is joined with no separator: records printing "A" and "B" give
		// "AB", and an empty list gives "".
		String response = cpsCustomerChangeStatusCommDTOList.stream().map(e -> e.toString()).reduce("",String::concat);
		// Apart from the joined response text, this log line takes its fields from the request
		// DTO, not from the returned records.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"find.clientResponse", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),response, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        // The list is returned as is with status 200, even when it is empty.
        return ResponseEntity.status(HttpStatus.OK).body(cpsCustomerChangeStatusCommDTOList);
    }
	
	/**
	 * Each call starts one new thread; the anonymous Runnable reads the final dto parameter.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
	        public void run() {
		        try {
			        CpsCustomerChangeStatusResultDTO cpsOrgResultDTO = customerChangeStatusService.changeCustomerStatusResult(dto);
			        loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
			        		"changeCustomerStatusResult.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
		        } catch (Throwable cause) {
		        	// Throwable is caught, so any failure, such as a null result from the service
		        	// reaching the getters above, is logged with the tracking ID rather than going
		        	// to the thread's default uncaught-exception handler.
		        	logger.error("changeCustomerStatusResult failed, trackingId=" + dto.getTrackingId(), cause);
		        }
		    }
		});
		// The daemon flag lets the JVM exit without waiting, which stops any processing still
		// running at that point.
		t.setDaemon(true);
		t.start();
	}

}
