/*
 * Serves the create-customer-via-BIO flow through three POST endpoints under /api/v1/cpsmfs. The
 * async endpoint stamps the sub-order type, fills in a tracking id and application id, logs the
 * request, passes it to the legacy service and returns that service's response. The result
 * endpoint reads a raw XML callback body, wraps it with a newly generated tracking id and hands it
 * to processCallback. processCallback runs the service's result handling on a background daemon
 * thread, while the sender gets an empty 200. The find endpoint passes a filter and paging to the
 * data service and returns the matching records, with every step logged through the shared logging
 * service.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIOCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsCreateCustomerViaBIORequestDTO;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCreateCustomerViaBIODataService;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.ICreateCustomerViaBIOService;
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
public class CreateCustomerViaBIOController {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateCustomerViaBIOController.class);
	
	/**
	 * Used by both the request path and the background callback thread, so one bean instance
	 * serves concurrent calls from both.
	 */
	@Autowired
	ICreateCustomerViaBIOService createCustomerViaBIOService;
	
	/**
	 * Used only by find.
	 */
	@Autowired
	ICpsCreateCustomerViaBIODataService cpsCreateCustomerViaBIODataService;
	
	@Autowired
	public ILoggingService loggingService;
	
	@PostMapping("/createCustomerViaBIO/async")
	public ResponseEntity<CpsResponseDTO> cpsCreateCustomerViaBIO(@RequestHeader(value="APPLICATION-ID") String applicationId,@Valid @RequestBody CpsCreateCustomerViaBIORequestDTO dto) 
				throws Exception{
		
		// Overwrites whatever sub-order type the client sent, so the service always sees
		// CreateCustomerViaBIO.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.CreateCustomerViaBIO.code());
		
		
		// A client-supplied tracking id is kept, and a generated code is used only when it is null
		// or empty.
		if(Util.isNullOrEmpty(dto.getTrackingId())) dto.setTrackingId(Util.getRandomCode(10));

		// "42" becomes 42L, and a non-numeric value throws NumberFormatException before anything
		// is logged; an empty header leaves the application id unset.
		if(Util.isNotNullAndEmpty(applicationId)) 
			dto.setApplicationId(Long.parseLong(applicationId));

		// getStackTrace()[1] is this method's own frame, so the number logged is the line of this
		// call.
		loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getTransactionId(), 
				dto.getOrderType(), 
				dto.getSubOrderType(), 
				"cpsCreateCustomerViaBIO.Input", 
				dto.getMsisdn(), 
				dto.getCnicNo(), 
				null, 
				dto.getUserName(), 
				null, 
				dto.getDeviceImei(), 
				dto.getDeviceSerialNo(), 
				"", 
				dto, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// The service result is returned to the client unchanged as the response body.
		CpsResponseDTO cpsResponseDTO = createCustomerViaBIOService.createCustomerViaBIO(dto);
		
		// Unlike the input entry, this one reads every field, the id included, from the service's
		// response.
		loggingService.info(
				logger, 
				cpsResponseDTO.getTrackingId(), 
				cpsResponseDTO.getTransactionId(), 
				cpsResponseDTO.getOrderType(), 
				cpsResponseDTO.getSubOrderType(), 
				"cpsCreateCustomerViaBIO.clientResponse", 
				cpsResponseDTO.getMsisdn(), 
				cpsResponseDTO.getCnicNo(), 
				null, 
				cpsResponseDTO.getUserName(), 
				cpsResponseDTO.getId(), 
				cpsResponseDTO.getDeviceImei(), 
				cpsResponseDTO.getDeviceSerialNo(), 
				"", 
				cpsResponseDTO, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}
	
	/**
	 * The body is read raw from the request rather than bound, and the reply is an empty string
	 * despite the XML content type.
	 */
	@PostMapping(value="/createCustomerViaBIO/result",produces= "text/xml; charset=UTF-8" )
	 public ResponseEntity<String> createCustomerViaBIOResult(HttpServletRequest request) 
			 throws Exception {
	  
	  CpsResultInputDTO dto=new CpsResultInputDTO(); 
	  // Every callback gets its own generated tracking id, since none is taken from the body.
	  dto.setTrackingId(Util.getRandomCode(10));
	  // readLine drops line terminators, so a newline is put back between lines: a body
	  // "<a>\r\n<b/>" is stored as "<a>\n<b/>".
	  BufferedReader b = new BufferedReader(request.getReader());
	  StringBuffer  xmlBuffer  = new StringBuffer();
	  String xmlString="";
	  while((xmlString = b.readLine()) != null)
	  {
		  if (xmlBuffer.length() > 0)
		  {
			  xmlBuffer.append('\n');
		  }
		  xmlBuffer.append(xmlString);
	  }
	  // An empty body leaves the result XML as "".
	  xmlString=xmlBuffer.toString(); 
	  
	  dto.setResultXml(xmlString);
	  
	  // Returns as soon as the thread is started, so the 200 is sent whether or not processing
	  // later succeeds.
	  processCallback(dto);
	  return ResponseEntity.status(HttpStatus.OK).body("");
	}
	
	
	@PostMapping("/createCustomerViaBIO/find")
	public ResponseEntity<List<CpsCreateCustomerViaBIOCommunicatorDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable) throws Exception{
		
		if(Util.isNullOrEmpty(dto.getTrackingId())) dto.setTrackingId(Util.getRandomCode(10));
		
		// Without a Pageable, the log shows "paging=" with nothing after it.
		String paging = "";
		if(pageable != null)
			paging = pageable.toString();
		
		loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getTransactionId(), 
				null, 
				null, 
				"find.Input" , 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				"paging="+paging, 
				dto, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Both the filter and the paging go to the data service unchanged, and its list is
		// returned as the body.
		List<CpsCreateCustomerViaBIOCommunicatorDTO> cpsCreateCustomerViaBIOCommunicatorDTODtos = cpsCreateCustomerViaBIODataService.find(dto, pageable);
		
		// Joins each record's toString with no separator, so records "A" and "B" give "AB", and an
		// empty list gives "".
		String response = cpsCreateCustomerViaBIOCommunicatorDTODtos.stream().map(e -> e.toString()).reduce("",String::concat);
		
		// Apart from the response text, this entry's fields come from the request filter, not from
		// the records found.
		loggingService.info(
				logger, 
				dto.getTrackingId(), 
				dto.getTransactionId(), 
				dto.getOrderType(), 
				dto.getSubOrderType(), 
				"find.clientResponse", 
				dto.getMsisdn(), 
				dto.getCnicNo(), 
				null, 
				dto.getUserName(), 
				dto.getId(), 
				dto.getDeviceImei(), 
				dto.getDeviceSerialNo(), 
				response, 
				dto, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		return ResponseEntity.status(HttpStatus.OK).body(cpsCreateCustomerViaBIOCommunicatorDTODtos);
	} 
	
	/**
	 * Starts a new thread on each call, with no pool, and the dto is shared with it without
	 * copying.
	 */
	public void processCallback(CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				     // Runs on the new thread, before the log and the service call, so both see
				     // the order type.
				     dto.setOrderType(CPS_SUB_ORDER_TYPE.CreateCustomerViaBIO.code());
					
					
					loggingService.info(
							logger, 
							dto.getTrackingId(), 
							dto.getOrderType(), 
							dto.getSubOrderType(), 
							"createCustomerViaBIOResult.Input", 
							null, 
							null, 
							null, 
							null, 
							null, 
							null, 
							null, 
							"", 
							dto, 
							Thread.currentThread().getStackTrace()[1].getLineNumber());
					
					CpsCreateCustomerViaBIOCommunicatorResultDTO cpsOrgResultDTO = 
							createCustomerViaBIOService.createCustomerViaBIOResult(dto);
					
					loggingService.info(
							logger, 
							cpsOrgResultDTO.getTrackingId(), 
							cpsOrgResultDTO.getTransactionId(), 
							cpsOrgResultDTO.getOrderType(), 
							cpsOrgResultDTO.getSubOrderType(), 
							"createCustomerViaBIOResult.AfterProcessing", 
							cpsOrgResultDTO.getMsisdn(), 
							cpsOrgResultDTO.getCnicNo(), 
							null, 
							cpsOrgResultDTO.getUserName(), 
							cpsOrgResultDTO.getId(), 
							cpsOrgResultDTO.getDeviceImei(), 
							cpsOrgResultDTO.getDeviceSerialNo(), 
							"", 
							cpsOrgResultDTO, 
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				}catch(Throwable e) {
					// Any failure, including an Error, is logged with the tracking id. The callback
					// sender has already received its 200.
					logger.error("createCustomerViaBIOResult failed, trackingId={}", dto.getTrackingId(), e);
				}
			}
		});
		
		// Must come before start(), since setDaemon throws IllegalThreadStateException on a
		// started thread; a daemon thread does not keep the JVM alive, so work still running at
		// shutdown is dropped.
		t.setDaemon(true);
		t.start();
	}

}
