/*
 * Accepts an asynchronous customer-information result as a raw request body and acknowledges it at
 * once with an empty 200. The handler copies the body text into a CpsResultInputDTO under a fresh
 * tracking id. processCallback then hands that DTO to a new daemon thread, which tags the order
 * type, logs the input, passes it to queryCustomerInfoResult and logs the returned DTO. The
 * request thread and the worker share the DTO; after the thread starts, the handler only reads the
 * tracking id, which the worker leaves unchanged.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsQuerycustomerInfoIbmDataService;
import com.cyvonor.mfs.cps.service.IQueryCustomerInfoService;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class QueryCustomerInfoController {
	
	private static final Logger logger = LoggerFactory.getLogger(QueryCustomerInfoController.class);
	
	@Autowired
	ICpsQuerycustomerInfoIbmDataService cpsQuerycustomerInfoIbmDataService;
	
	@Autowired
	IQueryCustomerInfoService queryCustomerInfoService;
	
	@Autowired
	public ILoggingService loggingService;
	
	/**
	 * Reads the whole body as text without parsing it, so malformed XML is still acknowledged; an
	 * IOException from the reader propagates out to Spring instead.
	 */
	@SuppressWarnings("rawtypes")
	@PostMapping( value = "/queryCustomerInfo/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) throws Exception {
		
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// The tracking id is generated here rather than read from the body, and it is the only
		// value tying the acknowledgment log line to the worker's logs.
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

		// Returns as soon as the worker thread is started, so the 200 below does not mean the
		// result was processed.
		processCallback(dto);
		logger.info("::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());
		
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					dto.setOrderType(CPS_SUB_ORDER_TYPE.QueryCustomerInfo.code());
					// Index 1 of the stack trace is normally the frame of run itself, so this
					// passes the current source line to the logger.
					loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "createCustomerViaBIOResult.Input",
							null, null, null, null, null, null, null, "", dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					CpsQueryCustomerInfoResultDTO cpsOrgResultDTO = queryCustomerInfoService
							.queryCustomerInfoResult(dto);
					loggingService.info(logger,
							cpsOrgResultDTO.getTrackingId(),
							cpsOrgResultDTO.getTransactionId(),
							cpsOrgResultDTO.getOrderType(),
							cpsOrgResultDTO.getSubOrderType(), 
							"createCustomerViaBIOResult.AfterProcessing", 
							cpsOrgResultDTO.getMsisdn(),
							cpsOrgResultDTO.getCnicNo(), null,
							cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(),
							cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(),
							"", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Any failure ends here, including a null result from the service. It is only
					// logged and never reaches the sender.
					logger.error("::processCallback failed:: trackingId=" + dto.getTrackingId(), e);
				}
			}
		});
		// As a daemon the worker does not keep the JVM alive, so a shutdown can drop a result
		// still being processed.
		t.setDaemon(true);
		t.start();
		logger.info("::processCallback::");
	}
	
}
