/*
 * Exposes POST endpoints for the ModifyCustExtensibleKYC order type: an async request, a result
 * callback and a record search. The async endpoint fills in the sub-order type, tracking id and
 * application id, calls IModifyCustExtensibleKYCService and returns its CpsResponseDTO. The result
 * endpoint collects the XML body and hands it to processCallback. That method sets the order type,
 * logs the input and runs the service's result step on a daemon thread, while the caller gets an
 * empty 200 reply. The find endpoint passes the filter and paging to
 * ICpsModifcustextensiblkycCommService and returns its list.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsModifyCustExtensibleKYCRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;
import com.cyvonor.mfs.cps.legacy.service.IModifyCustExtensibleKYCService;
import com.cyvonor.mfs.cps.service.ICpsModifcustextensiblkycCommService;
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
public class ModifyCustExtensibleKYCController {

    private static final Logger logger = LoggerFactory.getLogger(ModifyCustExtensibleKYCController.class);


    /**
     * Read-side service, used only by find.
     */
    @Autowired
    ICpsModifcustextensiblkycCommService cpsModifcustextensiblkycCommService;

    /**
     * Called on request threads for the async step and on callback threads for the result step.
     */
    @Autowired
    IModifyCustExtensibleKYCService modifyCustExtensibleKYCService;
    @Autowired
    public ILoggingService loggingService;


    @PostMapping("/modifyCustExtensibleKYC/async")
    public ResponseEntity<CpsResponseDTO> modifyCustExtensibleKYC(@RequestHeader("APPLICATION-ID") String applicationId,@Valid @RequestBody CpsModifyCustExtensibleKYCRequestDTO dto) throws Exception {

        // Set unconditionally, so a sub-order type sent by the client never survives.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.ModifyCustExtensibleKYC.code());

        // Only a missing or empty tracking id is generated, so a client id flows unchanged into
        // the logs and the service.
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        // A non-numeric header makes Long.parseLong throw NumberFormatException, which ends the
        // request before anything is logged or sent.
        if (Util.isNotNullAndEmpty(applicationId))
        {
            dto.setApplicationId(Long.parseLong(applicationId));
        }

        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "modifyCustExtensibleKYC.Input", dto.getMsisdn(), dto.getCnicNo(),  null, dto.getUserName(),null, dto.getDeviceImei(),dto.getDeviceSerialNo(),"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        CpsResponseDTO cpsResponseDTO = modifyCustExtensibleKYCService.modifyCustExtensibleKYC(dto);

        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
                "modifyCustExtensibleKYC.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(),  null, cpsResponseDTO.getUserName(),cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);

    }


    /**
     * Reads the body line by line from the request reader instead of binding it. The reply is an
     * empty text/xml body with status 200, whatever the processing outcome.
     */
    @PostMapping(value = "/modifyCustExtensibleKYC/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) throws Exception {

        CpsResultInputDTO dto = new CpsResultInputDTO();
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Line terminators are dropped and a newline is put back between lines, so multi-line XML
        // keeps its lines.
        while ((xmlString = b.readLine()) != null) {
            if (xmlBuffer.length() > 0) {
                xmlBuffer.append('\n');
            }
            xmlBuffer.append(xmlString);

        }

        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);

        // Unlike the MigrateCustomerViaBIO result endpoint, this one logs nothing on the request
        // thread. The Input entry is written by the callback thread once it runs.
        processCallback(dto);

        return ResponseEntity.status(HttpStatus.OK).body("");
    }


    @PostMapping("/modifyCustExtensibleKYC/find")
    public ResponseEntity<List<CpsModifcustextensiblkycCommDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable) throws Exception {


        // A request without a tracking id gets a generated one, so both find log entries share an
        // id.
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        String paging = "";
        // A null Pageable only changes the log text to "paging=" and is still handed to the
        // service.
        if (pageable!=null){
            paging = pageable.toString();
        }


        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null,
                "find.Input", null, null,  null, null,null, null,null,"paging="+paging, dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );


        List<CpsModifcustextensiblkycCommDTO> cpsCreateCustomerViaBIOCommunicatorDTODtos = cpsModifcustextensiblkycCommService.find(dto, pageable);

        // Concatenates the toString of each record with no separator, purely for the log. An empty
        // list yields an empty string.
        String response = cpsCreateCustomerViaBIOCommunicatorDTODtos.stream().map(e -> e.toString()).reduce("", String::concat);


        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "find.clientResponse", dto.getMsisdn(), dto.getCnicNo(),  null,dto.getUserName(),dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        return ResponseEntity.status(HttpStatus.OK).body(cpsCreateCustomerViaBIOCommunicatorDTODtos);


    }


    /**
     * Each callback gets its own daemon thread, with no pool or limit, and the caller has already
     * stopped using the DTO by the time the thread reads it. As a daemon, the thread does not hold
     * the JVM open at shutdown.
     */
    public void processCallback(final CpsResultInputDTO dto) {

        logger.info("::processCallback::");

        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    // Set inside the thread, so it is in place before the Input log and the
                    // service call, but possibly after the HTTP reply has gone.
                    dto.setOrderType(CPS_SUB_ORDER_TYPE.ModifyCustExtensibleKYC.code());
                    loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
                            "createCustomerViaBIOResult.Input", null, null,  null, null,null, null,null,"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

                    // Any Throwable from here on is caught below, logged as an error, and never
                    // reaches the HTTP caller.
                    CpsModifyCustExtensibleKYCCommunicatorResultDTO cpsOrgResultDTO = modifyCustExtensibleKYCService.modifyCustExtensibleKYCResult(dto);

                    loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
                            "createCustomerViaBIOResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(),  null, cpsOrgResultDTO.getUserName(),cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber()  );
                } catch (Throwable e) {
                     // The tracking id here is the one generated in the result endpoint, which
                     // also appears in the Input entry.
                     logger.error("modifyCustExtensibleKYCResult processing failed, trackingId=" + dto.getTrackingId(), e);
                }

            }
        });

        t.setDaemon(true);
        t.start();

    }


}
