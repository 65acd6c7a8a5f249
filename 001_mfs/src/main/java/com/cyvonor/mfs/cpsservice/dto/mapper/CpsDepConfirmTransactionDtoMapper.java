/*
 * Converts CpsDepConfirmTransaction entities and DTOs. It also translates an IBMBaseRequest into a
 * CpsDepConfirmTransactionRequestDTO and a CpsDepConfirmTransactionResultDTO back into an
 * IBMBaseResponse. On the request path, copyIBMRequestDTOToCpsDepConfirmTransactionRequestDTO
 * first calls copyIBMRequestDTO for the shared identity, tracking and fixed fields, then overlays
 * the transaction parameters and further identity values. On the response path, toIBMResponseDTO
 * needs the original request so it can echo its originator conversation id, and it picks the
 * result parameters by whether the result code counts as a success. The entity/DTO methods use
 * ModelMapper for new objects and ObjectToObjectCopier for in-place copies.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsDepConfirmTransactionDTO;
import com.cyvonor.mfs.cpsservice.dto.CpsResponseDTO;
import com.cyvonor.mfs.cpsservice.model.CpsDepConfirmTransaction;
import com.cyvonor.mfs.cpsservice.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.request.Parameter;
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

public class CpsDepConfirmTransactionDtoMapper {

    public static List<CpsDepConfirmTransactionDTO> fromEntityList(List<CpsDepConfirmTransaction> entityList) {

        // Returns a fixed-size list backed by the mapped array, so add and remove are not
        // supported.
        return Arrays.asList(getModelMapper().map(entityList, CpsDepConfirmTransactionDTO[].class));
    }

    public static Page<CpsDepConfirmTransactionDTO> fromPage(Page<CpsDepConfirmTransaction> entityPage, Pageable pageable) {

        // Takes the page request from pageable and the total element count from entityPage; only
        // the content is converted.
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable,
                entityPage.getTotalElements());
    }


    public static CpsDepConfirmTransaction toEntity(CpsDepConfirmTransactionDTO dto) {
        return getModelMapper().map(dto, CpsDepConfirmTransaction.class);
    }



    public static void mapDtoToEntity(CpsDepConfirmTransactionDTO dto,
                                      CpsDepConfirmTransaction entity) {
        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to copy DTO fields onto entity", e);
        }
    }

    public static CpsDepConfirmTransactionDTO fromEntity(CpsDepConfirmTransaction entity) {
        return getModelMapper().map(entity, CpsDepConfirmTransactionDTO.class);
    }

    public static CpsResponseDTO toResponseDTO(CpsDepConfirmTransactionDTO dto) {
        return getModelMapper().map(dto, CpsResponseDTO.class);
    }

    public static CpsDepConfirmTransactionResultDTO toCpsDepConfirmTransactionResultDTO(CpsDepConfirmTransactionDTO dto) {

        return getModelMapper().map(dto, CpsDepConfirmTransactionResultDTO.class);
    }

    public static void mapEntityToDTO(CpsDepConfirmTransaction entity,
                                      CpsDepConfirmTransactionDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to copy entity fields into DTO", e);
        }
    }

    /**
     * Order matters here: copyIBMRequestDTO runs first, so each setter below overrides what it
     * wrote. The request must carry a transaction and an identity with an initiator, because both
     * are dereferenced below without null checks.
     */
    public static CpsDepConfirmTransactionRequestDTO copyIBMRequestDTOToCpsDepConfirmTransactionRequestDTO(IBMBaseRequest ibmDto) {
        CpsDepConfirmTransactionRequestDTO dto = new CpsDepConfirmTransactionRequestDTO();
        copyIBMRequestDTO(ibmDto, dto);
        dto.setSubOrderType(CPS_COMMANDS.InitTrans_MerchantPaymentByCustomer.command());

        // The parameter list is optional. A null Parameters object, a null list or an empty list
        // leaves ChannelCode, TransId and IsSuccess unset.
        if (ibmDto.getTransaction().getParameters() != null && ibmDto.getTransaction().getParameters().getParameter() != null && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {

            // Keys are compared with equals, so the case must match exactly. Unknown keys are
            // ignored. If a key appears twice, the later value wins because each match overwrites
            // the field.
            ibmDto.getTransaction().getParameters().getParameter().forEach((Parameter obj) -> {
                if (obj.getKey().equals("ChannelCode")) {
                    dto.setChannelCode(obj.getValue());
                }
                if (obj.getKey().equals("TransID")) {
                    dto.setTransId(obj.getValue());
                }
                if (obj.getKey().equals("IsSuccess")) {
                    dto.setIsSuccess(obj.getValue());
                }
            });
        }

        // the initiator's identifier replaces the receiver party msisdn set above
        dto.setMsisdn(ibmDto.getIdentity().getInitiator().getIdentifier());
        dto.setThirdPartyType(ibmDto.getIdentity().getThirdPartyType());
        dto.setUseCase(ibmDto.getIdentity().getUseCase());
        dto.setIsRetailer(YES_NO_CODE.N.code());

        // CustomObject takes precedence over CustomerObject. When both are null, the request id
        // stays unset.
        if (ibmDto.getCustomObject() != null) {
            dto.setRequestId(ibmDto.getCustomObject().getRequestID());
        } else if (ibmDto.getCustomerObject() != null) {
            dto.setRequestId(ibmDto.getCustomerObject().getRequestID());
        }
        return dto;
    }

    /**
     * Fills the fields shared by the IBM request path into dto and returns it. If null is passed,
     * a plain CpsRequestDTO is created instead, so callers should use the return value. The
     * identity and each of its receiver, initiator and caller parts are optional, and a missing
     * part leaves its fields unset. The transaction is required.
     */
    public static CpsRequestDTO copyIBMRequestDTO(IBMBaseRequest ibmDto, CpsRequestDTO dto) {
        if (dto == null) {
            dto = new CpsRequestDTO();
        }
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
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
        // The remaining fields are fixed values, set the same way whatever ibmDto contains.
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


    /**
     * Builds the reply in two parts. Response carries the CPS response code and description.
     * Result carries the outcome and its key/value parameters. ibmDTO must have a transaction,
     * because both parts echo its originator conversation id.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsDepConfirmTransactionResultDTO cpsDTO, IBMBaseRequest ibmDTO) {

        IBMBaseResponse dto = new IBMBaseResponse();
        Response response = new Response();
        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());
        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        // The service status is always "0", whatever the result code.
        response.setServiceStatus("0");

        Result result = new Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());
        result.setConversationID(cpsDTO.getConversationID());
        // fall back to the record id when no conversation id is present
        if (result.getConversationID() == null) {
            result.setConversationID("" + cpsDTO.getId());
        }
        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();

        String resultCode = cpsDTO.getResultCode();
        // When CPS_RESULT_CODE.isNotSuccess holds for the code, only a FailedReason parameter is
        // sent. Otherwise six parameters describe the completed transaction, in this order:
        // TransEndDate, TransEndTime, Fee, Amount, BeneficiaryName, Balance.
        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");
            // The error message is used only when Util.isEmpty holds for the result reason and
            // Util.isNotNullAndEmpty holds for the error message. In every other case the reason
            // is sent as it stands.
            if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
                parameter5.setValue(cpsDTO.getErrorMsg());
            } else {
                parameter5.setValue(cpsDTO.getResultReason());
            }
            parameterList.add(parameter5);
        } else {
            ResultParameter parameter = new ResultParameter();
            parameter.setKey("TransEndDate");
            parameter.setValue(cpsDTO.getTransEndDate());
            parameterList.add(parameter);

            ResultParameter parameter2 = new ResultParameter();
            parameter2.setKey("TransEndTime");
            parameter2.setValue(cpsDTO.getTransEndTime());
            parameterList.add(parameter2);

            ResultParameter parameterFee = new ResultParameter();
            parameterFee.setKey("Fee");
            parameterFee.setValue(cpsDTO.getFee());
            parameterList.add(parameterFee);

            ResultParameter parameter3 = new ResultParameter();
            parameter3.setKey("Amount");
            parameter3.setValue(cpsDTO.getAmount());
            parameterList.add(parameter3);

            ResultParameter peneficiaryName = new ResultParameter();
            peneficiaryName.setKey("BeneficiaryName");
            peneficiaryName.setValue(cpsDTO.getBeneficiaryName());
            parameterList.add(peneficiaryName);

            ResultParameter balance = new ResultParameter();
            balance.setKey("Balance");
            balance.setValue(cpsDTO.getBalance());
            parameterList.add(balance);

        }
        // The list is attached in both branches, so the Result always carries a ResultParameters
        // object.
        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);

        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }

    /**
     * Uses the same per-call configuration as the other mappers: ambiguous destination properties
     * are skipped, and fields take part in matching.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true)
                .setFieldMatchingEnabled(true);

        return modelMapper;
    }
}
