/*
 * Serves two endpoints for a customer-to-customer money transfer. One takes a validated JSON
 * request and returns the service's result Mono. The other receives a later result callback as raw
 * text. The request path stamps the sub-order type, tracking id and application id onto the DTO
 * before calling doRequest. The result path builds a CpsResultInputDTO, starts processResult in
 * the background and answers 200 with an empty body straight away. The two paths share nothing but
 * the injected service.
 */
package com.cyvonor.mfs.cpsservice.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.service.ICpsInitTransMonyTrnsfrC2cService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.io.BufferedReader;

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

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@RestController
@RequestMapping("/api/v1/cpsmfs")
public class CpsInitTransMonyTrnsfrC2cController {

    private static final Logger logger = LoggerFactory.getLogger(CpsInitTransMonyTrnsfrC2cController.class);

    @Autowired
    ICpsInitTransMonyTrnsfrC2cService cpsInitTransMonyTrnsfrC2cHttpService;

    @PostMapping("/initTransMonyTrnsfrC2c/async")
    public ResponseEntity<Mono<CpsInitTransMoneyTransferC2CResultDTO>> doRequest(
            @RequestHeader(name = "APPLICATION-ID") String applicationId,
            @Valid @RequestBody CpsInitTransMoneyTransferC2CRequestDTO dto) throws Throwable {
        // The sub-order type is always overwritten with the C2C code, so any value sent in the
        // JSON body is ignored.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.InitTrans_MoneyTransferC2C.code());
        // A caller-supplied tracking id is kept. Only a null or empty one is replaced by
        // Util.getRandomCode(10).
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        // The header must be present for the mapping to match, but it is parsed only when
        // Util.isNotNullAndEmpty accepts it. A non-numeric value such as "abc" makes
        // Long.parseLong throw NumberFormatException out of this method.
        if (Util.isNotNullAndEmpty(applicationId)) {
            dto.setApplicationId(Long.parseLong(applicationId));
        }

        Mono<CpsInitTransMoneyTransferC2CResultDTO> cpsResponseDTO = cpsInitTransMonyTrnsfrC2cHttpService.doRequest(dto);

        // The 200 status is fixed here, before the service Mono has produced its result.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(cpsResponseDTO);
    }

    @PostMapping(value = "/initTransMonyTrnsfrC2c/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<Mono<String>> result(HttpServletRequest request) throws Exception {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        // The callback path never reuses a tracking id from the request and always gets a new one
        // from Util.getRandomCode(10).
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Lines are joined with '\n' only between them. A body "a\r\nb\n" becomes "a\nb", and an
        // empty body becomes "".
        while ((xmlString = b.readLine()) != null) {
            if (xmlBuffer.length() > 0) {
                xmlBuffer.append('\n');
            }
            xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);

        // System.nanoTime values are only comparable with each other inside this JVM and are not
        // wall-clock times.
        long startTime = System.nanoTime();
        logger.info("::" + startTime + "::ACKNOWLEGMENT PREPARTION FOR CPS ::");

        processCallback(dto);

        startTime = System.nanoTime();
        logger.info("::" + startTime + "::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());

        return ResponseEntity
                .status(HttpStatus.OK)
                .body(Mono.just(""));
    }

    public void processCallback(CpsResultInputDTO dto) {

        try {

            // Runs processResult on boundedElastic without waiting for it. The catch sees only
            // exceptions thrown while building or subscribing, never errors the Mono signals
            // later, and the acknowledgement goes out either way.
            cpsInitTransMonyTrnsfrC2cHttpService.processResult(dto)
                    .subscribeOn(Schedulers.boundedElastic())
                    .subscribe();

        } catch (Exception ex) {
            logger.error("::processCallback failed:: trackingId=" + dto.getTrackingId(), ex);
        }
    }

}
