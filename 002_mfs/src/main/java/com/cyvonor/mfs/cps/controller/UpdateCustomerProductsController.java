/*
 * Exposes three POST endpoints under /api/v1/cpsmfs for the customer-products update flow. The
 * async endpoint stamps the request with the UpdateCustomerProducts sub-order type and a tracking
 * id, hands it to IUpdateCustomerProductsService and returns the service's reply with status 200.
 * The result endpoint takes a raw XML body, wraps it in a CpsResultInputDTO and replies 200 with
 * an empty body at once, while processCallback passes the DTO to the same service on a background
 * daemon thread. The find endpoint pages stored CpsCustomerProductCommDTO records through
 * ICpsCustomerProductCommService. Each endpoint logs its input and output through ILoggingService
 * under the request's tracking id.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_SUB_ORDER_TYPE;
import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsRequestDTO;
import com.cyvonor.common.cps.dto.CpsUpdateCustomerProductsResultDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.service.IUpdateCustomerProductsService;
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
public class UpdateCustomerProductsController {
	private static final Logger logger = LoggerFactory.getLogger(UpdateCustomerProductsController.class);

	@Autowired
	IUpdateCustomerProductsService updateCustomerProductsService;

	@Autowired
	ICpsCustomerProductCommService cpsCustomerProductCommService;

	/**
	 * Public and field-injected like the services above, and used both by the request threads and
	 * by the background thread started in processCallback.
	 */
	@Autowired
	public ILoggingService loggingService;

	@PostMapping(value = "/updateCustomerProducts/async")
	public ResponseEntity<CpsResponseDTO> updateCustomerProducts(@RequestHeader("APPLICATION-ID") String applicationId,
			@Valid @RequestBody CpsUpdateCustomerProductsRequestDTO dto) throws Exception {
		// The sub-order type is always overwritten, so whatever the client sent is discarded,
		// while the tracking id is only filled in when null or empty, so a caller-supplied one
		// carries through the logs and the service.
		dto.setSubOrderType(CPS_SUB_ORDER_TYPE.UpdateCustomerProducts.code());
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// The last argument is the source line of this call, because frame 0 of getStackTrace is
		// getStackTrace itself and frame 1 is this method.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "updateCustomerProducts.Input", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		//Call the service
		CpsResponseDTO cpsResponseDTO = updateCustomerProductsService.updateCustomerProducts(dto);

		// Logged from the response DTO, so the tracking id here is the one the service put on its
		// reply.
		loggingService.info(logger, cpsResponseDTO.getTrackingId(), cpsResponseDTO.getTransactionId(),
				cpsResponseDTO.getOrderType(), cpsResponseDTO.getSubOrderType(), "changeCustomerMsisdn.clientResponse",
				cpsResponseDTO.getMsisdn(), cpsResponseDTO.getCnicNo(), null, cpsResponseDTO.getUserName(),
				cpsResponseDTO.getId(), cpsResponseDTO.getDeviceImei(), cpsResponseDTO.getDeviceSerialNo(), "",
				cpsResponseDTO, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsResponseDTO);
	}

	/**
	 * The callback endpoint binds no typed body; it reads the request as plain text and answers
	 * with XML-typed text.
	 */
	@PostMapping(value = "/updateCustomerProducts/result", produces = "text/xml; charset=UTF-8")
	public ResponseEntity<String> changeCustomerMsisdnResult(HttpServletRequest request) throws Exception {

		CpsResultInputDTO dto = new CpsResultInputDTO();
		dto.setTrackingId(Util.getRandomCode(10));
		BufferedReader b = new BufferedReader(request.getReader());
		StringBuffer xmlBuffer = new StringBuffer();
		String xmlString = "";
		// readLine drops line terminators, so a newline is put back between the stored lines.
		while ((xmlString = b.readLine()) != null) {
			// The separator is added only once the buffer holds text, so a single line gets no
			// newline and empty leading lines add nothing; for example lines "<a>" and "</a>"
			// become "<a>\n</a>".
			if (xmlBuffer.length() > 0) {
				xmlBuffer.append('\n');
			}
			xmlBuffer.append(xmlString);
		}
		xmlString = xmlBuffer.toString();
		dto.setResultXml(xmlString);

		// On a freshly built DTO this reads whatever CpsResultInputDTO starts with, and if that is
		// null or empty the UpdateCustomerProducts code becomes the order type.
		String orderType = dto.getOrderType();
		if (Util.isNullOrEmpty(orderType)) {
			orderType = CPS_SUB_ORDER_TYPE.UpdateCustomerProducts.code();
		}
		dto.setOrderType(orderType);
		
		// The tracking id is drawn again here, and this later value is the one logged below and
		// carried into processCallback.
		dto.setTrackingId(Util.getRandomCode(10));

		loggingService.info(logger, dto.getTrackingId(), dto.getOrderType(), dto.getSubOrderType(),
				"updateCustomerProductsResult.Input", null, null, null, null, null, null, null, "", dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Returns as soon as the thread is started, so the 200 below does not reflect whether the
		// result was processed.
		processCallback(dto);

		return ResponseEntity.status(HttpStatus.OK).body("");
	}

	@PostMapping(value = "/updateCustomerProducts/find")
	public ResponseEntity<List<CpsCustomerProductCommDTO>> find(@Valid @RequestBody CpsRequestFindDTO dto,
			Pageable pageable) throws Exception {
		// Same fill-in rule as the async endpoint: a missing tracking id gets a fresh code, and an
		// existing one is kept.
		if (Util.isNullOrEmpty(dto.getTrackingId())) {
			dto.setTrackingId(Util.getRandomCode(10));
		}

		// A null Pageable is logged as an empty paging string instead of failing on toString.
		String paging = "";
		if (pageable != null) {
			paging = pageable.toString();
		}

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), null, null, "find.Input", null, null,
				null, null, null, null, null, "paging=" + paging, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		List<CpsCustomerProductCommDTO> cpsCustomerChangeStatusCommDTOList = cpsCustomerProductCommService.find(dto,
				pageable);

		// Joins each record's toString with no separator from an empty start value, only for the
		// log; two records printing "A" and "B" give "AB", and an empty list gives "".
		String response = cpsCustomerChangeStatusCommDTOList.stream().map(e -> e.toString()).reduce("", String::concat);

		// Unlike the other endpoints, this response log takes its fields from the request DTO, and
		// only the response string carries the service result.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "find.clientResponse", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), response, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsCustomerChangeStatusCommDTOList);
	}

	public void processCallback(final CpsResultInputDTO dto) {
		logger.info("::processCallback::");
		// The service call runs on a new thread so the HTTP request thread is freed at once; dto
		// is declared final so the anonymous Runnable can capture it.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					CpsUpdateCustomerProductsResultDTO cpsOrgResultDTO = updateCustomerProductsService
							.updateCustomerProductsResult(dto);

					loggingService.info(logger, cpsOrgResultDTO.getTrackingId(), cpsOrgResultDTO.getTransactionId(),
							cpsOrgResultDTO.getOrderType(), cpsOrgResultDTO.getSubOrderType(),
							"updateCustomerProducts.clientResponse", cpsOrgResultDTO.getMsisdn(),
							cpsOrgResultDTO.getCnicNo(), null, cpsOrgResultDTO.getUserName(), cpsOrgResultDTO.getId(),
							cpsOrgResultDTO.getDeviceImei(), cpsOrgResultDTO.getDeviceSerialNo(), "", cpsOrgResultDTO,
							Thread.currentThread().getStackTrace()[1].getLineNumber());
				} catch (Throwable e) {
					// Catching Throwable means errors as well as exceptions end here; nothing is
					// rethrown, and the caller already had its 200, so this log entry is the only
					// trace of a failure.
					logger.error("updateCustomerProductsResult failed, trackingId=" + dto.getTrackingId(), e);
				}
			}
		});
		// A daemon thread does not keep the JVM alive, so work still running at shutdown can be
		// cut off.
		t.setDaemon(true);
		t.start();
	}
	
}
