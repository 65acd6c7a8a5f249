package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckLimitIbmRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsCheckLimitIbmDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.model.CpsCheckLimitIbm;
import com.cyvonor.mfs.cpsservice.client.util.ObjectToObjectCopier;
import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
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

/** The type Cps check limit ibm dto mapper. */
public class CpsCheckLimitIbmDtoMapper {

  /**
   * From entity list list.
   *
   * @param entityList the entity list
   * @return the list
   */
  public static List<CpsCheckLimitIbmDTO> fromEntityList(List<CpsCheckLimitIbm> entityList) {
    // Arrays.asList wraps the mapped array, so the returned list has a fixed size: set works, but
    // add or remove throws UnsupportedOperationException.
    return Arrays.asList(getModelMapper().map(entityList, CpsCheckLimitIbmDTO[].class));
  }

  /**
   * From page page.
   *
   * @param entityPage the entity page
   * @param pageable the pageable
   * @return the page
   */
  public static Page<CpsCheckLimitIbmDTO> fromPage(
      Page<CpsCheckLimitIbm> entityPage, Pageable pageable) {
    // The total comes from the entity page rather than the converted content, so page count and
    // navigation still describe the whole result set. The caller's pageable is used in place of
    // the entity page's own.
    return new PageImpl<>(
        fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
  }

  /**
   * To entity cps check limit ibm.
   *
   * @param dto the dto
   * @return the cps check limit ibm
   */
  public static CpsCheckLimitIbm toEntity(CpsCheckLimitIbmDTO dto) {
    // Each call builds its own ModelMapper, so these conversions share no mapping state.
    return getModelMapper().map(dto, CpsCheckLimitIbm.class);
  }

  /**
   * Map dto to entity.
   *
   * @param dto the dto
   * @param entity the entity
   */
  public static void mapDtoToEntity(CpsCheckLimitIbmDTO dto, CpsCheckLimitIbm entity) {
    try {
      ObjectToObjectCopier.populateObject(dto, entity);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * From entity cps check limit ibm dto.
   *
   * @param entity the entity
   * @return the cps check limit ibm dto
   */
  public static CpsCheckLimitIbmDTO fromEntity(CpsCheckLimitIbm entity) {
    return getModelMapper().map(entity, CpsCheckLimitIbmDTO.class);
  }

  /**
   * To cps check limit ibm communicator result dto cps check limit ibm communicator result dto.
   *
   * @param dto the dto
   * @return the cps check limit ibm communicator result dto
   */
  public static CpsCheckLimitIbmCommunicatorResultDTO
      toCpsCheckLimitIbmCommunicatorResultDTO(CpsCheckLimitIbmDTO dto) {
    return getModelMapper().map(dto, CpsCheckLimitIbmCommunicatorResultDTO.class);
  }

  /**
   * To response dto cps response dto.
   *
   * @param dto the dto
   * @return the cps response dto
   */
  public static CpsResponseDTO toResponseDTO(CpsCheckLimitIbmDTO dto) {
    return getModelMapper().map(dto, CpsResponseDTO.class);
  }

  /**
   * Map entity to dto.
   *
   * @param entity the entity
   * @param dto the dto
   */
  public static void mapEntityToDTO(CpsCheckLimitIbm entity, CpsCheckLimitIbmDTO dto) {
    try {
      ObjectToObjectCopier.populateObject(entity, dto);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * From ibm request dto cps check limit ibm request dto.
   *
   * @param ibmDto the ibm dto
   * @return the cps check limit ibm request dto
   */
  public static CpsCheckLimitIbmRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto) {
    CpsCheckLimitIbmRequestDTO dto = new CpsCheckLimitIbmRequestDTO();
    // Identity and each of its three parties are optional. A missing part leaves its request
    // fields null and does not stop the mapping.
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

    // Unlike identity, the transaction is dereferenced without a check, so the request must carry
    // one.
    dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
    dto.setIsHardCodedPin(YES_NO_CODE.N.code());
    dto.setOrderType("IBM");
    // The sub-order type picks the check-limit command. The other fixed values match the
    // MSISDN/CNIC mapper's request.
    dto.setSubOrderType(CPS_COMMANDS.InitTrans_CheckLimit.command());
    dto.setIsWaitForCpsResult("Y");
    dto.setIsRetailer(YES_NO_CODE.N.code());
    // Only the "ChannelCode" key is read, compared case-sensitively. If it appears more than once,
    // the last entry wins, and other keys are ignored.
    if (ibmDto.getTransaction().getParameters() != null
        && ibmDto.getTransaction().getParameters().getParameter() != null
        && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
      ibmDto
          .getTransaction()
          .getParameters()
          .getParameter()
          .forEach(
              obj -> {
                if (obj.getKey().equals("ChannelCode")) {
                  dto.setChannelCode(obj.getValue());
                }
              });
    }
    return dto;
  }

  /**
   * To ibm response dto ibm base response.
   *
   * @param cpsDTO the cps dto
   * @param ibmDTO the ibm dto
   * @return the ibm base response
   */
  public static IBMBaseResponse toIBMResponseDTO(
      CpsCheckLimitIbmCommunicatorResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
    IBMBaseResponse dto = new IBMBaseResponse();

    Response response = new Response();
    response.setConversationID(cpsDTO.getConversationID());
    response.setResponseCode(cpsDTO.getResponseCode());
    response.setResponseDesc(cpsDTO.getResponseDesc());
    response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
    // Service status is "0" whatever the result code is.
    response.setServiceStatus("0");

    Result result = new Result();
    result.setResultType(cpsDTO.getResultType());
    result.setResultCode(cpsDTO.getResultCode());
    result.setResultDesc(cpsDTO.getResultDesc());
    result.setConversationID(cpsDTO.getConversationID());
    // Only the result falls back to the record id, while the response keeps the raw conversation
    // id. For example, id 42 gives "42". If the id is also null, string concatenation gives the
    // text "null".
    if (result.getConversationID() == null) {
      result.setConversationID("" + cpsDTO.getId());
    }
    result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
    result.setTransactionId(cpsDTO.getCpsTransactionID());

    ResultParameters parameters = new ResultParameters();

    List<ResultParameter> parameterList = new ArrayList<>();

    // TransEndDate then TransEndTime always lead the list, in both outcomes, so a failure carries
    // 3 entries and a success carries 4.
    ResultParameter parameter = new ResultParameter();
    parameter.setKey("TransEndDate");
    parameter.setValue(cpsDTO.getTransEndDate());
    parameterList.add(parameter);

    ResultParameter parameter2 = new ResultParameter();
    parameter2.setKey("TransEndTime");
    parameter2.setValue(cpsDTO.getTransEndTime());
    parameterList.add(parameter2);

    String resultCode = cpsDTO.getResultCode();
    if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
      ResultParameter parameter5 = new ResultParameter();
      parameter5.setKey("FailedReason");
      // The result reason takes precedence. The error message is used only when the reason is
      // empty and the message is present; otherwise the reason is sent as it stands, even if it is
      // empty.
      if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
        parameter5.setValue(cpsDTO.getErrorMsg());
      } else {
        parameter5.setValue(cpsDTO.getResultReason());
      }
      parameterList.add(parameter5);
    } else {
      // Identity type and limit info are added only on success, after the two timestamp entries.
      ResultParameter parameter1 = new ResultParameter();
      parameter1.setKey("IdentityType");
      parameter1.setValue(cpsDTO.getResultIdentifierType());
      parameterList.add(parameter1);

      ResultParameter parameter3 = new ResultParameter();
      parameter3.setKey("LimitInfo");
      parameter3.setValue(cpsDTO.getLimitInfo());
      parameterList.add(parameter3);
    }
    parameters.setResultParameter(parameterList);
    result.setResultParameters(parameters);

    dto.setResponse(response);
    dto.setResult(result);
    return dto;
  }

  /**
   * Gets model mapper.
   *
   * @return the model mapper
   */
  private static ModelMapper getModelMapper() {
    ModelMapper modelMapper = new ModelMapper();
    // With ambiguity ignored, a destination property matched by several source properties is left
    // unmapped rather than failing the mapping. Field matching lets fields be matched as well as
    // accessors.
    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
    return modelMapper;
  }
}
