/*
 * Converts a C2C money-transfer record between its entity, its internal DTO and the CPS result
 * DTOs, and turns the IBM-style request into a CPS request and a CPS result back into an IBM-style
 * response. Entity and DTO conversions use either a freshly built ModelMapper or
 * ObjectToObjectCopier. The request path first fills the common CPS fields through
 * copyIBMRequestDTO and then overrides or adds the transfer-specific ones, so the helper must run
 * before those overrides. toIBMResponseDTO builds the reply from the CPS result, the original
 * request and the stored reference items. All methods are static and share no state.
 */
package com.cyvonor.mfs.cpsservice.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CPSTransferMoneyC2CRefItemDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitTransMoneyTransferC2CResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsQueryCustomerInfoResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.dto.CpsInitTransMonyTrnsfrC2cDTO;
import com.cyvonor.mfs.cpsservice.model.CPSTransferMoneyC2CRefItem;
import com.cyvonor.mfs.cpsservice.model.CpsInitTransMonyTrnsfrC2c;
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

public class CpsInitTransMonyTrnsfrC2cDtoMapper {

    /**
     * The whole list is mapped to an array in one ModelMapper call and then wrapped by
     * Arrays.asList, so the returned list has a fixed size: add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<CpsInitTransMonyTrnsfrC2cDTO> fromEntityList(List<CpsInitTransMonyTrnsfrC2c> entityList) {
        return Arrays.asList(getModelMapper().map(entityList, CpsInitTransMonyTrnsfrC2cDTO[].class));
    }

    /**
     * Only the current page's content is converted. The total count comes from entityPage, but the
     * paging settings come from the pageable argument, so both should describe the same page.
     */
    public static Page<CpsInitTransMonyTrnsfrC2cDTO> fromPage(Page<CpsInitTransMonyTrnsfrC2c> entityPage, Pageable pageable) {
        return new PageImpl<>(fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
    }

    /**
     * Unlike the result-DTO converters below, there is no null check here before mapping.
     */
    public static CpsInitTransMonyTrnsfrC2c toEntity(CpsInitTransMonyTrnsfrC2cDTO dto) {
        return getModelMapper().map(dto, CpsInitTransMonyTrnsfrC2c.class);
    }

    /**
     * A copy failure is printed and rethrown as an IllegalStateException. The entity may be left
     * partly filled.
     */
    public static void mapDtoToEntity(CpsInitTransMonyTrnsfrC2cDTO dto, CpsInitTransMonyTrnsfrC2c entity) {

        try {
            ObjectToObjectCopier.populateObject(dto, entity);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Copying DTO fields into the entity failed", e);
        }
    }

    public static CpsInitTransMonyTrnsfrC2cDTO fromEntity(CpsInitTransMonyTrnsfrC2c entity) {
        return getModelMapper().map(entity, CpsInitTransMonyTrnsfrC2cDTO.class);
    }

    /**
     * As in mapDtoToEntity, failures are printed and rethrown.
     */
    public static void mapEntityToDTO(CpsInitTransMonyTrnsfrC2c entity, CpsInitTransMonyTrnsfrC2cDTO dto) {
        try {
            ObjectToObjectCopier.populateObject(entity, dto);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Copying entity fields into the DTO failed", e);
        }
    }

    /**
     * A null input gives null. Otherwise fields are matched by name under the settings in
     * getModelMapper.
     */
    public static CpsInitTransMoneyTransferC2CResultDTO toCpsInitTransMoneyTransferC2CResultDTO(CpsInitTransMonyTrnsfrC2cDTO dto) {
        if (dto == null) {
            return null;
        }
        CpsInitTransMoneyTransferC2CResultDTO cpsInitTransMoneyTransferC2CResultDTO = getModelMapper().map(dto, CpsInitTransMoneyTransferC2CResultDTO.class);
        return cpsInitTransMoneyTransferC2CResultDTO;
    }

    /**
     * Entity overload of the converter above, with the same null handling.
     */
    public static CpsInitTransMoneyTransferC2CResultDTO toCpsInitTransMoneyTransferC2CResultDTO(CpsInitTransMonyTrnsfrC2c entity) {
        if (entity == null) {
            return null;
        }
        return getModelMapper().map(entity, CpsInitTransMoneyTransferC2CResultDTO.class);

    }


    /**
     * Maps the transfer entity onto the customer-info result shape. Only fields whose names match
     * are filled.
     */
    public static CpsQueryCustomerInfoResultDTO toCpsQueryCustomerInfoResultDTO(CpsInitTransMonyTrnsfrC2c entity) {
        if (entity == null) {
            return null;
        }
        return getModelMapper().map(entity, CpsQueryCustomerInfoResultDTO.class);
    }


    /**
     * A new ModelMapper is built on every call, so its configuration is never shared. With
     * ambiguity ignored, a destination property that several source properties could fill is
     * skipped rather than failing the map. Field matching lets the mapper read and write fields
     * directly, not only through getters and setters.
     */
    private static ModelMapper getModelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
        return modelMapper;
    }


