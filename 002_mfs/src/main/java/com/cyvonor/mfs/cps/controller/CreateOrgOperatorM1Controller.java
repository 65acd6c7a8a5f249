/*
 * Provides the endpoints for creating an M1 top organization operator. The async endpoint sets the
 * sub-order type and tracking id, logs input and output around a synchronous
 * ICreateOrgOperatorM1TopService call and returns the service's response. The mapped result
 * endpoint calls an overload with the fixed M1 order type code. The overload reads the raw body
 * into a CpsResultInputDTO, logs it and processes it on a daemon thread. The HTTP caller always
 * gets 200 before that processing finishes, so results and failures appear only in the logs.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.common.cps.dto.CpsOrgOperatorRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateOrgOperatorM1TopService;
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
public class CreateOrgOperatorM1Controller {


    /**
     * Used from request threads and from the threads started in processCallBack.
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateOrgOperatorM1Controller.class);

    @Autowired
    ICreateOrgOperatorM1TopService createOrgOperatorService;

    @Autowired
    public ILoggingService loggingService;


    @PostMapping(value = "/createOrgOperatorm1Top/async")
    public ResponseEntity<CpsResponseDTO> createOrgOperatorM1(@RequestHeader("APPLICATION-ID") String applicationId, @Valid @RequestBody CpsOrgOperatorRequestDTO dto) throws Exception {

        // Always replaced with the M1 top code, so whatever sub-order type the client sent is
        // discarded.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M1_TOP.code());

        // Generates an id only when none was supplied. A caller's id such as "T-7" is kept for log
        // correlation.
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getTransactionId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createOrgOperatorM1.Input",
                dto.getMsisdn(),
                dto.getCnicNo(),
                null,
                dto.getUserName(),
                null,
                dto.getDeviceImei(),
                dto.getDeviceSerialNo(),
                "",
                dto,Thread.currentThread().getStackTrace()[1].getLineNumber());

        // The response's getters are called immediately afterwards, so a null return from the
        // service cannot be handled here.
        CpsResponseDTO cpsResponseDTO = createOrgOperatorService.createOrgOperator(dto);

        loggingService.info(logger,
                cpsResponseDTO.getTrackingId(),
                cpsResponseDTO.getTransactionId(),
                cpsResponseDTO.getOrderType(),
                cpsResponseDTO.getSubOrderType(),
                "createOrgOperatorM1.clientResponse",
                cpsResponseDTO.getMsisdn(),
                cpsResponseDTO.getCnicNo(),
                null,
                cpsResponseDTO.getUserName(),
                cpsResponseDTO.getId(),
                cpsResponseDTO.getDeviceImei(),
                cpsResponseDTO.getDeviceSerialNo(),
                "",
                cpsResponseDTO,Thread.currentThread().getStackTrace()[1].getLineNumber());

        // Status 200 with the service response, while exceptions from the service propagate to
        // Spring.
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }

    @PostMapping(value = "/createOrgOperatorm1Top/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<CpsIdentityResultDTO> createOrgOperatorResult(HttpServletRequest request) throws Exception {
        // The overload's return value is discarded, and the caller receives the response built on
        // the next line.
        createOrgOperatorResult(request, CPS_SUB_ORDER_TYPE.CREATE_ORG_OPERATOR_M1_TOP.code());
        // Always 200 with a null body, independent of the outcome of background processing.
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    /**
     * Not mapped to a URL, so it runs only when called directly. The body is consumed here because
     * the servlet request cannot be used once this request ends.
     */
    public ResponseEntity<String> createOrgOperatorResult(HttpServletRequest request, String orderType) throws Exception {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        dto.setTrackingId(Util.getRandomCode(10));

        // readLine removes line terminators, so a newline is put back between lines. For example
        // "<x>\r\n<y/>\r\n</x>" is stored as "<x>\n<y/>\n</x>". An empty body results in "".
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
        // The M1 code is stored as the order type, the field the result service and the input log
        // receive.
        dto.setOrderType(orderType);
        loggingService.info(logger,
                dto.getTrackingId(),
                dto.getOrderType(),
                dto.getSubOrderType(),
                "createOrgOperatorService.Input",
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
        processCallBack(dto);
        return ResponseEntity.status(HttpStatus.OK).body("");
    }



    /**
     * Starts a new thread for each result and returns as soon as it is running.
     */
    private void processCallBack(final CpsResultInputDTO dto) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The catch below covers any Throwable from this call or the log call,
                    // including a null result failing on a getter, so failures stay inside the
                    // thread.
                    CpsOrgResultDTO cpsOrgResultDTO = createOrgOperatorService.createOrgOperatorResult(dto);
                    loggingService.info(logger,
                            cpsOrgResultDTO.getTrackingId(),
                            cpsOrgResultDTO.getTransactionId(),
                            cpsOrgResultDTO.getOrderType(),
                            cpsOrgResultDTO.getSubOrderType(),
                            "createOrgOperatorService.AfterProcessing",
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
                    logger.error("createOrgOperatorService.AfterProcessing failed, trackingId={}", dto.getTrackingId(), exception);
                }
            }
        });
        // A daemon thread does not stop the JVM from exiting, so a result still in progress at
        // shutdown can be lost.
        thread.setDaemon(true);
        thread.start();
    }





}
