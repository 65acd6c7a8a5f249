/*
 * Sends a customer-information query to CPS over HTTP and turns the XML reply into a
 * CpsQuerycustomerInfoIbmDTO, with the request/response flow itself handled by the
 * BaseCpsHttpService superclass. The overrides here supply the pieces that are specific to this
 * query: the command id, the callback URL, the request body fragment, request logging, and loading
 * a stored or new DTO. getRequestBodyXml wraps the inherited initiator block and this class's
 * receiver block into an Identity element. parseResult copies response values back onto the same
 * DTO instance and fills four lists through the per-section helpers.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsC2oLinkDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsCredentialDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSegmentDataIbmDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsSimDeviceDataIbmDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQuerycustomerInfoIbmDataService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQuerycustomerInfoIbmDTO;
import com.cyvonor.mfs.cps.service.IQueryCustomerInfoHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only state is the logger and the two injected services, so one instance
 * serves all requests and every call works on the DTO it is passed.
 */
@Service
public class QueryCustomerInfoHttpService extends BaseCpsHttpService implements IQueryCustomerInfoHttpService {

  private static final Logger logger = LoggerFactory.getLogger(QueryCustomerInfoHttpService.class);

  @Autowired ICpsCacheService cpsCacheService;

  @Autowired ICpsQuerycustomerInfoIbmDataService cpsQuerycustomerInfoIbmDataService;

  /**
   * The base call returns a BaseCommunicatorDTO, so the cast throws ClassCastException if any
   * other subtype comes back.
   */
  @Override
  public CpsQuerycustomerInfoIbmDTO queryCustomerInfo(CpsQuerycustomerInfoIbmDTO dto)
      throws Exception {
    dto = (CpsQuerycustomerInfoIbmDTO) super.doHttpReques(dto);
    return dto;
  }

  /**
   * Entry point for the asynchronous result: it uses the base parseResult overload that takes the
   * callback input, not the element-list overload further down.
   */
  @Override
  public CpsQuerycustomerInfoIbmDTO queryCustomerInfoResult(
      CpsResultInputDTO cpsResultInputDTO) throws Exception {
    CpsQuerycustomerInfoIbmDTO dto =
        (CpsQuerycustomerInfoIbmDTO) super.parseResult(cpsResultInputDTO);
    return dto;
  }