    /**
     * Builds a transfer request from the IBM request. Identity, initiator, receiver party and
     * transaction are read here without null checks, so the request must carry all of them.
     */
    public static CpsInitTransMoneyTransferC2CRequestDTO copyIBMRequestDTOToCpsInitTransMoneyTransferC2CRequestDTO(IBMBaseRequest ibmDto) {
        CpsInitTransMoneyTransferC2CRequestDTO dto = new CpsInitTransMoneyTransferC2CRequestDTO();

        // The new request DTO is passed in as its base type. Because it is not null, the helper
        // fills this same object and returns it.
        CpsRequestDTO cpsRequestDTO = dto;
        cpsRequestDTO = copyIBMRequestDTO(ibmDto, cpsRequestDTO);


        // Replaces the QueryIdentityInformation sub-order type that the helper sets.
        dto.setSubOrderType(CPS_COMMANDS.InitTrans_MoneyTransferC2C.command());

        // If there is no parameter list, channel code and amount stay unset. Keys are compared
        // exactly. If a key repeats, the last value wins; for example, two Amount entries of 10
        // and 20 leave 20.
        if (ibmDto.getTransaction().getParameters() != null)
            if (ibmDto.getTransaction().getParameters().getParameter() != null)
                if (ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
                    ibmDto.getTransaction().getParameters().getParameter().forEach((obj) -> {
                        if (obj.getKey().equals("ChannelCode"))
                            dto.setChannelCode(obj.getValue());
                        if (obj.getKey().equals("Amount"))
                            dto.setAmount(obj.getValue());

                    });

                }

        // The initiator is the sender here, so it replaces the receiver msisdn set above
        dto.setMsisdn(ibmDto.getIdentity().getInitiator().getIdentifier());
        // Together with the msisdn above, this makes the initiator's identity the sender's
        // identity.
        dto.setInitIdentifierType(ibmDto.getIdentity().getInitiator().getIdentifierType());


        // The receiver identifier type was already set by the helper; it is set again here from
        // the same source.
        dto.setReceiverIdentifier(ibmDto.getIdentity().getReceiverParty().getIdentifier());
        dto.setReceiverIdentifierType(ibmDto.getIdentity().getReceiverParty().getIdentifierType());


        dto.setUseCase(ibmDto.getIdentity().getUseCase());
        dto.setThirdPartyType(ibmDto.getIdentity().getThirdPartyType());


        // The reference list is set only when both the reference data and its item list exist. An
        // empty item list still sets an empty list. Each item's key and value are copied in their
        // original order.
        ReferenceData referenceData = ibmDto.getTransaction().getReferenceData();
        if (referenceData != null) {
            List<ReferenceItem> referenceItems = referenceData.getReferenceItem();
            List<CPSTransferMoneyC2CRefItemDTO> cpsTransferMoneyC2CRefItemDTOList = new ArrayList<>();
            if (referenceItems != null) {
                for (ReferenceItem referenceItem : referenceItems) {
                    CPSTransferMoneyC2CRefItemDTO cPSTransferMoneyC2CRefItemDTO = new CPSTransferMoneyC2CRefItemDTO();
                    cPSTransferMoneyC2CRefItemDTO.setKey(referenceItem.getKey());
                    cPSTransferMoneyC2CRefItemDTO.setValue(referenceItem.getValue());
                    cpsTransferMoneyC2CRefItemDTOList.add(cPSTransferMoneyC2CRefItemDTO);
                }
                dto.setCpsTransferMoneyC2CRefItemDTOList(cpsTransferMoneyC2CRefItemDTOList);
            }
        }


        dto.setIsRetailer(YES_NO_CODE.N.code());

        // customObject wins over customerObject. If both are absent, the request ID stays unset.
        if (ibmDto.getCustomObject() != null) {
            dto.setRequestId(ibmDto.getCustomObject().getRequestID());
        } else if (ibmDto.getCustomerObject() != null) {
            dto.setRequestId(ibmDto.getCustomerObject().getRequestID());
        }

        return dto;
    }

    /**
     * Fills the fields shared by CPS requests. If dto is null, a plain CpsRequestDTO is created
     * and returned.
     */
    public static CpsRequestDTO copyIBMRequestDTO(IBMBaseRequest ibmDto, CpsRequestDTO dto) {

        if (dto == null)
            dto = new CpsRequestDTO();

        // Each identity part is checked on its own, so a missing receiver, initiator or caller
        // leaves only its own fields unset. The receiver's identifier becomes msisdn, and the
        // initiator's credential becomes the user PIN.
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


        // The transaction is read without a check, so it must be present.
        dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());

