/*
 * Runs the UpdateOrganizationKYC command in test mode. It supplies the base HTTP test service with
 * this command's id, callback URL, request logging, result parsing and sample request and response
 * XML. A success test may sleep, then delegates to the inherited doHttpRequesTest. An error test
 * parses a fixed error envelope without sending anything. Injected services supply the callback
 * base URL and load organisation DTOs by numeric id. A main method runs the private
 * parseResultTest path directly, outside Spring.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.IUpdateOrganizationKYCHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateOrganizationKYCHttpTestService extends BaseCpsHttpTestService implements IUpdateOrganizationKYCHttpTestService {

	
	/**
	 * Static logger shared by all instances, returned by getLogger and passed to every
	 * loggingService call in this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(UpdateOrganizationKYCHttpTestService.class);

	/**
	 * Supplies the result base URL, asked for on each getcallBackResultUrl call.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	
	/**
	 * Loads organisation DTOs by numeric id for getDtoById.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**
	 * Logging hook for an outgoing request. The wait duration, the URL and the full request XML
	 * form one message, tagged with the DTO's tracking, order, subscriber and device fields.
	 */
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// getStackTrace()[1] is this method's own frame, because index 0 is getStackTrace, so the
		// logged number is the line of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
				dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
			
	}
		// Fallback that rethrows the original failure
		protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable{
		 	// Rethrows the caught Throwable unchanged, so callers see the original exception type.
		 	// Nothing is ever returned.
		 	throw e;
		}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Standalone entry point. It builds a DTO with id 1, runs parseResultTest on an instance made
	 * with new, and prints the stack trace of any Exception instead of letting it end the program.
	 */
	public static void main(String[] args) {
	     try {
	    	 CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
	    	 dto.setId(1L);
		     new UpdateOrganizationKYCHttpTestService().parseResultTest(dto);
	     }catch (Exception e) {
	    	 e.printStackTrace();
		}
	
	}
	

	@Override
	protected String getCommandId() {
		// The command id comes from the CPS_COMMANDS entry, so it is defined in one place.
		return CPS_COMMANDS.UpdateOrganizationKYC.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Joins the cached base URL and a fixed path with no separator check, so a base ending in
		// a slash gives a double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/updateOrganizationKYC/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		// A DTO of any other subtype fails this cast with ClassCastException.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Reads only BOCompletedTime from the parsed elements and sets it on the same DTO
		// instance, which is then returned.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// "7" loads record 7, while non-numeric, empty or null ids throw NumberFormatException
		// before the service is called.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public CpsOrgCommunicatorDTO updateOrganizationKYCSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Logs the input DTO and the test settings first, so the entry exists even if the sleep
		// below is interrupted.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Pauses only when the sleep setting passes the Util check. For example, "2000" delays
		// this thread about two seconds, and an empty setting skips the delay.
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}
		// The actual request is made by the inherited doHttpRequesTest, and its result is cast
		// back to the organisation DTO.
		dto = (CpsOrgCommunicatorDTO) doHttpRequesTest(dto);
		return dto;
	}

	@Override
	public CpsOrgCommunicatorDTO updateOrganizationKYCErrorTest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Unlike the success test, this call passes no dto object after the message, so it uses
		// the other loggingService.info argument list.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
				"registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
				dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, 
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}
		// No request is sent. parseResponse gets a fixed envelope whose CDATA response reports an
		// invalid message structure, and its return value is discarded, so the returned dto
		// reflects only changes parseResponse makes to it.
		parseResponse(dto,"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header />   <soapenv:Body>      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>   </soapenv:Body></soapenv:Envelope>");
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
		
		// The sample is one literal joined with CRLF line breaks and indentation, so it reads as
		// formatted XML. Its header and body are fixed text and do not depend on getCommandId or
		// on any DTO.
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:api=\"http://cps.huawei.com/cpsinterface/api_requestmgr\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\" xmlns:com=\"http://cps.huawei.com/cpsinterface/common\">\r\n"
		            + "   <soapenv:Header/>\r\n"
		            + "   <soapenv:Body>\r\n"
		            + "      <api:Request>\r\n"
		            + "         <req:Header>\r\n"
		            + "            <req:Version>1.0</req:Version>\r\n"
		            + "            <req:CommandID>QueryCustomerPoints</req:CommandID>\r\n"
		            + "            <req:OriginatorConversationID>S_X233e2ed21323001</req:OriginatorConversationID>\r\n"
		            + "            <req:Caller>\r\n"
		            + "               <req:CallerType>2</req:CallerType>\r\n"
		            + "               <req:ThirdPartyID>APICALLER</req:ThirdPartyID>\r\n"
		            + "               <req:Password>PASSWORD_PLACEHOLDER</req:Password>\r\n"
		            + "               <req:ResultURL>http://203.0.113.20:9299/mockResultBinding</req:ResultURL>\r\n"
		            + "            </req:Caller>\r\n"
		            + "            <req:KeyOwner>1</req:KeyOwner>\r\n"
		            + "            <req:Timestamp>20130402152345</req:Timestamp>\r\n"
		            + "         </req:Header>\r\n"
		            + "         <req:Body>\r\n"
		            + "            <req:Identity>\r\n"
		            + "               <req:Initiator>\r\n"
		            + "                  <req:IdentifierType>14</req:IdentifierType>\r\n"
		            + "                  <req:Identifier>demo_operator</req:Identifier>\r\n"
		            + "                  <req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>\r\n"
		            + "               </req:Initiator>\r\n"
		            + "               <req:ReceiverParty>\r\n"
		            + "                  <req:IdentifierType>1</req:IdentifierType>\r\n"
		            + "                  <req:Identifier>920000000000</req:Identifier>\r\n"
		            + "               </req:ReceiverParty>\r\n"
		            + "            </req:Identity>\r\n"
		            + "            <req:QueryCustomerPointsRequest>\r\n"
		            + "               <req:PointType>JazzCash UN_REGISTERED_Customer Point</req:PointType>\r\n"
		            + "            </req:QueryCustomerPointsRequest>\r\n"
		            + "            <req:Remark>Query UN_REGISTERED_Customer Points.</req:Remark>\r\n"
		            + "         </req:Body>\r\n"
		            + "      </api:Request>\r\n"
		            + "   </soapenv:Body>\r\n"
		            + "</soapenv:Envelope>";

	}
	
	/**
	 * Sleeps like the public tests, wraps a result string in a CpsResultInputDTO and hands it to
	 * the inherited parseResult overload for that type, casting the result back.
	 */
	private CpsOrgCommunicatorDTO parseResultTest(CpsOrgCommunicatorDTO dto) throws Exception {
		if (Util.isNotEmptyValidLong(testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		}

		// The result XML is only the two appended fragments, with nothing between them.
		StringBuilder resultXml = new StringBuilder();
		resultXml.append("<soapenv:Envelope");
		resultXml.append("</soapenv:Envelope>");
		CpsResultInputDTO inputDto = new CpsResultInputDTO();
		inputDto.setResultXml(resultXml.toString());
		dto = (CpsOrgCommunicatorDTO) parseResult(inputDto);
		return dto;
	}

	
}
