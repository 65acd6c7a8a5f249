/*
 * Maps the stored CNIC remittance entity to and from its service DTO and a result DTO with
 * ModelMapper, and converts between request/response envelopes and the service's customer-info
 * DTOs. Every ModelMapper-based method gets a freshly configured mapper from getModelMapper, so no
 * mapping state is shared between calls. The in-place copy methods go through ObjectToObjectCopier
 * and wrap its failures unchecked. fromIBMRequestDTO turns an incoming envelope into a
 * CpsRequestDTO. toIBMResponseDTO builds the outgoing envelope from a
 * CpsQueryCustomerInfoResultDTO and needs the original request again to echo its originator
 * conversation ID.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransOftCreditOtcResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTransOftCreditOtcDTO;
import com.cyvonor.mfs.cpsservice.model.CpsInitTransOftCreditOtc;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.CustomerBasicData;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.QueryCustomerInfoResult;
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

/**
 * Static helpers only; each mapping method builds what it needs per call.
 */
public class CpsInitTransOftCreditOtcDtoMapper {

    public static List<CpsInitTransOftCreditOtcDTO> fromEntityList(final List<CpsInitTransOftCreditOtc> entityList) {
        // ModelMapper produces a DTO array, and Arrays.asList wraps that array, so the returned
        // list is fixed-size: add or remove throws UnsupportedOperationException.
        return Arrays.asList(getModelMapper().map(entityList, CpsInitTransOftCreditOtcDTO[].class));
    }

    public static Page<CpsInitTransOftCreditOtcDTO> fromPage(final Page<CpsInitTransOftCreditOtc> entityPage, final Pageable pageable) {
        // Only the current page's content is converted. The total element count comes from the
        // source page and the page position comes from the given pageable, so passing a different
        // pageable moves the reported position but not the total.
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsInitTransOftCreditOtc toEntity(final CpsInitTransOftCreditOtcDTO dto) {
        return getModelMapper().map(dto, CpsInitTransOftCreditOtc.class);
    }

    /**
     * Copies into an existing entity. Any exception is rethrown unchecked, so the caller is
     * told when the target may be left partly filled.
     */
    public static void mapDtoToEntity(CpsInitTransOftCreditOtcDTO src, CpsInitTransOftCreditOtc to) {
        try {
            ObjectToObjectCopier.populateObject(src, to);
        } catch (Exception e) {
            throw new IllegalStateException("Copying DTO into entity failed", e);
        }
    }

    public static CpsInitTransOftCreditOtcDTO fromEntity(final CpsInitTransOftCreditOtc entity) {
        return getModelMapper().map(entity, CpsInitTransOftCreditOtcDTO.class);
    }

    /**
     * Writes entity state onto a DTO the caller already holds. A copier failure surfaces as
     * IllegalStateException with the original as cause, and fields copied before the failure
     * remain on the target.
     */
    public static void mapEntityToDTO(CpsInitTransOftCreditOtc src, CpsInitTransOftCreditOtcDTO to) {
        try {
            ObjectToObjectCopier.populateObject(src, to);
        } catch (Exception e) {
            throw new IllegalStateException("Copying entity into DTO failed", e);
        }
    }


    /**
     * Null input yields null instead of reaching ModelMapper; otherwise properties are matched by
     * name into a new result DTO.
     */
    public static CpsInitTransOftCreditOtcResultDTO toCpsInitTransOFTCreaditOTCResultDTO(final CpsInitTransOftCreditOtcDTO dto) {
        if (dto == null) {
            return null;
        }
        return getModelMapper().map(dto, CpsInitTransOftCreditOtcResultDTO.class);
    }

    public static CpsInitTransOftCreditOtcResultDTO toCpsInitTransOFTCreaditOTCResultDTO(final CpsInitTransOftCreditOtc entity) {
        if (entity == null) {
            return null;
        }
        return getModelMapper().map(entity, CpsInitTransOftCreditOtcResultDTO.class);
    }

    /**
     * With ambiguity ignored, a destination property that matches several source properties is
     * skipped instead of failing the whole mapping. Field matching lets fields match as well as
     * accessors.
     */
    private static ModelMapper getModelMapper() {
        final ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration()
                .setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);
        return modelMapper;
    }

