/*
 * Converts between an external request/response model (IBMBaseRequest, IBMBaseResponse) and the
 * merchant-payment-by-customer CPS DTOs, and between that CPS entity and its DTOs. Inbound,
 * copyIBMRequestDTO fills the shared request header with identity values and fixed flags. The
 * request-building method then adds parameters, reference items and a request id, and overrides
 * some header fields. Outbound, toIBMResponseDTO builds a response and result from a CPS result
 * DTO, echoing the request's originator conversation id. Entity and DTO conversions use a freshly
 * configured ModelMapper per call, or ObjectToObjectCopier for in-place copies.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTranMerchtPayByCustRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMerchtPayByCustResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTranMerchtPayByCustDTO;
import com.cyvonor.mfs.cpsservice.model.CpsInitTranMerchtPayByCust;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.ReferenceData;
import com.cyvonor.mfs.ibm.response.ReferenceItem;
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

public class CpsInitTranMerchtPayByCustDtoMapper {

    public static List<CpsInitTranMerchtPayByCustDTO> fromEntityList(
            List<CpsInitTranMerchtPayByCust> entityList) {

        // The returned list is fixed-size because it wraps the mapped array, so adding or removing
        // elements throws UnsupportedOperationException.
        return Arrays.asList(getModelMapper().map(entityList, CpsInitTranMerchtPayByCustDTO[].class));
    }

    public static Page<CpsInitTranMerchtPayByCustDTO> fromPage(
            Page<CpsInitTranMerchtPayByCust> entityPage, Pageable pageable) {

        return new PageImpl<>(
                fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsInitTranMerchtPayByCust toEntity(CpsInitTranMerchtPayByCustDTO dto) {

        return getModelMapper().map(dto, CpsInitTranMerchtPayByCust.class);
    }

    public static void mapDtoToEntity(CpsInitTranMerchtPayByCustDTO dto, CpsInitTranMerchtPayByCust entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to copy DTO to entity", e);
        }
    }

    public static CpsInitTranMerchtPayByCustDTO fromEntity(CpsInitTranMerchtPayByCust entity) {

        return getModelMapper().map(entity, CpsInitTranMerchtPayByCustDTO.class);
    }

    public static void mapEntityToDTO(CpsInitTranMerchtPayByCust entity, CpsInitTranMerchtPayByCustDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to copy entity to DTO", e);
        }
    }

    public static CpsInitTransMerchtPayByCustResultDTO toCpsInitTransMerchtPayByCustResultDTO(CpsInitTranMerchtPayByCustDTO dto) {

       // A null DTO yields null instead of being handed to ModelMapper; otherwise result fields
       // are filled from DTO properties with matching names.
       if(dto == null ) return null;
        return getModelMapper().map(dto, CpsInitTransMerchtPayByCustResultDTO.class);
    }

    public static CpsInitTransMerchtPayByCustResultDTO toCpsInitTransMerchtPayByCustResultDTO(CpsInitTranMerchtPayByCust entity) {

        if(entity == null ) return null;

        return getModelMapper().map(entity, CpsInitTransMerchtPayByCustResultDTO.class);
    }

    private static ModelMapper getModelMapper() {
        // Ambiguous matches are skipped rather than raising an error, and fields are matched
        // directly as well as through accessors.
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }

    public static CpsInitTranMerchtPayByCustRequestDTO copyIBMRequestDTOToCpsInitTranMerchtPayByCustRequestDTO(IBMBaseRequest ibmDto) {

        // The request must carry a transaction and an identity with both initiator and receiver
        // party, because these are dereferenced below without checks. The shared header copy runs
        // first, so anything set afterwards overrides it.
        CpsInitTranMerchtPayByCustRequestDTO dto = new CpsInitTranMerchtPayByCustRequestDTO();
        //copy ibm request to cps request dto
        copyIBMRequestDTO(ibmDto, dto);
        //set sub order type command
        dto.setSubOrderType(CPS_COMMANDS.InitTrans_MerchantPaymentByCustomer.command());

        //set transaction parameters
        if (ibmDto.getTransaction().getParameters() != null && ibmDto.getTransaction().getParameters().getParameter() != null
                && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {

            // Keys are compared exactly and case-sensitively. Unknown keys are ignored, a repeated
            // key leaves its last value, and a parameter with a null key throws
            // NullPointerException.
            ibmDto.getTransaction().getParameters().getParameter().forEach(obj -> {
                if (obj.getKey().equals("ChannelCode")) {
                    dto.setChannelCode(obj.getValue());
                }
                if (obj.getKey().equals("Amount")) {
                    dto.setAmount(obj.getValue());
                }
                if (obj.getKey().equals("MerchantID")) {
                    dto.setMerchantId(obj.getValue());
                }
                if (obj.getKey().equals("ReservedField1")) {
                    dto.setReservedField1(obj.getValue());
                }
            });
        }

        // Replaces the msisdn that copyIBMRequestDTO took from the receiver party with the
        // initiator's identifier; the receiver's identifier moves to receiverIdentifier instead.
        dto.setMsisdn(ibmDto.getIdentity().getInitiator().getIdentifier());
        dto.setInitIdentifierType(ibmDto.getIdentity().getInitiator().getIdentifierType());
        dto.setReceiverIdentifier(ibmDto.getIdentity().getReceiverParty().getIdentifier());
        dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());
        dto.setThirdPartyType(ibmDto.getIdentity().getThirdPartyType());
        dto.setUseCase(ibmDto.getIdentity().getUseCase());

        // Each reference item becomes a key/value DTO in a new list. If reference data exists
        // without an item list, the DTO's list is left as it was; an empty item list sets an empty
        // list.
        ReferenceData referenceData = ibmDto.getTransaction().getReferenceData();
        if(referenceData != null){

            List<ReferenceItem> referenceItems = referenceData.getReferenceItem();
            List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList = new ArrayList<>();

            if(referenceItems != null){

                for (ReferenceItem referenceItem: referenceItems) {

                    CPSTransferMoneyC2CRefItemDTO cPSTransferMoneyC2CRefItemDTO = new CPSTransferMoneyC2CRefItemDTO();
                    cPSTransferMoneyC2CRefItemDTO.setKey(referenceItem.getKey());
                    cPSTransferMoneyC2CRefItemDTO.setValue(referenceItem.getValue());

                    cpsTransferMoneyC2CRefItemDTOList.add(cPSTransferMoneyC2CRefItemDTO);
                }
                dto.setCpsTransferMoneyC2CRefItemDTOList(cpsTransferMoneyC2CRefItemDTOList);
            }
        }


        dto.setIsRetailer(YES_NO_CODE.N.code());

        //set request id from custom object or customer object
        if (ibmDto.getCustomObject() != null) {

            dto.setRequestId(ibmDto.getCustomObject().getRequestID());
        } else if (ibmDto.getCustomerObject() != null) {

            dto.setRequestId(ibmDto.getCustomerObject().getRequestID());
        }


        return dto;
    }


    public static CpsRequestDTO copyIBMRequestDTO(IBMBaseRequest ibmDto, CpsRequestDTO dto) {

        // With a null target, a plain CpsRequestDTO is created and returned, so the caller must
        // use the return value in that case.
        if (dto == null)
            dto = new CpsRequestDTO();

        // Identity and each of its parts are optional here, but the transaction is dereferenced
        // unconditionally below.
        if (ibmDto.getIdentity() != null) {

            if (ibmDto.getIdentity().getReceiverParty() != null) {

                // The receiver's identifier is stored as msisdn; the request-building method later
                // overwrites this with the initiator's identifier.
                dto.setMsisdn(ibmDto.getIdentity().getReceiverParty().getIdentifier());
                dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());
            }
            if (ibmDto.getIdentity().getInitiator() != null) {

                dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
                dto.setUserPin(ibmDto.getIdentity().getInitiator().getSecurityCredential());
                dto.setPinType(ibmDto.getIdentity().getInitiator().getIdentifierType());
            }
            if (ibmDto.getIdentity().getCaller() != null) {

                dto.setThirdPartyId(ibmDto.getIdentity().getCaller().getThirdPartyID());
                dto.setPassword(ibmDto.getIdentity().getCaller().getPassword());
                dto.setCallerType(ibmDto.getIdentity().getCaller().getCallerType());
            }
        }

        // Apart from the tracking id, every field set from here on is a fixed value, independent
        // of the request.
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        dto.setDeviceImei("IBM-TEST");
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.InitTrans_MerchantPaymentByCustomer.command());
        dto.setApplicationId(111L);
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());
        dto.setIsRetailer(YES_NO_CODE.N.code());

        return dto;
    }

    public static IBMBaseResponse toIBMResponseDTO(CpsInitTransMerchtPayByCustResultDTO cpsDTO, IBMBaseRequest ibmDTO) {

        // Requires a non-null CPS result and a request carrying a transaction. The response keeps
        // the CPS conversation id as given, while the result falls back to the CPS record id.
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
        // With no conversation id and a record id of 42, for example, the result's conversation id
        // becomes "42".
        if(result.getConversationID() == null)
            result.setConversationID(cpsDTO.getId() + "");
        // The transaction id stays unset when CPS returned none.
        if (cpsDTO.getCpsTransactionID() != null)
            result.setTransactionId(cpsDTO.getCpsTransactionID());
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();

        String resultCode = cpsDTO.getResultCode();

        // End date, end time and amount are always added in this order, even when their values are
        // null. FailedReason is appended as a fourth entry only when CPS_RESULT_CODE treats the
        // code as not successful.
        ResultParameter parameter0 = new ResultParameter();
        parameter0.setKey("TransEndDate");
        parameter0.setValue(cpsDTO.getTransEndDate());
        parameterList.add(parameter0);

        ResultParameter parameter4 = new ResultParameter();
        parameter4.setKey("TransEndTime");
        parameter4.setValue(cpsDTO.getTransEndTime());
        parameterList.add(parameter4);

        ResultParameter parameter5 = new ResultParameter();
        parameter5.setKey("Amount");
        parameter5.setValue(cpsDTO.getResultAmount());
        parameterList.add(parameter5);

        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter6 = new ResultParameter();
            parameter6.setKey("FailedReason");

            // fall back to the error message when no result reason is given
            if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter6.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter6.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter6);
        }

        // The result always carries exactly one reference item, ReservedField1, whatever its
        // value; this is the same key read from the request parameters.
        ReferenceData referenceData = new ReferenceData();
        ReferenceItem referenceItem = new ReferenceItem();
        referenceItem.setKey("ReservedField1");
        referenceItem.setValue(cpsDTO.getReservedField1());

        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceItemList.add(referenceItem);
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);

        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);


        // The response and result are attached only once they are fully built.
        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }

}
