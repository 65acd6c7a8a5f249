/*
 * Handles customer deposit confirmation in two steps. A validated JSON request is stamped with the
 * sub-order type, tracking id and application id and passed to the injected service's confirm,
 * whose Mono becomes the response body. A later result callback arrives as raw text. It is wrapped
 * with a new tracking id in a CpsResultInputDTO and handed to processResult on a background
 * scheduler, and the caller is acknowledged with 200 and an empty body without waiting. The
 * service is the only shared state.
 */
package com.cyvonor.mfs.cpsservice.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.service.ICustomerDepositConfirmService;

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
public class CustomerDepositConfirmController {

    private static final Logger logger = LoggerFactory.getLogger(CustomerDepositConfirmController.class);

    @Autowired
    ICustomerDepositConfirmService customerDepositConfirmService;

    @PostMapping("/customerDepositConfirm/async")
    public ResponseEntity<Mono<CpsDepConfirmTransactionResultDTO>> customerDepositConfirm(
            @RequestHeader(name = "APPLICATION-ID") String applicationId,
            @Valid @RequestBody CpsDepConfirmTransactionRequestDTO dto) throws Throwable {
        // The sub-order type is always overwritten with the deposit-confirm code, so the client
        // cannot choose it.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CustomerDeposit_confirm.code());
        // An existing non-empty tracking id is kept, and otherwise one is generated with
        // Util.getRandomCode(10).
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        // Parsing happens only when Util.isNotNullAndEmpty accepts the header. A non-numeric value
        // makes Long.parseLong throw NumberFormatException, so confirm is never reached.
        if (Util.isNotNullAndEmpty(applicationId)) {
            dto.setApplicationId(Long.parseLong(applicationId));
        }

        Mono<CpsDepConfirmTransactionResultDTO> cpsResponseDTO = customerDepositConfirmService.confirm(dto);

        // The 200 is decided here, before confirm's Mono has produced a result.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(cpsResponseDTO);
    }

    @PostMapping(value = "/customerDepositConfirm/result", produces = {"text/xml; charset=UTF-8"})
    public ResponseEntity<Mono<String>> result(HttpServletRequest request) throws Exception {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        // The callback's tracking id is always freshly generated and never read from the incoming
        // XML.
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Lines are rejoined with '\n' only between them. "p\r\nq\n" becomes "p\nq", and an empty
        // body gives "".
        while ((xmlString = b.readLine()) != null) {
            if (xmlBuffer.length() > 0) {
                xmlBuffer.append('\n');
            }
            xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);

        long startTime = System.nanoTime();
        // System.nanoTime gives a JVM-relative count, not a clock time, so only differences
        // between these stamps carry meaning.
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

            // The Mono runs on boundedElastic and this method returns immediately. The catch
            // covers only exceptions thrown synchronously while building or subscribing, not
            // errors the Mono emits later.
            customerDepositConfirmService.processResult(dto)
                    .subscribeOn(Schedulers.boundedElastic())
                    .subscribe();

        } catch (Exception ex) {
            logger.error("::processCallback failed:: trackingId=" + dto.getTrackingId(), ex);
        }
    }

}
