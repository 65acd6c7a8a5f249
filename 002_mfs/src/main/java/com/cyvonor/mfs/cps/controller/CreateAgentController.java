/*
 * Handles agent creation in two steps. The async endpoint forces the sub-order type to the
 * child-organisation code, fills in a tracking id and an application id from the APPLICATION-ID
 * header, and returns the service's response DTO with 200. The result endpoint reads a raw body
 * into a result DTO tagged with the same code and starts a daemon thread to run the service's
 * result handling. It then returns an empty 200 at once, so the caller is not told whether the
 * later processing succeeds.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsAgentRequestDTO;
import com.cyvonor.common.cps.dto.CpsOrgResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.service.ICreateAgentService;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class CreateAgentController
{
    private static final Logger logger = LoggerFactory.getLogger(CreateAgentController.class);
    @Autowired
    ICreateAgentService createAgentService;
    
    @Autowired
    public ILoggingService loggingService;

    @PostMapping("/createAgent/async")
    public ResponseEntity<CpsResponseDTO> createAgent(@RequestHeader(value = "APPLICATION-ID") String applicationId, @Valid @RequestBody CpsAgentRequestDTO dto) throws Exception
    {
        // Any sub-order type sent by the client is overwritten, so this endpoint can only request
        // the child-organisation operation.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_CHILD_ORG.code());
        if (Util.isNullOrEmpty(dto.getTrackingId()))
        {
            dto.setTrackingId(Util.getRandomCode(10));
        }
        // The header is declared without required=false, so Spring rejects a request lacking it
        // before this point. A non-numeric value makes Long.parseLong throw NumberFormatException,
        // which leaves the method before the service is called.
        if (Util.isNotNullAndEmpty(applicationId)) {
            dto.setApplicationId(Long.parseLong(applicationId));
        }
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "createAgent.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
        CpsResponseDTO cpsResponseDTO = createAgentService.createAgent(dto);
        // This line logs the fields of the service's returned DTO, not those of the request.
        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "createAgent.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
    }
    
    @PostMapping(value = "/createAgent/result",    produces = MediaType.TEXT_XML_VALUE + "; charset=UTF-8")
    public ResponseEntity<String> createAgentResult(HttpServletRequest request) throws Exception
    {
        
        CpsResultInputDTO dto = new CpsResultInputDTO();
        // A tracking id is set before reading so the DTO carries one from the start.
        dto.setTrackingId(Util.getRandomCode(10));
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        // Lines are joined with '\n' only between them; a body "p\r\nq" becomes "p\nq", and an
        // empty body gives "".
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
        // A new random code replaces the id set above, and this second id is the one logged and
        // processed.
        dto.setTrackingId(Util.getRandomCode(10));
        // The child-organisation code is placed in the order type field of the result DTO.
        dto.setOrderType(CPS_SUB_ORDER_TYPE.CREATE_M2_CHILD_ORG.code());
        // This logging call uses a shorter argument list than the one in createAgent and passes no
        // transaction id.
        loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "createAgentResult.Input", null, null, null, null, null, null, null, "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
        processCallback(dto);
        // Returns before the background thread has done any work, so the 200 only acknowledges
        // receipt.
        return ResponseEntity.status(HttpStatus.OK).body("");
    }
    
    public void processCallback(final CpsResultInputDTO dto)
    {
        logger.info("::processCallback::");
        // Each callback gets its own new thread; dto is final so the anonymous Runnable can
        // capture it.
        Thread t =new Thread(new Runnable() {
            public void run() {
                try
                {
                    CpsOrgResultDTO cpsOrgResultDTO = createAgentService.createAgentResult(dto);
                    // Inside run, stack-trace index 1 is the run frame, so the logged line number
                    // points here.
                    loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(), "createAgentResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());
                }
                catch (final Throwable e)
                {
                    // failures of the background result processing are logged
                    logger.error("createAgentResult processing failed, trackingId=" + dto.getTrackingId(), e);
                }    
            }
        });
        // As a daemon, the thread does not keep the JVM alive, so processing still running at
        // shutdown may be cut off.
        t.setDaemon(true);
        t.start();
    }
}