        // These values are fixed for every request and do not depend on the input. A caller that
        // needs a different sub-order type has to overwrite it afterwards, as the transfer builder
        // does.
        dto.setDeviceImei("IBM-TEST");

        dto.setIsRetailer(YES_NO_CODE.N.code());
        dto.setIsHardCodedPin(YES_NO_CODE.N.code());

        dto.setOrderType("IBM");
        dto.setSubOrderType(CPS_COMMANDS.QueryIdentityInformation.command());
        dto.setApplicationId(111L);

        dto.setIsWaitForCpsResult(YES_NO_CODE.Y.code());
        dto.setIsRetailer(YES_NO_CODE.N.code());
        return dto;
    }


    /**
     * Builds the reply. cpsDTO and ibmDTO must be non-null, and ibmDTO must carry a transaction
     * for its originator conversation ID.
     */
    public static IBMBaseResponse toIBMResponseDTO(CpsInitTransMoneyTransferC2CResultDTO cpsDTO, IBMBaseRequest ibmDTO, List<CPSTransferMoneyC2CRefItem> cPSTransferMoneyC2CRefItemList) {

        IBMBaseResponse dto = new IBMBaseResponse();
        Response response = new Response();

        response.setConversationID(cpsDTO.getConversationID());
        response.setResponseCode(cpsDTO.getResponseCode());
        response.setResponseDesc(cpsDTO.getResponseDesc());

        response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
        // Service status is always "0", even when the result code below reports a failure.
        response.setServiceStatus("0");

        Result result = new Result();
        result.setResultType(cpsDTO.getResultType());
        result.setResultCode(cpsDTO.getResultCode());
        result.setResultDesc(cpsDTO.getResultDesc());

        result.setConversationID(cpsDTO.getConversationID());
        // When the CPS conversation ID is missing, the record ID is used as text; for example, id
        // 42 gives "42".
        if (result.getConversationID() == null)
            result.setConversationID("" + cpsDTO.getId());

        // The transaction ID is copied only when present, so a missing one leaves the result's own
        // default in place.
        if(cpsDTO.getCpsTransactionID()!=null)
            result.setTransactionId(cpsDTO.getCpsTransactionID());

        result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());

        ResultParameters parameters = new ResultParameters();
        List<ResultParameter> parameterList = new ArrayList<>();

        String resultCode = cpsDTO.getResultCode();

        ReferenceData referenceData = new ReferenceData();
        List<ReferenceItem> referenceItemList = new ArrayList<>();


        // Stored reference items are copied in list order. Reference data is attached even when
        // the list is null or empty, and then it holds an empty list.
        if (cPSTransferMoneyC2CRefItemList != null) {
            if (!cPSTransferMoneyC2CRefItemList.isEmpty()) {
                for (CPSTransferMoneyC2CRefItem itemDto : cPSTransferMoneyC2CRefItemList) {
                    ReferenceItem referenceItem = new ReferenceItem();
                    referenceItem.setKey(itemDto.getKey());
                    referenceItem.setValue(itemDto.getValue());
                    referenceItemList.add(referenceItem);
                }

            }
        }
        referenceData.setReferenceItem(referenceItemList);
        result.setReferenceData(referenceData);
        // These four parameters are always added, in this order, even when their values are null.
        ResultParameter parameter3 = new ResultParameter();
        parameter3.setKey("BeneficiaryName");
        parameter3.setValue(cpsDTO.getBeneficiaryName());
        parameterList.add(parameter3);
        ResultParameter parameter = new ResultParameter();
        parameter.setKey("TransEndDate");
        parameter.setValue(cpsDTO.getTransEndDate());
        parameterList.add(parameter);
        ResultParameter parameter2 = new ResultParameter();
        parameter2.setKey("TransEndTime");
        parameter2.setValue(cpsDTO.getTransEndTime());
        parameterList.add(parameter2);
        ResultParameter parameter4 = new ResultParameter();
        parameter4.setKey("Fee");
        parameter4.setValue(cpsDTO.getFee());
        parameterList.add(parameter4);

        // FailedReason is added only when CPS_RESULT_CODE reports the result code as not
        // successful.
        if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
            ResultParameter parameter5 = new ResultParameter();
            parameter5.setKey("FailedReason");
            // The error message is used only when the result reason is empty and the error message
            // is not; for example, reason "" and error "timeout" give "timeout". In every other
            // case the result reason is used, even if it is null.
            if(Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())){
                parameter5.setValue(cpsDTO.getErrorMsg());
            }
            else
                parameter5.setValue(cpsDTO.getResultReason());

            parameterList.add(parameter5);
        }

        // The parameter list and the reference data are both attached to result, and response and
        // result together form the returned envelope.
        parameters.setResultParameter(parameterList);
        result.setResultParameters(parameters);


        dto.setResponse(response);
        dto.setResult(result);

        return dto;
    }

}
