/*
 * Handles the M2 top organization order over two endpoints under /api/v1/cpsmfs. The async
 * endpoint tags the request with the top-org sub-order type, fills in a tracking id and
 * application id, calls ICreateM2TopOrgService synchronously and returns its response with logging
 * on both sides. The result endpoint copies the raw request body into a CpsResultInputDTO on the
 * request thread, then passes it to processCallback. That method runs the service's result step on
 * a daemon thread, so the HTTP reply goes out before the step finishes.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsM2TopOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateM2TopOrgService;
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
public class CreateM2TopOrgController {

    /**
     * Used on both the request threads and the spawned threads.
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateM2TopOrgController.class);

    @Autowired
    ICreateM2TopOrgService createM2TopOrgService;

    @Autowired public ILoggingService loggingService;

	@PostMapping(value = "/createM2TopOrg/async")
	public ResponseEntity<CpsResponseDTO> createM2TopOrg(@RequestHeader("APPLICATION-ID") String applicationId,@Valid @RequestBody CpsM2TopOrgRequestDTO dto) throws Exception {
		// Overrides any client value, so the service sees every call on this path as a top
		// organization creation.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_TOP_ORG.code());
        // Only a missing or empty tracking id is generated. A caller's id such as "TRK1" is passed
        // through to the logs and the service unchanged.
        if (Util.isNullOrEmpty(dto.getTrackingId())){
            dto.setTrackingId(Util.getRandomCode(10));
        }
        if (Util.isNotNullAndEmpty(applicationId)) {
            // Non-numeric header text makes parseLong throw NumberFormatException out of the
            // handler.
            dto.setApplicationId(Long.parseLong(applicationId));
        }
        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getTransactionId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createTop2Org.Input",
                dto.getMsisdn(),
                dto.getCnicNo(),
                null,
                dto.getUserName(),
                null,
                dto.getDeviceImei(),
                dto.getDeviceSerialNo(),
                "",
                dto,
                Thread.currentThread().getStackTrace()[1].getLineNumber());
        // The returned object is dereferenced in the following log call, so a non-null response is
        // required here.
        CpsResponseDTO cpsResponseDTO =createM2TopOrgService.createTopOrg(dto);
        loggingService.info(logger,
                cpsResponseDTO.getTrackingId(),
                cpsResponseDTO.getTransactionId(),
                cpsResponseDTO.getOrderType(),
                cpsResponseDTO.getSubOrderType(),
                "createTop2Org.clientResponse",
                cpsResponseDTO.getMsisdn(),
                cpsResponseDTO.getCnicNo(),
                null,
                cpsResponseDTO.getUserName(),
                cpsResponseDTO.getId(),
                cpsResponseDTO.getDeviceImei(),
                cpsResponseDTO.getDeviceSerialNo(),
                "",
                cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());

        // A 200 is returned whenever the service returns normally, and service exceptions are left
        // to Spring's error handling.
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}


    @PostMapping(value = "/createM2TopOrg/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> createM2TopOrgResult(HttpServletRequest request) throws Exception {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        dto.setTrackingId(Util.getRandomCode(10));

        // readLine strips line breaks, so a newline is put back between lines. For example
        // "<r>\r\n<s/>\r\n</r>" becomes "<r>\n<s/>\n</r>". An empty body gives "".
        BufferedReader bufferedReader = new BufferedReader(request.getReader());
        StringBuffer strbuffer = new StringBuffer();
        String inputLine = "";
        while ((inputLine = bufferedReader.readLine()) != null) {
            if (strbuffer.length() > 0) {
                strbuffer.append('\n');
            }
            strbuffer.append(inputLine);
        }

        inputLine = strbuffer.toString();
        dto.setResultXml(inputLine);
        dto.setTrackingId(Util.getRandomCode(10));
        // The top-org code is placed in the order type field, which is what the result service and
        // the input log receive.
        dto.setOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_TOP_ORG.code());
        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createM2TopOrgResult.Input",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                dto,Thread.currentThread().getStackTrace()[1].getLineNumber());

        // Once handed over, the dto belongs to the background thread, and this method only builds
        // the reply.
        processCallback(dto);
        // The reply is always 200 with an empty body and does not reflect whether the later
        // processing succeeds.
        return ResponseEntity.status(HttpStatus.OK).body("");
    }


    /**
     * Creates one new thread per result post and returns immediately after starting it.
     */
    public void processCallback(final CpsResultInputDTO dto){
        logger.info("::processCallback::");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Errors and runtime exceptions from this call or the following log call, such
                    // as a null result, are all caught below.
                    CpsOrgResultDTO cpsOrgResultDTO = createM2TopOrgService.createTopOrgResult(dto);
                    loggingService.info(logger,
                            cpsOrgResultDTO.getTrackingId(),
                            cpsOrgResultDTO.getTransactionId(),
                            cpsOrgResultDTO.getOrderType(),
                            cpsOrgResultDTO.getSubOrderType(),
                            "createM2TopOrgResult.AfterProcessing",
                            cpsOrgResultDTO.getMsisdn(),
                            cpsOrgResultDTO.getCnicNo(),
                            null,
                            cpsOrgResultDTO.getUserName(),
                            cpsOrgResultDTO.getId(),
                            cpsOrgResultDTO.getDeviceImei(),
                            cpsOrgResultDTO.getDeviceSerialNo(),
                            "",
                            cpsOrgResultDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
                } catch (Throwable exception) {
                    // failures of the background processing are logged
                    logger.error("createM2TopOrgResult processing failed, trackingId=" + dto.getTrackingId(), exception);
                }
            }
        });
        // A daemon thread does not hold the JVM open, so a result still being processed at
        // shutdown may not complete.
        thread.setDaemon(true);
        thread.start();
    }

}
