/*
 * Dispatches IBM-format requests by command ID to CPS query services and converts their results
 * back into IBM responses. handleRequest resolves the ID through the resolver and switches to one
 * private handler per supported command; each handler maps the request with a DTO mapper, calls
 * its service, logs the result through loggingService and maps the result back. The identity and
 * customer-info handlers also load child rows from data services keyed by the result's
 * communicator id before mapping. Every handler catches any exception and returns
 * getExcpetionResponse, so service failures reach the caller as an error-coded response instead of
 * a thrown exception.
 */
package com.cyvonor.mfs.cps.ibm.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.common.cps.dto.CpsQueryCnicByMsisdnIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.constant.CPS_COMMANDS_RESOLVER;
import com.cyvonor.mfs.cps.data.service.ICpsC2oLinkDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsCredentialDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsIdentityDataService;
import com.cyvonor.mfs.cps.data.service.ICpsSegmentDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsSimDeviceDataIbmService;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckLimitIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckMsisdnCnicIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryCnicByMsisdnIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQuerycustomerInfoIbmDtoMapper;
import com.cyvonor.mfs.cps.ibm.service.IIBMServiceHandler;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceService;
import com.cyvonor.mfs.cps.legacy.service.ICheckLimitIbmService;
import com.cyvonor.mfs.cps.legacy.service.ICheckMsisdnCnicIbmService;
import com.cyvonor.mfs.cps.legacy.service.IQueryCnicByMsisdnIbmService;
import com.cyvonor.mfs.cps.service.IQueryCustomerInfoService;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationService;
import com.cyvonor.mfs.cps.service.IQueryIdentityInformationV2Service;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.Response;
import com.cyvonor.mfs.ibm.response.Result;
import com.cyvonor.mfs.log.service.ILoggingService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IBMServiceHandler implements IIBMServiceHandler {

	/**
	 * Turns the transaction's command ID string into a CPS_COMMANDS value; handleRequest treats a
	 * null result as an unknown command.
	 */
	@Autowired
	CPS_COMMANDS_RESOLVER resolver;

	@Autowired
	ICheckBalanceService checkBalanceService;

	@Autowired
	ICheckLimitIbmService checkLimitService;

	@Autowired
	IQueryIdentityInformationService queryIdentityInformationService;

	@Autowired
	ICpsIdentityDataService cpsIdentityDataService;

	@Autowired
	ICheckMsisdnCnicIbmService checkMsisdnCnicIbmService;

	@Autowired
	IQueryCnicByMsisdnIbmService queryCnicByMsisdnIbmService;

	@Autowired
	IQueryCustomerInfoService queryCustomerInfo;

	/**
	 * This and the next three data services supply the child lists that queryCustomerInfo attaches
	 * to a successful result.
	 */
	@Autowired
	ICpsSegmentDataIbmService segmentService;
	@Autowired
	ICpsCredentialDataIbmService credentialService;
	@Autowired
	ICpsSimDeviceDataIbmService simDeviceService;
	@Autowired
	ICpsC2oLinkDataIbmService c2oLinkService;

	@Autowired
	IQueryIdentityInformationV2Service queryIdentityInformationV2Service;

	/**
	 * Structured logger called after each service call with the slf4j logger, the result, a label,
	 * a detail string and a line number.
	 */
	@Autowired
	public ILoggingService loggingService;

	private static final Logger logger = LoggerFactory.getLogger(IBMServiceHandler.class);

	/**
	 * An unknown ID gets an error response whose message is Unknown CommandID followed by the ID.
	 * The command ID is read outside any try block, so an exception while reading it propagates to
	 * the caller rather than becoming an error response.
	 */
	@Override
	public IBMBaseResponse handleRequest(IBMBaseRequest request) {
		// Stays null and is returned only when a resolved command has no case below and reaches
		// default.
		IBMBaseResponse response = null;
		String commandId = request.getTransaction().getCommandID();
		CPS_COMMANDS command = resolver.reslove(commandId);
		if (command == null)
			return getExcpetionResponse(new IllegalArgumentException("Unknown CommandID " + commandId), request);
		switch (command) {
		case InitTrans_CheckBalance:
			return checkBalance(request);
		case QueryIdentityInformation:
			return querIdentityInformation(request);
		case InitTrans_CheckLimit:
			return CheckLimit(request);
		case CheckMSISDNAndCNIC:
			return checkMSISDNAndCNIC(request);
		case QueryCNICByMSISDN:
			return queryCNICByMSISDN(request);
		case QueryCustomerInfo:
			return queryCustomerInfo(request);
		case QueryIdentityInformationV2:
			return querIdentityInformationV2(request);

		default:
			break;
		}
		return response;
	}

	/**
	 * Maps the request to the check-balance service input, calls the service and maps its result
	 * straight back; no child data is loaded.
	 */
	private IBMBaseResponse checkBalance(IBMBaseRequest request) {
		CpsCheckBalanceCommunicatorResultDTO result = null;
		try {
			result = checkBalanceService
					.checkBalance(CpsCheckBalanceCommunicatorDtoMapper.fromIBMRequestDTO(request));
			// getStackTrace()[1] is normally the frame of this method, so the logged number is the
			// line of this call.
			loggingService.info(logger, result, "afterCheckBalance", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsCheckBalanceCommunicatorDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Copies the request into a new CpsRequestDTO, queries identity information, and when the
	 * status is a success loads the identity rows whose communicator id equals result.getId()
	 * before mapping. If the service returns null, result.getId() throws a NullPointerException,
	 * which getExcpetionResponse turns into the fixed STC Error description.
	 */
	private IBMBaseResponse querIdentityInformation(IBMBaseRequest request) {

		CpsQueryIdentityInformationResultDTO result = null;
		try {
			CpsRequestDTO dto = new CpsRequestDTO();
			result = queryIdentityInformationService.queryIdentity(
					CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestDTO(request, dto));
			loggingService.info(logger, result, "*******************afterquerIdentityInformation********* ",
					result.getId() + "      -- ",
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
			cpsIdentityDataDTO.setCpsCommunicatorId(result.getId());

			// Child rows are looked up only for a successful status; otherwise the result is
			// mapped without the list.
			if (Status.isSuccess(result.getStatus())) {
				List<CpsIdentityDataDTO> list = cpsIdentityDataService
						.getListByCriteria(cpsIdentityDataDTO, null);
				logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* " + list.size());
				result.setCpsIdentityDataDTOList(list);
			}
			loggingService.info(logger, result, "afterquerIdentityInformationlist upload for",
					"" + result.getId(), Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			// The message is logged at info level and the stack trace printed before the error
			// response is built.
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);

		}
	}

	/**
	 * One service call mapped in and out; its log label and catch message reuse text from other
	 * handlers, so searching logs by label matches several commands.
	 */
	private IBMBaseResponse checkMSISDNAndCNIC(IBMBaseRequest request) {

		CpsCheckMsisdnCnicIbmCommunicatorResultDTO result = null;
		try {
			result = checkMsisdnCnicIbmService
					.checkMsidnCnic(CpsCheckMsisdnCnicIbmDtoMapper.fromIBMRequestDTO(request));
			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ",
					result.getId() + "      -- ",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsCheckMsisdnCnicIbmDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Same shape as checkBalance, and it logs under the afterCheckBalance label as well.
	 */
	private IBMBaseResponse CheckLimit(IBMBaseRequest request) {
		CpsCheckLimitIbmCommunicatorResultDTO result = null;
		try {
			result = checkLimitService.checkLimit(CpsCheckLimitIbmDtoMapper.fromIBMRequestDTO(request));
			loggingService.info(logger, result, "afterCheckBalance", "",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsCheckLimitIbmDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Maps the request, runs queryCnicByMsisdn and maps the result back with no extra lookups.
	 */
	private IBMBaseResponse queryCNICByMSISDN(IBMBaseRequest request) {

		CpsQueryCnicByMsisdnIbmCommunicatorResultDTO result = null;
		try {
			result = queryCnicByMsisdnIbmService
					.queryCnicByMsisdn(CpsQueryCnicByMsisdnIbmDtoMapper.fromIBMRequestDTO(request));
			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ",
					result.getId() + "      -- ",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsQueryCnicByMsisdnIbmDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}

	}

	/**
	 * Queries customer info and, only for a successful status, attaches the segment, credential,
	 * SIM device and C2O link rows whose communicator id equals result.getId(). A failed status is
	 * mapped back at once with none of these lists set.
	 */
	private IBMBaseResponse queryCustomerInfo(IBMBaseRequest request) {
		CpsQueryCustomerInfoResultDTO result = null;
		try {
			result = queryCustomerInfo
					.queryCustomerInfo(CpsQuerycustomerInfoIbmDtoMapper.fromIBMRequestDTO(request));
			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ",
					result.getId() + "      -- ",
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			if (!Status.isSuccess(result.getStatus()))
				return CpsQuerycustomerInfoIbmDtoMapper.toIBMResponseDTO(result, request);

			CpsSegmentDataIbmDTO segmentDTO = new CpsSegmentDataIbmDTO();
			segmentDTO.setCpsCommunicatorId(result.getId());
			List<CpsSegmentDataIbmDTO> segmentList = segmentService.getListByCriteria(segmentDTO, null);
			// A null list from a data service becomes an empty list, so the mapper gets a non-null
			// segment list; the three lookups below follow the same rule.
			if (segmentList == null)
				segmentList = new ArrayList<>();
			result.setCpsSegmentDataIbmDTOList(segmentList);

			CpsCredentialDataIbmDTO credentialDTO = new CpsCredentialDataIbmDTO();
			credentialDTO.setCpsCommunicatorId(result.getId());
			List<CpsCredentialDataIbmDTO> credentialDTOList = credentialService.getListByCriteria(credentialDTO, null);
			if (credentialDTOList == null)
				credentialDTOList = new ArrayList<>();
			result.setCpsCredentialDataIbmDTOList(credentialDTOList);

			CpsSimDeviceDataIbmDTO simDTO = new CpsSimDeviceDataIbmDTO();
			simDTO.setCpsCommunicatorId(result.getId());
			List<CpsSimDeviceDataIbmDTO> simList = simDeviceService.getListByCriteria(simDTO, null);
			if (simList == null)
				simList = new ArrayList<>();
			result.setCpsSimDeviceDataIbmDTOList(simList);

			CpsC2oLinkDataIbmDTO c2oDTO = new CpsC2oLinkDataIbmDTO();
			c2oDTO.setCpsCommunicatorId(result.getId());
			List<CpsC2oLinkDataIbmDTO> c2oList = c2oLinkService.getListByCriteria(c2oDTO, null);
			if (c2oList == null)
				c2oList = new ArrayList<>();
			result.setCpsC2oLinkDataIbmDTOList(c2oList);

			return CpsQuerycustomerInfoIbmDtoMapper.toIBMResponseDTO(result, request);
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Same flow as querIdentityInformation, but it calls the V2 service, builds the input with the
	 * V2 copy mapper and maps the result with toIBMResponseDTOV2.
	 */
	private IBMBaseResponse querIdentityInformationV2(IBMBaseRequest request) {
		CpsQueryIdentityInformationResultDTO result = null;
		try {
			result = queryIdentityInformationV2Service.queryIdentity(
					CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestToCpsRequestQueryIdentityInformationV2DTO(request));
			loggingService.info(logger, result, "*******************afterquerIdentityInformation********* ",
					result.getId() + "      -- ",
					Thread.currentThread().getStackTrace()[1].getLineNumber());

			CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
			cpsIdentityDataDTO.setCpsCommunicatorId(result.getId());

			if (Status.isSuccess(result.getStatus())) {
				List<CpsIdentityDataDTO> list = cpsIdentityDataService
						.getListByCriteria(cpsIdentityDataDTO, null);
				logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* " + list.size());
				result.setCpsIdentityDataDTOList(list);
			}
			loggingService.info(logger, result, "afterquerIdentityInformationlist upload for",
					"" + result.getId(), Thread.currentThread().getStackTrace()[1].getLineNumber());
			return CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTOV2(result, request);
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " + e.getMessage());
			e.printStackTrace();
			return getExcpetionResponse(e, request);
		}
	}

	/**
	 * Builds the error reply with response code -2 and service status -1, echoing the request's
	 * OriginatorConversationID and attaching an empty Result. A NullPointerException gets the
	 * fixed description Failed to process request, STC Error; any other exception's message is
	 * used as it is, for example Unknown CommandID 99 from handleRequest.
	 */
	private IBMBaseResponse getExcpetionResponse(Exception ex, IBMBaseRequest request) {
		IBMBaseResponse dto = new IBMBaseResponse();
		Response response = new Response();
		response.setResponseCode("-2");
		if (ex instanceof NullPointerException) {
			response.setResponseDesc("Failed to process request, STC Error");
		} else {
			response.setResponseDesc(ex.getMessage());
		}
		response.setOriginatorConversationID(request.getTransaction().getOriginatorConversationID());
		response.setServiceStatus("-1");
		dto.setResponse(response);
		Result result = new Result();

		dto.setResult(result);
		return dto;
	}
}
