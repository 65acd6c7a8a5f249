/*
 * Converts collect-remittance-via-bio records between the entity, its DTO and
 * CpsCollectRemittanceViaBIOResultDTO. It also turns an IBMBaseRequest into a CpsRequestDTO and
 * pairs a CpsQueryCustomerInfoResultDTO with that same request to build an IBMBaseResponse. Entity
 * and DTO conversions that create a new object go through a freshly configured ModelMapper. The
 * two in-place copies use ObjectToObjectCopier instead. Every method is static and no state is
 * kept between calls, so calls can come in any order, though toIBMResponseDTO expects the request
 * that fromIBMRequestDTO was given.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCollectRemittanceViaBIOResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCollectRemittanceViaBioDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCollectRemittanceViaBio;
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
import java.util.Objects;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsCollectremittanceviabioV2DtoMapper {

    /**
     * Maps the whole list into a DTO array in one ModelMapper call and wraps it with
     * Arrays.asList, so the returned list is fixed-size: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<CpsCollectRemittanceViaBioDTO> fromEntityList(List<CpsCollectRemittanceViaBio> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CpsCollectRemittanceViaBioDTO[].class));
    }

    /**
     * Only the content is converted; the total comes from entityPage and the page request is the
     * one passed in, so the caller should pass the pageable the query used. The raw PageImpl
     * constructor compiles as an unchecked conversion.
     */
    public static Page<CpsCollectRemittanceViaBioDTO> fromPage(Page<CpsCollectRemittanceViaBio> entityPage, Pageable pageable) {
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    /**
     * Unlike the result-DTO conversions below, this has no null guard, so a null dto is handed
     * straight to ModelMapper.
     */
    public static CpsCollectRemittanceViaBio toEntity(CpsCollectRemittanceViaBioDTO dto) {
        return getModelMapper().map(dto, CpsCollectRemittanceViaBio.class);
    }

    /**
     * A failure inside the copy is rethrown as an IllegalStateException, so the caller is told
     * that it happened. mapEntityToDTO behaves the same way.
     */
    public static void mapDtoToEntity(CpsCollectRemittanceViaBioDTO dto, CpsCollectRemittanceViaBio entity) {
        try {
            // Writes into the entity the caller already holds instead of returning a new object as
            // toEntity does.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Creates a new DTO; mapEntityToDTO is the variant that fills a DTO the caller already has.
     */
    public static CpsCollectRemittanceViaBioDTO fromEntity(CpsCollectRemittanceViaBio entity) {
        return getModelMapper().map(entity, CpsCollectRemittanceViaBioDTO.class);
    }

    public static void mapEntityToDTO(CpsCollectRemittanceViaBio entity, CpsCollectRemittanceViaBioDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A null dto returns null without reaching ModelMapper; otherwise properties are matched by
     * name into the result DTO.
     */
    public static CpsCollectRemittanceViaBIOResultDTO toCpsCollectRemittanceViaBIOResultDTO(CpsCollectRemittanceViaBioDTO dto) {
        if (Objects.isNull(dto)) {
            return null;
        }
        return getModelMapper().map(dto, CpsCollectRemittanceViaBIOResultDTO.class);
    }

    /**
     * Same null rule as the DTO overload, mapping straight from the entity without an intermediate
     * DTO.
     */
    public static CpsCollectRemittanceViaBIOResultDTO toCpsCollectRemittanceViaBIOResultDTO(CpsCollectRemittanceViaBio entity) {
        if (Objects.isNull(entity)) {
            return null;
        }
        return getModelMapper().map(entity, CpsCollectRemittanceViaBIOResultDTO.class);
    }

    /**
     * A new mapper is built and configured on every call, so no mapper or cached type map is
     * shared between calls or threads. With ambiguity ignored, a destination property that several
     * source properties could fill is left unmapped instead of failing the map. Field matching
     * lets it match fields as well as accessors.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }

    /**
     * ibmDto must not be null, because its getters are called unchecked. Identity, its receiver,
     * initiator and caller parts, and transaction may each be null, and a null part leaves its
     * target fields unset.
     */
    public static CpsRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto){
        CpsRequestDTO dto = new CpsRequestDTO();

        if (Objects.nonNull(ibmDto.getIdentity())) {
            if (Objects.nonNull(ibmDto.getIdentity().getReceiverParty())) {
                dto.setMsisdn(ibmDto.getIdentity().getReceiverParty().getIdentifier());
                dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());
            }
            if (Objects.nonNull(ibmDto.getIdentity().getInitiator())) {
                dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
                // The initiator's security credential becomes the user PIN, and its identifier
                // type becomes the PIN type.
                dto.setUserPin(ibmDto.getIdentity().getInitiator().getSecurityCredential());
                dto.setPinType(ibmDto.getIdentity().getInitiator().getIdentifierType());
            }
            if (Objects.nonNull(ibmDto.getIdentity().getCaller())) {
                dto.setThirdPartyId(ibmDto.getIdentity().getCaller().getThirdPartyID());
                dto.setPassword(ibmDto.getIdentity().getCaller().getPassword());
                dto.setCallerType(ibmDto.getIdentity().getCaller().getCallerType());
            }
        }
        if (Objects.nonNull(ibmDto.getTransaction())) {
            // The originator conversation ID doubles as the tracking ID; toIBMResponseDTO echoes
            // the same ID back from the request.
            dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        }

        // These values are fixed whatever the input, including the QueryCustomerInfo command as
        // sub order type, application ID 111 and waiting for the result.
        dto.setDeviceImei("IBM-TEST");
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.QueryCustomerInfo.command());
        dto.setApplicationId(111L);
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());

        // Take the channel code from the transaction parameters
        if(Objects.nonNull(ibmDto.getTransaction())
                && Objects.nonNull(ibmDto.getTransaction().getParameters())
                && Objects.nonNull(ibmDto.getTransaction().getParameters().getParameter())
                && ibmDto.getTransaction().getParameters().getParameter().size()>0){
            // Every parameter is visited, so if several carry the key ChannelCode the last one
            // wins. The match is case-sensitive, and with no match the channel code stays unset.
            ibmDto.getTransaction().getParameters().getParameter().forEach(obj -> {
                if(obj.getKey().equals("ChannelCode")){
                    dto.setChannelCode(obj.getValue());
                }
            });
        }

        dto.setIsRetailer(YES_NO_CODE.N.code());

        return dto;
    }

    /**
     * Both arguments must be non-null, and ibmDTO must carry a transaction, since getTransaction()
     * is dereferenced without a check. The response part always reports service status "0"; the
     * outcome is carried by the result part.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsQueryCustomerInfoResultDTO cpsDTO, IBMBaseRequest ibmDTO){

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
        // Only the result part falls back to the record ID as a string, so ID 42 gives "42"; the
        // response part above keeps a null conversation ID as it is.
        if(Objects.isNull(result.getConversationID())) {
            result.setConversationID(""+cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        String resultCode = cpsDTO.getResultCode();

        // Reference data is attached with an empty item list on both branches, so the returned
        // result always has a reference section.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);
        QueryCustomerInfoResult queryCustomerInfoResult = new QueryCustomerInfoResult();
        // Failure branch: exactly three parameters are added, in the order TransEndDate,
        // TransEndTime, FailedReason, and the customer-info result stays an empty object. On
        // success the parameter list stays empty and customer data is filled instead.
        if(CPS_RESULT_CODE.isNotSuccess(resultCode)){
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
            // The error message is used only when the reason is empty and the message has content.
            // For example, reason "" with message "timeout" gives "timeout". Reason "X" gives "X"
            // whatever the message. If both are empty, the empty reason is kept.
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        } else {
            // Copies completion time plus the customer's basic, trust-level, rule-profile and
            // charge-profile fields one by one into a new CustomerBasicData.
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

        result.setQueryCustomerInfoResult(queryCustomerInfoResult);

        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }
}
