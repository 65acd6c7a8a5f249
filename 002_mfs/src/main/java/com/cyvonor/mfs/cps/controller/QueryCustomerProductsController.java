/*
 * Serves two customer-products flows over POST. The async endpoint takes a validated JSON
 * CpsRequestDTO, forces its sub order type and fills in a tracking id if none was sent. It then
 * returns the service's CpsResponseDTO synchronously, with logging on both sides. The result
 * endpoint wraps a raw text body in a CpsResultInputDTO and acknowledges with an empty 200 while
 * processCallback runs the service on a new daemon thread.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsQueryCustomerProductsResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IQueryCustomerProductsService;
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
public class QueryCustomerProductsController {
	
	private static final Logger logger = LoggerFactory.getLogger(QueryCustomerProductsController.class);
	
	@Autowired
	IQueryCustomerProductsService queryCustomerProductsService;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping( value = "/queryCustomerProducts/async")
	public ResponseEntity<CpsResponseDTO> queryCustomerProducts(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsRequestDTO dto) throws Exception {
		
		// Any sub order type the caller sent is replaced, so the service always sees the products
		// code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.QueryCustomerProducts.code());
		// A caller-supplied tracking id is kept as is; only a null or empty one is replaced with a
		// random code.
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), 
				"queryCustomerProducts.Input", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(), null,
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Exceptions from the service are not caught here and propagate to Spring; a null response
		// would fail on the next log call.
		CpsResponseDTO cpsResponseDTO = queryCustomerProductsService.queryCustomerProducts(dto);

		// The sub order type logged here is the request's, not the response's.
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(),
				dto.getSubOrderType(), "queryCustomerProducts.clientResponse", cpsResponseDTO.getMsisdn(),
				cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),
				cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * Reads the body line by line into text without parsing it; the empty 200 goes out once the
	 * worker has started, not once it has finished.
	 */
	@PostMapping( value = "/queryCustomerProducts/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> queryCustomerProductsResult(HttpServletRequest request) throws Exception {
		
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		
		BufferedReader in = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();

		String xmlString = "";
		// readLine drops line terminators, so a newline is put back between lines. An empty body
		// yields "".
		while ((xmlString = in.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);
		// Replaces the id set when the DTO was created, before anything reads it, so only this
		// value reaches the worker and its logs.
		dto.setTrackingId(Util.getRandomCode(10));
		processCallback(dto);
		
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// Set on the worker thread before the input log, so that log already shows the
					// products code.
					dto.setSubOrderType(CPS_SUB_ORDER_TYPE.QueryCustomerProducts.code());
					loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "queryCustomerProductsResult.Input",
							null, null, null, null, null, null, null, "", dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					CpsQueryCustomerProductsResultDTO cpsQueryCustomerProductsResultDTO = null;
					try {
						cpsQueryCustomerProductsResultDTO = queryCustomerProductsService
								.queryCustomerProductsResult(dto);
					} catch (Exception e) {
						logger.error("queryCustomerProductsResult failed, trackingId: " + dto.getTrackingId(), e);
					}
				} catch (Throwable e) {
					logger.error("queryCustomerProductsResult processing failed, trackingId=" + dto.getTrackingId(), e);
				}
			}
		});
		// A JVM shutdown does not wait for a daemon thread, so a result still in flight can be
		// lost.
		t.setDaemon(true);
		t.start();
	}
	
}
