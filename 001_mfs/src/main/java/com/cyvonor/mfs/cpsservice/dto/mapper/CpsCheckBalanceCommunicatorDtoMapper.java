/*
 * Converts check-balance data between the CPS entity, its internal DTO, the CPS result and
 * response DTOs, and the IBM request and response objects. The entity, list and page methods work
 * as in the other mappers here, through a fresh ModelMapper or through ObjectToObjectCopier.
 * fromIBMRequestDTO turns an incoming IBM request into a CpsCheckBalanceRequestDTO, copying
 * identity data where present and filling the rest with fixed values. toIBMResponseDTO turns the
 * CPS result back into an IBM response and echoes the request's originator conversation id. Which
 * result parameters it returns depends on whether the CPS result code counts as success.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckBalanceRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCheckBalanceCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;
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
        return Arrays.asList(getModelMapper().map(entityList, CpsCheckBalanceCommunicatorDTO[].class));
    }

    public static Page<CpsCheckBalanceCommunicatorDTO> fromPage(Page<CpsCheckBalanceCommunicator> entityPage, Pageable pageable) {
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsCheckBalanceCommunicator toEntity(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCheckBalanceCommunicator.class);
    }

    public static void mapDtoToEntity(CpsCheckBalanceCommunicatorDTO dto, CpsCheckBalanceCommunicator entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            // Unlike the other mappers here, the wrapping exceptions carry a message naming the
            // direction of the failed copy.
            throw new IllegalStateException("Failed to copy DTO to entity", e);
        }
    }

    public static CpsCheckBalanceCommunicatorDTO fromEntity(CpsCheckBalanceCommunicator entity) {
        return getModelMapper().map(entity, CpsCheckBalanceCommunicatorDTO.class);
    }

    public static void mapEntityToDTO(CpsCheckBalanceCommunicator entity, CpsCheckBalanceCommunicatorDTO dto) {
        try
        {
            ObjectToObjectCopier.populateObject(entity, dto);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Failed to copy entity to DTO", e);
        }
    }

    /**
     * Both converters rely on ModelMapper's name matching: target properties with no matching
     * source stay at their defaults, and ambiguous ones are skipped under the getModelMapper
     * configuration.
     */
    public static CpsResponseDTO toResponseDTO(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }
    public static CpsCheckBalanceCommunicatorResultDTO toCpsCheckBalanceCommunicatorResultDTO(CpsCheckBalanceCommunicatorDTO dto) {
        return getModelMapper().map(dto, CpsCheckBalanceCommunicatorResultDTO.class);
    }

    /**
     * Requires ibmDto and its transaction to be non-null, since the transaction is read without a
     * check; a missing identity, receiver party, initiator or caller only leaves the matching
     * fields unset.
     */
    public static CpsCheckBalanceRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto) {
        CpsCheckBalanceRequestDTO dto = new CpsCheckBalanceRequestDTO();

        if(ibmDto.getIdentity() != null){
            if(ibmDto.getIdentity().getReceiverParty() != null){
                dto.setMsisdn(ibmDto.getIdentity().getReceiverParty().getIdentifier());
                dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());
            }
            if(ibmDto.getIdentity().getInitiator() != null){
                dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
                dto.setUserPin(ibmDto.getIdentity().getInitiator().getSecurityCredential());
                dto.setPinType(ibmDto.getIdentity().getInitiator().getIdentifierType());
            }
            if(ibmDto.getIdentity().getCaller() != null){
                dto.setThirdPartyId(ibmDto.getIdentity().getCaller().getThirdPartyID());
                dto.setPassword(ibmDto.getIdentity().getCaller().getPassword());
                dto.setCallerType(ibmDto.getIdentity().getCaller().getCallerType());
            }
        }
        // CNIC, device IMEI, order type, sub-order type, application id and the Y/N flags are
        // fixed here whatever the request holds; only the identity fields, the tracking id and the
        // channel code come from the request.
        dto.setCnicNo("1234567890123");
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        dto.setDeviceImei("IBM-TEST");
        dto.setIsRetailer(YES_NO_CODE.N.code());
        if(ibmDto.getIdentity() != null && ibmDto.getIdentity().getInitiator() != null){
            dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
        }
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.InitTrans_CheckBalance.command());
        dto.setApplicationId(111L);
        dto.setIsWaitForCpsResult("Y");
        dto.setIsRetailer(YES_NO_CODE.N.code());
        if(ibmDto.getTransaction().getParameters() != null &&ibmDto.getTransaction().getParameters().getParameter() != null &&ibmDto.getTransaction().getParameters().getParameter().size() > 0){
            // Scans every parameter, so if ChannelCode appears twice the later value wins; other
            // keys are ignored, and with no match the channel code stays unset.
            ibmDto.getTransaction().getParameters().getParameter().forEach( obj -> {
                if(obj.getKey().equals("ChannelCode")){
                    dto.setChannelCode(obj.getValue());
                }
            });
        }

        return dto;
    }

    /**
     * The request is used only for its transaction's originator conversation id, which goes into
     * both Response and Result; the service status is "0" whatever the CPS outcome.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsCheckBalanceCommunicatorResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
        IBMBaseResponse dto = new IBMBaseResponse();
        Response response = new Response();
        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());
        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        response.setServiceStatus("0");
        Result result = new Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());
        result.setConversationID(cpsDTO.getConversationID());
        // Falls back to the CPS record id as text when no conversation id came back, so with a
        // null conversation id and id 42 the result carries "42"; the Response keeps the raw,
        // possibly null, value.
        if(result.getConversationID() == null)
            result.setConversationID(""+cpsDTO.getId());
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        result.setTransactionId(cpsDTO.getCpsTransactionID());
        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        ResultParameter parameter = new ResultParameter();
        parameter.setKey("TransEndDate");
        parameter.setValue(cpsDTO.getTransEndDate());
        parameterList.add(parameter);
        ResultParameter parameter2 = new ResultParameter();

        parameter2.setKey("TransEndTime");
        parameter2.setValue(cpsDTO.getTransEndTime());
        parameterList.add(parameter2);

        String resultCode = cpsDTO.getResultCode();
        // TransEndDate and TransEndTime are always sent. When isNotSuccess is false the two
        // balances follow, otherwise a FailedReason does, so a success yields four parameters
        // (date, time, reserved, available) and a failure yields three.
        if(!CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter1 = new ResultParameter();
            parameter1.setKey("ReservedBalance");
            parameter1.setValue(cpsDTO.getReservedBalance());
            parameterList.add(parameter1);
            ResultParameter parameter3 = new ResultParameter();
            parameter3.setKey("AvailableBalance");
            parameter3.setValue(cpsDTO.getAvailableBalance());
            parameterList.add(parameter3);
        }else {

            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");
            // Prefers the result reason; errorMsg is used only when Util.isEmpty holds for the
            // reason and Util.isNotNullAndEmpty holds for errorMsg, otherwise the reason is sent
            // even if it is empty.
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())){
                parameter5.setValue(cpsDTO.getErrorMsg());
            }else{
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        }

        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);
        dto.setResponse(response);
        dto.setResult(result);
        return dto;
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Built fresh on each call, so no mapping state carries over between conversions.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }
}
