/*
 * Exposes three POST endpoints for the MigrateCustomerViaBIO order type under /api/v1/cpsmfs. The
 * async endpoint stamps the sub-order type, a tracking id and the application id onto the request,
 * hands it to IMigrateCustomerViaBIOService and returns the service's CpsResponseDTO. The result
 * endpoint reads a raw XML body into a CpsResultInputDTO and passes it to processCallback.
 * processCallback runs the service's result step on a new daemon thread, so the empty reply goes
 * back at once. The find endpoint queries the data service with the client's filter and paging and
 * returns the matching records, logging input and output through ILoggingService.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsMigrateCustomerTrustlevelDataService;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.IMigrateCustomerViaBIOService;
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
public class MigrateCustomerViaBIOController {

    private static final Logger logger = LoggerFactory.getLogger(MigrateCustomerViaBIOController.class);

    /**
     * Serves both the outgoing migrate request and the incoming result, so it is called from
     * request threads and from the callback threads started in processCallback.
     */
    @Autowired
    IMigrateCustomerViaBIOService migrateCustomerViaBIOService;

    /**
     * Read-side service, used only by find.
     */
    @Autowired
    ICpsMigrateCustomerTrustlevelDataService cpsMigrateCustomerViaBIODataService;

    @Autowired
    public ILoggingService loggingService;


    @PostMapping("/migrateCustomerTrustlLevelViaBIO/async")
    public ResponseEntity<CpsResponseDTO> cpsMigrateCustomerViaBIO(@RequestHeader("APPLICATION-ID") String applicationId,@Valid @RequestBody CpsMigrateCustomerTrustlevelRequestDTO dto) throws Exception {

        // Always overwritten with the MigrateCustomerViaBIO code, whatever sub-order type the
        // client sent.
        dto.setSubOrderType(CPS_SUB_ORDER_TYPE.MigrateCustomerViaBIO.code());

        // A client-supplied tracking id is kept. A missing or empty one is replaced by
        // Util.getRandomCode(10), so every log entry of this call carries an id.
        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        // The header is required by the mapping. When it is non-empty it must parse as a long,
        // otherwise Long.parseLong throws NumberFormatException and the request fails before the
        // service is called.
        if (Util.isNotNullAndEmpty(applicationId))
        {
            dto.setApplicationId(Long.parseLong(applicationId));
        }

        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "cpsMigrateCustomerViaBIO.Input", dto.getMsisdn(), dto.getCnicNo(),  null, dto.getUserName(),null, dto.getDeviceImei(),dto.getDeviceSerialNo(),"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        CpsResponseDTO cpsResponseDTO = migrateCustomerViaBIOService.migrateCustomerViaBIO(dto);

        // From here on, the ids in the log come from the service's response rather than the
        // request.
        loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(),
                "cpsMigrateCustomerViaBIO.clientResponse", cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(),  null, cpsResponseDTO.getUserName(),cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(),cpsResponseDTO.getDeviceSerialNo(),"", cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);

    }

    /**
     * Takes the result as a raw body from the request reader rather than a bound object. It
     * replies with an empty text/xml body and status 200 whatever the later processing does.
     */
    @PostMapping(value = "/migrateCustomerTrustlLevelViaBIO/result", produces = "text/xml; charset=UTF-8")
    public ResponseEntity<String> migrateCustomerViaBIOResult(HttpServletRequest request) throws Exception {

        CpsResultInputDTO dto = new CpsResultInputDTO();
        dto.setTrackingId(Util.getRandomCode(10));
        // readLine drops line terminators and a newline is put back between lines, so
        // "<a>\r\n<b>" is stored as "<a>\n<b>".
        BufferedReader b = new BufferedReader(request.getReader());
        StringBuffer xmlBuffer = new StringBuffer();
        String xmlString = "";
        while ((xmlString = b.readLine()) != null) {
            if (xmlBuffer.length() > 0) {
                xmlBuffer.append('\n');
            }
            xmlBuffer.append(xmlString);
        }

        xmlString = xmlBuffer.toString();
        dto.setResultXml(xmlString);
        // This replaces the id set when the DTO was created. The value set here is the one seen in
        // the Input entry, the thread and its error log.
        dto.setTrackingId(Util.getRandomCode(10));
        dto.setOrderType(CPS_SUB_ORDER_TYPE.MigrateCustomerViaBIO.code());
        loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
                "migrateCustomerViaBIOResult.Input", null, null,  null, null,null, null,null,"", dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );
        // Returns without waiting, so the started thread may still be running, or may fail, after
        // the empty 200 is sent.
        processCallback(dto);
        return ResponseEntity.status(HttpStatus.OK).body("");
    }


    /**
     * Starts a new thread for each callback, with no pool or limit. The DTO passes to that thread,
     * and the endpoint does not read it again after this call. Because the thread is a daemon, the
     * JVM can exit while a result is still being processed.
     */
    public void processCallback(final CpsResultInputDTO dto) {

        logger.info("::processCallback::");

        Thread t = new Thread(new Runnable() {
            public void run() {

                try {

                    // Anything thrown here, Error included, is caught below and logged, but does
                    // not reach the HTTP response.
                    CpsMigrateCustomerTrustlevelCommunicatorResultDTO cpsOrgResultDTO = migrateCustomerViaBIOService.migrateCustomerViaBIOResult(dto);

                    loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(), cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
                            "migrateCustomerViaBIOResult.AfterProcessing", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(),  null, cpsOrgResultDTO.getUserName(),cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(),cpsOrgResultDTO.getDeviceSerialNo(),"", cpsOrgResultDTO, Thread.currentThread().getStackTrace()[1].getLineNumber()  );
                } catch (Throwable e) {
                    // Uses the same tracking id as the Input entry, so a failure can be matched to
                    // the callback that caused it.
                    logger.error("migrateCustomerViaBIOResult.Error trackingId={}", dto.getTrackingId(), e);
                }

            }
        });

        t.setDaemon(true);
        t.start();

    }


    /**
     * Filters come from the JSON body, and paging comes from request parameters that Spring binds
     * to Pageable. The data service's list is returned as is.
     */
    @PostMapping("/migrateCustomerTrustlLevelViaBIO/find")
    public ResponseEntity<List<CpsMigrateCustTrustlevelCommunicatorDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable) throws Exception {

        if (Util.isNullOrEmpty(dto.getTrackingId())) {
            dto.setTrackingId(Util.getRandomCode(10));
        }

        String paging = "";
        // Used only for the log text. A null Pageable logs as "paging=" and is still passed on to
        // the data service.
        if (pageable!=null){
            paging = pageable.toString();
        }


        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null,
                "find.Input", null, null,  null, null,null, null,null,"paging="+paging, dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );


        List<CpsMigrateCustTrustlevelCommunicatorDTO> cpsMigrateCustomerViaBIOCommunicatorDTODtos = cpsMigrateCustomerViaBIODataService.find(dto, pageable);

        // Joins the toString of every record with no separator, only for logging. An empty result
        // gives an empty string, and the whole list is rendered however large it is.
        String response = cpsMigrateCustomerViaBIOCommunicatorDTODtos.stream().map(e -> e.toString()).reduce("", String::concat);


        // Apart from the response text, this entry's ids come from the request DTO, not from the
        // returned records.
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "find.clientResponse", dto.getMsisdn(), dto.getCnicNo(),  null,dto.getUserName(),dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber()  );

        return ResponseEntity.status(HttpStatus.OK).body(cpsMigrateCustomerViaBIOCommunicatorDTODtos);


    }

}
