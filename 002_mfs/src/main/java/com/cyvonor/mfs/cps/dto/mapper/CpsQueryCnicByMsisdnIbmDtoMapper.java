/*
 * Converts CNIC-by-MSISDN queries between the entity, DTO, CPS request and IBM-style request and
 * response forms. fromIBMRequestDTO reads an IBMBaseRequest into a
 * CpsQueryCnicByMsisdnIbmRequestDTO with fixed order settings. toIBMResponseDTO takes the CPS
 * result for that query together with the same IBMBaseRequest and builds the IBMBaseResponse. The
 * remaining methods move data between the entity and CpsQueryCnicByMsisdnDTO, either through a
 * ModelMapper made per call or through an in-place ObjectToObjectCopier copy. No state is kept
 * between calls.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCnicByMsisdnResultDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnIbmRequestDTO;
import com.cyvonor.common.cps.dto.CpsQueryCnicByMsisdnIbmCommunicatorResultDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.model.CpsQueryCnicByMsisdnIbm;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.CustomizedResult;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.QueryIdentityInformationResult;
import com.cyvonor.mfs.ibm.response.ReferenceData;
import com.cyvonor.mfs.ibm.response.ReferenceItem;
import com.cyvonor.mfs.ibm.response.ResultParameter;
import com.cyvonor.mfs.ibm.response.ResultParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class CpsQueryCnicByMsisdnIbmDtoMapper {

    public static List<CpsQueryCnicByMsisdnDTO> fromEntityList(
            List<CpsQueryCnicByMsisdnIbm> entityList) {
        // Entities are mapped to CpsQueryCnicByMsisdnDTO, and the result is a fixed-size list over
        // the mapped array.
        return Arrays
                .asList(getModelMapper()
                        .map(entityList, CpsQueryCnicByMsisdnDTO[].class));
    }

    public static Page<CpsQueryCnicByMsisdnDTO> fromPage(
            Page<CpsQueryCnicByMsisdnIbm> page,
            Pageable pageable) {
        // Maps only the current page's content and keeps the source's total count alongside the
        // caller's pageable.
        return new PageImpl<>(fromEntityList(page.getContent()), pageable,
                page.getTotalElements());
    }

    public static CpsQueryCnicByMsisdnIbm toEntity(
            CpsQueryCnicByMsisdnDTO dto) {
        return getModelMapper().map(dto,
                CpsQueryCnicByMsisdnIbm.class);
    }

    public static void mapDtoToEntity(CpsQueryCnicByMsisdnDTO dto,
                                      CpsQueryCnicByMsisdnIbm entity) {
        // Copy failures are rethrown as unchecked exceptions, so the caller sees them.
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsQueryCnicByMsisdnDTO fromEntity(
            CpsQueryCnicByMsisdnIbm entity) {
        return getModelMapper().map(entity,
                CpsQueryCnicByMsisdnDTO.class);
    }

    public static void mapEntityToDTO(CpsQueryCnicByMsisdnIbm entity,
                                      CpsQueryCnicByMsisdnDTO dto) {
        try {
            // Copies from the entity into an existing DTO; any failure is wrapped in
            // IllegalStateException.
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static CpsQueryCnicByMsisdnIbmCommunicatorResultDTO toCpsQueryCnicByMsisdnIbmCommunicatorResultDTO(CpsQueryCnicByMsisdnDTO dto) {
        // Produces the communicator result type from the common package; toIBMResponseDTO takes
        // CpsQueryCnicByMsisdnResultDTO instead.
        return getModelMapper().map(dto, CpsQueryCnicByMsisdnIbmCommunicatorResultDTO.class);

    }

    public static CpsResponseDTO toResponseDTO(CpsQueryCnicByMsisdnDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);

    }

    public static CpsQueryCnicByMsisdnIbmRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto) {
        CpsQueryCnicByMsisdnIbmRequestDTO dto = new CpsQueryCnicByMsisdnIbmRequestDTO();
        // Identity parts are optional, and each null part leaves its fields unset. The receiver
        // identifier becomes the MSISDN; the initiator's identifier, credential and type become
        // the user name, PIN and PIN type; and the caller supplies the third-party ID, password
        // and caller type.
        if(ibmDto.getIdentity() != null) {
            if(ibmDto.getIdentity().getReceiverParty() != null) {
                dto.setMsisdn(ibmDto.getIdentity().getReceiverParty().getIdentifier());
                dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());

            }
            if(ibmDto.getIdentity().getInitiator() != null) {
                dto.setUserName(ibmDto.getIdentity().getInitiator().getIdentifier());
                dto.setUserPin(ibmDto.getIdentity().getInitiator().getSecurityCredential());
                dto.setPinType(ibmDto.getIdentity().getInitiator().getIdentifierType());

            }
            if(ibmDto.getIdentity().getCaller() != null) {
                dto.setThirdPartyId(ibmDto.getIdentity().getCaller().getThirdPartyID());
                dto.setPassword(ibmDto.getIdentity().getCaller().getPassword());
                dto.setCallerType(ibmDto.getIdentity().getCaller().getCallerType());
            }
        }

        // The transaction itself is not null-checked, so a request without one throws
        // NullPointerException here.
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());

        // Fixed settings for this query: not a retailer, PIN not hard-coded, order type IBM,
        // sub-order type the QueryCNICByMSISDN command, and wait for the CPS result.
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.QueryCNICByMSISDN.command());
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());

        if(ibmDto.getTransaction().getParameters() != null
                && ibmDto.getTransaction().getParameters().getParameter() != null
                && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
            ibmDto.getTransaction().getParameters().getParameter().forEach(obj->{
                // Because of the else-if, one parameter sets at most one field, and other keys,
                // including TargetCNIC, are ignored. A repeated key keeps its last value, and each
                // key must be non-null because equals is called on it.
                if(obj.getKey().equals("TargetMSISDN")) {
                    dto.setTargetMsisdn(obj.getValue());
                }else if(obj.getKey().equals("ChannelCode")) {
                    dto.setChannelCode(obj.getValue());
                }
            });
        }
        return dto;
    }

    /**
     * No TransEndDate or TransEndTime entries are added here, so the parameter list always has
     * exactly one entry, either FailedReason or CNIC.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsQueryCnicByMsisdnResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
        IBMBaseResponse dto = new IBMBaseResponse();
        // The Response carries the CPS conversation ID and codes plus the request's originator
        // conversation ID, and its service status is "0" in every case.
        com.cyvonor.mfs.ibm.response.Response response = new com.cyvonor.mfs.ibm.response.Response();
        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());
        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        response.setServiceStatus("0");

        com.cyvonor.mfs.ibm.response.Result result = new com.cyvonor.mfs.ibm.response.Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());
        result.setConversationID(cpsDTO.getConversationID());
        // A missing CPS conversation ID is replaced in the Result only, not in the Response, by
        // the string form of the id; an id of 7 gives "7".
        if(result.getConversationID() == null) {
            result.setConversationID(""+cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        result.setTransactionId(cpsDTO.getCpsTransactionID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        String resultCode = cpsDTO.getResultCode();
        // FailedReason is added only for non-success codes; on success the list carries the CNIC.
        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");
            // ErrorMsg is used only when Util.isEmpty holds for ResultReason and
            // Util.isNotNullAndEmpty holds for ErrorMsg; otherwise ResultReason is passed on as it
            // is.
            if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        } else {
            // The CNIC value is taken from targetCnic and is added even when that value is null.
            ResultParameter cnic = new ResultParameter();
            cnic.setKey("CNIC");
            cnic.setValue(cpsDTO.getTargetCnic());
            parameterList.add(cnic);
        }

        parameters.setResultParameter(parameterList);

        result.setResultParameters(parameters);

        // Reference data is always attached with an empty item list, so readers of the Result get
        // an empty list rather than null.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);

        result.setReferenceData(referenceData);

        // The customized result always holds a new, empty QueryIdentityInformationResult; no CPS
        // data is copied into it.
        CustomizedResult customizedResult = new CustomizedResult();
        QueryIdentityInformationResult queryIdentityInformationResult = new QueryIdentityInformationResult();
        customizedResult.setQueryIdentityInformationResult(queryIdentityInformationResult);

        result.setCustomizedResult(customizedResult);

        dto.setResponse(response);
        dto.setResult(result);
        return dto;

    }

    /**
     * Each call makes a new mapper that ignores ambiguous destination matches and matches fields
     * directly as well as through accessors.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);
        return modelMapper;
    }


}
