/*
 * Handles the v2 identity-information result callback at its own path, which uses a lowercase v.
 * The raw body text goes into a CpsResultInputDTO with a random tracking id and is passed
 * synchronously to the V2 service's processQueryIdentityResult. The empty 200 is written only
 * after that call returns or its failure has been logged.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationV2Service;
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
public class QueryIdentityInformationV2Controller {
	private static final Logger logger = LoggerFactory.getLogger(QueryIdentityInformationV2Controller.class);

	@Autowired
	IQueryIdentityInformationV2Service queryIdentityInformationV2Service;
	
	@Autowired
	public ILoggingService loggingService;

	/**
	 * The handler method has the same name as the one in the first-version controller; both
	 * classes map under /api/v1/cpsmfs, so only the path tells them apart.
	 */
	@PostMapping(value = "/queryIdentityInformationv2/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> queryIdentityInformationResult(HttpServletRequest request) throws Exception {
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
		// Replaces the id set at creation before anything reads it, so the service and any failure
		// log see this value.
		dto.setTrackingId(Util.getRandomCode(10));
		// Blocks until the service finishes, so a slow service delays the acknowledgment.
		processCallback(dto);
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		// Any Throwable is logged and swallowed, so the sender cannot tell failure from success.
		try {
			queryIdentityInformationV2Service.processQueryIdentityResult(dto);
		} catch (Throwable e) {
			logger.error("queryIdentityInformationV2Result processing failed, trackingId=" + dto.getTrackingId(), e);
		}
	}
}