    /**
     * ibmDto itself must be non-null. Identity, receiver party, initiator, caller and transaction
     * are each checked before use, and an absent part leaves its target fields unset.
     */
    public static CpsRequestDTO fromIBMRequestDTO(
        IBMBaseRequest ibmDto) {

        CpsRequestDTO dto = new CpsRequestDTO();

        if (ibmDto.getIdentity() != null) {
            if (ibmDto.getIdentity().getReceiverParty() != null) {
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

        if (ibmDto.getTransaction() != null) {
            dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        }
        // From here on, several values are fixed for every request whatever the input says: the
        // device string, the non-retailer flag, no hard-coded PIN, the order type, the
        // QueryCustomerInfo sub-order, application ID 111 and waiting for the service result.
        dto.setDeviceImei("IBM-TEST");
        dto.setIsRetailer(YES_NO_CODE.N.code());
        if (ibmDto.getIdentity() != null && ibmDto.getIdentity().getInitiator() != null) {
            dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
        }
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
       dto.setSubOrderType(CPS_COMMANDS.QueryCustomerInfo.command());
        dto.setApplicationId(111L);
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());


        // Every transaction parameter is scanned for ChannelCode; if several match, the last one
        // wins. The comparison calls equals on the parameter's own key, so each parameter needs a
        // non-null key.
        if (ibmDto.getTransaction() != null &&
            ibmDto.getTransaction().getParameters() != null &&
            ibmDto.getTransaction().getParameters().getParameter() != null &&
            ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
            ibmDto.getTransaction().getParameters().getParameter().forEach(obj -> {
                if (obj.getKey().equals("ChannelCode")) {
                    dto.setChannelCode(obj.getValue());
                }
            });
        }

        dto.setIsRetailer(YES_NO_CODE.N.code());

        return dto;
    }


    /**
     * Both arguments must be non-null, and ibmDTO must have a transaction, because its originator
     * conversation ID is read without a null check for both the response and the result.
     */
    public static IBMBaseResponse toIBMResponseDTO(
        CpsQueryCustomerInfoResultDTO cpsDTO, IBMBaseRequest ibmDTO) {

        IBMBaseResponse dto = new IBMBaseResponse();

        Response response = new Response();


        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());
        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        // Service status is always "0", independent of the result code.
        response.setServiceStatus("0");


        Result result = new Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());
        result.setConversationID(cpsDTO.getConversationID());
        // When the service gave no conversation ID, the record ID is used as text. For example, ID
        // 42 gives "42", while a null ID gives the text "null".
        if (result.getConversationID() == null) {
            result.setConversationID(""+cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();

        String resultCode = cpsDTO.getResultCode();

        // Reference data is always attached, with an empty item list rather than null.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);

        QueryCustomerInfoResult queryCustomerInfoResult = new QueryCustomerInfoResult();

        // On a non-success code, three parameters are added (end date, end time and failed
        // reason), and the customer-info block stays empty. On success no parameters are added and
        // customer basic data is filled instead.
        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter = new ResultParameter();
            parameter.setKey("TransEndDate");
            parameter.setValue(cpsDTO.getTransEndDate());
            parameterList.add(parameter);

            ResultParameter parameter2 = new ResultParameter();
            parameter2.setKey("TransEndTime");
            parameter2.setValue(cpsDTO.getTransEndTime());
            parameterList.add(parameter2);

            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");

            // The error message replaces the reason only when Util.isEmpty holds for the reason
            // and Util.isNotNullAndEmpty holds for the message. Otherwise the reason is used, even
            // if empty.
            if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        }else{
            queryCustomerInfoResult.setBoCompletedTime(cpsDTO.getBOCompletedTime());
            CustomerBasicData customerBasicData = new CustomerBasicData();
            customerBasicData.setCustomerType(cpsDTO.getCustomerType());
            customerBasicData.setIdentityStatus(cpsDTO.getIdentityStatus());
            customerBasicData.setRegistrationDate(cpsDTO.getRegistrationDate());
            customerBasicData.setRegisteredBy(cpsDTO.getRegisteredBy());
            customerBasicData.setPrimaryMSISDN(cpsDTO.getPrimaryMSISDN());
            customerBasicData.setLanguageCode(cpsDTO.getLanguageCode());
            customerBasicData.setTrustLevel(cpsDTO.getTrustLevel());
            customerBasicData.setTrustLevelName(cpsDTO.getTrustLevelName());
            customerBasicData.setRuleProfileID(cpsDTO.getRuleProfileId());
            customerBasicData.setRuleProfileName(cpsDTO.getRuleProfileName());
            customerBasicData.setChargeProfileID(cpsDTO.getChargeProfileId());
            customerBasicData.setChargeProfileName(cpsDTO.getChargeProfileName());

            queryCustomerInfoResult.setCustomerBasicData(customerBasicData);
        }

        // The query result object is attached on both paths, so it is present even when empty
        // after a failure.
        result.setQueryCustomerInfoResult(queryCustomerInfoResult);

        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }
}
