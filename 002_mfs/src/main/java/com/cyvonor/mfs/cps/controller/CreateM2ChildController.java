/*
 * Serves the M2 child organization order over two HTTP endpoints. The async endpoint stamps the
 * request, passes it to ICreateM2ChildOrgService on the request thread and returns the service's
 * response. The result endpoint reads the raw body into a CpsResultInputDTO, logs it and returns
 * 200 at once, while a separate thread runs the service's result step. Because the result caller
 * is answered before processing starts, the outcome of that step shows only in the logs.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsM2ChildOrgRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateM2ChildOrgService;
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
public class CreateM2ChildController {

    /**
     * Shared by the request threads and the background threads, and passed into every
     * loggingService call so entries name this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateM2ChildController.class);

    @Autowired
    ICreateM2ChildOrgService createM2ChildOrgService;

    @Autowired public ILoggingService loggingService;

	@PostMapping(value = "/createM2ChildOrg/async")
	public ResponseEntity<CpsResponseDTO> createChildOrg(@RequestHeader("APPLICATION-ID") String applicationId,@Valid @RequestBody CpsM2ChildOrgRequestDTO dto) throws Exception {
		// Set whatever the client sent, so the service always treats this request as a child
		// organization creation.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_CHILD_ORG.code());

        // A tracking id supplied by the caller is kept so logs correlate with the client; only a
        // null or empty one is replaced.
        if (Util.isNullOrEmpty(dto.getTrackingId())){
            dto.setTrackingId(Util.getRandomCode(10));
        }
        if (Util.isNotNullAndEmpty(applicationId)) {
            // A non-numeric header such as "abc" makes parseLong throw NumberFormatException,
            // which propagates out of this method.
            dto.setApplicationId(Long.parseLong(applicationId));
        }

        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getTransactionId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createChildOrg.Input",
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

        // Its result is read straight away by the next log call and then returned, so the service
        // is expected to return a non-null response.
        CpsResponseDTO cpsResponseDTO = createM2ChildOrgService.createChildOrg(dto);

        loggingService.info(logger,
                cpsResponseDTO.getTrackingId(),
                cpsResponseDTO.getTransactionId(),
                cpsResponseDTO.getOrderType(),
                cpsResponseDTO.getSubOrderType(),
                "createChildOrg.clientResponse",
                cpsResponseDTO.getMsisdn(),
                cpsResponseDTO.getCnicNo(),
                null,
                cpsResponseDTO.getUserName(),
                cpsResponseDTO.getId(),
                cpsResponseDTO.getDeviceImei(),
                cpsResponseDTO.getDeviceSerialNo(),
                "",
                cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());

        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }

    @PostMapping(value = "/createM2ChildOrg/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> createChildOrgResult(HttpServletRequest request) throws Exception {

        CpsResultInputDTO dto = new CpsResultInputDTO();
        dto.setTrackingId(Util.getRandomCode(10));

        // readLine drops line terminators, so a newline is put back between lines. For example
        // "<a>\r\n<b/>\r\n</a>" is stored as "<a>\n<b/>\n</a>". An empty body yields "".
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
        // The create-M2-child code goes into the order type field, not the sub-order type, and the
        // result service receives it there.
        dto.setOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_CHILD_ORG.code());
        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createChildOrgResult.Input",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                dto,Thread.currentThread().getStackTrace()[1].getLineNumber());

        // After this call the dto is used only by the background thread.
        processCallback(dto);
        return ResponseEntity.status(HttpStatus.OK).body("");
    }

    /**
     * Each call starts its own thread and returns as soon as it is started, without waiting for
     * the service.
     */
    public void processCallback(final CpsResultInputDTO dto){
        logger.info("::processCallback::");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Any Throwable from the service or the logging, including a null result
                    // failing on a getter, is caught below, so nothing escapes the thread.
                    CpsOrgResultDTO cpsOrgResultDTO = createM2ChildOrgService.createChildOrgResult(dto);
                    loggingService.info(logger,
                            cpsOrgResultDTO.getTrackingId(),
                            cpsOrgResultDTO.getTransactionId(),
                            cpsOrgResultDTO.getOrderType(),
                            cpsOrgResultDTO.getSubOrderType(),
                            "createChildOrgResult.AfterProcessing",
                            cpsOrgResultDTO.getMsisdn(),
                            cpsOrgResultDTO.getCnicNo(),
                            null,
                            cpsOrgResultDTO.getUserName(),
                            cpsOrgResultDTO.getId(),
                            cpsOrgResultDTO.getDeviceImei(),
                            cpsOrgResultDTO.getDeviceSerialNo(),
                            "",
                            cpsOrgResultDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());
                }
                catch (Throwable exception){
                    // failures of the background processing are logged
                    logger.error("processCallback failed, trackingId=" + dto.getTrackingId(), exception);
                }
            }
        });
        // As a daemon, this thread does not keep the JVM running, so processing still under way at
        // shutdown can be cut off.
        thread.setDaemon(true);
        thread.start();
    }
}
