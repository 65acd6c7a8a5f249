/*
 * Receives a pushed check-limit result as a raw request body and wraps it in a result DTO with a
 * freshly generated ten-character tracking id. It hands the DTO to the check-limit service on the
 * request thread. After the body is read, the caller gets an empty 200 text/xml response, because
 * processCallback logs and swallows any failure from the service.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCheckLimitIbmDataService;
import com.cyvonor.mfs.cps.legacy.service.ICheckLimitIbmService;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class CheckLimitController
{
    private static final Logger logger = LoggerFactory.getLogger(CheckLimitController.class);
    @Autowired
    ICheckLimitIbmService checkLimitIbmService;
    
    @Autowired
    ICpsCheckLimitIbmDataService cpsCheckLimitIbmDataService;
    
    @Autowired
    public ILoggingService loggingService;

    
    @PostMapping(value = "/checkLimit/result",    produces = MediaType.TEXT_XML_VALUE + "; charset=UTF-8")
    public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) throws Exception
    {
        CpsResultInputDTO dto = new CpsResultInputDTO();
        // The tracking id is generated here rather than read from the body, so it ties together
        // only this request's acknowledgement line and any failure line.
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Lines are rejoined with '\n' only between them, so line terminators are normalised and a
        // trailing newline is dropped; "a\r\nb\r\n" becomes "a\nb", and an empty body yields "".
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
        
        // The acknowledgement below is logged and returned only after the service call has
        // returned or failed.
        processCallback(dto);
        logger.info("::ACKNOWLEGMENT SENT TO CPS :: trackingId=" + dto.getTrackingId());
        return ResponseEntity.status(HttpStatus.OK).body("");
    }
    
    public void processCallback(CpsResultInputDTO dto)
    {
        logger.info("::processCallback::");
        // Catching Throwable keeps errors as well as exceptions from reaching the caller, so the
        // handler still answers 200.
        try
        {
            checkLimitIbmService.processCheckLimitResult(dto);
        }
        catch (final Throwable e)
        {
            logger.error("::processCallback failed:: trackingId=" + dto.getTrackingId(), e);
        }
    }
}
