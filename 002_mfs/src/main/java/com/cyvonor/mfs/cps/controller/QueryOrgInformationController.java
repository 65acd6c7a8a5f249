/*
 * Exposes three organization-information flows under one base path. The async endpoint validates a
 * CpsQueryOrgInfoRequestDTO, forces its sub order type, fills a missing tracking id and returns
 * the service's CpsResponseDTO directly. The find endpoint pages through records via the comm
 * service and logs them flattened into one string. The result endpoint stores the raw callback
 * body in a CpsResultInputDTO and acknowledges with an empty 200. Meanwhile a new daemon thread
 * passes the DTO to queryOrgInfoResult and logs what comes back.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsQueryOrgInfoRequestDTO;
import com.cyvonor.common.cps.dto.CpsQueryOrgInfoResultResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsQueryOrgInfoCommDTO;
import com.cyvonor.mfs.cps.service.ICpsQueryOrgInfoCommService;
import com.cyvonor.mfs.cps.service.IQueryOrgInformationService;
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
public class QueryOrgInformationController {

	private static final Logger logger = LoggerFactory.getLogger(QueryOrgInformationController.class);

	@Autowired
	IQueryOrgInformationService queryOrgInformationService;
	
	@Autowired
	ICpsQueryOrgInfoCommService cpsQueryOrgInfoCommService;

	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/queryOrgInfo/async")
	public ResponseEntity<CpsResponseDTO> queryOrgInfo(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsQueryOrgInfoRequestDTO dto) throws Exception {

		// Replaces whatever sub order type the caller sent with the organization-info code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.QueryOrganizationInfo.code());
		// Only a null or empty tracking id is replaced; a caller-supplied one is kept.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),
				dto.getOrderType(), dto.getSubOrderType(), "queryOrgInfo.Input", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(), null,
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Service exceptions are not caught and reach Spring's error handling; a null response
		// would fail in the log call below.
		CpsResponseDTO cpsResponseDTO = queryOrgInformationService.queryOrgInfo(dto);

		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
				cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), 
				"queryOrgInfo.clientResponse", cpsResponseDTO.getMsisdn(),
				cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),
				cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * The Pageable comes from Spring Data's argument resolver, which reads request parameters such
	 * as page, size and sort; the null check below covers a missing one.
	 */
	@PostMapping("/queryOrgInfo/find")
	public ResponseEntity<List<CpsQueryOrgInfoCommDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto,
			Pageable pageable) throws Exception {

		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		// An absent Pageable is logged as "paging=" with nothing after it.
		String paging = "";
		if(pageable != null)
			paging = pageable.toString();
		
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),
				null, null, "find.Input", null, null,
				null, null, null,
				null, null, "paging=" + paging, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		List<CpsQueryOrgInfoCommDTO> dtoList = cpsQueryOrgInfoCommService.find(dto, pageable);
		
		// Joins each record's toString with no separator, so records printing "A" and "B" log as
		// "AB", and an empty list logs as an empty string.
		String response = dtoList.stream().map(e -> e.toString()).reduce("", String::concat);

		// Apart from the joined text, every field in this log entry comes from the request, not
		// from the records found.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "find.clientResponse", dto.getMsisdn(),
				dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(),
				dto.getDeviceSerialNo(), response, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(dtoList);
	}
	
	/**
	 * Unlike the other result handlers, the tracking id is set only once, here, and it is the one
	 * the worker logs.
	 */
	@PostMapping(value = "/queryOrgInfo/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> queryOrgInfoResult(HttpServletRequest request) throws Exception {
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
		// Returns once the worker has started, so the acknowledgment says nothing about whether
		// processing succeeded.
		processCallback(dto);
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	/**
	 * Sets neither order type nor sub order type before logging, so the input log carries whatever
	 * the freshly built DTO holds.
	 */
	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					loggingService.info(logger, dto.getTrackingId(),
							dto.getOrderType(), dto.getSubOrderType(), "queryOrgInfoResult.Input",
							null, null, null, null,
							null, null, null, "", dto,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					
					CpsQueryOrgInfoResultResultDTO cpsOrgResultDTO = queryOrgInformationService
							.queryOrgInfoResult(dto);

					// A null result makes this call throw, and the catch below logs that failure
					// with the tracking id.
					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(),
							cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(),
							cpsOrgResultDTO.getSubOrderType(), 
							"queryOrgInfoResult.clientResponse", cpsOrgResultDTO.getMsisdn(),
							cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(),
							cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),
							cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// The tracking id fills the single placeholder, so SLF4J treats the trailing
					// exception as the throwable and logs its stack trace.
					logger.error("queryOrgInfoResult processing failed, trackingId={}", dto.getTrackingId(), e);
				}
			}
		});
		// The daemon worker does not hold up JVM shutdown, so a result still in progress can be
		// dropped.
		t.setDaemon(true);
		t.start();
	}
	
}
