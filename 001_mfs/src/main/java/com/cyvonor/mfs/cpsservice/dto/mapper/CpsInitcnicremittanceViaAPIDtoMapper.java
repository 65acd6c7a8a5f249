/*
 * Converts the CNIC remittance via API entity, its service DTO and its result DTO with
 * ModelMapper, and translates envelopes to and from the service's customer-info DTOs.
 * getModelMapper returns a new, identically configured mapper on every call, so conversions share
 * no state. The two copy methods fill caller-supplied objects through ObjectToObjectCopier and
 * rethrow any failure unchecked. fromIBMRequestDTO builds a CpsRequestDTO from an incoming
 * envelope. toIBMResponseDTO builds the reply envelope from a CpsQueryCustomerInfoResultDTO, and
 * the same request must be passed again so its originator conversation ID can be echoed.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCNICRemittanceViaAPIResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitcnicremittanceViaAPIDTO;
import com.cyvonor.mfs.cpsservice.model.CpsInitcnicremittanceViaAPI;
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
 * Holds only static conversion methods and no fields.
 */
public class CpsInitcnicremittanceViaAPIDtoMapper {

    public static List<CpsInitcnicremittanceViaAPIDTO> fromEntityList(final List<CpsInitcnicremittanceViaAPI> entityList) {
        // The mapped array is wrapped by Arrays.asList, giving a fixed-size list backed by that
        // array; structural changes on it throw UnsupportedOperationException.
        return Arrays.asList(getModelMapper().map(entityList, CpsInitcnicremittanceViaAPIDTO[].class));
    }

    public static Page<CpsInitcnicremittanceViaAPIDTO> fromPage(final Page<CpsInitcnicremittanceViaAPI> entityPage, final Pageable pageable) {
        // Converts just the page content. The total element count is kept from the source page,
        // while page number and size come from the pageable argument.
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsInitcnicremittanceViaAPI toEntity(final CpsInitcnicremittanceViaAPIDTO dto) {
        return getModelMapper().map(dto, CpsInitcnicremittanceViaAPI.class);
    }

    /**
     * Fills an existing entity in place. Exceptions are rethrown as an IllegalStateException; the
     * entity may then be half-populated.
     */
    public static void mapDtoToEntity(CpsInitcnicremittanceViaAPIDTO src, CpsInitcnicremittanceViaAPI to) {
        try {
            ObjectToObjectCopier.populateObject(src, to);
        } catch (Exception e) {
            throw new IllegalStateException("Could not copy DTO properties into entity", e);
        }
    }

    public static CpsInitcnicremittanceViaAPIDTO fromEntity(final CpsInitcnicremittanceViaAPI entity) {
        return getModelMapper().map(entity, CpsInitcnicremittanceViaAPIDTO.class);
    }

    /**
     * Fills an existing DTO from the entity. On failure the cause is wrapped in
     * IllegalStateException, and anything copied before the failure stays on the DTO.
     */
    public static void mapEntityToDTO(CpsInitcnicremittanceViaAPI src, CpsInitcnicremittanceViaAPIDTO to) {
        try {
            ObjectToObjectCopier.populateObject(src, to);
        } catch (Exception e) {
            throw new IllegalStateException("Could not copy entity properties into DTO", e);
        }
    }


    /**
     * A null DTO returns null directly; otherwise ModelMapper builds a new result DTO by matching
     * property names.
     */
    public static CpsInitCNICRemittanceViaAPIResultDTO toCpsInitCNICRemittanceViaAPIResultDTO(final CpsInitcnicremittanceViaAPIDTO dto) {
        if (dto == null) {
            return null;
        }
        return getModelMapper().map(dto, CpsInitCNICRemittanceViaAPIResultDTO.class);
    }

    /**
     * Entity overload of the same conversion, with the same null short-circuit.
     */
    public static CpsInitCNICRemittanceViaAPIResultDTO toCpsInitCNICRemittanceViaAPIResultDTO(final CpsInitcnicremittanceViaAPI entity) {
        if (entity == null) {
            return null;
        }
        return getModelMapper().map(entity, CpsInitCNICRemittanceViaAPIResultDTO.class);
    }

    /**
     * Ambiguity-ignored mode leaves a destination property unmapped when more than one source
     * property fits it, instead of throwing. Field matching also allows direct field matches.
     */
    private static ModelMapper getModelMapper() {
        final ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration()
                .setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);
        return modelMapper;
    }

    /**
     * The request object must be non-null. Its nested identity parts and its transaction are
     * null-checked one by one, and a missing part simply leaves the matching target fields unset.
     */
    public static CpsRequestDTO fromIBMRequestDTO(
        IBMBaseRequest ibmDto) {

        CpsRequestDTO dto = new CpsRequestDTO();

        if (ibmDto.getIdentity() != null) {
            if (ibmDto.getIdentity().getReceiverParty() != null) {
                // The receiver party's identifier and identifier type describe the customer being
                // queried.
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
        // These assignments ignore the input: a fixed device string, non-retailer, no hard-coded
        // PIN, a literal order type, the QueryCustomerInfo sub-order command, application ID 111
        // and a wait-for-result flag.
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


        // The loop keeps the last ChannelCode value it sees. Because equals is called on each
        // parameter's key, every parameter must have a non-null key.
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
     * cpsDTO and ibmDTO must be non-null, and ibmDTO's transaction must exist, since its
     * originator conversation ID is read unguarded twice.
     */
    public static IBMBaseResponse toIBMResponseDTO(
        CpsQueryCustomerInfoResultDTO cpsDTO, IBMBaseRequest ibmDTO) {

        IBMBaseResponse dto = new IBMBaseResponse();

        Response response = new Response();


        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());
        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        // Service status is set to "0" on every call.
        response.setServiceStatus("0");


        Result result = new Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());
        result.setConversationID(cpsDTO.getConversationID());
        // A missing conversation ID is replaced by the record ID converted to text. For example,
        // ID 7 becomes "7", and a null ID becomes "null".
        if (result.getConversationID() == null) {
            result.setConversationID(""+cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();

        String resultCode = cpsDTO.getResultCode();

        // An empty reference item list is always attached, so readers never see null reference
        // data.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);

        QueryCustomerInfoResult queryCustomerInfoResult = new QueryCustomerInfoResult();

        // The failure branch fills only result parameters (end date, end time and failed reason).
        // The success branch fills only customer basic data and the completion time, leaving the
        // parameter list empty.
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

            // The error message is chosen only if the reason passes Util.isEmpty and the message
            // passes Util.isNotNullAndEmpty; in every other case the reason is copied as is.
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

        // Attached on both branches, so the result always carries this object, empty when the code
        // was not a success.
        result.setQueryCustomerInfoResult(queryCustomerInfoResult);

        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }
}
