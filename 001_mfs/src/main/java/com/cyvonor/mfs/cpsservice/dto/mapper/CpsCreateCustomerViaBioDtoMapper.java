/*
 * Converts create-customer-via-bio records between the entity, its DTO and
 * CpsCreateCustomerViaBioResultDTO. It also turns an IBMBaseRequest into a CpsRequestDTO and
 * combines a CpsQueryCustomerInfoResultDTO with that request into an IBMBaseResponse. Conversions
 * that produce a new object use a ModelMapper built per call. The in-place copies delegate to
 * ObjectToObjectCopier. All methods are static and share no state; the response builder only needs
 * the same request passed in so it can echo the originator conversation ID.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCreateCustomerViaBioResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsCreateCustomerViaBioDTO;
import com.cyvonor.mfs.cpsservice.model.CpsCreateCustomerViaBio;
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

public class CpsCreateCustomerViaBioDtoMapper {

    public static List<CpsCreateCustomerViaBioDTO> fromEntityList(List<CpsCreateCustomerViaBio> entityList) {
        // One ModelMapper call maps the list into a DTO array, and Arrays.asList wraps it in a
        // fixed-size list, so adding or removing throws UnsupportedOperationException.
        return Arrays.asList(getModelMapper().map(entityList, CpsCreateCustomerViaBioDTO[].class));
    }

    public static Page<CpsCreateCustomerViaBioDTO> fromPage(Page<CpsCreateCustomerViaBio> entityPage, Pageable pageable) {
        // The converted content is combined with the caller's pageable and the total element count
        // of entityPage, so the pageable passed should match the one the query ran with. The
        // PageImpl is created raw, as an unchecked conversion.
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsCreateCustomerViaBio toEntity(CpsCreateCustomerViaBioDTO dto) {
        // Has no null check, unlike toCpsCreateCustomerViaBioResultDTO, so a null dto reaches
        // ModelMapper directly.
        return getModelMapper().map(dto, CpsCreateCustomerViaBio.class);
    }

    /**
     * Any exception from the copy is rethrown as an IllegalStateException, so the caller can
     * distinguish a failed copy from a successful one. mapEntityToDTO works the same way.
     */
    public static void mapDtoToEntity(CpsCreateCustomerViaBioDTO dto, CpsCreateCustomerViaBio entity) {
        try {
            // Fills the entity the caller passes rather than creating one, which is how this
            // differs from toEntity.
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsCreateCustomerViaBioDTO fromEntity(CpsCreateCustomerViaBio entity) {
        // Returns a new DTO; mapEntityToDTO fills one the caller already holds.
        return getModelMapper().map(entity, CpsCreateCustomerViaBioDTO.class);
    }

    public static void mapEntityToDTO(CpsCreateCustomerViaBio entity, CpsCreateCustomerViaBioDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Returns null for a null dto; only a DTO overload exists here, so an entity has to go through
     * fromEntity first.
     */
    public static CpsCreateCustomerViaBioResultDTO toCpsCreateCustomerViaBioResultDTO(CpsCreateCustomerViaBioDTO dto) {
        if (Objects.isNull(dto)) {
            return null;
        }
        return getModelMapper().map(dto, CpsCreateCustomerViaBioResultDTO.class);
    }

    /**
     * Each call creates and configures its own ModelMapper, so none is shared across calls or
     * threads. Ignoring ambiguity skips destination properties with more than one possible source
     * instead of raising an error, and field matching also considers fields, not only getters and
     * setters.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }

    /**
     * ibmDto itself must be non-null, as its getters are called without a check. Any of identity,
     * receiver party, initiator, caller and transaction may be null, which leaves the fields they
     * feed unset.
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
                // The security credential is carried as the user PIN and the initiator's
                // identifier type as the PIN type.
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
            // The originator conversation ID is reused as the tracking ID, and toIBMResponseDTO
            // returns the same ID from the request.
            dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        }

        // Constant settings independent of the request follow; the sub order type is the
        // QueryCustomerInfo command and the application ID is 111.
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
            // All parameters are scanned, so a later ChannelCode entry overrides an earlier one.
            // Keys are compared case-sensitively, and the channel code stays unset when none
            // matches.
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
     * cpsDTO and ibmDTO must be non-null, and ibmDTO's transaction must be present, because it is
     * read twice without a check. Service status is fixed at "0" in the response part.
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
        // The fallback applies only to the result part: a missing conversation ID becomes the
        // record ID as text, for example 7 becomes "7".
        if(Objects.isNull(result.getConversationID())) {
            result.setConversationID(""+cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        String resultCode = cpsDTO.getResultCode();

        // An empty reference item list is attached whatever the outcome, so the result never lacks
        // a reference section.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);
        QueryCustomerInfoResult queryCustomerInfoResult = new QueryCustomerInfoResult();
        // On a non-success code the result carries TransEndDate, TransEndTime and FailedReason, in
        // that order, beside an empty customer-info object. On success no parameters are added and
        // customer data is filled.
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
            // The reason wins unless it is empty and the error message has content. Reason "" with
            // message "rejected" yields "rejected", while reason "R1" yields "R1" regardless of
            // the message.
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        } else {
            // Copies completion time and each basic, trust, rule-profile and charge-profile field
            // into a new CustomerBasicData attached to the result.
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
