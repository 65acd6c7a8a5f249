/*
 * Serves three POST endpoints for balance checks. The async endpoint marks the request as a
 * CheckBalance sub-order, fills in a tracking id and the application id from the header, passes it
 * to the check-balance service and returns that service's response. The result endpoint reads the
 * raw XML body into a result DTO and hands it to processCallback. processCallback handles it on a
 * separate daemon thread, so the caller gets an empty reply without waiting. The find endpoint
 * passes search criteria and paging to the data service and returns the matching records, logging
 * input and output around each service call.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckBalanceDataService;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceService;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class CheckBalanceController {

	private static final Logger logger = LoggerFactory.getLogger(CheckBalanceController.class);

	@Autowired
	ICheckBalanceService checkBalanceService;

	@Autowired
	ICpsCheckBalanceDataService cpsCheckBalanceDataService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/checkBalance/async")
	public ResponseEntity<CpsBaseResponseCommunicatorDTO> checkBalance(
			@RequestHeader(name = "APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsCheckBalanceRequestDTO dto) throws Exception {

		// The sub-order type is overwritten whatever the client sent, so downstream code and logs
		// always see this request as a balance check.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());

		// A random 10-character tracking id is generated when the client sends none, so the input
		// and response log entries of one request can be correlated.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		if (Util.isNotNullAndEmpty(applicationId)) {
			// The header is required, so Spring rejects a request without it before this method
			// runs. A non-numeric value makes Long.parseLong throw NumberFormatException here.
			dto.setApplicationId(Long.parseLong(applicationId));
		}

		// Index 1 of the current thread's stack trace is this method's own frame, so the logged
		// line number is that of this call site.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "cpsCheckBalance.Input", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		CpsBaseResponseCommunicatorDTO cpsResponseDTO = checkBalanceService.checkBalance(dto);

		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
				cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "cpsCheckBalance.clientResponse",
				cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "",
				cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}

	/**
	 * Receives the result XML and answers with an empty text/xml body once processing has been
	 * handed to a background thread.
	 */
	@PostMapping(value = "/checkBalance/result", produces = MediaType.TEXT_XML_VALUE + "; charset=UTF-8")
	public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request)
			throws Exception {

		CpsResultInputDTO dto = new CpsResultInputDTO();
		// Each callback gets a new random tracking id that ties together its acknowledgment log
		// and its background processing logs.
		dto.setTrackingId(Util.getRandomCode(10));

		BufferedReader b = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";

		// readLine strips line terminators, and '\n' is added only between lines, so the result
		// has no trailing newline. For example, a body of "<a>", "<b/>", "</a>" becomes
		// "<a>\n<b/>\n</a>", whatever line endings were sent.
		while ((xmlString = b.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}

		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);

		// Returns as soon as the worker thread has started, so the acknowledgment below can be
		// logged and sent before the result is processed.
		processCallback(dto);

		logger.info("::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());

		return ResponseEntity.status(HttpStatus.OK).body("");
	}

	@PostMapping("/checkBalance/find")
	public ResponseEntity<List<CpsCheckBalanceCommunicatorDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto,
			Pageable pageable) throws Exception {

		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		// The paging text is used only in the input log line.
		String paging = "";
		if (pageable != null) {
			paging = pageable.toString();
		}

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null, "find.Input", null, null,
				null, null, null, null, null, "paging=" + paging, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		List<CpsCheckBalanceCommunicatorDTO> cpsCreateCustomerViaBIOCommunicatorDTODtos = cpsCheckBalanceDataService
				.find(dto, pageable);

		// Joins every record's toString with no separator, only for the response log. An empty
		// list gives "".
		String response = cpsCreateCustomerViaBIOCommunicatorDTODtos.stream().map(e -> e.toString()).reduce("",
				String::concat);

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "find.clientResponse", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), response, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsCreateCustomerViaBIOCommunicatorDTODtos);
	}

	/**
	 * Processing happens after the HTTP caller has already been answered, so failures cannot be
	 * reported back and are only logged. Because the thread is a daemon, the JVM does not wait for
	 * it at shutdown, and a callback still in progress then is not completed.
	 */
	public void processCallback(final CpsResultInputDTO dto) {

		logger.info("::processCallback::");

		// Result handling runs on a background daemon thread so the acknowledgment returns immediately
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// Waits 100 ms before processing starts.
					Thread.sleep(100);

					// Sets the order type, not the sub-order type, to the CheckBalance code before
					// the result is logged and processed.
					dto.setOrderType(CPS_SUB_ORDER_TYPE.CheckBalance.code());

					loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
							"createCustomerViaBIOResult.Input", null, null, null, null, null, null, null, "", dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());

					CpsCheckBalanceCommunicatorResultDTO cpsOrgResultDTO = checkBalanceService
							.checkBalanceResult(dto);

					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
							cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"createCustomerViaBIOResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(),
							cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(),
							cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());

				} catch (Throwable e) {
					// Catching Throwable keeps every failure, errors included, in this log with
					// the tracking id and input, instead of leaving it to the thread's default
					// handler.
					logger.error("::processCallback failed:: trackingId={} input={}", dto.getTrackingId(), dto, e);
				}
			}
		});

		// setDaemon must be called before start. Calling it on a started thread throws
		// IllegalThreadStateException.
		t.setDaemon(true);
		t.start();

		logger.info("::processCallback::");

	}

}
