/*
 * Runs the organization KYC update in two steps under /api/v1/cpsmfs. The async endpoint sets the
 * UPDATEORGANIZATIONKYC sub-order type, supplies a tracking id when the caller gave none, calls
 * IUpdateOrganizationKYCService and returns its reply with status 200. The result endpoint
 * collects the raw request body as XML text in a CpsResultInputDTO and answers with an empty 200
 * at once. processCallback then hands that DTO to the service on a separate daemon thread.
 * ILoggingService records the input and output of each step.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateOrganizationKYCRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IUpdateOrganizationKYCService;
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
public class UpdateOrganizationKYCController {
	private static final Logger logger = LoggerFactory.getLogger(UpdateOrganizationKYCController.class);

	@Autowired
	IUpdateOrganizationKYCService updateOrganizationKYCService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping(value = "/updateOrganizationKYC/async")
	public ResponseEntity<CpsResponseDTO> updateOrganizationKYC(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsUpdateOrganizationKYCRequestDTO dto) throws Exception {
		// Overwrites any client-sent sub-order type, keeps a caller's tracking id, and only
		// generates one when it is null or empty.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.UPDATEORGANIZATIONKYC.code());
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// The final argument resolves to the line number of this statement, taken from this
		// method's own stack frame.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "updateOrganizationKYC.Input", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());


		//Call the service to process the request
		CpsResponseDTO cpsResponseDTO = updateOrganizationKYCService.updateOrganizationKYC(dto);

		// The log fields are read from the service reply, so they show what the service set rather
		// than what was sent in.
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
				cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "updateOrganizationKYC.clientResponse",
				cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "",
				cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}

	/**
	 * The body is read as text straight from the servlet request, and on success the reply is an
	 * empty string with status 200 once the background thread is started.
	 */
	@PostMapping(value = "/updateOrganizationKYC/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> updateOrganizationKYCResult(HttpServletRequest request) throws Exception {

		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader b = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// Because readLine removes line terminators, a newline is put back between lines.
		while ((xmlString = b.readLine()) != null) {
			// A newline is inserted only before the second and later lines, so "<r>", "<x/>" and
			// "</r>" become "<r>\n<x/>\n</r>" with no newline at the end.
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);

		// The order type starts as whatever a new CpsResultInputDTO holds, and when that is null
		// or empty the UPDATEORGANIZATIONKYC code is used.
		String orderType = dto.getOrderType();
		if (Util.isNullOrEmpty(orderType)) {
			orderType = CPS_SUB_ORDER_TYPE.UPDATEORGANIZATIONKYC.code();
		}
		dto.setOrderType(orderType);
		
		// Replaces the tracking id drawn when the DTO was created, and this value reaches the log
		// and the callback thread.
		dto.setTrackingId(Util.getRandomCode(10));

		loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
				"updateOrganizationKYCResult.Input", null, null, null, null, null, null, null, "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Only starts the worker thread and returns, so the response does not wait for the
		// service.
		processCallback(dto);

		return ResponseEntity.status(HttpStatus.OK).body("");
	}

	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		// The dto parameter is final so the anonymous Runnable can use it on the new thread.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					CpsOrgResultDTO cpsOrgResultDTO = updateOrganizationKYCService.updateOrganizationKYCResult(dto);

					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
							cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"updateOrganizationKYCupdateOrganizationKYCResult.clientResponse",
							cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null,
							cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),
							cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Catching Throwable keeps any failure, errors included, inside the thread;
					// since the caller has already had its 200, this log line with the tracking id
					// is the only record.
					logger.error("updateOrganizationKYCResult processing failed, trackingId=" + dto.getTrackingId(), e);
				}
			}
		});
		// A daemon thread lets the JVM exit without waiting, so a callback still in progress at
		// shutdown is abandoned.
		t.setDaemon(true);
		t.start();
	}
}
