/*
 * Converts the stored identity-query record to and from its DTO and to CPS result DTOs using
 * ModelMapper. It also turns an incoming IBM request into a CPS identity-query request, and a CPS
 * identity-query result back into an IBM response. On the request side, copyIBMRequestDTO copies
 * the caller, initiator and receiver credentials and sets fixed order flags. The V2 copy reuses
 * it, then overrides the sub-order type and the V2 query fields. On the response side, the two
 * toIBMResponseDTO variants build a Response, a Result with empty reference data, one identity
 * entry per CPS identity, and result parameters that depend on the CPS result code. Every method
 * is static and no mapper state is shared between calls.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryIdentityInformationResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestQueryIdentityInformationV2DTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.model.CpsQueryIdentityInfoCommunicator;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.CustomizedResult;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;
import com.cyvonor.mfs.ibm.response.IdentityData;
import com.cyvonor.mfs.ibm.response.IdentityDataV2;
import com.cyvonor.mfs.ibm.response.IdentityInformation;
import com.cyvonor.mfs.ibm.response.IdentityInformationV2;
import com.cyvonor.mfs.ibm.response.QueryIdentityInformationResult;
import com.cyvonor.mfs.ibm.response.QueryIdentityInformationResultV2;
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

public class CpsQueryIdentityInfoCommunicatorDtoMapper {

    /**
     * Converts entity list to dto list
     */
    public static List<CpsQueryIdentityInfoCommunicatorDTO> fromEntityList(List<CpsQueryIdentityInfoCommunicator> entityList){
        // ModelMapper maps the whole list into an array, which Arrays.asList wraps as a fixed-size
        // list, so callers can replace entries but adding or removing throws
        // UnsupportedOperationException.
        return  Arrays.asList(getModelMapper().map(entityList,CpsQueryIdentityInfoCommunicatorDTO[].class));
    }

    /**
     * Converts entity page to dto page
     */
    public static Page<CpsQueryIdentityInfoCommunicatorDTO> fromPage(Page<CpsQueryIdentityInfoCommunicator> entityPage, Pageable pageable){
        // Only the current page's content is converted; the total comes from the entity page, so a
        // page of 10 rows out of 95 keeps totalElements 95, and the caller's pageable supplies
        // page number and size.
        return new PageImpl(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    /**
     * Converts dto to entity
     */
    public static CpsQueryIdentityInfoCommunicator toEntity(CpsQueryIdentityInfoCommunicatorDTO dto)
    {
        // Builds a new entity instance rather than updating one; mapDtoToEntity is the variant
        // that writes onto an entity already held.
        return getModelMapper().map(dto,CpsQueryIdentityInfoCommunicator.class);
    }

    /**
     * Exceptions from the copier are rethrown as an IllegalStateException, so the caller is told
     * that copying failed.
     */
    public static void mapDtoToEntity(CpsQueryIdentityInfoCommunicatorDTO sourceDto, CpsQueryIdentityInfoCommunicator destinationEntity) {
        try {
            ObjectToObjectCopier.populateObject(sourceDto,destinationEntity);
        } catch (Exception e) {
            // The copier's exception is kept as the cause, so its stack trace survives the wrap.
            throw new IllegalStateException(e);
        }
    }

    public static CpsQueryIdentityInfoCommunicatorDTO fromEntity(CpsQueryIdentityInfoCommunicator entity)
    {
        // Returns a new DTO; mapEntityToDTO writes onto an existing DTO instead.
        return getModelMapper().map(entity,CpsQueryIdentityInfoCommunicatorDTO.class);
    }

    /**
     * Same contract as mapDtoToEntity, in the other direction. Copy failures are rethrown as an
     * IllegalStateException.
     */
    public static void mapEntityToDTO(CpsQueryIdentityInfoCommunicator sourceDto, CpsQueryIdentityInfoCommunicatorDTO destinationEntity) {
        try {
            ObjectToObjectCopier.populateObject(sourceDto,destinationEntity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CpsResponseDTO toResponseDTO(CpsQueryIdentityInfoCommunicatorDTO sourceDto) {
       // Unlike the toCps converters below, there is no early null return here, so a null source
       // goes straight to ModelMapper.
       return getModelMapper().map(sourceDto, CpsResponseDTO.class);
    }

    public static CpsIdentityResultDTO toCpsIdentityResultDTO(CpsQueryIdentityInfoCommunicatorDTO dto)
    {
        // A null input returns null without reaching ModelMapper; both toCpsQueryIdentityResultDTO
        // overloads follow the same rule.
        if (dto == null)
        {
            return null;
        }
        return getModelMapper().map(dto, CpsIdentityResultDTO.class);
    }

    public static CpsQueryIdentityInformationResultDTO toCpsQueryIdentityResultDTO(CpsQueryIdentityInfoCommunicatorDTO dto)
    {
        if (dto == null)
        {
            return null;
        }
        return getModelMapper().map(dto, CpsQueryIdentityInformationResultDTO.class);
    }

    /**
     * Maps straight from the entity, skipping the DTO step; the overload is chosen at compile time
     * by the argument's static type, so passing a bare null literal would be ambiguous and not
     * compile.
     */
    public static CpsQueryIdentityInformationResultDTO toCpsQueryIdentityResultDTO(CpsQueryIdentityInfoCommunicator entity)
    {
        if (entity == null)
        {
            return null;
        }
        return getModelMapper().map(entity, CpsQueryIdentityInformationResultDTO.class);
    }

    /**
     * Fills dto from the IBM request and returns it; when dto is null a new CpsRequestDTO is
     * created, so callers must use the return value. ibmDto, its extended request and its
     * transaction are dereferenced without checks and must be non-null, while the identity block
     * and each party in it are optional.
     */
    public static CpsRequestDTO copyIBMRequestDTO(IBMBaseRequest ibmDto, CpsRequestDTO dto)
    {
        if (dto == null) {
            dto = new CpsRequestDTO();
        }
        // Each party is copied only when present; a missing receiver, initiator or caller leaves
        // those fields at whatever dto already held.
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
        // Runs after the receiver step, so when this request block exists its MSISDN replaces the
        // receiver identifier even if it is null; receiver identifier A and request MSISDN B leave
        // B.
        if (ibmDto.getExtendedRequest().getQueryIdentityInformationRequest() != null) {
            dto.setMsisdn(ibmDto.getExtendedRequest().getQueryIdentityInformationRequest().getMsisdn());
            dto.setCnicNo(ibmDto.getExtendedRequest().getQueryIdentityInformationRequest().getCnic());
        }
        // These values are written last and unconditionally, overwriting anything a reused dto
        // carried: not a retailer, no hard-coded PIN, order type IBM, sub-order
        // QueryIdentityInformation, and wait for the CPS result.
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());
        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.QueryIdentityInformation.command());
        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());
        dto.setIsRetailer(YES_NO_CODE.N.code());
        return dto;
    }

    /**
     * Reuses copyIBMRequestDTO for credentials, tracking id and flags. The V2 sub-order type must
     * be set after that call, because the shared copy writes the V1 command.
     */
    public static CpsRequestQueryIdentityInformationV2DTO copyIBMRequestToCpsRequestQueryIdentityInformationV2DTO(IBMBaseRequest ibmDto)
    {
        CpsRequestQueryIdentityInformationV2DTO dto = new CpsRequestQueryIdentityInformationV2DTO();
        copyIBMRequestDTO(ibmDto, dto);
        dto.setSubOrderType(CPS_COMMANDS.QueryIdentityInformationV2.command());
        // When the V2 block is present its MSISDN and CNIC replace values from the receiver party
        // or the V1 block; IBAN and KYC field come only from here.
        if (ibmDto.getExtendedRequest().getQueryIdentityInformationRequestV2() != null)
        {
            dto.setMsisdn(ibmDto.getExtendedRequest().getQueryIdentityInformationRequestV2().getMsisdn());
            dto.setCnicNo(ibmDto.getExtendedRequest().getQueryIdentityInformationRequestV2().getCnic());
            dto.setIban(ibmDto.getExtendedRequest().getQueryIdentityInformationRequestV2().getIban());
            dto.setKycField(ibmDto.getExtendedRequest().getQueryIdentityInformationRequestV2().getKycField());
        }
        dto.setIsRetailer(YES_NO_CODE.N.code());
        return dto;
    }

    /**
     * cpsDTO and ibmDTO's transaction must be non-null. Response and Result both carry the CPS
     * conversation ID and the caller's originator conversation ID, and the service status is
     * always the text 0.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsQueryIdentityInformationResultDTO cpsDTO, IBMBaseRequest ibmDTO)
    {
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
        // Only Result falls back to the CPS record id as text when no conversation ID came back,
        // so id 42 gives "42"; the Response conversation ID set above stays null.
        if (result.getConversationID() == null)
        {
            result.setConversationID("" + cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        // The parameter list is attached while empty and filled further down only on failure.
        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        // Reference data is always an empty list; this mapper adds no reference items.
        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);
        CustomizedResult customizedResult = new CustomizedResult();
        QueryIdentityInformationResult queryIdentityInformationResult = new QueryIdentityInformationResult();
        queryIdentityInformationResult.setCnicInBlackList(cpsDTO.getCNICInBlackList());
        queryIdentityInformationResult.setBoCompletedTime(cpsDTO.getBOCompletedTime());
        queryIdentityInformationResult.setIdNumber(cpsDTO.getIDNumber());
        queryIdentityInformationResult.setIdentityOwnerName(cpsDTO.getIdentityOwnerName());


        IdentityData identityData = new IdentityData();
        List<IdentityInformation> identityInformationList = new ArrayList<>();

        // A null identity list from CPS yields an empty IdentityInformation list; otherwise each
        // CPS entry becomes one IdentityInformation, in source order.
        if (cpsDTO.getCpsIdentityDataDTOList() != null) {
            cpsDTO.getCpsIdentityDataDTOList().forEach(obj -> {

                IdentityInformation identityInformation = new IdentityInformation();
                identityInformation.setIdentityId(obj.getIdentityId());
                identityInformation.setIdentityType(obj.getIdentityType());
                identityInformation.setIdentityStatus(obj.getIdentityStatus());
                identityInformation.setMpinStatus(obj.getMPINStatus());
                identityInformation.setMsisdn(obj.getMsisdn());
                identityInformation.setTrustLevel(obj.getTrustLevel());
                identityInformation.setOrgShortCode(obj.getOrgShortCode());
                identityInformation.setOperatorID(obj.getOperatorID());
                identityInformation.setUserName(obj.getUserName());
                identityInformationList.add(identityInformation);

            });

        }

        identityData.setIdentityInformation(identityInformationList);
        queryIdentityInformationResult.setIdentityData(identityData);
        customizedResult.setQueryIdentityInformationResult(queryIdentityInformationResult);
        String resultCode = cpsDTO.getResultCode();

        // Failure only: adds TransEndDate, TransEndTime and FailedReason in that order, so a
        // failed result has three parameters and a successful one has none.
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
            // FailedReason prefers the result reason. The error message is used only when
            // Util.isEmpty holds for the reason and Util.isNotNullAndEmpty holds for the message;
            // otherwise the reason is used as is, even when empty.
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg()))
                parameter5.setValue(cpsDTO.getErrorMsg());
            else
                parameter5.setValue(cpsDTO.getResultReason());
            parameterList.add(parameter5);
        }

        result.setCustomizedResult(customizedResult);

        dto.setResponse(response);
        dto.setResult(result);
        return dto;
    }

    /**
     * Same shape as toIBMResponseDTO, but fills the V2 result and identity types, adds limit info,
     * KYC value and IBAN per identity, and handles the transaction end parameters differently.
     */
    public static IBMBaseResponse toIBMResponseDTOV2(CpsQueryIdentityInformationResultDTO cpsDTO, IBMBaseRequest ibmDTO)
    {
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
        if (result.getConversationID() == null)
        {
            result.setConversationID("" + cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();
        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);
        CustomizedResult customizedResult = new CustomizedResult();
        QueryIdentityInformationResultV2 queryIdentityInformationResult = new QueryIdentityInformationResultV2();
        queryIdentityInformationResult.setCnicInBlackList(cpsDTO.getCNICInBlackList());
        queryIdentityInformationResult.setBoCompletedTime(cpsDTO.getBOCompletedTime());
        queryIdentityInformationResult.setIdNumber(cpsDTO.getIDNumber());
        queryIdentityInformationResult.setIdentityOwnerName(cpsDTO.getIdentityOwnerName());

        IdentityDataV2 identityData = new IdentityDataV2();
        List<IdentityInformationV2> identityInformationList = new ArrayList<>();

        if (cpsDTO.getCpsIdentityDataDTOList() != null) {
            cpsDTO.getCpsIdentityDataDTOList().forEach(obj -> {

                IdentityInformationV2 identityInformation = new IdentityInformationV2();
                identityInformation.setIdentityId(obj.getIdentityId());
                identityInformation.setIdentityType(obj.getIdentityType());
                identityInformation.setIdentityStatus(obj.getIdentityStatus());
                identityInformation.setMpinStatus(obj.getMPINStatus());
                identityInformation.setMsisdn(obj.getMsisdn());
                identityInformation.setTrustLevel(obj.getTrustLevel());
                identityInformation.setOrgShortCode(obj.getOrgShortCode());
                identityInformation.setOperatorID(obj.getOperatorID());
                identityInformation.setUserName(obj.getUserName());
                identityInformation.setLimitInfo(obj.getLimitInfo());
                identityInformation.setKycValue(obj.getKycValue());
                identityInformation.setIban(obj.getIban());
                identityInformationList.add(identityInformation);
            });
        }

        identityData.setIdentityInformation(identityInformationList);
        queryIdentityInformationResult.setIdentityData(identityData);
        customizedResult.setQueryIdentityInformationResultV2(queryIdentityInformationResult);
        String resultCode = cpsDTO.getResultCode();

        // These two parameters are added on every outcome, so a successful V2 result has two
        // parameters and a failed one has three, with FailedReason last.
        ResultParameter parameter = new ResultParameter();
        parameter.setKey("TransEndDate");
        parameter.setValue(cpsDTO.getTransEndDate());
        parameterList.add(parameter);

        ResultParameter parameter2 = new ResultParameter();
        parameter2.setKey("TransEndTime");
        parameter2.setValue(cpsDTO.getTransEndTime());
        parameterList.add(parameter2);

        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg()))
                parameter5.setValue(cpsDTO.getErrorMsg());
            else
                parameter5.setValue(cpsDTO.getResultReason());
            parameterList.add(parameter5);
        }

        result.setCustomizedResult(customizedResult);

        dto.setResponse(response);
        dto.setResult(result);
        return dto;
    }

    /**
     * A new mapper is built on each call, so no mapper state is shared between conversions. With
     * ambiguity ignored, a destination property that more than one source property could fill is
     * left unset instead of throwing. Field matching lets fields match directly, not only through
     * getters and setters.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper=new ModelMapper();
        modelMapper.getConfiguration()
                .setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);
        return modelMapper;
    }

}
