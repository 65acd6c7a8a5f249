/*
 * Converts the stored customer-info record to and from its DTO and to the CPS customer-info result
 * using ModelMapper. It also maps an IBM request to a CPS QueryCustomerInfo request, and the CPS
 * result back to an IBM response. fromIBMRequestDTO takes credentials from the identity block, the
 * tracking id from the transaction and the channel code from transaction parameters, then sets
 * fixed order flags. toIBMResponseDTO fills either failure parameters or the customer data
 * sections, chosen by the CPS result code. Every method is static, and each ModelMapper call
 * builds its own mapper.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.C2OLinkData;
import com.cyvonor.mfs.ibm.response.C2OLinkItem;
import com.cyvonor.mfs.ibm.response.CredentialData;
import com.cyvonor.mfs.ibm.response.CredentialItem;
import com.cyvonor.mfs.ibm.response.CustomerBasicData;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.QueryCustomerInfoResult;
import com.cyvonor.mfs.ibm.response.ReferenceData;
import com.cyvonor.mfs.ibm.response.ReferenceItem;
import com.cyvonor.mfs.ibm.response.Response;
import com.cyvonor.mfs.ibm.response.Result;
import com.cyvonor.mfs.ibm.response.ResultParameter;
import com.cyvonor.mfs.ibm.response.ResultParameters;
import com.cyvonor.mfs.ibm.response.SIMDeviceData;
import com.cyvonor.mfs.ibm.response.SIMDeviceItem;
import com.cyvonor.mfs.ibm.response.SegmentData;
import com.cyvonor.mfs.ibm.response.SegmentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsQuerycustomerInfoIbmDtoMapper {


    public static List<CpsQuerycustomerInfoIbmDTO> fromEntityList(List<CpsQuerycustomerInfoIbm> entityList) {
        // Arrays.asList gives a fixed-size list over the mapped array, so callers cannot add or
        // remove entries.
        return Arrays.asList(getModelMapper().map(entityList, CpsQuerycustomerInfoIbmDTO[].class));
    }

    public static Page<CpsQuerycustomerInfoIbmDTO> fromPage(Page<CpsQuerycustomerInfoIbm> entityPage, Pageable pageable) {
        // Only the current content is converted; the total count comes from the entity page and
        // the caller's pageable supplies page number and size.
        return new PageImpl<>(CpsQuerycustomerInfoIbmDtoMapper.fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    public static CpsQuerycustomerInfoIbm toEntity(CpsQuerycustomerInfoIbmDTO dto) {
        // Creates a new entity; mapDtoToEntity writes onto one that already exists.
        return getModelMapper().map(dto, CpsQuerycustomerInfoIbm.class);
    }

    /**
     * A failed copy is rethrown as an IllegalStateException, and the entity may hold part of the
     * values.
     */
    public static void mapDtoToEntity(CpsQuerycustomerInfoIbmDTO dto, CpsQuerycustomerInfoIbm entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }



    }

    public static CpsQuerycustomerInfoIbmDTO fromEntity(CpsQuerycustomerInfoIbm entity) {
        return getModelMapper().map(entity, CpsQuerycustomerInfoIbmDTO.class);
    }

    /**
     * As with mapDtoToEntity, a failure is rethrown and the DTO may be partly filled.
     */
    public static void mapEntityToDTO(CpsQuerycustomerInfoIbm entity, CpsQuerycustomerInfoIbmDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsQueryCustomerInfoResultDTO toCpsQueryCustomerInfoResultDTO(CpsQuerycustomerInfoIbmDTO dto) {
        // Null in, null out, without calling ModelMapper; the entity overload below follows the
        // same rule.
        if (dto == null) {
            return null;
        }
        return getModelMapper().map(dto, CpsQueryCustomerInfoResultDTO.class);
    }

    public static CpsQueryCustomerInfoResultDTO toCpsQueryCustomerInfoResultDTO(CpsQuerycustomerInfoIbm entity) {
        // Both overloads take a reference type, so a bare null literal argument would not compile
        // without a cast.
        if (entity == null) {
            return null;
        }
        return getModelMapper().map(entity, CpsQueryCustomerInfoResultDTO.class);
    }

    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // Ambiguous destination properties are left unset rather than throwing, and fields may be
        // matched directly as well as through accessors.
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);

        return modelMapper;
    }

    /**
     * Builds a new request on every call, and ibmDto itself must be non-null. The transaction is
     * null-checked, so a request without one gets no tracking id or channel code. The MSISDN comes
     * only from the receiver party.
     */
    public static CpsRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto) {
        CpsRequestDTO dto = new CpsRequestDTO();

        // Each identity party is optional; a missing one leaves its CPS fields unset.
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
        // Fixed values: not a retailer, no hard-coded PIN, order type IBM, sub-order
        // QueryCustomerInfo, and wait for the CPS result.
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.QueryCustomerInfo.command());
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());

        // Each check guards the next call in the chain; an empty parameter list skips the loop.
        if (ibmDto.getTransaction() != null && ibmDto.getTransaction().getParameters() != null && ibmDto.getTransaction().getParameters().getParameter() != null && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {


            ibmDto.getTransaction().getParameters().getParameter().forEach(obj -> {
                // The key match is exact and case-sensitive, and every parameter must have a
                // non-null key. If ChannelCode appears twice, say A then B, the later value B
                // wins.
                if (obj.getKey().equals("ChannelCode")) {
                    dto.setChannelCode(obj.getValue());
                }


            });
        }
        dto.setIsRetailer(YES_NO_CODE.N.code());


        return dto;

    }

    /**
     * cpsDTO and ibmDTO's transaction must be non-null. The result code picks one of two paths.
     * Failure fills the parameter list and leaves the customer-info result empty. Success fills
     * the customer sections and leaves the parameter list empty.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsQueryCustomerInfoResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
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
        // Only Result falls back to the record id as text when CPS gave no conversation ID, so id
        // 42 gives "42".
        if (result.getConversationID() == null) {
            result.setConversationID(cpsDTO.getId() + "");
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<ResultParameter>();

        String resultCode = cpsDTO.getResultCode();
        // Reference data is always an empty list.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);



        // Created before the branch and attached on both paths, so a failed response still has a
        // QueryCustomerInfoResult object, just with nothing set on it.
        QueryCustomerInfoResult queryCustomerInfoResult = new QueryCustomerInfoResult();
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
            // The error message is used only when Util.isEmpty holds for the result reason and
            // Util.isNotNullAndEmpty holds for the message; otherwise the reason is used, even
            // when empty.
            if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }

            parameterList.add(parameter5);


        } else {

            queryCustomerInfoResult.setBoCompletedTime(cpsDTO.getBOCompletedTime());



            // Basic data is copied field by field from the flat CPS result; rule and charge
            // profiles each arrive as an id and name pair.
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

            SegmentData segmentData = new SegmentData();
            List<SegmentItem> segmentList = new ArrayList<SegmentItem>();
            // Each of the four lists on this path starts empty and stays empty when the matching
            // CPS list is null, so a successful response has all four sections.
            if (cpsDTO.getCpsSegmentDataIbmDTOList() != null) {
                cpsDTO.getCpsSegmentDataIbmDTOList().forEach(obj -> {
                    SegmentItem segmentItem = new SegmentItem();
                    segmentList.add(segmentItem);


                });
            }
            segmentData.setSegmentItem(segmentList);
            queryCustomerInfoResult.setSegmentData(segmentData);


            CredentialData credentialData = new CredentialData();
            List<CredentialItem> credentialList = new ArrayList<CredentialItem>();

            if (cpsDTO.getCpsCredentialDataIbmDTOList() != null) {
                cpsDTO.getCpsCredentialDataIbmDTOList().forEach(obj -> {
                    CredentialItem item = new CredentialItem();
                    item.setCredentialType(obj.getCredentialType());
                    item.setCredentialStatus(obj.getCredentialStatus());
                    item.setExpirationTime(obj.getExpirationTime());
                    credentialList.add(item);


                });
            }
            credentialData.setCredentialItem(credentialList);
            queryCustomerInfoResult.setCredentialData(credentialData);


            // One SIMDeviceItem per CPS entry, in source order; the SIM size is read from
            // getSimeSize.
            SIMDeviceData simData = new SIMDeviceData();
            List<SIMDeviceItem> simList = new ArrayList<SIMDeviceItem>();
            if (cpsDTO.getCpsSimDeviceDataIbmDTOList() != null) {
                cpsDTO.getCpsSimDeviceDataIbmDTOList().forEach(obj -> {
                    SIMDeviceItem item = new SIMDeviceItem();
                    item.setMsisdn(obj.getMsisdn());
                    item.setIccid(obj.getIccid());
                    item.setSimSize(obj.getSimeSize());
                    item.setDeviceStatus(obj.getDeviceStatus());
                    simList.add(item);


                });
            }
            simData.setSimDeviceItem(simList);
            queryCustomerInfoResult.setSimDeviceData(simData);


            C2OLinkData c2oData = new C2OLinkData();
            List<C2OLinkItem> c2oList = new ArrayList<C2OLinkItem>();

            if (cpsDTO.getCpsC2oLinkDataIbmDTOList() != null) {
                cpsDTO.getCpsC2oLinkDataIbmDTOList().forEach(obj -> {
                    C2OLinkItem item = new C2OLinkItem();

                    c2oList.add(item);
                });
            }

            c2oData.setC2oLinkItem(c2oList);
            queryCustomerInfoResult.setC2oLinkData(c2oData);
        }
        result.setQueryCustomerInfoResult(queryCustomerInfoResult);




        // Parameters are attached only after the branch, when the list already holds its three
        // failure entries or is still empty.
        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        dto.setResponse(response);
        dto.setResult(result);



        return dto;


    }
}
