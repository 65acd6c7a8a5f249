/*
 * Implements the test-mode handling for the ChangeOrgTrustLevel CPS command by overriding the hook
 * methods of BaseCpsHttpTestService: command id, callback result URL, request logging, result
 * parsing and DTO lookup. The success test optionally sleeps for the configured test delay and
 * then hands the DTO to the inherited doHttpRequesTest. The error test sleeps the same way but
 * sends a fixed SOAP error response through parseResponse instead of making a request. Fixed SOAP
 * strings also provide a sample response and a full sample request for this command.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IChangeOrgTrustLevelHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean so that the two autowired services below are injected before any
 * test method runs.
 */
@Service
public class ChangeOrgTrustLevelHttpTestService extends BaseCpsHttpTestService implements IChangeOrgTrustLevelHttpTestService {

	/**
	 * Passed to every loggingService call here and returned by getLogger, so inherited code that
	 * logs through getLogger writes under this class's name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelHttpTestService.class);	

	/**
	 * Supplies the base URL that getcallBackResultUrl extends with this command's result path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	/**
	 * Loads a stored CpsOrgCommunicatorDTO by numeric id for getDtoById.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;


	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {

		// The cast assumes every caller passes a CpsOrgCommunicatorDTO; any other subtype throws
		// ClassCastException before anything is logged.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO)baseCommunicatorDTO;

		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + 
				", wsUrl=" + wsUrl + ", requestXml=" + requestXml;

		// The stack frame at index 1 is this method, because index 0 is getStackTrace itself, so
		// the logged line number points at this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Rethrows the given throwable unchanged and never returns a DTO, so any caller that uses this
	 * as a fallback still sees the original failure.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable{
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		// Taken from the CPS_COMMANDS constant rather than hard-coded.
		return CPS_COMMANDS.ChangeOrgTrustLevel.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// No separator is inserted, so a base of B gives
		// B/api/v1/cpsmfs/changeOrgTrustLevel/result; a base ending in a slash would produce a
		// double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrgTrustLevel/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		// Copies only BOCompletedTime out of the response elements; every other field of the DTO
		// keeps its previous value, and the same instance is returned.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;

		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));

		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong throws NumberFormatException for a null or non-numeric id before the
		// lookup service is called.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}
	
	@Override
	public CpsOrgCommunicatorDTO changeOrgTrustLevelSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception
	{
		// Logs the isTest flag and the configured sleep string along with the DTO identifiers, so
		// a slow test run can be matched to its delay setting.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());

		// The sleep happens only when Util.isNotEmptyValidLong accepts the configured string; for
		// example, "500" blocks the calling thread for 500 ms before the request.
		if(Util.isNotEmptyValidLong(this.testSleepTimeMilliSec))
		{
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}

		// The DTO returned by doHttpRequesTest replaces the input reference, so the caller may
		// receive a different instance than it passed in.
		dto = (CpsOrgCommunicatorDTO)doHttpRequesTest(dto);

		return dto;
	}
	@Override
	public CpsOrgCommunicatorDTO changeOrgTrustLevelErrorTest(CpsOrgCommunicatorDTO dto) throws Exception
	{
		// Uses the same log tag and fields as the success test, so the two entry points can be
		// told apart only by where the log lines come from.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, dto, Thread.currentThread().getStackTrace()[1].getLineNumber());
	  
		// Same optional delay as the success test, so both paths can simulate a slow backend.
		if(Util.isNotEmptyValidLong(this.testSleepTimeMilliSec))
		{
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}

		// feed a fixed error response through the normal response parsing
		parseResponse(dto, "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				+ "   <soapenv:Header />"
				+ "   <soapenv:Body>"
				+ "      <req:ResponseMsg>"
				+ "<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>"
				+ "<ResponseCode>10</ResponseCode>"
				+ "<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				+ "<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				+ "<ServiceStatus>2</ServiceStatus>"
				+ "</Response>]]>"
				+ "</req:ResponseMsg>"
				+ "   </soapenv:Body>"
				+ "</soapenv:Envelope>");

		// Any return value of parseResponse is discarded, so the caller sees only the changes that
		// parsing made to this same dto object.
		return dto;
	}
	/**
	 * Applies the configured delay, wraps a result envelope string in a CpsResultInputDTO, and
	 * runs it through result parsing.
	 */
	private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO dto) throws Exception
	{
		if(Util.isNotEmptyValidLong(testSleepTimeMilliSec))
		{
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		StringBuilder resultXml = new StringBuilder();
		resultXml.append("<soapenv:Envelope");
		resultXml.append("</soapenv:Envelope>");


		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml.toString());

		// Calls the one-argument parseResult overload inherited from the base class, not the
		// two-argument override above, and casts its result back to CpsOrgCommunicatorDTO.
		dto = (CpsOrgCommunicatorDTO) this.parseResult(inputDto);

		return dto;
	}

	/**
	 * Ignores dto and returns the same fixed error envelope that changeOrgTrustLevelErrorTest
	 * parses. The inner Response document sits in CDATA, so it travels as text inside ResponseMsg.
	 */
	@Override
	public String createSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		 return "<?xml version='1.0' encoding='UTF-8'?>"
				  + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
				  + "   <soapenv:Header />"
				  + "   <soapenv:Body>"
				  + "      <req:ResponseMsg>"
				  + "<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>"
				  + "<ResponseCode>10</ResponseCode>"
				  + "<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				  + "<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				  + "<ServiceStatus>2</ServiceStatus>"
				  + "</Response>]]>"
				  + "</req:ResponseMsg>"
				  + "   </soapenv:Body>"
				  + "</soapenv:Envelope>";
	}

	/**
	 * Builds a complete ChangeOrgTrustLevel request: a header with version, command, caller
	 * credentials, key owner and timestamp, and a body with initiator and receiver identities plus
	 * the trust-level change and its KYC, product, account and contact updates. No append adds a
	 * newline, so the result is a single line separated only by tab characters.
	 */
	protected String createSampleXml()
	{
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
		requestXml.append("				<req:CommandID>ChangeOrgTrustLevel</req:CommandID>");
		requestXml.append("				<req:Caller>");
		requestXml.append("					<req:CallerType>2</req:CallerType>");
		requestXml.append("					<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
		requestXml.append("					<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
		// The closing ResultURL tag is appended separately, so the tab characters before it become
		// part of the ResultURL element text.
		requestXml.append("					<req:ResultURL>http://203.0.113.10:8688/mockAPIResultMgrBinding");
		requestXml.append("					</req:ResultURL>");
		requestXml.append("				</req:Caller>");
		requestXml.append("				<req:KeyOwner>1</req:KeyOwner>");
		requestXml.append("				<req:Timestamp>20150101010101</req:Timestamp>");
		requestXml.append("			</req:Header>");
		requestXml.append("			<req:Body>");
		// Identity holds two parties, the initiator with its credential and the receiver party,
		// each given as an identifier type and identifier pair.
		requestXml.append("				<req:Identity>");
		requestXml.append("					<req:Initiator>");
		requestXml.append("						<req:IdentifierType>14</req:IdentifierType>");
		requestXml.append("						<req:Identifier>0000</req:Identifier>");
		requestXml.append("						<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
		requestXml.append("					</req:Initiator>");
		requestXml.append("					<req:ReceiverParty>");
		requestXml.append("						<req:IdentifierType>4</req:IdentifierType>");
		requestXml.append("						<req:Identifier>10091</req:Identifier>");
		requestXml.append("					</req:ReceiverParty>");
		requestXml.append("				</req:Identity>");
		requestXml.append("				<req:ChangeOrgTrustLevelRequest>");
		requestXml.append("					<req:TrustLevel>51</req:TrustLevel>");
		requestXml.append("					<req:IdentityChargeprofile>20001</req:IdentityChargeprofile>");
		requestXml.append("					<req:RuleProfile>6012</req:RuleProfile>");
		// Each ModifyField pairs a bracketed KYC field path with a new value; three address lines
		// are changed here.
		requestXml.append("					<req:SimpleKYCUpdateData>");
		requestXml.append("						<req:ModifyField>");
		requestXml.append("							<com:KYCName>[KYC][Address Details][Address Line 1]</com:KYCName>");
		requestXml.append("							<com:KYCValue>longgang1</com:KYCValue>");
		requestXml.append("						</req:ModifyField>");
		requestXml.append("						<req:ModifyField>");
		requestXml.append("							<com:KYCName>[KYC][Address Details][Address Line 2]</com:KYCName>");
		requestXml.append("							<com:KYCValue>songshanhu1</com:KYCValue>");
		requestXml.append("						</req:ModifyField>");
		requestXml.append("						<req:ModifyField>");
		requestXml.append("							<com:KYCName>[KYC][Address Details][Address Line 3]</com:KYCName>");
		requestXml.append("							<com:KYCValue>dongguan1</com:KYCValue>");
		requestXml.append("						</req:ModifyField>");
		requestXml.append("					</req:SimpleKYCUpdateData>");
		// Each ModifyProduct carries its own product id, effective and expiry dates, charge
		// profile id and status, so several products can be updated in one request.
		requestXml.append("					<req:UpdateProductsData>");
		requestXml.append("						<req:ModifyProduct>");
		requestXml.append("							<req:ProductID>10000034</req:ProductID>");
		requestXml.append("							<req:EffectiveDate>20190929</req:EffectiveDate>");
		requestXml.append("							<req:ExpiryDate>20990901</req:ExpiryDate>");
		requestXml.append("							<req:ChargeProfileID>20130</req:ChargeProfileID>");
		requestXml.append("							<req:Status>01</req:Status>");
		requestXml.append("						</req:ModifyProduct>");
		requestXml.append("						<req:ModifyProduct>");
		requestXml.append("							<req:ProductID>10000037</req:ProductID>");
		requestXml.append("							<req:EffectiveDate>20190929</req:EffectiveDate>");
		requestXml.append("							<req:ExpiryDate>20990901</req:ExpiryDate>");
		requestXml.append("							<req:ChargeProfileID>20131</req:ChargeProfileID>");
		requestXml.append("							<req:Status>02</req:Status>");
		requestXml.append("						</req:ModifyProduct>");
		requestXml.append("						<req:ModifyProduct>");
		requestXml.append("							<req:ProductID>10000531</req:ProductID>");
		requestXml.append("							<req:EffectiveDate>20190929</req:EffectiveDate>");
		requestXml.append("							<req:ExpiryDate>20990901</req:ExpiryDate>");
		requestXml.append("							<req:ChargeProfileID>-1</req:ChargeProfileID>");
		requestXml.append("							<req:Status>03</req:Status>");
		requestXml.append("						</req:ModifyProduct>");
		requestXml.append("					</req:UpdateProductsData>");
		// Each ModifyAccount names an account number together with its new rule profile and
		// account type.
		requestXml.append("					<req:UpdateAccountRuleProfileData>");
		requestXml.append("						<req:ModifyAccount>");
		requestXml.append("							<req:AccountNo>50000000110001001</req:AccountNo>");
		requestXml.append("							<req:AccountRuleProfileID>8018</req:AccountRuleProfileID>");
		requestXml.append("							<req:AccountType>10004</req:AccountType>");
		requestXml.append("						</req:ModifyAccount>");
		requestXml.append("						<req:ModifyAccount>");
		requestXml.append("							<req:AccountNo>50000000110001126</req:AccountNo>");
		requestXml.append("							<req:AccountRuleProfileID>31073</req:AccountRuleProfileID>");
		requestXml.append("							<req:AccountType>21602</req:AccountType>");
		requestXml.append("						</req:ModifyAccount>");
		requestXml.append("					</req:UpdateAccountRuleProfileData>");
		requestXml.append("					<req:ContactDetailsUpdateData>");
		requestXml.append("						<req:ModifyContactRecord>");
		// Condition and Record carry the same contact type with different names, so the request
		// states both the contact record's current values and its new ones.
		requestXml.append("							<req:Condition>");
		requestXml.append("								<com:ContactTypeValue>03</com:ContactTypeValue>");
		requestXml.append("								<com:ContactFirstName>222</com:ContactFirstName>");
		requestXml.append("								<com:ContactSecondName>222</com:ContactSecondName>");
		requestXml.append("							</req:Condition>");
		requestXml.append("							<req:Record>");
		requestXml.append("								<com:ContactTypeValue>03</com:ContactTypeValue>");
		requestXml.append("								<com:ContactFirstName>111</com:ContactFirstName>");
		requestXml.append("								<com:ContactSecondName>111</com:ContactSecondName>");
		requestXml.append("							</req:Record>");
		requestXml.append("						</req:ModifyContactRecord>");
		requestXml.append("					</req:ContactDetailsUpdateData>");
		requestXml.append("				</req:ChangeOrgTrustLevelRequest> ");
		requestXml.append("			</req:Body>");
		requestXml.append("		</api:Request>");
		requestXml.append("	</soapenv:Body>");
		requestXml.append("</soapenv:Envelope>");

		return requestXml.toString();
	}	
	

}
