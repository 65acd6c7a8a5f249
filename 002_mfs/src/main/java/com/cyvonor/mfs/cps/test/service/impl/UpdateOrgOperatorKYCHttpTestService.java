/*
 * Runs the UpdateOrgOperatorKYC command in test mode. It feeds the base HTTP test service this
 * command's id, callback URL, request logging, result parsing and sample XML, and it offers a
 * success test and an error test. The success test may sleep, then hands off to the inherited
 * doHttpRequesTest. The error test sends nothing and parses a fixed error envelope instead. The
 * two injected services supply the callback base URL and load stored organisation DTOs by numeric
 * id. Each override that takes a BaseCommunicatorDTO casts it to CpsOrgCommunicatorDTO, so any
 * other subtype fails with ClassCastException.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IUpdateOrgOperatorKYCHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateOrgOperatorKYCHttpTestService extends BaseCpsHttpTestService implements IUpdateOrgOperatorKYCHttpTestService {
	
	/**
	 * Static logger shared by all instances. getLogger hands it to the base class, and each
	 * loggingService.info call here passes it, so entries are attributed to this class.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(UpdateOrgOperatorKYCHttpTestService.class);

		/**
		 * Supplies the result base URL for getcallBackResultUrl. The URL is asked for on every
		 * call, not stored in this class.
		 */
		@Autowired
		ICpsCacheService cpsCacheService;
		
		/**
		 * Loads stored organisation DTOs for getDtoById.
		 */
		@Autowired
		ICpsOrgCommunicatorService cpsOrgCommunicatorService;

		/**
		 * Logging hook for an outgoing request. The inherited wait duration, the target URL and
		 * the full request XML go into one message, tagged with the DTO's tracking, order,
		 * subscriber and device fields.
		 */
		@Override
		protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
			CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
			String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
					+ ", requestXml=" + requestXml;
			// In getStackTrace(), index 0 is getStackTrace itself and index 1 is this method, so
			// the number logged is the line of this call.
			loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
					"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
				
		}
			// Fallback that rethrows the original failure
			protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable{
		 	// The method is declared with Throwable, so checked and unchecked failures both reach
		 	// the caller unwrapped and with their original type. It never returns normally.
		 	throw e;
		}

		@Override
		protected Logger getLogger() {
			return logger;
		}


		@Override
		protected String getCommandId() {
			// Reads the command id from the CPS_COMMANDS entry instead of a literal.
			return CPS_COMMANDS.UpdateOrgOperatorKYC.command();
		}

		@Override
		protected String getcallBackResultUrl() {
			// Appends a fixed path to the base URL without checking for a separator, so a base
			// that already ends in a slash gives a double slash.
			return cpsCacheService.getCpsMfsServiceResultBaseUrl()+ "/api/v1/cpsmfs/updateOrgOperatorKYC/result";
		}

		@Override
		protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
				BaseCommunicatorDTO baseCommunicatorDTO) {
			// Casting first means a wrong DTO subtype fails here, before any element is read.
			CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
			// Only BOCompletedTime is copied from the parsed response elements. The same DTO
			// instance is returned, so the caller's object is changed in place.
			dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
			return dto;
		}
			
		@Override
		protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
			// The id must be decimal text: "42" loads record 42, while "abc", "" or null throw
			// NumberFormatException before the service is called.
			return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
		}

		@Override
		public CpsOrgCommunicatorDTO updateOrgOperatorKYCSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception {
			// The input DTO and the current test settings are logged before any delay, so the
			// entry is written even if the sleep is interrupted.
			loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
					"registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// The pause happens only when the sleep setting passes the Util check, so an empty
			// setting means no delay. For example, "1500" holds this thread about 1.5 seconds
			// before the request.
			if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
				Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
			}
			// The request itself is made by the inherited doHttpRequesTest, and its result is cast
			// back to the organisation DTO type.
			dto = (CpsOrgCommunicatorDTO) doHttpRequesTest(dto);
			return dto;
		}

		@Override
		public CpsOrgCommunicatorDTO updateOrgOperatorKYCErrorTest(CpsOrgCommunicatorDTO dto) throws Exception {
			loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
					"registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto,
					Thread.currentThread().getStackTrace()[1].getLineNumber());
			// Same delay rule as the success test, so both paths take equally long before the
			// response step.
			if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
				Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
			}
			// Instead of sending a request, passes parseResponse a fixed envelope whose CDATA
			// response reports an invalid message structure. The return value is ignored and the
			// given dto is returned, so callers see only what parseResponse changes on that
			// object.
			parseResponse(dto,"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header />   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>");
			return dto;
		}
		
		
		/**
		 * Sleeps like the public tests, wraps a result string in a CpsResultInputDTO and passes it
		 * to the inherited parseResult overload that takes that type. The result is cast back to
		 * the organisation DTO.
		 */
		private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO dto) throws Exception {
			if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
				Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
			}

			// The result XML is just the two appended fragments, with nothing between them.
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
			// Ignores dto and returns the same fixed error envelope that the error test parses.
			String sampleAckResponseXml=   "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header />   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>";
			return sampleAckResponseXml;
		}
		  

			@Override
			protected String createSampleXml() {
				// Builds the sample request by appending fragments with no line breaks between
				// them.
				StringBuilder requestXml = new StringBuilder();
				requestXml.append("<soapenv:Envelope");
			    // Each namespace fragment starts with a tab so that, after concatenation, the
			    // attributes stay separated from the tag name and from each other.
			    requestXml.append("	xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""); 
			    requestXml.append("	xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\"");
			    requestXml.append("	xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"");
			    requestXml.append("	xmlns:com=\"http://cps.huawei.com/cpsinterface/common\">");
			    requestXml.append("	<soapenv:Header />");
			    requestXml.append("	<soapenv:Body>");
			    requestXml.append("		<api:Request>");
			    requestXml.append("			<req:Header>");
			    requestXml.append("				<req:Version>1.0</req:Version>");
			    requestXml.append("				<req:CommandID>UpdateOrgOperatorKYC</req:CommandID>");
			    // This element's text runs on into the next fragment, so the tabs before the
			    // closing tag become part of the conversation id value. ResultURL is split the
			    // same way.
			    requestXml.append("				<req:OriginatorConversationID>S_X2013012921001");
			    requestXml.append("				</req:OriginatorConversationID>");
			    requestXml.append("				<req:Caller>");
			    requestXml.append("					<req:CallerType>2</req:CallerType>");
			    requestXml.append("					<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
			    requestXml.append("					<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
			    requestXml.append("					<req:ResultURL>http://203.0.113.10:8888/mockResultBinding");
			    requestXml.append("					</req:ResultURL>");
			    requestXml.append("				</req:Caller>");
			    requestXml.append("				<req:KeyOwner>1</req:KeyOwner>");
			    requestXml.append("				<req:Timestamp>20130402152345</req:Timestamp>");
			    requestXml.append("			</req:Header>");
			    requestXml.append("			<req:Body>");
			    requestXml.append("				<req:Identity>");
			    requestXml.append("					<req:Initiator>");
			    requestXml.append("						<req:IdentifierType>14</req:IdentifierType>");
			    requestXml.append("						<req:Identifier>System Operator1</req:Identifier>");
			    requestXml.append("						<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
			    requestXml.append("					</req:Initiator>");
			    requestXml.append("					<req:ReceiverParty>");
			    requestXml.append("						<req:IdentifierType>11</req:IdentifierType>");
			    requestXml.append("						<req:Identifier>ACC</req:Identifier>");
			    requestXml.append("						<req:ShortCode>1008</req:ShortCode>");
			    requestXml.append("					</req:ReceiverParty>");
			    requestXml.append("				</req:Identity>");
			    // The request body carries four ModifyField entries, each pairing a KYC field path
			    // with the new value to set.
			    requestXml.append("				<req:UpdateOrgOperatorKYCRequest>");
			    requestXml.append("					<req:SimpleKYCUpdateData>");
			    requestXml.append("						<req:ModifyField>");
			    requestXml.append("							<com:KYCName>[KYC][Personal Details][First Name]</com:KYCName>");
			    requestXml.append("							<com:KYCValue>AAA</com:KYCValue>");
			    requestXml.append("						</req:ModifyField>");
			    requestXml.append("						<req:ModifyField>");
			    requestXml.append("							<com:KYCName>[KYC][Personal Details][Middle Name]</com:KYCName>");
			    requestXml.append("							<com:KYCValue>BBB</com:KYCValue>");
			    requestXml.append("						</req:ModifyField>");
			    requestXml.append("						<req:ModifyField>");
			    requestXml.append("							<com:KYCName>[KYC][Personal Details][Last Name]</com:KYCName>");
			    requestXml.append("							<com:KYCValue>CCC</com:KYCValue>");
			    requestXml.append("						</req:ModifyField>");
			    requestXml.append("						<req:ModifyField>");
			    requestXml.append("							<com:KYCName>[KYC][Personal Details][Date of Birth]</com:KYCName>");
			    requestXml.append("							<com:KYCValue>20100311</com:KYCValue>");
			    requestXml.append("						</req:ModifyField>");
			    requestXml.append("					</req:SimpleKYCUpdateData>");
			    requestXml.append("				</req:UpdateOrgOperatorKYCRequest>");
			    requestXml.append("			</req:Body>");
			    requestXml.append("		</api:Request>");
			    requestXml.append("	</soapenv:Body>");
			    requestXml.append("</soapenv:Envelope>");

				return requestXml.toString();
			}		
}
