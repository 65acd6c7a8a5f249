/*
 * Handles the organization-operator KYC update as a request-then-callback pair under
 * /api/v1/cpsmfs. The async endpoint tags the request with the UPDATEORGOPERATORKYC sub-order
 * type, ensures a tracking id, calls IUpdateOrgOperatorKYCService and returns its CpsResponseDTO
 * with status 200. The result endpoint turns the raw request body into a CpsResultInputDTO,
 * replies 200 with an empty body, and leaves the service's result handling to a daemon thread
 * started by processCallback. Input and output of each step are logged through ILoggingService.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrgOperatorKYCRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IUpdateOrgOperatorKYCService;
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
public class UpdateOrgOperatorKYCController {
	private static final Logger logger = LoggerFactory.getLogger(UpdateOrgOperatorKYCController.class);

	@Autowired
	IUpdateOrgOperatorKYCService updateOrgOperatorKYCService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping(value = "/updateOrgOperatorKYC/async")
	public ResponseEntity<CpsResponseDTO> updateOrgOperatorKYC(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsUpdateOrgOperatorKYCRequestDTO dto) throws Exception {
		// Whatever sub-order type the client sent is replaced, and a tracking id is generated only
		// when none was supplied.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.UPDATEORGOPERATORKYC.code());
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// The trailing argument is the line number of this statement, read from this method's
		// frame at index 1 of the stack trace.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "updateOrgOperatorKYC.Input", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		CpsResponseDTO cpsResponseDTO = updateOrgOperatorKYCService.updateOrgOperatorKYC(dto);

		// The fields for this log come from the service's reply, not from the request.
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
				cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "updateOrgOperatorKYC.clientResponse",
				cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "",
				cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}

	/**
	 * No typed body binding here: the body is read as text from the servlet request, and the reply
	 * is XML-typed text with status 200.
	 */
	@PostMapping(value = "/updateOrgOperatorKYC/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> updateOrgOperatorKYCResult(HttpServletRequest request) throws Exception {

		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader b = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// Line terminators are stripped by readLine, so a newline is put back between lines.
		while ((xmlString = b.readLine()) != null) {
			// A newline goes in only after the first text, so a one-line body is stored unchanged
			// and no trailing newline is added.
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);

		// Falls back to the UPDATEORGOPERATORKYC code when the new DTO has no order type, so the
		// service sees this controller's code when nothing else is set.
		String orderType = dto.getOrderType();
		if (Util.isNullOrEmpty(orderType)) {
			orderType = CPS_SUB_ORDER_TYPE.UPDATEORGOPERATORKYC.code();
		}
		dto.setOrderType(orderType);
		
		// This second draw replaces the id set when the DTO was built, and the log and the
		// background thread use this one.
		dto.setTrackingId(Util.getRandomCode(10));

		loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
				"updateOrgOperatorKYCResult.Input", null, null, null, null, null, null, null, "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Control returns as soon as the thread is started, so the 200 below says nothing about
		// whether the result was applied.
		processCallback(dto);

		return ResponseEntity.status(HttpStatus.OK).body("");
	}

	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		// The Runnable reads the injected service and logger from the enclosing controller, and
		// dto is final so the anonymous class may capture it.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					CpsOrgResultDTO cpsOrgResultDTO = updateOrgOperatorKYCService.updateOrgOperatorKYCResult(dto);

					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
							cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"updateOrgOperatorKYCResult.clientResponse", cpsOrgResultDTO.getMsisdn(),
							cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(),
							cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Throwable is caught so any failure, errors included, ends in this log line
					// instead of escaping the thread.
					logger.error("updateOrgOperatorKYCResult processing failed", e);
				}
			}
		});
		// As a daemon, the thread does not delay JVM shutdown, and its unfinished work is
		// abandoned then.
		t.setDaemon(true);
		t.start();
	}
}
