/*
 * Exposes four POST query endpoints under /api/v1/cpsmfs. Each validates a CpsRequestFindDTO body,
 * logs the request, passes it to one of three injected lookup services and returns that service's
 * list with status 200. After the lookup, each endpoint joins every element's toString into one
 * string and logs it with fields read from the request. The org and change-MSISDN endpoints first
 * fill in a missing tracking id, so both of their log entries share one id.
 */
package com.cyvonor.mfs.cps.controller;

import com.cyvonor.common.cps.dto.CpsRequestFindDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerChagneMsisdnCommunicatorService;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.CpsCustomerChangeMsisdnCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is resolved relative to /api/v1/cpsmfs, for example
 * /api/v1/cpsmfs/cpsOrgCommunicator/find.
 */
@RestController
@RequestMapping(value = "/api/v1/cpsmfs")
public class FindController {

	private static final Logger logger = LoggerFactory.getLogger(FindController.class);

	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsQueryIdentityInfoCommunicatorService;

	@Autowired
	ICpsCustomerChagneMsisdnCommunicatorService cpsCustomerChagneMsisdnCommunicatorService;

	/**
	 * Shared by all endpoints, each of which writes one Input entry before its lookup and one
	 * clientResponse entry after it.
	 */
	@Autowired
	public ILoggingService loggingService;

