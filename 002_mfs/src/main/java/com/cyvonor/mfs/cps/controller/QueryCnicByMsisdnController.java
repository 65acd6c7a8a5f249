/*
 * Receives the QueryCNICByMSISDN result callback as raw XML and processes it off the request
 * thread. The endpoint gathers the body into a CpsResultInputDTO with a generated tracking id and
 * passes it to processCallback. On a daemon thread, processCallback sets the order type, logs the
 * input, calls IQueryCnicByMsisdnIbmService.queryCnicByMsisdnResult and logs the outcome. The
 * caller gets an empty 200 reply as soon as the thread is started.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsQueryCnicByMsisdnIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsQueryCnicByMsisdnIbmDataService;
import com.cyvonor.mfs.cps.legacy.service.IQueryCnicByMsisdnIbmService;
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
public class QueryCnicByMsisdnController {

    private static final Logger logger = LoggerFactory.getLogger(QueryCnicByMsisdnController.class);


    @Autowired
    ICpsQueryCnicByMsisdnIbmDataService cpsQueryCnicByMsisdnIbmDataService;

    @Autowired
    IQueryCnicByMsisdnIbmService queryCnicByMsisdnIbmService;
    @Autowired
    public ILoggingService loggingService;


    /**
     * This is the only mapped endpoint here. The reply is an empty text/xml body with status 200,
     * whatever the outcome of processing.
     */
    @PostMapping(value = "/QueryCNICByMSISDN/result", produces = "text/xml; charset=UTF-8")    
    public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) throws Exception {

        CpsResultInputDTO dto = new CpsResultInputDTO();
        // Generated once here. The same id tags the callback thread's Input entry and any error
        // that thread logs.
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // readLine drops line terminators, so a newline is put back between lines.
        while ((xmlString = b.readLine()) != null) {
            if (xmlBuffer.length() > 0) {
                xmlBuffer.append('\n');
            }
            xmlBuffer.append(xmlString);
        }

        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);

        processCallback(dto);

        // Logs only a marker, not the received XML body.
        logger.info("::ACKNOWLEGMENT SENT TO CPS ::");
        
        return ResponseEntity.status(HttpStatus.OK).body("");
    }
    
    public void processCallback(final CpsResultInputDTO dto) {

        logger.info("::processCallback::");

        // Errors inside are caught and logged as errors and cannot change the reply
        // already sent.
        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    // Set inside the thread, after the endpoint may already have replied.
                    dto.setOrderType(CPS_SUB_ORDER_TYPE.QUERY_CNIC_BY_MSISDN.code());
                    loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
                            "createCustomerViaBIOResult.Input", null, null,  null, null,null, null,null,"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

                    // A failure in this call, or a null result that breaks the log call after it,
                    // ends in the catch block.
                    CpsQueryCnicByMsisdnIbmCommunicatorResultDTO cpsOrgResultDTO = queryCnicByMsisdnIbmService.queryCnicByMsisdnResult(dto);


                    loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
                            "createCustomerViaBIOResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(),  null, cpsOrgResultDTO.getUserName(),cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber()  );
                } catch (Throwable e) {
                     logger.error("::processCallback failed for trackingId " + dto.getTrackingId() + "::", e);
                }               

            }
        });

        // One thread is started per callback, and as a daemon it does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // Logged after start, so the thread's own entries may appear before or after this one.
        logger.info("::processCallback::");

    }
    
}
