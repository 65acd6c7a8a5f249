/*
 * Converts check-MSISDN-and-CNIC data between the entity, its DTO, the CPS request DTO and the
 * IBM-style request and response objects. Entity and DTO conversions either build new objects
 * through a freshly configured ModelMapper or copy into existing objects with
 * ObjectToObjectCopier, rethrowing any copy failure as IllegalStateException. fromIBMRequestDTO
 * turns an incoming IBMBaseRequest into a CpsCheckMsisdnCnicRequestDTO with fixed order settings.
 * toIBMResponseDTO later pairs the CPS result with that same request to build the IBMBaseResponse,
 * copying the request's originator conversation ID into both halves of the reply. All methods are
 * static and no state is kept between calls.
 */
package com.cyvonor.mfs.cps.dto.mapper;

import com.cyvonor.mfs.cpsservice.client.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cpsservice.client.constant.CPS_RESULT_CODE;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicIbmCommunicatorResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckMsisdnCnicRequestDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.CpsCheckMsisdnCnicIbmDTO;
import com.cyvonor.common.cps.dto.CpsResponseDTO;
import com.cyvonor.mfs.cps.model.CpsCheckMsisdnCnicIbm;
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

/** The type Cps check msisdncnic ibm dto mapper. */
public class CpsCheckMsisdnCnicIbmDtoMapper {

  /**
   * From entity list list.
   *
   * @param entityList the entity list
   * @return the list
   */
  public static List<CpsCheckMsisdnCnicIbmDTO> fromEntityList(List<CpsCheckMsisdnCnicIbm> entityList) {
    // ModelMapper maps the whole list to an array, which Arrays.asList wraps in a fixed-size list,
    // so add or remove on the result throws UnsupportedOperationException.
    return Arrays.asList(getModelMapper().map(entityList, CpsCheckMsisdnCnicIbmDTO[].class));
  }

  /**
   * From page page.
   *
   * @param entityPage the entity page
   * @param pageable the pageable
   * @return the page
   */
  public static Page<CpsCheckMsisdnCnicIbmDTO> fromPage(
      Page<CpsCheckMsisdnCnicIbm> entityPage, Pageable pageable) {
    // Only the current page's content is mapped; the total element count comes from the entity
    // page and the page request from the caller's pageable, so the new page takes its number and
    // size from that pageable.
    return new PageImpl<>(
        fromEntityList(entityPage.getContent()), pageable, entityPage.getTotalElements());
  }

  /**
   * To entity cps check msisdn cnic ibm.
   *
   * @param dto the dto
   * @return the cps check msisdn cnic ibm
   */
  public static CpsCheckMsisdnCnicIbm toEntity(CpsCheckMsisdnCnicIbmDTO dto) {
    // A new mapper is built on every call, so no mapper configuration is shared between calls or
    // threads.
    return getModelMapper().map(dto, CpsCheckMsisdnCnicIbm.class);
  }

