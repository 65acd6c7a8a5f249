/*
 * Takes an IBM-format request, resolves its command ID to a CPS command and routes it to one of
 * seven private handlers. Each handler converts the request with a static mapper, calls the
 * matching injected service, logs the result, and converts it back into an IBMBaseResponse with
 * the same mapper class. The two identity handlers and the customer-info handler also attach rows
 * from data services, keyed on the result's ID, when the service reports success. Every handler
 * catches any exception and turns it into a response with code -2 through getExcpetionResponse.
 * The class keeps no per-request state: every field is an injected collaborator or the logger.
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
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.constant.CPS_COMMANDS_RESOLVER;
import com.cyvonor.mfs.cps.data.service.ICpsC2oLinkDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsCredentialDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsIdentityDataService;
import com.cyvonor.mfs.cps.data.service.ICpsSegmentDataIbmService;
import com.cyvonor.mfs.cps.data.service.ICpsSimDeviceDataIbmService;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckBalanceCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckLimitIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsCheckMsisdnCnicIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryCnicByMsisdnIbmDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQueryIdentityInfoCommunicatorDtoMapper;
import com.cyvonor.mfs.cps.dto.mapper.CpsQuerycustomerInfoIbmDtoMapper;
import com.cyvonor.mfs.cps.ibm.service.IIBMServiceHandlerV2;
import com.cyvonor.mfs.cps.legacy.service.ICheckBalanceServiceV2;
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

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IBMServiceHandlerV2 implements IIBMServiceHandlerV2 {

	/**
	 * Turns the raw command ID string into a CPS_COMMANDS value; handleRequest treats a null
	 * return as an unknown command.
	 */
	@Autowired
	CPS_COMMANDS_RESOLVER resolver;


	@Autowired
	ICheckBalanceServiceV2 checkBalanceServiceV2;


	@Autowired
	ICheckLimitIbmService checkLimitService;

	@Autowired
	 IQueryIdentityInformationService queryIdentityInformationService;

	/**
	 * Shared by both identity handlers to fetch the identity data rows linked to a successful
	 * query result.
	 */
	@Autowired
	ICpsIdentityDataService cpsIdentityDataService;

	@Autowired
	ICheckMsisdnCnicIbmService checkMsisdnCnicIbmService;

	@Autowired
	IQueryCnicByMsisdnIbmService queryCnicByMsisdnIbmService;

	/**
	 * This field has the same name as the queryCustomerInfo handler method; the handler calls the
	 * service through this field.
	 */
	@Autowired
	IQueryCustomerInfoService queryCustomerInfo;
	
	/**
	 * This and the next three data services are used only by the queryCustomerInfo handler, each
	 * to attach one list of rows to the result.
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
	 * Receives the logger, the result object, a label and the caller's line number, so log entries
	 * point at the handler that wrote them.
	 */
	@Autowired
	public ILoggingService loggingService;

	private static final Logger logger = LoggerFactory.getLogger(IBMServiceHandlerV2.class);

	@Override
	public IBMBaseResponse handleRequest(IBMBaseRequest request) {

        IBMBaseResponse response = null;

        String commandId = request.getTransaction().getCommandID();

        // Dispatch happens outside the per-command try blocks, so a failure while reading the
        // command ID reaches the caller as an exception; an unknown command ID gets the -2 error
        // response.
        CPS_COMMANDS command = resolver.reslove(commandId);
        if (command == null)
        	return getExcpetionResponse(new IllegalArgumentException("Unknown CommandID " + commandId), request);

        switch (command)
        {
        case InitTrans_CheckBalance:
        	return checkBalance(request);
         case CheckMSISDNAndCNIC:
          	return checkMSISDNAndCNIC(request);
        case QueryCNICByMSISDN:
        	return queryCNICByMSISDN(request);
        case InitTrans_CheckLimit:
           return CheckLimit(request);
        case QueryIdentityInformation:
            return querIdentityInformation(request);
        case QueryCustomerInfo:
        	return queryCustomerInfo(request);
        case QueryIdentityInformationV2:
        	return querIdentityInformationV2(request);
        // A command the resolver knows but this switch lacks leaves response at its initial null,
        // so the caller gets null and no error response.
        default:
        break;
        }

        return response;
	}

	/**
	 * Times the mapping step and the service call separately and writes each timing to the log
	 * before mapping the result back.
	 */
	private IBMBaseResponse checkBalance(IBMBaseRequest request) {
		try {
			Timestamp startTime = Util.getCurrentDate();
			CpsCheckBalanceRequestDTO fromIBMRequestDTO  = CpsCheckBalanceCommunicatorDtoMapper.fromIBMRequestDTO(request);
			Timestamp endTime = Util.getCurrentDate();
			// Elapsed milliseconds between two wall-clock readings; for example, start 1000 and
			// end 1012 gives 12.
			Long totalTime = endTime.getTime() - startTime.getTime();
			// Element 1 of the current thread's stack trace is the frame of this method, so the
			// logged line number is this call site.
			loggingService.info(logger,  request.getTransaction().getOriginatorConversationID() +"::checkBalanceMapper>>>>>>>>>>::spendTime:"+totalTime
					+ "::startTime:"+startTime+"::endTime::"+endTime,Thread.currentThread().getStackTrace()[1].getLineNumber());

			CpsCheckBalanceCommunicatorResultDTO result = checkBalanceServiceV2.checkBalance(fromIBMRequestDTO);
			// startTime is not reset, so the second figure covers mapping plus the service call; a
			// 12 ms mapping and a 300 ms call log 312.
			endTime = Util.getCurrentDate();
			totalTime = endTime.getTime() - startTime.getTime();
			loggingService.info(logger,  request.getTransaction().getOriginatorConversationID() +"::checkBalance>>>>>>>>>>::spendTime:"+totalTime
					+ "::startTime:"+startTime+"::endTime::"+endTime,Thread.currentThread().getStackTrace()[1].getLineNumber());
			loggingService.info(logger, result, "afterCheckBalance", "",Thread.currentThread().getStackTrace()[1].getLineNumber());
			IBMBaseResponse response = CpsCheckBalanceCommunicatorDtoMapper.toIBMResponseDTO(result, request);

			return response;
		} catch (Exception e) {
			// Prints the stack trace before the exception is turned into the -2 response, because
			// that response carries only the message.
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;
		}

	}

	/**
	 * Runs the identity query, then, only on success, attaches the identity data rows stored under
	 * the result's ID before mapping back.
	 */
	private IBMBaseResponse querIdentityInformation(IBMBaseRequest request) {
		try {
			// first query identity infomration service
			CpsRequestDTO dto = new CpsRequestDTO();
			// The mapper fills the fresh DTO from the request and returns it; the returned object
			// is the one passed on.
			dto = CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestDTO(request, dto);
			CpsQueryIdentityInformationResultDTO result =  queryIdentityInformationService.queryIdentity(dto);

			// A null result fails here when its ID is read; the NullPointerException is caught and
			// mapped to the fixed error description.
			loggingService.info(logger, result, "*******************afterquerIdentityInformation********* ", result.getId()+"      -- ", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// then query data table and add to result

			CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
			// The result's ID is the only criterion set, so the lookup returns the rows linked to
			// this query.
			cpsIdentityDataDTO.setCpsCommunicatorId(result.getId());
			// On a failed status the list is never set, and the mapper receives the result without
			// identity rows.
			if (Status.isSuccess(result.getStatus())) {
				List<CpsIdentityDataDTO> list = cpsIdentityDataService.getListByCriteria(cpsIdentityDataDTO, null);
				logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* " + list.size());
				result.setCpsIdentityDataDTOList(list);
			}
			loggingService.info(logger, result, "afterquerIdentityInformationlist upload for",""+ result.getId(),Thread.currentThread().getStackTrace()[1].getLineNumber());
			IBMBaseResponse response = CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTO(result, request);
			return response;
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload "+ e.getMessage());
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;
		}
	}


	/**
	 * Maps the request, runs the MSISDN/CNIC check and maps the result back, with no extra data
	 * lookups.
	 */
	private IBMBaseResponse checkMSISDNAndCNIC(IBMBaseRequest request) {
		try {

			CpsCheckMsisdnCnicIbmCommunicatorResultDTO  result = checkMsisdnCnicIbmService.checkMsidnCnic(CpsCheckMsisdnCnicIbmDtoMapper.fromIBMRequestDTO(request));

			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ", result.getId()+"      -- ", Thread.currentThread().getStackTrace()[1].getLineNumber());

           IBMBaseResponse response = CpsCheckMsisdnCnicIbmDtoMapper.toIBMResponseDTO(result, request);

			return response;
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " +e.getMessage());
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;

		}

	}


	/**
	 * Same map, call, log and map-back sequence as the other simple handlers, using the
	 * limit-check mapper and service.
	 */
	private IBMBaseResponse CheckLimit(IBMBaseRequest request)
	{
		try {
			CpsCheckLimitIbmCommunicatorResultDTO result = checkLimitService.checkLimit(CpsCheckLimitIbmDtoMapper.fromIBMRequestDTO(request));

			loggingService.info(logger, result, "afterCheckBalance", "",Thread.currentThread().getStackTrace()[1].getLineNumber());
			IBMBaseResponse response = CpsCheckLimitIbmDtoMapper.toIBMResponseDTO(result, request);

			return response;
		} catch (Exception e) {
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;
		}

	}

	/**
	 * Maps the request, asks the service for the CNIC of the MSISDN, logs and maps the result
	 * back.
	 */
	private IBMBaseResponse queryCNICByMSISDN(IBMBaseRequest request) {
		try {
			CpsQueryCnicByMsisdnIbmCommunicatorResultDTO  result = queryCnicByMsisdnIbmService.queryCnicByMsisdn(CpsQueryCnicByMsisdnIbmDtoMapper.fromIBMRequestDTO(request));

			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ", result.getId()+"      -- ", Thread.currentThread().getStackTrace()[1].getLineNumber());

           IBMBaseResponse response = CpsQueryCnicByMsisdnIbmDtoMapper.toIBMResponseDTO(result, request);

			return response;
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " +e.getMessage());
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;

		}
	}

	/**
	 * Runs the customer-info query and, on success, attaches segment, credential, SIM device and
	 * C2O link rows keyed on the result's ID.
	 */
	private IBMBaseResponse queryCustomerInfo(IBMBaseRequest request) {
		try {

			CpsQueryCustomerInfoResultDTO  result = queryCustomerInfo.queryCustomerInfo(CpsQuerycustomerInfoIbmDtoMapper.fromIBMRequestDTO(request));

			loggingService.info(logger, result, "*******************afterquercheckMsidnCnic********* ", result.getId()+"      -- ", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// A failed status returns at once, so none of the four lookups run and the mapper
			// receives the result without those lists.
			if (!Status.isSuccess(result.getStatus())) {
				IBMBaseResponse response = CpsQuerycustomerInfoIbmDtoMapper.toIBMResponseDTO(result, request);
				return response;
			}

			// Segment Data
			CpsSegmentDataIbmDTO segmentDTO = new CpsSegmentDataIbmDTO();
			segmentDTO.setCpsCommunicatorId(result.getId());
			// The criteria DTO carries only the communicator ID; the same pattern repeats for each
			// of the four data services.
			List<CpsSegmentDataIbmDTO> segmentList = segmentService.getListByCriteria(segmentDTO, null);
			// A null list from the service is replaced with an empty one, so the mapper always
			// gets a list for each of the four kinds.
			if (segmentList == null ) {
				segmentList = new ArrayList<>();
			}
			result.setCpsSegmentDataIbmDTOList(segmentList);

			// credential
			CpsCredentialDataIbmDTO credentialDTO = new CpsCredentialDataIbmDTO();
			credentialDTO.setCpsCommunicatorId(result.getId());
			// The lookups run one after another; an exception in any of them skips the rest and
			// the whole request ends as a -2 response.
			List<CpsCredentialDataIbmDTO> credentialDTOList = credentialService.getListByCriteria(credentialDTO, null);
			if (credentialDTOList == null ) {
				credentialDTOList = new ArrayList<>();
			}
			result.setCpsCredentialDataIbmDTOList(credentialDTOList);


			// simdevice
			CpsSimDeviceDataIbmDTO simDTO = new CpsSimDeviceDataIbmDTO();
			simDTO.setCpsCommunicatorId(result.getId());
			List<CpsSimDeviceDataIbmDTO> simList  = simDeviceService.getListByCriteria(simDTO, null);
			if (simList == null ) {
				simList = new ArrayList<>();
			}
			result.setCpsSimDeviceDataIbmDTOList(simList);


			// c2o link
			CpsC2oLinkDataIbmDTO c2oDTO  = new CpsC2oLinkDataIbmDTO();
			c2oDTO.setCpsCommunicatorId(result.getId());
			List<CpsC2oLinkDataIbmDTO> c2oList = c2oLinkService.getListByCriteria(c2oDTO, null);
			if (c2oList == null ) {
				c2oList = new ArrayList<>();
			}
			result.setCpsC2oLinkDataIbmDTOList(c2oList);




           IBMBaseResponse response = CpsQuerycustomerInfoIbmDtoMapper.toIBMResponseDTO(result, request);

			return response;
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload " +e.getMessage());
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;

		}
	}

	/**
	 * Same flow as querIdentityInformation, but it uses the V2 service, a mapper method that
	 * builds its own request DTO, and toIBMResponseDTOV2.
	 */
	private IBMBaseResponse querIdentityInformationV2(IBMBaseRequest request) {
		try {
			// first query identity infomration service
			CpsQueryIdentityInformationResultDTO result = queryIdentityInformationV2Service.queryIdentity(CpsQueryIdentityInfoCommunicatorDtoMapper.copyIBMRequestToCpsRequestQueryIdentityInformationV2DTO(request));

			loggingService.info(logger, result, "*******************afterquerIdentityInformation********* ", result.getId()+"      -- ", Thread.currentThread().getStackTrace()[1].getLineNumber());

			// then query data table and add to result

			CpsIdentityDataDTO cpsIdentityDataDTO = new CpsIdentityDataDTO();
			cpsIdentityDataDTO.setCpsCommunicatorId(result.getId());
			// Identity rows are fetched only for a successful result; otherwise the result is
			// mapped back as the service returned it.
			if (Status.isSuccess(result.getStatus())) {
				List<CpsIdentityDataDTO> list = cpsIdentityDataService.getListByCriteria(cpsIdentityDataDTO, null);
				logger.info("CRITERIA RESULT LIST AFTER **** ####@@@@###* " + list.size());
				result.setCpsIdentityDataDTOList(list);
			}
			loggingService.info(logger, result, "afterquerIdentityInformationlist upload for",""+ result.getId(),Thread.currentThread().getStackTrace()[1].getLineNumber());
			IBMBaseResponse response = CpsQueryIdentityInfoCommunicatorDtoMapper.toIBMResponseDTOV2(result, request);
			return response;
		} catch (Exception e) {
			logger.info("afterquerIdentityInformationlist upload "+ e.getMessage());
			e.printStackTrace();
			IBMBaseResponse response = getExcpetionResponse(e,request);
			return response;
		}
	}

	/**
	 * Builds the error response shared by every handler and by handleRequest for unknown command
	 * IDs: response code -2, service status -1.
	 */
	private IBMBaseResponse getExcpetionResponse(Exception ex,IBMBaseRequest request)
	{
		IBMBaseResponse dto = new IBMBaseResponse();
		Response response = new Response();
		response.setResponseCode("-2");
		// A NullPointerException gets a fixed description instead of its message; any other
		// exception's message is passed through, such as "Unknown CommandID X" from handleRequest.
		if( ex instanceof NullPointerException ) {
			response.setResponseDesc("Failed to process request, Example Error");
		}else {
			response.setResponseDesc(ex.getMessage());
		}
		// The request's conversation ID is copied so the caller can match the error to its
		// request.
		response.setOriginatorConversationID(request.getTransaction().getOriginatorConversationID());

		response.setServiceStatus("-1");
		dto.setResponse(response);
		// An empty Result is attached, so both the response and result parts are set even on
		// failure.
		Result res = new Result();
		dto.setResult(res);
		return dto;
	}
}
