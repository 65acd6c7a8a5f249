/*
 * Receives CNIC-by-MSISDN query results posted to /api/v1/cpsmfs/QueryCNICByMSISDN/result. The raw
 * body is read into a string and given a random tracking id. It is passed to the injected service
 * on a bounded elastic thread, and an empty text/xml acknowledgement is returned immediately.
 */
package com.cyvonor.mfs.cpsservice.controller;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.service.IQueryCnicByMsisdnService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class QueryCnicByMsisdnController {

	private static final Logger logger = LoggerFactory.getLogger(QueryCnicByMsisdnController.class);

	@Autowired
	IQueryCnicByMsisdnService queryCnicByMsisdnService;

	@PostMapping(value = "/QueryCNICByMSISDN/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<Mono<String>> result(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		// The tracking id is generated, not taken from the posted XML, so it identifies this
		// callback only in logs and the DTO.
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader b = new BufferedReader(request.getReader());

		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// Lines are joined with '\n' and no trailing newline is kept, so "a\r\nb\r\n" becomes
		// "a\nb".
		while ((xmlString = b.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();

		dto.setResultXml(xmlString);

		long startTime = System.nanoTime();
		// The QUERYCNICBYMSISDN_RESULT marker distinguishes these log lines from the other
		// controllers' identical acknowledgement messages.
		logger.info(":QUERYCNICBYMSISDN_RESULT:" + startTime + "::ACKNOWLEGMENT PREPARTION FOR CPS ::");

		processCallback(dto);

		startTime = System.nanoTime();
		logger.info(":QUERYCNICBYMSISDN_RESULT:" + startTime + "::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());

		return ResponseEntity.status(HttpStatus.OK).body(Mono.just(""));
	}

	/**
	 * The acknowledgement is sent without waiting for processQueryCnicByMsisdnResult; the catch
	 * only sees errors raised while subscribing.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		try {
			queryCnicByMsisdnService.processQueryCnicByMsisdnResult(dto).subscribeOn(Schedulers.boundedElastic())
					.subscribe();
		} catch (Exception e) {
			logger.error("::processCallback failed:: trackingId=" + dto.getTrackingId(), e);
		}

	}

}