  /**
   * Map dto to entity.
   *
   * @param dto the dto
   * @param entity the entity
   */
  public static void mapDtoToEntity(CpsCheckMsisdnCnicIbmDTO dto, CpsCheckMsisdnCnicIbm entity) {
    // Copies into an existing entity rather than creating one; any exception from the copier,
    // checked or not, is wrapped in IllegalStateException, so the method declares none.
    try {
      ObjectToObjectCopier.populateObject(dto, entity);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * From entity cps check msisdn cnic ibm dto.
   *
   * @param entity the entity
   * @return the cps check msisdn cnic ibm dto
   */
  public static CpsCheckMsisdnCnicIbmDTO fromEntity(CpsCheckMsisdnCnicIbm entity) {
    return getModelMapper().map(entity, CpsCheckMsisdnCnicIbmDTO.class);
  }

  /**
   * To cps check msisdn cnic ibm communicator result dto.
   *
   * @param dto the dto
   * @return the cps check msisdn cnic ibm communicator result dto
   */
  public static CpsCheckMsisdnCnicIbmCommunicatorResultDTO
      toCpsCheckMsisdnCnicIbmCommunicatorResultDTO(CpsCheckMsisdnCnicIbmDTO dto) {
    // Produces the communicator result type that toIBMResponseDTO takes as its first argument.
    return getModelMapper().map(dto, CpsCheckMsisdnCnicIbmCommunicatorResultDTO.class);
  }

  /**
   * To response dto cps response dto.
   *
   * @param dto the dto
   * @return the cps response dto
   */
  public static CpsResponseDTO toResponseDTO(CpsCheckMsisdnCnicIbmDTO dto) {
    // Only properties whose names ModelMapper can match reach the generic response; ambiguous
    // destination properties are skipped instead of failing.
    return getModelMapper().map(dto, CpsResponseDTO.class);
  }

  /**
   * Map entity to dto.
   *
   * @param entity the entity
   * @param dto the dto
   */
  public static void mapEntityToDTO(CpsCheckMsisdnCnicIbm entity, CpsCheckMsisdnCnicIbmDTO dto) {
    try {
      // Reverse of mapDtoToEntity: the entity is the source and the existing DTO the target, with
      // the same exception wrapping.
      ObjectToObjectCopier.populateObject(entity, dto);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * From ibm request dto cps check msisdn cnic request dto.
   *
   * @param ibmDto the ibm dto
   * @return the cps check msisdn cnic request dto
   */
  public static CpsCheckMsisdnCnicRequestDTO fromIBMRequestDTO(IBMBaseRequest ibmDto) {
    CpsCheckMsisdnCnicRequestDTO dto = new CpsCheckMsisdnCnicRequestDTO();
    // Each identity part is optional, and a null identity, receiver, initiator or caller leaves
    // its fields unset instead of throwing. The receiver's identifier becomes the MSISDN, and the
    // initiator's security credential becomes the user PIN.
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

    // The transaction is read without a null check, so the request must carry one or this throws
    // NullPointerException; its originator conversation ID becomes the tracking ID.
    dto.setTrackingId(ibmDto.getTransaction().getOriginatorConversationID());
    // These settings are the same for every request mapped here: not a retailer, PIN not
    // hard-coded, order type IBM, sub-order type the CheckMSISDNAndCNIC command, and wait for the
    // CPS result.
    dto.setIsRetailer(YES_NO_CODE.N.code());
    dto.setIsHardCodedPin(YES_NO_CODE.N.code());
    dto.setOrderType("IBM");
    dto.setSubOrderType(CPS_COMMANDS.CheckMSISDNAndCNIC.command());
    dto.setIsWaitForCpsResult("Y");
    // Parameters are optional. When they are present, equals is called on each getKey(), so every
    // parameter needs a non-null key; other keys are ignored, and a repeated key keeps its last
    // value because forEach walks the list in order.
    if (ibmDto.getTransaction().getParameters() != null
        && ibmDto.getTransaction().getParameters().getParameter() != null
        && ibmDto.getTransaction().getParameters().getParameter().size() > 0) {
      ibmDto
          .getTransaction()
          .getParameters()
          .getParameter()
          .forEach(
              obj -> {
                // The three ifs are independent, so one pass can fill all fields; for example,
                // parameters TargetMSISDN=A, TargetCNIC=B and ChannelCode=C set targetMsisdn to A,
                // targetCnic to B and channelCode to C.
                if (obj.getKey().equals("TargetMSISDN")) {
                  dto.setTargetMsisdn(obj.getValue());
                }

                if (obj.getKey().equals("TargetCNIC")) {
                  dto.setTargetCnic(obj.getValue());
                }

                if (obj.getKey().equals("ChannelCode")) {
                  dto.setChannelCode(obj.getValue());
                }
              });
    }
    // isRetailer ends as N whatever the loop did.
    dto.setIsRetailer(YES_NO_CODE.N.code());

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
      CpsCheckMsisdnCnicIbmCommunicatorResultDTO cpsDTO, IBMBaseRequest ibmDTO) {
    // ibmDTO must have a transaction, because its originator conversation ID is read for both the
    // Response and the Result.
    IBMBaseResponse dto = new IBMBaseResponse();

    Response response = new Response();
    response.setConversationID(cpsDTO.getConversationID());
    response.setResponseCode(cpsDTO.getResponseCode());
    response.setResponseDesc(cpsDTO.getResponseDesc());
    response.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
    // Service status is "0" for every reply, whatever the result code.
    response.setServiceStatus("0");

    Result result = new Result();
    result.setResultType(cpsDTO.getResultType());
    result.setResultCode(cpsDTO.getResultCode());
    result.setResultDesc(cpsDTO.getResultDesc());
    result.setConversationID(cpsDTO.getConversationID());
    // When CPS gave no conversation ID, the Result falls back to the string form of the DTO's id,
    // so an id of 42 gives "42". The Response keeps the original value and can stay null.
    if (result.getConversationID() == null) {
      result.setConversationID("" + cpsDTO.getId());
    }
    result.setOriginatorConversationID(ibmDTO.getTransaction().getOriginatorConversationID());
    result.setTransactionId(cpsDTO.getCpsTransactionID());

    ResultParameters parameters = new ResultParameters();

    List<ResultParameter> parameterList = new ArrayList<>();

    // TransEndDate and TransEndTime come first for both outcomes, so a failure reply carries three
    // parameters and a success reply twelve.
    ResultParameter parameter = new ResultParameter();
    parameter.setKey("TransEndDate");
    parameter.setValue(cpsDTO.getTransEndDate());
    parameterList.add(parameter);

    ResultParameter parameter2 = new ResultParameter();
    parameter2.setKey("TransEndTime");
    parameter2.setValue(cpsDTO.getTransEndTime());
    parameterList.add(parameter2);

    String resultCode = cpsDTO.getResultCode();
    // The branch depends only on CPS_RESULT_CODE.isNotSuccess. A failure gets just FailedReason,
    // and a success gets the ten values below and no FailedReason.
    if (CPS_RESULT_CODE.isNotSuccess(resultCode)) {
      ResultParameter parameter5 = new ResultParameter();
      parameter5.setKey("FailedReason");
      // ErrorMsg replaces ResultReason only when Util.isEmpty holds for ResultReason and
      // Util.isNotNullAndEmpty holds for ErrorMsg; in every other case ResultReason is used as it
      // is.
      if (Util.isEmpty(cpsDTO.getResultReason()) && Util.isNotNullAndEmpty(cpsDTO.getErrorMsg())) {
        parameter5.setValue(cpsDTO.getErrorMsg());
      } else {
        parameter5.setValue(cpsDTO.getResultReason());
      }
      parameterList.add(parameter5);
    } else {
      // Success values are added in this fixed order and copied without checks, so a null field
      // still produces its key with a null value.
      ResultParameter MPINStatus = new ResultParameter();
      MPINStatus.setKey("MPINStatus");
      MPINStatus.setValue(cpsDTO.getMpinStatus());
      parameterList.add(MPINStatus);

      ResultParameter Fee = new ResultParameter();
      Fee.setKey("Fee");
      Fee.setValue(cpsDTO.getFee());
      parameterList.add(Fee);

      ResultParameter FED = new ResultParameter();
      FED.setKey("FED");
      FED.setValue(cpsDTO.getFed());
      parameterList.add(FED);

      ResultParameter Commission = new ResultParameter();
      Commission.setKey("Commission");
      Commission.setValue(cpsDTO.getCommission());
      parameterList.add(Commission);

      ResultParameter CNICUsage = new ResultParameter();
      CNICUsage.setKey("CNICUsage");
      CNICUsage.setValue(cpsDTO.getCnicUsage());
      parameterList.add(CNICUsage);

      ResultParameter WHT = new ResultParameter();
      WHT.setKey("WHT");
      WHT.setValue(cpsDTO.getWht());
      parameterList.add(WHT);

      ResultParameter TargetName = new ResultParameter();
      TargetName.setKey("TargetName");
      TargetName.setValue(cpsDTO.getTargetName());
      parameterList.add(TargetName);

      ResultParameter IdentityStatus = new ResultParameter();
      IdentityStatus.setKey("IdentityStatus");
      IdentityStatus.setValue(cpsDTO.getIdentityStatus());
      parameterList.add(IdentityStatus);

      ResultParameter IdentityLevel = new ResultParameter();
      IdentityLevel.setKey("IdentityLevel");
      IdentityLevel.setValue(cpsDTO.getIdentityLevel());
      parameterList.add(IdentityLevel);

      ResultParameter IsInBlackList = new ResultParameter();
      IsInBlackList.setKey("IsInBlackList");
      IsInBlackList.setValue(cpsDTO.getIsInBlacklist());
      parameterList.add(IsInBlackList);

    }
    // The list is attached only after all entries are added; neither branch changes the Response.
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
    // Each call creates a new mapper. setAmbiguityIgnored(true) makes it skip destination
    // properties that match more than one source instead of failing, and field matching lets it
    // read and write fields directly as well as through accessors.
    ModelMapper modelMapper = new ModelMapper();
    modelMapper.getConfiguration().setAmbiguityIgnored(true).setFieldMatchingEnabled(true);
    return modelMapper;
  }
}
