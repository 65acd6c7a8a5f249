/*
 * Converts check-balance communicator records between the persistence entity, its DTO and the
 * common CPS response and result DTOs, and translates between the IBM request/response wrappers
 * and the CPS check-balance request and result. The ModelMapper-based methods return new objects,
 * while mapDtoToEntity and mapEntityToDTO fill an existing target through ObjectToObjectCopier. On
 * the way in, fromIBMRequestDTO pulls identity, caller and transaction fields out of an
 * IBMBaseRequest. On the way out, toIBMResponseDTO combines a CPS result with the original
 * request, so the reply echoes the caller's originator conversation ID. All methods are static and
 * keep no state, and each mapping call builds its own ModelMapper.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.Response;
import com.cyvonor.mfs.ibm.response.Result;
import com.cyvonor.mfs.ibm.response.ResultParameter;
import com.cyvonor.mfs.ibm.response.ResultParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCheckBalanceCommunicatorDtoMapper {
	
	public static List<CpsCheckBalanceCommunicatorDTO> fromEntityList(List<CpsCheckBalanceCommunicator> entityList) {
		// ModelMapper maps the list element by element into a DTO array, and Arrays.asList wraps
		// that array as a fixed-size list, so callers cannot add or remove items.
		return Arrays.asList(getModelMapper().map(entityList, CpsCheckBalanceCommunicatorDTO[].class));
	}
	
	public static Page<CpsCheckBalanceCommunicatorDTO> fromPage(Page<CpsCheckBalanceCommunicator> entityPage, Pageable pageable) {
		// Only the current page's content is converted, while the total element count comes from
		// the entity page, so paging metadata survives; for example, page 2 of a 50-item result
		// with 10 items per page still reports 50 in total.
		return new PageImpl<CpsCheckBalanceCommunicatorDTO>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
	}
	
	public static CpsCheckBalanceCommunicator toEntity(CpsCheckBalanceCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsCheckBalanceCommunicator.class);
	}
	
	public static void mapDtoToEntity(CpsCheckBalanceCommunicatorDTO dto, CpsCheckBalanceCommunicator entity) {
		try {
			// Unlike toEntity, this writes into the caller's existing entity, so it can update a
			// record that is already loaded; any failure from the copier is rethrown unchecked
			// with the original exception as cause.
			ObjectToObjectCopier.populateObject(dto, entity);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static CpsCheckBalanceCommunicatorDTO fromEntity (CpsCheckBalanceCommunicator entity) {
		return getModelMapper().map(entity, CpsCheckBalanceCommunicatorDTO.class);
	}
	
	public static void mapEntityToDTO(CpsCheckBalanceCommunicator entity, CpsCheckBalanceCommunicatorDTO dto) {
		try {
			// Performs the same in-place copy as mapDtoToEntity, with source and target swapped.
			ObjectToObjectCopier.populateObject(entity, dto);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static CpsResponseDTO toResponseDTO (CpsCheckBalanceCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsResponseDTO.class);
	}
	
	public static CpsCheckBalanceCommunicatorResultDTO toCpsCheckBalanceCommunicatorResultDTO (CpsCheckBalanceCommunicatorDTO dto) {
		return getModelMapper().map(dto, CpsCheckBalanceCommunicatorResultDTO.class);
	}
	
	/**
	 * Builds the CPS check-balance request from the IBM request. The receiver party's identifier
	 * becomes the MSISDN, the initiator supplies the user name, PIN and PIN type, and the caller
	 * block supplies the third-party ID, password and caller type. The retailer and hard-coded PIN
	 * flags are fixed to N, the order type to "IBM" and the sub-order type to the check-balance
	 * command, and the request is marked to wait for the CPS result.
	 */
	public static CpsCheckBalanceRequestDTO fromIBMRequestDTO (IBMBaseRequest ibmDto) {
		CpsCheckBalanceRequestDTO dto = new CpsCheckBalanceRequestDTO();
		dto.setMsisdn(ibmDto.getIdentity().getReceiverParty().getIdentifier());
		dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
		dto.setIsRetailer(YES_NO_CODE.N.code());
		dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
		dto.setThirdPartyId(ibmDto.getIdentity().getCaller().getThirdPartyID());
		dto.setPassword(ibmDto.getIdentity().getCaller().getPassword());
		dto.setCallerType(ibmDto.getIdentity().getCaller().getCallerType());
		dto.setIsHardCodedPin(YES_NO_CODE.N.code());
		dto.setOrderType("IBM");
		dto.setSubOrderType(CPS_COMMANDS.InitTrans_CheckBalance.command());
		dto.setUserPin(ibmDto.getIdentity().getInitiator().getSecurityCredential());
		dto.setPinType(ibmDto.getIdentity().getInitiator().getIdentifierType());
		dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());
		dto.setIsWaitForCpsResult("Y");
		// The parameter list is optional, and each level is checked in turn, so a request without
		// parameters leaves the channel code unset instead of failing.
		if (ibmDto.getTransaction().getParameters() != null &&
			ibmDto.getTransaction().getParameters().getParameter() != null && 
			ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
			
			ibmDto.getTransaction().getParameters().getParameter().forEach((obj) -> {
				
				// Only the ChannelCode key is read. If it appears more than once, each match
				// overwrites the previous one, so the last value wins.
				if (obj.getKey().equals("ChannelCode")) {
					dto.setChannelCode(obj.getValue());
				}
			});
		}
		
		return dto;
	}
	
	/**
	 * Assembles the IBM response from the CPS result. The conversation ID, codes and descriptions
	 * come from CPS, but the originator conversation ID is taken from the original IBM request so
	 * that the caller can correlate the reply.
	 */
	public static IBMBaseResponse toIBMResponseDTO (CpsCheckBalanceCommunicatorResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
		IBMBaseResponse dto = new IBMBaseResponse();
		Response response = new Response();
		response.setConversationID(cpsDTO.getConversationID());
		response.setResponseCode(cpsDTO.getResponseCode());
		response.setResponseDesc(cpsDTO.getResponseDesc());
		response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
		// Set unconditionally, independent of the CPS response and result codes.
		response.setServiceStatus("0");
		
		Result result = new Result();
		result.setResultType(cpsDTO.getResultType());
		result.setResultCode(cpsDTO.getResultCode());
		result.setResultDesc(cpsDTO.getResultDesc());
		result.setConversationID(cpsDTO.getConversationID());
		result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
		
		// The CPS transaction ID becomes the result's transaction ID.
		result.setTransactionId(cpsDTO.getCpsTransactionID());
		ResultParameters parameters = new ResultParameters();
		// The four result parameters are added in a fixed order: TransEndDate, ReservedBalance,
		// TransEndTime, then AvailableBalance.
		List<ResultParameter> parameterList = new ArrayList<ResultParameter>();
		
		ResultParameter parameter = new ResultParameter();
		parameter.setKey("TransEndDate");
		parameter.setValue(cpsDTO.getTransEndDate());
		parameterList.add(parameter);
		
		ResultParameter parameter1 = new ResultParameter();
		parameter1.setKey("ReservedBalance");
		parameter1.setValue(cpsDTO.getReservedBalance());
		parameterList.add(parameter1);
		
		ResultParameter parameter2 = new ResultParameter();
		parameter2.setKey("TransEndTime");
		parameter2.setValue(cpsDTO.getTransEndTime());
		parameterList.add(parameter2);
		
		ResultParameter parameter3 = new ResultParameter();
		parameter3.setKey("AvailableBalance");
		parameter3.setValue(cpsDTO.getAvailableBalance());
		parameterList.add(parameter3);
		
		parameters.setResultParameter(parameterList);
		result.setResultParameters(parameters);
		
		dto.setResponse(response);
		dto.setResult(result);
		return dto;
	}
	
	/**
	 * Builds a new ModelMapper on every call. Ignoring ambiguity makes it pick a match where
	 * several source properties fit one destination instead of throwing, and field matching lets
	 * it match fields directly as well as through accessors.
	 */
	private static ModelMapper getModelMapper() {
	    ModelMapper modelMapper = new ModelMapper();
	    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
		return modelMapper;
	}
}