  /**
   * Logs the outgoing request with the wait time, target URL and full XML body, tagged with the
   * DTO's tracking, order, subscriber and device fields.
   */
  @Override
  protected void printRequst(
      BaseCommunicatorDTO baseCommunicatorDTO,
      BigInteger requestId,
      String wsUrl,
      String requestXml) {
    CpsQuerycustomerInfoIbmDTO dto = (CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO;
    String logs =
        "CPS Input..waitDurationInMilliseconds="
            + waitDurationInMilliseconds
            + ", wsUrl="
            + wsUrl
            + ", requestXml="
            + requestXml;
    // Index 1 of the current stack trace is this method's own frame, because index 0 is
    // getStackTrace itself, so the logged line number points inside printRequst.
    loggingService.info(
        logger,
        dto.getTrackingId(),
        dto.getTransactionId(),
        dto.getOrderType(),
        dto.getSubOrderType(),
        "CPSRquestXml",
        dto.getMsisdn(),
        dto.getCnicNo(),
        null,
        dto.getUserName(),
        dto.getId(),
        dto.getDeviceImei(),
        dto.getDeviceSerialNo(),
        logs,
        Thread.currentThread().getStackTrace()[1].getLineNumber());
  }

  /**
   * Rethrows the original failure unchanged, so no substitute DTO is ever produced and the caller
   * sees the real exception.
   */
  protected CpsQuerycustomerInfoIbmDTO registerFallBack(
      CpsQuerycustomerInfoIbmDTO dto, Throwable e) throws Throwable {
    throw e;
  }

  @Override
  protected Logger getLogger() {
    return logger;
  }

  /**
   * Tells the base class which CPS command this request carries, taken from the shared command
   * constants.
   */
  @Override
  protected String getCommandId() {
    return CPS_COMMANDS.QueryCustomerInfo.command();
  }

  /**
   * Plain string concatenation: the cached base URL must not end with a slash, or the path gains a
   * double slash.
   */
  @Override
  protected String getcallBackResultUrl() {
    return cpsCacheService.getCpsMfsServiceResultBaseUrl()
        + "/api/v1/cpsmfs/queryCustomerInfo/result";
  }

  /**
   * Element order matters: Initiator comes first and ReceiverParty second inside Identity,
   * followed by the empty QueryCustomerInfoRequest element. Only this fragment is built here, not
   * a full document.
   */
  @Override
  public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
    CpsQuerycustomerInfoIbmDTO dto = (CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO;
    StringBuilder xmlInput = new StringBuilder();
    xmlInput.append("<req:Identity> ");
    xmlInput.append(getInitiator(dto));
    xmlInput.append(getReceiverParty(dto));
    xmlInput.append("</req:Identity> ");
    xmlInput.append("    <req:QueryCustomerInfoRequest/>");

    return xmlInput.toString();
  }

  /**
   * The subscriber's MSISDN is the receiver identifier. Values are inserted unescaped, and a null
   * getter result becomes the literal text "null" through string concatenation.
   */
  @Override
  protected String getReceiverParty(BaseCommunicatorDTO baseCommunicatorDTO) {
    CpsQuerycustomerInfoIbmDTO dto = (CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO;

    StringBuilder xml = new StringBuilder();
    xml.append(" <req:ReceiverParty> ");
    xml.append("         <req:IdentifierType>" + dto.getReceiverIdentifierType() + "</req:IdentifierType> ");
    xml.append("         <req:Identifier>" + dto.getMsisdn() + "</req:Identifier> ");
    xml.append(" </req:ReceiverParty> ");

    return xml.toString();
  }

  /**
   * Mutates and returns the same DTO it was given. Each scalar is read by tag name through the
   * inherited getValue. Each list is null when its section element is absent and empty when the
   * section exists with no children.
   */
  @Override
  protected CpsQuerycustomerInfoIbmDTO parseResult(
      List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
    CpsQuerycustomerInfoIbmDTO dto = (CpsQuerycustomerInfoIbmDTO) baseCommunicatorDTO;
    dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
    dto.setCustomerType(getValue(respopnseElementList, "CustomerType"));
    dto.setIdentityStatus(getValue(respopnseElementList, "IdentityStatus"));
    dto.setRegistrationDate(getValue(respopnseElementList, "RegistrationDate"));
    dto.setRegisteredBy(getValue(respopnseElementList, "RegisteredBy"));
    dto.setPrimaryMSISDN(getValue(respopnseElementList, "PrimaryMSISDN"));
    dto.setLanguageCode(getValue(respopnseElementList, "LanguageCode"));
    dto.setTrustLevel(getValue(respopnseElementList, "TrustLevel"));
    dto.setTrustLevelName(getValue(respopnseElementList, "TrustLevelName"));
    dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
    // getElement finds the section by name, and its result goes straight to the helper, which
    // handles null.
    List<CpsSegmentDataIbmDTO> cpsSegmentDataIbmDTOList = getSegmentData(getElement(respopnseElementList,"SegmentData"));
    dto.setCpsSegmentDataIbmDTOList(cpsSegmentDataIbmDTOList);

    List<CpsCredentialDataIbmDTO> cpsCredentialDataIbmDTOList = getCredentialData(getElement(respopnseElementList,"CredentialData"));
    dto.setCpsCredentialDataIbmDTOList(cpsCredentialDataIbmDTOList);

    List<CpsSimDeviceDataIbmDTO> cpsSimDeviceDataIbmDTOList = getSIMDeviceData(getElement(respopnseElementList,"SIMDeviceData"));
    dto.setCpsSimDeviceDataIbmDTOList(cpsSimDeviceDataIbmDTOList);

    List<CpsC2oLinkDataIbmDTO> cpsC2oLinkDataIbmDTOList = getCpsC2oLinkData(getElement(respopnseElementList,"C2OLinkData"));

    dto.setCpsC2oLinkDataIbmDTOList(cpsC2oLinkDataIbmDTOList);

    return dto;
  }

  /**
   * Builds one DTO for every child of the section, whatever that child's tag name, reading
   * SegmentType and SegmentName from each child. Two children give two entries, in document order.
   */
  List<CpsSegmentDataIbmDTO> getSegmentData(Element dataNode){
    if(dataNode == null)
      return null;
    List<Element> identityItemNodeList = dataNode.getChildren();
    List<CpsSegmentDataIbmDTO> cpsIdentityDataDTOList = new ArrayList<CpsSegmentDataIbmDTO>();
    for (Element element : identityItemNodeList) {
      CpsSegmentDataIbmDTO dto = new CpsSegmentDataIbmDTO();
      dto.setSegmetnType( getValue(element, "SegmentType"));
      dto.setSegmentName( getValue(element, "SegmentName"));
      cpsIdentityDataDTOList.add(dto);
    }
    return cpsIdentityDataDTOList;
  }

  /**
   * Same pattern as the segment helper, reading credential type, status and expiration time as
   * strings with no date parsing.
   */
  List<CpsCredentialDataIbmDTO> getCredentialData(Element dataNode){
    if(dataNode == null)
      return null;
    List<Element> identityItemNodeList = dataNode.getChildren();
    List<CpsCredentialDataIbmDTO> cpsIdentityDataDTOList = new ArrayList<CpsCredentialDataIbmDTO>();
    for (Element element : identityItemNodeList) {
      CpsCredentialDataIbmDTO dto = new CpsCredentialDataIbmDTO();
      dto.setCredentialType( getValue(element, "CredentialType"));
      dto.setCredentialStatus( getValue(element, "CredentialStatus"));
      dto.setExpirationTime( getValue(element, "ExpirationTime"));
      cpsIdentityDataDTOList.add(dto);
    }
    return cpsIdentityDataDTOList;
  }

  List<CpsSimDeviceDataIbmDTO> getc(Element dataNode){
    if(dataNode == null)
      return null;
    List<Element> identityItemNodeList = dataNode.getChildren();
    List<CpsSimDeviceDataIbmDTO> cpsIdentityDataDTOList = new ArrayList<CpsSimDeviceDataIbmDTO>();
    for (Element element : identityItemNodeList) {
      CpsSimDeviceDataIbmDTO dto = new CpsSimDeviceDataIbmDTO();
      dto.setMsisdn( getValue(element, "MSISDN"));
      dto.setIccid( getValue(element, "ICCID"));
      dto.setSimeSize( getValue(element, "SIMSize"));
      dto.setDeviceStatus( getValue(element, "DeviceStatus"));
      cpsIdentityDataDTOList.add(dto);
    }
    return cpsIdentityDataDTOList;
  }


  /**
   * Response tag names differ from the DTO field names: OrganizationName goes to orgName,
   * C2OLinkNumber to c2oLinkNo, and CreationTime to createTime.
   */
  List<CpsC2oLinkDataIbmDTO> getCpsC2oLinkData(Element dataNode){
    if(dataNode == null)
      return null;
    List<Element> identityItemNodeList = dataNode.getChildren();
    List<CpsC2oLinkDataIbmDTO> cpsIdentityDataDTOList = new ArrayList<CpsC2oLinkDataIbmDTO>();
    for (Element element : identityItemNodeList) {
      CpsC2oLinkDataIbmDTO dto = new CpsC2oLinkDataIbmDTO();
     dto.setOrgShortCode( getValue(element, "OrgShortCode"));
     dto.setOrgName( getValue(element, "OrganizationName"));
     dto.setC2oLinkNo( getValue(element, "C2OLinkNumber"));
     dto.setCreateTime( getValue(element, "CreationTime"));
      cpsIdentityDataDTOList.add(dto);
    }
    return cpsIdentityDataDTOList;
  }



  /**
   * One SIM/device entry for each child, holding MSISDN, ICCID, SIM size and device status as raw
   * strings.
   */
  List<CpsSimDeviceDataIbmDTO> getSIMDeviceData(Element dataNode){
    if(dataNode == null)
      return null;
    List<Element> identityItemNodeList = dataNode.getChildren();
    List<CpsSimDeviceDataIbmDTO> cpsIdentityDataDTOList = new ArrayList<CpsSimDeviceDataIbmDTO>();
    for (Element element : identityItemNodeList) {
      CpsSimDeviceDataIbmDTO dto = new CpsSimDeviceDataIbmDTO();
      dto.setMsisdn( getValue(element, "MSISDN"));
      dto.setIccid( getValue(element, "ICCID"));
      dto.setSimeSize( getValue(element, "SIMSize"));
      dto.setDeviceStatus( getValue(element, "DeviceStatus"));

      cpsIdentityDataDTOList.add(dto);
    }
    return cpsIdentityDataDTOList;

  }

  /**
   * The id must be a decimal long. For example, "42" loads record 42, while "abc" throws
   * NumberFormatException before the data service is called.
   */
  @Override
  protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
    return cpsQuerycustomerInfoIbmDataService.getDtoById(Long.parseLong(id));
  }

  /**
   * Returns a fresh, empty DTO of the concrete type so the casts elsewhere in this class succeed.
   */
  @Override
  protected BaseCommunicatorDTO getNewDto() throws Exception {
    return new CpsQuerycustomerInfoIbmDTO();
  }

}
