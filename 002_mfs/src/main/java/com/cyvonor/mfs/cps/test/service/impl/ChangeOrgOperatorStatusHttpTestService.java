/*
 * Runs the change-organization-operator-status command in test mode for a Spring service, by
 * filling in the command-specific hooks of BaseCpsHttpTestService: command id, callback URL,
 * result parsing, DTO lookup, request logging and a sample request. The success test waits for an
 * optional configured delay, then hands the DTO to the inherited doHttpRequesTest. The error test
 * waits the same way, then feeds a fixed error envelope to the inherited parseResponse. Every hook
 * casts the base DTO it receives to CpsOrgCommunicatorDTO, so callers must pass that subclass or
 * get a ClassCastException.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IChangeOrgOperatorStatusHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeOrgOperatorStatusHttpTestService extends BaseCpsHttpTestService implements IChangeOrgOperatorStatusHttpTestService {
	/**
	 * Returned by getLogger so log lines written through the base class carry this class's logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgOperatorStatusHttpTestService.class);

	/**
	 * Provides the base URL that getcallBackResultUrl prefixes to this command's result path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Loads stored DTOs by numeric id for getDtoById.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input.."+"waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + requestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());

	}
	/**
	 * Rethrows the given throwable unchanged, so the caller sees the original failure and never
	 * gets a DTO back.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ChangeOrgOperatorStatus.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Plain string concatenation: a base URL "X" gives
		// "X/api/v1/cpsmfs/changeOrgOperatorStatus/result", so a base ending in "/" produces a
		// double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrgOperatorStatus/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is copied from the response elements. Other DTO fields stay as they
		// were, and the same DTO instance is returned.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id must be decimal text that fits a long: "12" loads record 12, while "abc" or an
		// empty string throws NumberFormatException before the lookup.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public CpsOrgCommunicatorDTO changeOrgOperatorStatusSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception {
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		// The sleep runs only when Util.isNotEmptyValidLong accepts the configured text, so
		// Long.parseLong is never reached for values that check rejects. For example, "500" pauses
		// the calling thread for 500 ms.
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		// The cast back means doHttpRequesTest must return the CpsOrgCommunicatorDTO subtype for
		// this test to succeed.
		dto = (CpsOrgCommunicatorDTO) doHttpRequesTest(dto);
		return dto;
	}

	@Override
	public CpsOrgCommunicatorDTO changeOrgOperatorStatusErrorTest(CpsOrgCommunicatorDTO dto) throws Exception {
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		// The inner Response document sits in a CDATA section inside ResponseMsg, so it travels as
		// text within the SOAP body. The canned reply reports "Request message structure is
		// invalid." and never contacts a server.
		parseResponse(dto, "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+"   <soapenv:Header />"
				+"   <soapenv:Body>"
				+"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+"<Response>"
				+"<ResponseCode>10</ResponseCode>"
				+"<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				+"<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				+"<ServiceStatus>2</ServiceStatus>"
				+"</Response>]]></req:ResponseMsg>"
				+"   </soapenv:Body>"
				+"</soapenv:Envelope>");

		// Returns the caller's own DTO reference, so any result is whatever parseResponse wrote
		// into it.
		return dto;
	}

	/**
	 * Applies the same optional delay, wraps the built string in a CpsResultInputDTO, and sends it
	 * through the inherited parseResult overload that takes result input, casting the result back.
	 */
	private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO dto) throws Exception {
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		StringBuilder resultXml = new StringBuilder();
		resultXml.append("<soapenv:Envelope");
		resultXml.append("</soapenv:Envelope>");

		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml.toString());
		dto = (CpsOrgCommunicatorDTO) parseResult(inputDto);
		return dto;
	}

	@Override
	public String createSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		// Ignores the dto argument and returns the same envelope that
		// changeOrgOperatorStatusErrorTest parses, so a change to the canned reply has to be made
		// in both places.
		String responseXml="<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
						+"   <soapenv:Header />"
						+"   <soapenv:Body>"
						+"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+"<Response>"
						+"<ResponseCode>10</ResponseCode>"
						+"<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
						+"<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
						+"<ServiceStatus>2</ServiceStatus>"
						+"</Response>]]></req:ResponseMsg>"
						+"   </soapenv:Body>"
						+"</soapenv:Envelope>";

		return responseXml;
	}

	@Override
	protected String createSampleXml() {
		// Builds a complete request envelope whose header holds version, command ID, caller
		// details, key owner and timestamp, and whose body holds the initiator and receiver
		// identities, the requested status and a remark. Pieces are joined with tabs and no
		// newlines, so the result is a single line.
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
		// Written as a literal, so it does not follow getCommandId if the command constant
		// changes.
		requestXml.append("\t\t\t\t<req:CommandID>ChangeOrgOperatorStatus</req:CommandID>");
		requestXml.append("\t\t\t\t<req:Caller>");
		requestXml.append("\t\t\t\t\t<req:CallerType>2</req:CallerType>");
		requestXml.append("\t\t\t\t\t<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
		requestXml.append("\t\t\t\t\t<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
		requestXml.append("\t\t\t\t\t<req:ResultURL>http://10.61.22.99:8688/mockAPIResultMgrBinding");
		requestXml.append("\t\t\t\t\t</req:ResultURL>");
		requestXml.append("\t\t\t\t</req:Caller>");
		requestXml.append("\t\t\t\t<req:KeyOwner>1</req:KeyOwner>");
		requestXml.append("\t\t\t\t<req:Timestamp>20150101010101</req:Timestamp>");
		requestXml.append("\t\t\t</req:Header>");
		requestXml.append("\t\t\t<req:Body>");
		requestXml.append("\t\t\t<req:Identity>");
		requestXml.append("\t\t\t\t<req:Initiator>");
		requestXml.append("\t\t\t\t\t<req:IdentifierType>14</req:IdentifierType>");
		requestXml.append("\t\t\t\t\t<req:Identifier>0000</req:Identifier>");
		requestXml.append("\t\t\t\t\t<req:SecurityCredential>CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
		requestXml.append("\t\t\t\t</req:Initiator>");
		requestXml.append("\t\t\t\t<req:ReceiverParty>");
		requestXml.append("\t\t\t\t\t<req:IdentifierType>4</req:IdentifierType>");
		requestXml.append("\t\t\t\t\t<req:Identifier>10091</req:Identifier>");
		requestXml.append("\t\t\t\t\t<req:ShortCode>2001</req:ShortCode>");
		requestXml.append("\t\t\t\t</req:ReceiverParty>");
		requestXml.append("\t\t\t</req:Identity>");
		requestXml.append("\t\t\t<req:ChangeOrgOperatorStatusRequest>");
		requestXml.append("\t\t\t\t<req:IdentityStatus>04</req:IdentityStatus>");
		requestXml.append("\t\t\t</req:ChangeOrgOperatorStatusRequest>");
		requestXml.append("\t\t\t<req:Remark>Change organization operator status.</req:Remark>");
		requestXml.append("\t\t\t</req:Body>");
		requestXml.append("\t\t</api:Request>");
		requestXml.append("\t</soapenv:Body>");
		requestXml.append("</soapenv:Envelope>");
		return requestXml.toString();
	}
}
