/*
 * Spring service that runs the ResetOrgOperatorPIN command through the shared HTTP test flow of
 * its base class. The public test entry may sleep first, then passes the DTO to the inherited
 * doHttpRequesTest. The overrides here fill in the parts specific to this command: the command id,
 * the callback result URL, logging of the request, loading a DTO by id, and reading
 * BOCompletedTime from the response elements. Every hook that takes a BaseCommunicatorDTO casts it
 * to CpsOrgCommunicatorDTO, so callers must pass that subtype.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IResetOrgOperatorPINHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResetOrgOperatorPINHttpTestService extends BaseCpsHttpTestService implements IResetOrgOperatorPINHttpTestService {
	private static final Logger logger = LoggerFactory.getLogger(ResetOrgOperatorPINHttpTestService.class);
	
	@Autowired
	ICpsCacheService cpsCacheService;
	
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO
			, BigInteger requestId
			, String wsUrl, String requestXml) {
		// A DTO of any other subtype throws ClassCastException here, before anything is logged.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+this.waitDurationInMilliseconds+", wsUrl="+wsUrl+", requestXml="+requestXml;
		// Index 1 of the current stack trace is this method's own frame, so the number logged is
		// the line of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(),
				null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),logs, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * Rethrows the caught throwable unchanged, so no fallback result is ever produced and the
	 * caller sees the original failure.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(
			CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.ResetOrgOperatorPIN.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The fixed result path is appended straight to the cached base URL, so that base URL must
		// not end with a slash or the result will contain a double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/resetOrgOperatorPIN/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)baseCommunicatorDTO;
		// Only BOCompletedTime is copied, and it goes onto the same DTO instance that is returned.
		dto.setBOCompletedTime(this.getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong turns an id such as "42" into 42L, and throws NumberFormatException for
		// blank or non-numeric ids before any lookup happens.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public CpsOrgCommunicatorDTO resetOrgOperatorPINSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Logs the test settings before any delay, so the log shows the configured sleep even when
		// it is later skipped.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(),
				null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"isTest="+this.isTest+",testSleepTimeMilliSec="+this.testSleepTimeMilliSec, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// The delay applies only when the setting is a valid long. For example, "500" sleeps for
		// 500 ms, while an empty or non-numeric value skips the sleep.
		if(Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		// The result is cast back to the org subtype, so doHttpRequesTest must return a
		// CpsOrgCommunicatorDTO.
		dto = (CpsOrgCommunicatorDTO)this.doHttpRequesTest(dto);
		return dto;
	}

	private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO dto) throws Exception {
		if(Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		StringBuilder resultXml = new StringBuilder();
		resultXml.append("<soapenv:Envelope");
		resultXml.append("</soapenv:Envelope>");
		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml.toString());
		// Calls the inherited parseResult overload that takes a CpsResultInputDTO, not the
		// element-list hook above.
		dto = (CpsOrgCommunicatorDTO)this.parseResult(inputDto);
		return dto;
	}

	@Override
	public String createSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		// Returns the same canned SOAP response on every call and ignores the dto. Its CDATA
		// payload holds a Response with ResponseCode 10, a conversation id, a description and
		// ServiceStatus 2.
		return "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+ "   <soapenv:Header />"
				+ "   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode>"
				+ "<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				+ "<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				+ "<ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>"
				+ "   </soapenv:Body>"
				+ "</soapenv:Envelope>";
	}
	
	@Override
	protected String createSampleXml() { //Method is used to retun sample XML for testing and helping UI user 
		// Builds a SOAP request for the ResetOrgOperatorPIN command. The header carries the
		// version, the caller credentials and a result URL, and the body carries the initiator and
		// receiver identities, the request element with FreePIN 0, and a remark.
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<soapenv:Envelope");
		requestXml.append("	xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		requestXml.append("	xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"");
		requestXml.append("	xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"");
		requestXml.append("	xmlns:com=\"http://cps.huawei.com/cpsinterface/common\">");
		requestXml.append("	<soapenv:Header />");
		requestXml.append("	<soapenv:Body>");
		requestXml.append("		<api:Request>");
		requestXml.append("			<req:Header>");
		requestXml.append("				<req:Version>1.0</req:Version>");
		requestXml.append("				<req:CommandID>ResetOrgOperatorPIN</req:CommandID>");
		requestXml.append("				<req:Caller>");
		requestXml.append("					<req:CallerType>2</req:CallerType>");
		requestXml.append("					<req:ThirdPartyID>THIRD_PARTY_ID_PLACEHOLDER</req:ThirdPartyID>");
		requestXml.append("					<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
		// The ResultURL value carries the whitespace before its closing tag on the next appended
		// line, so the text inside the element is not trimmed.
		requestXml.append("					<req:ResultURL>http://203.0.113.10:8688/mockAPIResultMgrBinding");
		requestXml.append("					</req:ResultURL>");
		requestXml.append("				</req:Caller>");
		requestXml.append("				<req:KeyOwner>1</req:KeyOwner>");
		requestXml.append("				<req:Timestamp>20150101010101</req:Timestamp>");
		requestXml.append("			</req:Header>");
		requestXml.append("			<req:Body>");
		requestXml.append("				<req:Identity>");
		requestXml.append("					<req:Initiator>");
		requestXml.append("						<req:IdentifierType>14</req:IdentifierType>");
		requestXml.append("						<req:Identifier>0000</req:Identifier>");
		requestXml.append("						<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
		requestXml.append("					</req:Initiator>");
		requestXml.append("					<req:ReceiverParty>");
		requestXml.append("						<req:IdentifierType>12</req:IdentifierType>");
		requestXml.append("						<req:Identifier>bbbb</req:Identifier>");
		requestXml.append("						<req:ShortCode>1002</req:ShortCode>");
		requestXml.append("					</req:ReceiverParty>");
		requestXml.append("				</req:Identity>");
		requestXml.append("				<req:ResetOrgOperatorPINRequest>");
		requestXml.append("					<req:FreePIN>0</req:FreePIN>");
		requestXml.append("				</req:ResetOrgOperatorPINRequest>");
		requestXml.append("				<req:Remark>Reset Organization Operator PIN.</req:Remark>");
		requestXml.append("			</req:Body>");
		requestXml.append("		</api:Request>");
		requestXml.append("	</soapenv:Body>");
		requestXml.append("</soapenv:Envelope>");
		return requestXml.toString();
	}
}
