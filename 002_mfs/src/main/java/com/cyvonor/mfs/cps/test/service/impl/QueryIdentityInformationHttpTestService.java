/*
 * Test-side communicator for the CPS QueryIdentityInformation command, plugging into
 * BaseCpsHttpTestService by supplying the command id, callback URL, request logging, DTO lookup by
 * id, sample request and response XML, and the mapping of result elements onto a
 * CpsQueryIdentityInfoCommunicatorDTO. queryIdentitySuccessTest logs its test settings and then
 * hands the DTO to the inherited doHttpRequesTest. parseResultTest optionally sleeps, builds a
 * canned result envelope and runs it through the inherited parseResult(CpsResultInputDTO). The
 * parseResult override fills scalar fields and, through getIdentityData, one CpsIdentityDataDTO
 * per IdentityData child, writing all of them into the DTO it was given.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsIdentityDataDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryIdentityInfoCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IQueryIdentityInformationHttpTestService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryIdentityInformationHttpTestService extends BaseCpsHttpTestService
		implements IQueryIdentityInformationHttpTestService {
	/**
	 * Returned by getLogger, so log lines written by the base class appear under this class's
	 * name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(QueryIdentityInformationHttpTestService.class);

	/**
	 * Supplies the base URL that getcallBackResultUrl extends with the result path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Used only by getDtoById to load a stored DTO by its numeric id.
	 */
	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsQueryIdentityInfoCommunicatorService;

	/**
	 * The cast means callers must pass a CpsQueryIdentityInfoCommunicatorDTO, otherwise a
	 * ClassCastException is thrown before anything is logged; the message adds the inherited
	 * waitDurationInMilliseconds to the URL and XML.
	 */
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {

		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;

		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;

		// Index 1 of the stack trace is the frame of printRequst itself (index 0 is
		// getStackTrace), so the logged number is the line of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,

				// lineNumber.
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Produces no fallback value: the original throwable is rethrown unchanged, so the caller sees
	 * the same failure.
	 */
	protected CpsQueryIdentityInfoCommunicatorDTO registerFallBack(CpsQueryIdentityInfoCommunicatorDTO dto, Throwable e)
			throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;

	}

	@Override
	protected String getCommandId() {

		// The command string comes from the CPS_COMMANDS enum and also appears as CommandID in
		// createSampleXml.
		return CPS_COMMANDS.QueryIdentityInformation.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Plain concatenation with no separator handling: a cached base of B yields B +
		// "/api/v1/cpsmfs/queryIdentityInformation/result", and a base ending in "/" gives a
		// double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/queryIdentityInformation/result";
	}

	/**
	 * Mutates and returns the same DTO instance it receives; each scalar is read by element name
	 * from the result list through the inherited getValue.
	 */
	@Override
	protected CpsQueryIdentityInfoCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {

		CpsQueryIdentityInfoCommunicatorDTO dto = (CpsQueryIdentityInfoCommunicatorDTO) baseCommunicatorDTO;

		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setCNICInBlackList(getValue(respopnseElementList, "CNICInBlackList"));
		dto.setIDNumber(getValue(respopnseElementList, "IDNumber"));
		dto.setIdentityOwnerName(getValue(respopnseElementList, "IdentityOwnerName"));

		// If getElement yields null for a missing IdentityData node, getIdentityData returns null,
		// so the DTO's list is null rather than empty.
		List<CpsIdentityDataDTO> cpsIdentityDataDTOList = getIdentityData(
				getElement(respopnseElementList, "IdentityData"));

		dto.setCpsIdentityDataDTOList(cpsIdentityDataDTOList);

		return dto;
	}

	/**
	 * Null input gives null, while an IdentityData node with no children gives an empty list, so
	 * callers can tell an absent node from an empty one.
	 */
	List<CpsIdentityDataDTO> getIdentityData(Element identityDataNode) {

		if (identityDataNode == null) {
			return null;
		}

		// getChildren returns the direct child elements in document order; they are not filtered
		// by name, so every child becomes one CpsIdentityDataDTO.
		List<Element> identityItemNodeList = identityDataNode.getChildren();
		List<CpsIdentityDataDTO> cpsIdentityDataDTOList = new ArrayList<>();

		for (Element element : identityItemNodeList) {
			CpsIdentityDataDTO dto = new CpsIdentityDataDTO();

			// Eight fields are copied per item; any other child, such as IdentityID in the canned
			// result, is not read.
			dto.setIdentityType(getValue(element, "IdentityType"));
			dto.setIdentityStatus(getValue(element, "IdentityStatus"));
			dto.setMPINStatus(getValue(element, "MPINStatus"));
			dto.setMsisdn(getValue(element, "MSISDN"));
			dto.setTrustLevel(getValue(element, "TrustLevel"));
			dto.setOrgShortCode(getValue(element, "OrgShortCode"));
			dto.setOperatorID(getValue(element, "OperatorID"));
			dto.setUserName(getValue(element, "UserName"));

			cpsIdentityDataDTOList.add(dto);
		}

		return cpsIdentityDataDTOList;

	}

	/**
	 * The id is parsed as a long first, so a non-numeric id throws NumberFormatException before
	 * the service is called.
	 */
	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		return cpsQueryIdentityInfoCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected String createSampleXml() {

		// The ResultURL is filled from getcallBackResultUrl, so building this sample needs
		// cpsCacheService to be available; the body sends an initiator identity and one CNIC in
		// the extended request.
		String responseXml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\" xmlns:com=\"http://cps.huawei.com/cpsinterface/common\" xmlns:cus=\"http://cps.huawei.com/cpsinterface/customizedrequest\">"
				+ "   <soapenv:Header/>" + "   <soapenv:Body>" + "      <api:Request>" + "         <req:Header>"
				+ "            <req:Version>1.0</req:Version>"
				+ "            <req:CommandID>QueryIdentityInformation</req:CommandID>"
				+ "            <req:OriginatorConversationID>S_X2013012921001</req:OriginatorConversationID>"
				+ "            <req:ConversationID>AG_20130129T102103</req:ConversationID>"
				+ "            <req:Caller>" + "               <req:CallerType>2</req:CallerType>"
				+ "               <req:ThirdPartyID>THIRD_PARTY_ID_PLACEHOLDER</req:ThirdPartyID>"
				+ "               <req:Password>PASSWORD_PLACEHOLDER</req:Password>" + "               <req:ResultURL>"
				+ getcallBackResultUrl() + "</req:ResultURL>" + "            </req:Caller>"
				+ "            <req:KeyOwner>1</req:KeyOwner>"
				+ "            <req:Timestamp>20130402152345</req:Timestamp>" + "         </req:Header>"
				+ "         <req:Body>" + "            <req:Identity>" + "               <req:Initiator>"
				+ "                  <req:IdentifierType>14</req:IdentifierType>"
				+ "                  <req:Identifier>testuser</req:Identifier>"
				+ "                  <req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>"
				+ "               </req:Initiator>" + "            </req:Identity>" + "            <req:ExtentedRequest>"
				+ "               <cus:QueryIdentityInformationRequest>" + "                  <cus:CNIC>"
				+ "1111111111111" + "</cus:CNIC>" + "               </cus:QueryIdentityInformationRequest>"
				+ "            </req:ExtentedRequest>" + "         </req:Body>" + "      </api:Request>" + "   </soapenv:Body>"
				+ "</soapenv:Envelope> ";
		return responseXml;
	}

	/**
	 * The dto argument is not used: the same synchronous acknowledgement, ResponseCode 0 and
	 * ServiceStatus 0, is returned for every call.
	 */
	@Override
	public String createSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		String responseXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + "<soapenv:Envelope\r\n"
				+ "\txmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n" + "\t<soapenv:Body>\r\n"
				+ "\t\t<api:Response\r\n" + "\t\t\txmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"\r\n"
				+ "\t\t\txmlns:res=\"http://cps.huawei.com/cpsinterface/response\">\r\n" + "\t\t\t<res:Header>\r\n"
				+ "\t\t\t\t<res:Version>1.0</res:Version>\r\n"
				+ "\t\t\t\t<res:OriginatorConversationID>S_X20108012242322</res:OriginatorConversationID>\r\n"
				+ "\t\t\t\t<res:ConversationID>11</res:ConversationID>\r\n" + "\t\t\t</res:Header>\r\n"
				+ "\t\t\t<res:Body>\r\n" + "\t\t\t\t<res:ResponseCode>0</res:ResponseCode>\r\n"
				+ "\t\t\t\t<res:ResponseDesc>The service request is processed successfully.</res:ResponseDesc>\r\n"
				+ "\t\t\t\t<res:ServiceStatus>0</res:ServiceStatus>\r\n" + "\t\t\t</res:Body>\r\n"
				+ "\t\t</api:Response>\r\n" + "\t</soapenv:Body>\r\n" + "</soapenv:Envelope>\r\n" + "";
		return responseXml;

	}
	

	/**
	 * The cast of doHttpRequesTest's result assumes it returns a
	 * CpsQueryIdentityInfoCommunicatorDTO; any other BaseCommunicatorDTO subtype would throw
	 * ClassCastException.
	 */
	@Override
	public CpsQueryIdentityInfoCommunicatorDTO queryIdentitySuccessTest(CpsQueryIdentityInfoCommunicatorDTO dto) throws Exception {

		// Logs the inherited isTest and testSleepTimeMilliSec values so each test run records the
		// settings it used.
		loggingService.info(logger, dto.getTrackingId(), 
				dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"registerSuccessTest.input",
				dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), 
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), 
				"isTest=" + isTest 
				+ ",testSleepTimeMilliSec=" + testSleepTimeMilliSec, 
				// lineNumber.
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Sending...
		dto = (CpsQueryIdentityInfoCommunicatorDTO) doHttpRequesTest(dto);
		return dto;
	}
	
	/**
	 * The incoming dto is not passed to the parser; the method returns whatever
	 * parseResult(CpsResultInputDTO) builds from the canned XML.
	 */
	private CpsQueryIdentityInfoCommunicatorDTO parseResultTest(CpsQueryIdentityInfoCommunicatorDTO dto)  throws Exception {

		// Delay for test purpose.
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		// The canned result reports ResultCode 0 and a QueryIdentityInformationResult whose
		// IdentityData holds a single IdentityItem, so getIdentityData would yield a one-element
		// list.
		String resultXml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n"
				+ "  <soapenv:Body> \r\n"
				+ "    <api:Result xmlns:api=\"http://cps.huawei.com/cpsinterface/api_resultmgr\" xmlns:res=\"http://cps.huawei.com/cpsinterface/result\" xmlns:com=\"http://cps.huawei.com/cpsinterface/common\" xmlns:cus=\"http://cps.huawei.com/cpsinterface/customizedrequest\"> > \r\n"
				+ "      <res:Header> \r\n" + "        <res:Version>1.0</res:Version> \r\n"
				+ "        <res:OriginatorConversationID>S_X2013012921001</res:OriginatorConversationID> \r\n"
				+ "        <res:ConversationID>AG_20130129T102103</res:ConversationID> \r\n"
				+ "      </res:Header> \r\n"
				+ "<soapenv:Body>\r\n" + 
				"\t<api:Result\r\n" + 
				"\t\txmlns:api=\"http://cps.huawei.com/cpsinterface/api_resultmgr\"\r\n" + 
				"\t\txmlns:res=\"http://cps.huawei.com/cpsinterface/result\"\r\n" + 
				"\t\txmlns:cus=\"http://cps.huawei.com/cpsinterface/customizedresult\">\r\n" + 
				"\t\t<res:Header>\r\n" + 
				"\t\t\t<res:Version>1.0</res:Version>\r\n" + 
				"\t\t\t<res:OriginatorConversationID>1665838786</res:OriginatorConversationID>\r\n" + 
				"\t\t\t<res:ConversationID>1</res:ConversationID>\r\n" + 
				"\t\t</res:Header>\r\n" + 
				"\t\t<res:Body>\r\n" + 
				"\t\t\t<res:ResultType>0</res:ResultType>\r\n" + 
				"\t\t\t<res:ResultCode>0</res:ResultCode>\r\n" + 
				"\t\t\t<res:ResultDesc>Process service request successfully.</res:ResultDesc>\r\n" + 
				"\t\t\t<res:CustomizedResult>\r\n" + 
				"\t\t\t\t<cus:QueryIdentityInformationResult>\r\n" + 
				"\t\t\t\t\t<cus:BOCompletedTime>20221031160521</cus:BOCompletedTime>\r\n" + 
				"\t\t\t\t\t<cus:CNICInBlackList>false</cus:CNICInBlackList>\r\n" + 
				"\t\t\t\t\t<cus:IDNumber>2222222222222</cus:IDNumber>\r\n" + 
				"\t\t\t\t\t<cus:IdentityOwnerName>Test NAME</cus:IdentityOwnerName>\r\n" + 
				"\t\t\t\t\t<cus:IdentityData>\r\n" + 
				"\t\t\t\t\t\t<cus:IdentityItem>\r\n" + 
				"\t\t\t\t\t\t\t<cus:IdentityID>100000000000000001</cus:IdentityID>\r\n" + 
				"\t\t\t\t\t\t\t<cus:IdentityType>1000</cus:IdentityType>\r\n" + 
				"\t\t\t\t\t\t\t<cus:IdentityStatus>03</cus:IdentityStatus>\r\n" + 
				"\t\t\t\t\t\t\t<cus:MPINStatus/>\r\n" + 
				"\t\t\t\t\t\t\t<cus:MSISDN>920000000000</cus:MSISDN>\r\n" + 
				"\t\t\t\t\t\t\t<cus:TrustLevel>12</cus:TrustLevel>\r\n" + 
				"\t\t\t\t\t\t\t<cus:OrgShortCode/>\r\n" + 
				"\t\t\t\t\t\t\t<cus:OperatorID/>\r\n" + 
				"\t\t\t\t\t\t\t<cus:UserName/>\r\n" + 
				"\t\t\t\t\t\t</cus:IdentityItem>\r\n" + 
				"\t\t\t\t\t</cus:IdentityData>\r\n" + 
				"\t\t\t\t</cus:QueryIdentityInformationResult>\r\n" + 
				"\t\t\t</res:CustomizedResult>\r\n" + 
				"\t\t</res:Body>\r\n" + 
				"\t</api:Result>\r\n" + 
				"</soapenv:Body>"
				+ "    </api:Result> \r\n" + "  </soapenv:Body> \r\n"
				+ "</soapenv:Envelope> \r\n" + " ";
		
		// Wraps the XML in the same input type the result callback receives, so parsing follows
		// the callback path.
		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml);

		dto = (CpsQueryIdentityInfoCommunicatorDTO) parseResult(inputDto);
		return dto;
	}
	
	/**
	 * Runs parseResultTest directly on an instance created with new, outside the Spring container,
	 * using a DTO with id 1; any exception is only printed.
	 */
	public static void main(String[]args) {
		try {
			CpsQueryIdentityInfoCommunicatorDTO dto = new CpsQueryIdentityInfoCommunicatorDTO();
			dto.setId(1L);
			new QueryIdentityInformationHttpTestService().parseResultTest(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
