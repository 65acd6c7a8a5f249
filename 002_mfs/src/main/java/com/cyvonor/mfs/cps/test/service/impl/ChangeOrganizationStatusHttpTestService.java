/*
 * Test double for the ChangeOrganizationStatus command, built as a Spring service that fills in
 * command-specific hooks of BaseCpsHttpTestService: the command id, the result callback URL,
 * request logging, DTO lookup by id and reading BOCompletedTime from result elements. Both public
 * test methods first log the input and wait for the configured test delay. The success test then
 * hands the DTO to the inherited doHttpRequesTest, while the error test pushes a fixed error
 * envelope through the inherited parseResponse and makes no call of its own. printRequst and
 * parseResult cast the shared BaseCommunicatorDTO to CpsOrgCommunicatorDTO, so they need that type
 * at runtime.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IChangeOrganizationStatusHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Declares no mutable fields of its own besides injected collaborators, so one bean instance can
 * serve every call; the public methods are reached through
 * IChangeOrganizationStatusHttpTestService.
 */
@Service
public class ChangeOrganizationStatusHttpTestService extends BaseCpsHttpTestService
		implements IChangeOrganizationStatusHttpTestService {
	/**
	 * One static logger per class; it is passed to loggingService and returned by getLogger, so
	 * this command's entries are written under this class's name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrganizationStatusHttpTestService.class);

	/**
	 * Source of the base URL that getcallBackResultUrl builds on; changing the cached base moves
	 * the callback without touching this class.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	/**
	 * Loads stored organization DTOs by numeric id for getDtoById.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		// Throws ClassCastException if any other BaseCommunicatorDTO subtype arrives here.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Wait time, target URL and full request XML go into one message, so a single log entry
		// shows exactly what was sent and where.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Index 1 of the current thread's stack trace is this method's own frame (index 0 is
		// getStackTrace itself), so the logged number is the line of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

	}

	/**
	 * Rethrows the original Throwable unchanged, so no substitute DTO is ever returned and callers
	 * see the real failure.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO baseCommunicatorDTO, Throwable e)
			throws Throwable {
		throw e;
	}

	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		// The command name comes from the shared CPS_COMMANDS enum rather than a literal here.
		return CPS_COMMANDS.ChangeOrganizationStatus.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Cached base URL plus this command's fixed result path; for a base of B the callback is B
		// followed by that path, with no separator added, so the base must not end in a slash.
		return this.cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrganizationStatus/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is taken from the result elements; the DTO is updated in place and
		// the same instance is returned.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id must be a plain decimal long: "42" looks up 42, while "4x2" or an empty string
		// throws NumberFormatException before the service is called.
		return this.cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public CpsOrgCommunicatorDTO changeOrganizationStatusSuccessTest(CpsOrgCommunicatorDTO baseCommunicatorDTO)
			throws Exception {
		this.loggingService.info(logger, baseCommunicatorDTO.getTrackingId(), baseCommunicatorDTO.getTransactionId(),
				baseCommunicatorDTO.getOrderType(), baseCommunicatorDTO.getSubOrderType(), "registerSuccessTest.input",
				baseCommunicatorDTO.getMsisdn(), baseCommunicatorDTO.getCnicNo(), null,
				baseCommunicatorDTO.getUserName(), baseCommunicatorDTO.getId(), baseCommunicatorDTO.getDeviceImei(),
				baseCommunicatorDTO.getDeviceSerialNo(),
				"isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, baseCommunicatorDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// The delay runs only when Util.isNotEmptyValidLong accepts the configured string, so
		// Long.parseLong only sees values that passed that check; "500" holds this thread for half
		// a second before the request.
		if (Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		// The result is cast back to the organization DTO; the reference returned by
		// doHttpRequesTest replaces the one passed in.
		baseCommunicatorDTO = (CpsOrgCommunicatorDTO) this.doHttpRequesTest(baseCommunicatorDTO);
		return baseCommunicatorDTO;
	}

	@Override
	public CpsOrgCommunicatorDTO changeOrganizationStatusErrorTest(CpsOrgCommunicatorDTO baseCommunicatorDTO)
			throws Exception {
		this.loggingService.info(logger, baseCommunicatorDTO.getTrackingId(), baseCommunicatorDTO.getTransactionId(),
				baseCommunicatorDTO.getOrderType(), baseCommunicatorDTO.getSubOrderType(), "registerSuccessTest.input",
				baseCommunicatorDTO.getMsisdn(), baseCommunicatorDTO.getCnicNo(), null,
				baseCommunicatorDTO.getUserName(), baseCommunicatorDTO.getId(), baseCommunicatorDTO.getDeviceImei(),
				baseCommunicatorDTO.getDeviceSerialNo(),
				"isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, baseCommunicatorDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Same delay rule as the success test, so both paths take equally long when a test sleep
		// is configured.
		if (Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		// Run a canned error response through the normal response parsing
		StringBuilder errorResponse = new StringBuilder();
		errorResponse.append(
				"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">");
		errorResponse.append("   <soapenv:Header />");
		errorResponse.append("   <soapenv:Body>");
		// The inner Response document sits in CDATA, so the envelope carries it as text inside
		// ResponseMsg rather than as child elements; it holds ResponseCode 10 and ServiceStatus 2.
		errorResponse.append(
				"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>");
		errorResponse.append("   </soapenv:Body>");
		errorResponse.append("</soapenv:Envelope>");
		// Whatever parseResponse returns is not used; the method hands back the same DTO reference
		// it received.
		this.parseResponse(baseCommunicatorDTO, errorResponse.toString());
		return baseCommunicatorDTO;
	}

	private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO baseCommunicatorDTO) throws Exception {
		if (Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		StringBuilder resultXml = new StringBuilder();
		resultXml.append("<soapenv:Envelope");
		resultXml.append("</soapenv:Envelope>");
		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml.toString());
		baseCommunicatorDTO = (CpsOrgCommunicatorDTO) this.parseResult(inputDto);
		return baseCommunicatorDTO;
	}

	@Override
	public String createSampeResponse(BaseCommunicatorDTO baseCommunicatorDTO) throws Exception {
		StringBuilder resultXml = new StringBuilder();
		// Returns the same fixed error envelope as the error test and does not read its argument.
		resultXml.append(
				"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">");
		resultXml.append("   <soapenv:Header />");
		resultXml.append("   <soapenv:Body>");
		resultXml.append(
				"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>");
		resultXml.append("   </soapenv:Body>");
		resultXml.append("</soapenv:Envelope>");
		return resultXml.toString();
	}

	@Override
	protected String createSampleXml() {

		// Tabs are appended without line breaks, so the whole request comes out as one line of
		// XML.
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<soapenv:Envelope");
		requestXml.append("\txmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		requestXml.append("\txmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"");
		requestXml.append("\txmlns:req=\"http://cps.huawei.com/cpsinterface/request\"");
		requestXml.append("\txmlns:com=\"http://cps.huawei.com/cpsinterface/common\">");
		requestXml.append("\t<soapenv:Header />");
		requestXml.append("\t<soapenv:Body>");
		requestXml.append("\t\t<api:Request>");
		requestXml.append("\t\t\t<req:Header>");
		requestXml.append("\t\t\t\t<req:Version>1.0</req:Version>");
		// Unlike getCommandId, this command id is a literal, so renaming the enum entry leaves
		// this sample unchanged.
		requestXml.append("\t\t\t\t<req:CommandID>ChangeOrganizationStatus</req:CommandID>");
		requestXml.append("\t\t\t\t<req:Caller>");
		requestXml.append("\t\t\t\t\t<req:CallerType>2</req:CallerType>");
		requestXml.append("\t\t\t\t\t<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
		requestXml.append("\t\t\t\t\t<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
		requestXml.append("\t\t\t\t\t<req:ResultURL>http://203.0.113.10:8688/mockAPIResultMgrBinding");
		requestXml.append("\t\t\t\t\t</req:ResultURL>");
		requestXml.append("\t\t\t\t</req:Caller>");
		requestXml.append("\t\t\t\t<req:KeyOwner>1</req:KeyOwner>");
		requestXml.append("\t\t\t\t<req:Timestamp>20150101010101</req:Timestamp>");
		requestXml.append("\t\t\t</req:Header>");
		requestXml.append("\t\t\t<req:Body>");
		requestXml.append("\t\t\t\t<req:Identity>");
		requestXml.append("\t\t\t\t\t<req:Initiator>");
		requestXml.append("\t\t\t\t\t\t<req:IdentifierType>14</req:IdentifierType>");
		requestXml.append("\t\t\t\t\t\t<req:Identifier>0000</req:Identifier>");
		requestXml.append("\t\t\t\t\t\t<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
		requestXml.append("\t\t\t\t\t</req:Initiator>");
		requestXml.append("\t\t\t\t\t<req:ReceiverParty>");
		requestXml.append("\t\t\t\t\t\t<req:IdentifierType>4</req:IdentifierType>");
		requestXml.append("\t\t\t\t\t\t<req:Identifier>10091</req:Identifier>");
		requestXml.append("\t\t\t\t\t</req:ReceiverParty>");
		requestXml.append("\t\t\t\t</req:Identity>");
		requestXml.append("\t\t\t\t<req:ChangeOrganizationStatusRequest>");
		requestXml.append("\t\t\t\t\t<req:IdentityStatus>04</req:IdentityStatus>");
		requestXml.append("\t\t\t\t</req:ChangeOrganizationStatusRequest>");
		requestXml.append("\t\t\t\t<req:Remark>Change organization status.</req:Remark>");
		requestXml.append("\t\t\t</req:Body>");
		requestXml.append("\t\t</api:Request>");
		requestXml.append("\t</soapenv:Body>");
		requestXml.append("</soapenv:Envelope>");
		return requestXml.toString();

	}

}
