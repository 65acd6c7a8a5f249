/*
 * Exposes the customer registration flow over HTTP in three steps: an async request, an XML result
 * callback and a paged lookup of stored records. The async endpoint stamps the request with the
 * RegisterCustomer sub-order type and a tracking id, then hands it to IRegisterCustomerService.
 * The result endpoint reads the raw XML body and returns 200 at once. A daemon thread passes that
 * XML back to the same service. The find endpoint queries ICpsRegistercustomerCommService and logs
 * a text form of the matching rows. Every step logs its input and its output through
 * ILoggingService, keyed by tracking id.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsRegisterCustomerRequestDTO;
import com.cyvonor.common.cps.dto.CpsRegisterCustomerResultDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsRegistercustomerCommService;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.service.IRegisterCustomerService;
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

/**
 * Spring creates one shared instance, so the injected services are shared by all request threads
 * and by the callback threads started in processCallback.
 */
@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class RegisterCustomerController {
	
	private static final Logger logger = LoggerFactory.getLogger(RegisterCustomerController.class);
	
	@Autowired
    IRegisterCustomerService registerCustomerService;
	
	@Autowired
	ICpsRegistercustomerCommService cpsRegistercustomerCommService;
	
	@Autowired
	public ILoggingService loggingService;
	
	/**
	 * The APPLICATION-ID header is required, so Spring rejects a request without it before this
	 * method runs. The same applies to a body that fails bean validation.
	 */
	@PostMapping("/registerCustomer/async")
	public ResponseEntity<CpsResponseDTO> registerCustomer(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsRegisterCustomerRequestDTO dto) throws Exception {
	
		// Any sub-order type the client sent is overwritten, so the service always sees this
		// flow's code.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.RegisterCustomer.code());
		// A client-supplied tracking id is kept, so the caller can correlate its own logs.
		// Otherwise a new one is generated.
		if(Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// getStackTrace()[1] is the frame of this method, so the logged number is the source line
		// of this logging call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), 
				"registerCustomer.Input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), null,
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// The service's response is returned unchanged with status 200. Exceptions from the
		// service propagate to Spring's error handling.
		CpsResponseDTO cpsResponseDTO = registerCustomerService.registerCustomer(dto);
		
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(), cpsResponseDTO.getOrderType(),
				cpsResponseDTO.getSubOrderType(), "changeCustomerMsisdn.clientResponse", cpsResponseDTO.getMsisdn(),
				cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(), cpsResponseDTO.getId(),
				cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "", cpsResponseDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * The external system posts the outcome here as XML, and the reply is an empty text/xml body
	 * with status 200. It is sent before the result has been processed.
	 */
	@PostMapping(value = "/registerCustomer/result",produces="text/xml; charset=UTF-8")
	public ResponseEntity<String> changeCustomerMsisdnResult(HttpServletRequest request) throws Exception {
		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader reader = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// readLine strips each line terminator, and the lines are rejoined with '\n' only between
		// lines. For example, a body of "a\r\nb\n" becomes "a\nb", and an empty body becomes "".
		while ((xmlString = reader.readLine()) != null) {
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);
		String orderType = dto.getOrderType();
		// If the DTO still has no order type after setResultXml, this flow's sub-order code is
		// used as the order type.
		if (Util.isNullOrEmpty(orderType)) {
			orderType = CPS_SUB_ORDER_TYPE.RegisterCustomer.code();
		}
		dto.setOrderType(orderType);
		dto.setTrackingId(Util.getRandomCode(10));
		
		loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(), "registerCustomerResult.Input",
				null, null, null,null, null, null, null, "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		processCallback(dto);
		
		return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	@PostMapping("/registerCustomer/find")
	public ResponseEntity<List<CpsRegistercustomerCommDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable)throws Exception{
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		// A null Pageable is logged as "paging=" with nothing after it.
		String paging ="";
		if (pageable != null) {
			paging = pageable.toString();
		}
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null,"find.Input", null, null, null, null,
				null, null, null, "paging=" +paging, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		
		List<CpsRegistercustomerCommDTO> cpsRegistercustomerCommDTOList = cpsRegistercustomerCommService.find(dto,pageable);
		
		// Each row's toString is concatenated with no separator, so an empty result list logs "".
		String response = cpsRegistercustomerCommDTOList.stream().map(e -> e.toString()).reduce(
				"", 
				String::concat);
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"find.clientResponse", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
				dto.getDeviceImei(), dto.getDeviceSerialNo(), response, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
			
		return ResponseEntity.status(HttpStatus.OK).body(cpsRegistercustomerCommDTOList);
	}
	
	/**
	 * Returns as soon as the thread starts. A failure from the service or from logging is caught
	 * inside the thread and written to the error log only, so the caller of the result endpoint
	 * never sees it.
	 */
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
        Thread t = new Thread(new Runnable() {
            public void run() {
            	try {
	            	CpsRegisterCustomerResultDTO cpsOrgResultDTO  = registerCustomerService.registerCustomerResult(dto);
					
					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"registerCustomer.clientResponse", cpsOrgResultDTO.getMsisdn(), cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), 
							cpsOrgResultDTO.getId(), cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());

            	}
            	catch(Throwable th) {
            		// failures in the background callback are logged
            		logger.error("processCallback failed for trackingId " + dto.getTrackingId(), th);
            	}
            }
        });
        // As a daemon, this thread does not keep the JVM alive, so a callback still running at
        // shutdown can be cut short. Each call starts a new thread, with no pool.
        t.setDaemon(true);
        t.start();
    }
	
}