	@PostMapping("/CpsQueryIdentityInfoCommunicator/find")
	public ResponseEntity<List<CpsQueryIdentityInfoCommunicatorDTO>> queryIdentityInformationFind(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable)throws Exception{
		String paging="";
		if(pageable!=null){
			paging=pageable.toString();
		}
		// The stack trace entry at index 1 is this method's own frame, so the logged number is the
		// source line of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),null,null,
				"queryIdentityInformationFind.Input", null, null, null,  null, null, null,
				null,"",dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// If the service throws, the exception leaves the method and the clientResponse entry
		// below is not written.
		List<CpsQueryIdentityInfoCommunicatorDTO> cpsQueryIdentityInfoCommunicatorDTOs = cpsQueryIdentityInfoCommunicatorService.queryIdentityWithCpsIdentityDataDTOFind(dto, pageable);
		// Joins the elements with no separator: elements printing as "A" and "B" give "AB", and an
		// empty list gives "".
		String response=cpsQueryIdentityInfoCommunicatorDTOs.stream().map(e->e.toString()).reduce("", (e, r) -> e.concat(r));

		// Unlike the Input entry, this one also records order types, MSISDN, CNIC, user, id and
		// device fields taken from the request, not from the results.
		loggingService.info(logger, dto.getTrackingId(),dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),
				"queryIdentityInformationFind.clientResponse", dto.getMsisdn(),dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(),dto.getDeviceSerialNo(),
				response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsQueryIdentityInfoCommunicatorDTOs);
	}

	/**
	 * Takes no Pageable, so the lookup is driven only by the body's id, transaction id and order
	 * type.
	 */
	@PostMapping("/CpsQueryIdentityInfoCommunicator/findByIdTidOrderType")
	public ResponseEntity<List<CpsQueryIdentityInfoCommunicatorDTO>> queryIdentityInformationFindByIdTransactionIdOrderType(@Valid @RequestBody CpsRequestFindDTO dto)throws Exception{
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),null,null,
				"queryIdentityInformationFindByIdTransactionIdOrderType.Input", null, null, null,  null, null, null,
				null,"",dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Uses the three-argument service overload rather than the DTO-and-Pageable one used by
		// the find endpoint above.
		List<CpsQueryIdentityInfoCommunicatorDTO> cpsQueryIdentityInfoCommunicatorDTOs = cpsQueryIdentityInfoCommunicatorService.queryIdentityWithCpsIdentityDataDTOFind(dto.getId(), dto.getTransactionId(), dto.getOrderType());
		String response=cpsQueryIdentityInfoCommunicatorDTOs.stream().map(e->e.toString()).reduce("", (e, r) -> e.concat(r));

		loggingService.info(logger, dto.getTrackingId(),dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),
				"queryIdentityInformationFindByIdTransactionIdOrderType.clientResponse", dto.getMsisdn(),dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(),dto.getDeviceSerialNo(),
				response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsQueryIdentityInfoCommunicatorDTOs);
	}


	@PostMapping("/cpsOrgCommunicator/find")
	public ResponseEntity<List<CpsOrgCommunicatorDTO>>
	cpsOrgCommunicatorDTOFind(
			@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable)throws Exception{
		// A null or empty tracking id is replaced with the value from Util.getRandomCode(10)
		// before any logging. Both entries for this request then carry the same id.
		if(Util.isNullOrEmpty(dto.getTrackingId())){
			dto.setTrackingId(Util.getRandomCode(10));
		}
		// The Pageable's toString is logged as "paging=..." in the Input entry. When no Pageable
		// is supplied, an empty string is used, giving "paging=".
		String paging="";
		if(pageable!=null){
			paging=pageable.toString();
		}
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),null,null,
				"cpsOrgCommunicatorDTOFind.Input", null, null, null,  null, null, null,
				null,"paging="+paging,dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// The body and Pageable go to the org service unchanged, apart from any tracking id set
		// above.
		List<CpsOrgCommunicatorDTO> cpsOrgCommunicatorDTOList = cpsOrgCommunicatorService.find(dto, pageable);
		String response=cpsOrgCommunicatorDTOList.stream().map(e->e.toString()).reduce("", (e, r) -> e.concat(r));

		loggingService.info(logger, dto.getTrackingId(),dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),
				"cpsOrgCommunicatorDTOFind.clientResponse", dto.getMsisdn(),dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(),dto.getDeviceSerialNo(),
				response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		return ResponseEntity.status(HttpStatus.OK).body(cpsOrgCommunicatorDTOList);
	}

	/**
	 * Follows the same steps as the org endpoint: tracking id default, paging text, Input log,
	 * lookup, joined response log, then 200 with the list.
	 */
	@PostMapping("/cpsCustomerChangeMsisdnCommunicator/find")
	public ResponseEntity<List<CpsCustomerChangeMsisdnCommunicatorDTO>> cpsCustomerChangeMsisdnCommunicatorFind(@Valid @RequestBody CpsRequestFindDTO dto, Pageable pageable)throws Exception{
		if(Util.isNullOrEmpty(dto.getTrackingId())){
			dto.setTrackingId(Util.getRandomCode(10));
		}
		String paging="";
		if(pageable!=null){
			paging=pageable.toString();
		}
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),null,null,
				"cpsCustomerChangeMsisdnCommunicatorFind.Input", null, null, null,  null, null, null,
				null,"paging="+paging,dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// The field being called is the one named cpsCustomerChagneMsisdnCommunicatorService,
		// matching its injected interface type.
		List<CpsCustomerChangeMsisdnCommunicatorDTO> cpsCustomerChangeMsisdnCommunicatorDTOList = cpsCustomerChagneMsisdnCommunicatorService.find(dto, pageable);
		String response=cpsCustomerChangeMsisdnCommunicatorDTOList.stream().map(e->e.toString()).reduce("", (e, r) -> e.concat(r));

		loggingService.info(logger, dto.getTrackingId(),dto.getTransactionId(),dto.getOrderType(),dto.getSubOrderType(),
				"cpsCustomerChangeMsisdnCommunicatorFind.clientResponse", dto.getMsisdn(),dto.getCnicNo(), null,
				dto.getUserName(), dto.getId(), dto.getDeviceImei(),dto.getDeviceSerialNo(),
				response, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// The list is returned as the service produced it, so an empty result still answers 200
		// with an empty JSON array.
		return ResponseEntity.status(HttpStatus.OK).body(cpsCustomerChangeMsisdnCommunicatorDTOList);
	}
}
