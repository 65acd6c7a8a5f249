/*
 * Serves two endpoints under the same base path. The result endpoint reads a raw body into a
 * result DTO with a new tracking id and passes it to the MSISDN/CNIC service on the request
 * thread, always answering an empty 200 once the body is read. The find endpoint takes a validated
 * search DTO and optional paging, and queries stored records through the data service. It logs the
 * input and the concatenated result through the logging service under the same tracking id, then
 * returns the list.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckMsisdnCnicIbmDataService;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.mfs.cps.legacy.service.ICheckMsisdnCnicIbmService;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class CheckMsisdnCnicController
{
    private static final Logger logger = LoggerFactory.getLogger(CheckMsisdnCnicController.class);
    
    @Autowired
    ICheckMsisdnCnicIbmService checkMsisdnCnicIbmService;
    
    @Autowired
    ICpsCheckMsisdnCnicIbmDataService cpsCheckMsisdnCnicIbmDataService;
    
    @Autowired
    public ILoggingService loggingService;

    @PostMapping(value = "/CheckMSISDNAndCNIC/result",    produces = MediaType.TEXT_XML_VALUE + "; charset=UTF-8")
    public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) throws Exception
    {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        // A fresh random id is used on every callback because the raw body is not parsed here.
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Joins lines with '\n' only between them, so "x\r\ny\r\n" is stored as "x\ny"; an empty
        // body gives an empty string.
        while ((xmlString = b.readLine()) != null)
        {
             if (xmlBuffer.length() > 0)
             {
                  xmlBuffer.append('\n');
             }
             xmlBuffer.append(xmlString);
        }
        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
        
        // Runs synchronously, so this response waits for the service to finish or fail.
        processCallback(dto);
        logger.info("::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());
        return ResponseEntity.status(HttpStatus.OK).body("");
    }
    
    @PostMapping("/CheckMSISDNAndCNIC/find")
    public ResponseEntity<List<CpsCheckMsisdnCnicIbmDTO>> find(@Valid @RequestBody final CpsRequestFindDTO dto, Pageable pageable) throws Exception
    {
        // A tracking id sent by the caller is kept; only a null or empty one is replaced with a
        // random ten-character code.
        if (Util.isNullOrEmpty(dto.getTrackingId()))
        {
            dto.setTrackingId(Util.getRandomCode(10));
        }
        String paging = "";
        // With no Pageable, paging stays empty and the log shows just "paging=".
        if (pageable != null)
        {
            paging = pageable.toString();
        }
        // Index 1 of the current thread's stack trace is this method's own frame, so the logged
        // number is the line of this call.
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null, "find.Input", null, null, null, null, null, null, null, "paging=" + paging, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
        List<CpsCheckMsisdnCnicIbmDTO> cpsCreateCustomerViaBIOCommunicatorDTODtos = cpsCheckMsisdnCnicIbmDataService.find(dto, pageable);
        // Each record's toString is concatenated with no separator, and an empty list logs as "".
        // The cost grows with the page size.
        String response = cpsCreateCustomerViaBIOCommunicatorDTODtos.stream().map(e -> e.toString()).reduce("", String::concat);
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "find.clientResponse", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
        // The list is returned as the data service gave it; no matches still yields 200 with an
        // empty list.
        return ResponseEntity.status(HttpStatus.OK).body(cpsCreateCustomerViaBIOCommunicatorDTODtos);
    }
    
    public void processCallback(CpsResultInputDTO dto)
    {
        logger.info("::processCallback::");
        // Throwable is caught so any failure is logged with the tracking id and the caller still
        // gets 200.
        try
        {
            checkMsisdnCnicIbmService.processCheckMsisdnResult(dto);
        }
        catch (final Throwable e)
        {
            logger.error("::processCallback error::tracking id=" + dto.getTrackingId(), e);
        }
    }
}
