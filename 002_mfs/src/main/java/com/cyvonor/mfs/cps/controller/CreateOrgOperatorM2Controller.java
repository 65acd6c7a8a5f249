package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM2TopService;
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

/**
 * REST endpoints for creating an M2 Top org operator under /api/v1/cpsmfs. The async endpoint
 * takes the request, and the result endpoint takes the XML callback that follows it.
 */
@RestController
@RequestMapping("/api/v1/cpsmfs")
public class CreateOrgOperatorM2Controller {

	private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM2Controller.class);

	@Autowired
	ICreateOrgOperatorM2TopService createOrgOperatorService;

	@Autowired
	public ILoggingService loggingService;

	/**
	 * Creates an Org Operator (M2 Top) in CPS MFS.
	 * @param applicationId Application ID from the APPLICATION-ID header
	 * @param dto Request body as per CpsOrgOperatorRequestDTO
	 * @return Success or Failure Code wrapped as CpsResponseDTO
	 * @throws Exception Throws Error in case error occurs
	 */
	@PostMapping("/createOrgOperatorm2Top/async")
	public ResponseEntity<CpsResponseDTO> createOrgOperatorM2(@RequestHeader(name = "APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsOrgOperatorRequestDTO dto) throws Exception {
        // The sub-order type is always overwritten with the M2 Top code, so any value the client
        // sends is ignored by the service and the logs.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_TOP.code());
        // A client-supplied tracking ID is kept. Only a null or empty one is replaced by a
        // generated 10-character code, so every later log line for this request shares it.
        if(Util.isNullOrEmpty(dto.getTrackingId()))
        	dto.setTrackingId(Util.getRandomCode(10));
        // Logged before the service call, so the input is recorded even if that call throws. Stack
        // frame index 1 is this method, which gives the line number of the call.
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
        		"createOrgOperatorM2.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),"", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        CpsResponseDTO cpsResponseDTO = createOrgOperatorService.createOrgOperator(dto);
        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
        		"createOrgOperatorM2.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
        // Always HTTP 200 when the service returns. The outcome travels inside the DTO.
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }
	

	/**
	 * Call Back for the CpsOrgResult
	 * @param request This is the default Servlet HTTP Request Object.
	 * @return The HTTP Response Entity
	 * @throws Exception Throws Error in case error occurs
	 */
	@PostMapping(value = "/createOrgOperatorm2Top/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> createOrgOperatorResult(HttpServletRequest request) throws Exception {
        // Passes the M2 Top code as the order type to the shared overload.
        return createOrgOperatorResult(request, CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M2_TOP.code());  
    }
	
	/**
	 * Call Back for the CpsOrgResult
	 * @param request: Raw HTTP Request
	 * @param orderType: relevant Order Type
	 * @return The HTTP Response Entity
	 * @throws Exception Throws Error in case error occurs
	 */
	public ResponseEntity<String> createOrgOperatorResult(final HttpServletRequest request, final String orderType) throws Exception {
		// Reads the raw callback body, tags it with a fresh tracking ID and the given order type,
		// and hands it off. The caller gets an empty 200 without waiting for processing.
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		final BufferedReader reader = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// readLine drops line terminators, so a newline is put back between lines. Text content
		// that spans lines keeps its line breaks.
		while ((xmlString = reader.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);
		dto.setTrackingId(Util.getRandomCode(10));
		dto.setOrderType(orderType);
        loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "createOrgOperatorService.Input", null, null, null, null, null, null, null, "", dto,
        		Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Runs on its own thread, so this request returns at once.
		processCallBack(dto);
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	/**
	 * Process the Callback, asynchronously
	 * @param dto This is the DTO for the result of the request.
	 */
	public void processCallBack(final CpsResultInputDTO dto) {
		// Nothing thrown inside run reaches the request thread, and the callback sender has
		// already had its reply.
		Thread t = new Thread(new Runnable() {
	        public void run() {
		        try {
			        CpsOrgResultDTO cpsOrgResultDTO = createOrgOperatorService.createOrgOperatorResult(dto);
			        loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
			        		"createOrgOperatorService.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
		        } catch (Throwable cause) {
		        	logger.error("createOrgOperatorService.AfterProcessing error, trackingId " + dto.getTrackingId(), cause);
		        }
		    }
		});
		// As a daemon, this thread does not keep the JVM alive, so processing still running at
		// shutdown can be cut off.
		t.setDaemon(true);
		t.start();
	}
}
