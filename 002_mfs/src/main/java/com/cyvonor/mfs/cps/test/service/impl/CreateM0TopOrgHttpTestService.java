/*
 * Supplies the M0 top-organization variant of an inherited HTTP test harness. It gives the base
 * class its logger, a callback result URL and a hard-coded SOAP CreateTopOrg request, and it
 * exposes two test entry points. The success path logs the DTO, may pause, and then hands the DTO
 * to the inherited doHttpRequesTest. The error path makes no request and passes a fixed failure
 * envelope to the inherited parseResponse. isTest, testSleepTimeMilliSec, cpsCacheService and
 * loggingService are inherited state read here, and createSampeResponse returns that same failure
 * envelope as raw text.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.test.ICreateM0TopOrgHttpTestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, so callers reach it through ICreateM0TopOrgHttpTestService and the
 * container injects the inherited collaborators.
 */
@Service
public class CreateM0TopOrgHttpTestService extends BaseCreateTopOrgHttpTestService implements ICreateM0TopOrgHttpTestService {
	/**
	 * Static logger handed to inherited code through getLogger, so messages from the shared flow
	 * are attributed to this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CreateM0TopOrgHttpTestService.class);
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getcallBackResultUrl() {
		// No separator is inserted between the cached base URL and the fixed result path. A base
		// of X gives X/api/v1/cpsmfs/createM0TopOrg/result, while a base ending in a slash gives a
		// doubled slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createM0TopOrg/result";
	}
	
	@Override
	protected String createSampleXml() {
		// Fragments are appended with no line breaks, so the tabs and spaces inside each literal
		// are the only whitespace in the output. The tab opening each namespace fragment keeps
		// that attribute apart from the element name or the attribute before it.
		StringBuilder req=new StringBuilder();
		
		req.append("<soapenv:Envelope");
		req.append("	xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		req.append("	xmlns:api=\"http://cps.huawei.com/synccpsinterface/api_requestmgr\"");
		req.append("	xmlns:req=\"http://cps.huawei.com/synccpsinterface/request\"");
		req.append("	xmlns:com=\"http://cps.huawei.com/synccpsinterface/common\">");
		req.append("	<soapenv:Header />");
		req.append("	<soapenv:Body>");
		req.append("		<api:Request>");
		// The request header carries the version, the CreateTopOrg command id, fixed caller
		// details, the key owner and a timestamp. None of these are computed; the encoded password
		// is sent exactly as written.
		req.append("			<req:Header>");
		req.append("				<req:Version>1.0</req:Version>");
		req.append("				<req:CommandID>CreateTopOrg</req:CommandID>");
		req.append("				<req:Caller>");
		req.append("					<req:CallerType>2</req:CallerType>");
		req.append("					<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
		req.append("					<req:Password>gMMqGGrKxsE=</req:Password>");
		// The closing tag is in the next fragment, so the ResultURL text content ends with that
		// fragment's leading tabs.
		req.append("					<req:ResultURL>http://10.40.25.244:8085/mockSYNCAPIRequestMgrBinding");
		req.append("					</req:ResultURL>");
		req.append("				</req:Caller>");
		req.append("				<req:KeyOwner>1</req:KeyOwner>");
		// Fixed 14-digit timestamp that never reflects the current time, so every generated
		// request carries the same value.
		req.append("				<req:Timestamp>20150101010101</req:Timestamp>");
		req.append("			</req:Header>");
		req.append("			<req:Body>");
		// Identity block with the initiator's identifier type, identifier and encoded security
		// credential, all literal sample values.
		req.append("				<req:Identity>");
		req.append("					<req:Initiator>");
		req.append("						<req:IdentifierType>14</req:IdentifierType>");
		req.append("						<req:Identifier>0000</req:Identifier>");
		req.append("						<req:SecurityCredential>kMhIAmNE4h8=</req:SecurityCredential>");
		req.append("					</req:Initiator>");
		req.append("				</req:Identity>");
		req.append("			<req:Identity>");
		req.append("					<req:Initiator>");
		req.append("						<req:IdentifierType>14</req:IdentifierType>");
		req.append("						<req:Identifier>0000</req:Identifier>");
		req.append("						<req:SecurityCredential>kMhIAmNE4h8=</req:SecurityCredential>");
		req.append("					</req:Initiator>");
		req.append("				</req:Identity>");
		// Organization-level fields come first: short code, organization name, charge profile,
		// rule profile and trust level. They are followed by KYC, product, ID and rule-profile
		// sections in a fixed order.
		req.append("		<req:CreateTopOrgRequest>");
		req.append("	       <req:ShortCode>00997766</req:ShortCode>");
		req.append("	       <req:OrganizationName>TopTestOrg2</req:OrganizationName>");
		req.append("	       <req:ChargeProfileID>2722381</req:ChargeProfileID>");
		req.append("	       <req:RuleProfileID>1773963</req:RuleProfileID>");
		req.append("	       <req:TrustLevel>69</req:TrustLevel>");
		// Each AddField pairs a bracketed category path with a sample value. Every value is
		// literal text, so numeric-looking values such as 03 keep their leading zero in the
		// output.
		req.append("	       <req:SimpleKYCUpdateData>");
		req.append("	       <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Identity Owner Name]</com:KYCName>");
		req.append("	             <com:KYCValue>bruce</com:KYCValue> //NADRA name of the Merchant");
		req.append("	          </req:AddField>");

		req.append("	        <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Gender]</com:KYCName>");
		req.append("	             <com:KYCValue>Male</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Father's/Husband's Name]</com:KYCName>");
		req.append("	             <com:KYCValue>bruce</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Date of Birth]</com:KYCName>");
		req.append("	             <com:KYCValue>19911020</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Place of Birth]</com:KYCName>");
		req.append("	             <com:KYCValue>local</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName>");
		req.append("	             <com:KYCValue>bruce</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Permanent Address]</com:KYCName>");
		req.append("	             <com:KYCValue>local</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	            <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Business Information]</com:KYCName>");
		req.append("	             <com:KYCValue>ascx456sampleuser</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	            <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][NTN]</com:KYCName>");
		req.append("	             <com:KYCValue>123</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	            <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName>");
		req.append("	             <com:KYCValue>jack</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	    <com:KYCName>[KYC][Contact Details][Preferred Notification Language]</com:KYCName>");
		req.append("	             <com:KYCValue>en</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	     <com:KYCName>[KYC][Contact Details][Preferred Notification Channel]</com:KYCName>");
		req.append("	             <com:KYCValue>1001</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	    <com:KYCName>[KYC][Contact Details][Notification Receiving MSISDN]</com:KYCName>");
		req.append("	             <com:KYCValue>923000000000</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	  <com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
		req.append("	             <com:KYCValue>test@mail.example</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Address Info][Mail Address]</com:KYCName>");
		req.append("	             <com:KYCValue>lilstuart</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName>");
		req.append("	             <com:KYCValue>15</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	        <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Business Mailing Address]</com:KYCName>");
		req.append("	             <com:KYCValue>bla</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Business Permanent Address]</com:KYCName>");
		req.append("	             <com:KYCValue>blasa</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Average Monthly Income]</com:KYCName>");
		req.append("	             <com:KYCValue>2345</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Major Buyer(Goods/Service)]</com:KYCName>");
		req.append("	             <com:KYCValue>redrr</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	      <com:KYCName>[KYC][Personalized Requirement][Documents Acquired]</com:KYCName>");
		req.append("	             <com:KYCValue>99</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	   <com:KYCName>[KYC][Personalized Requirement][Client Acquired Via]</com:KYCName>");
		req.append("	             <com:KYCValue>03</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	     <com:KYCName>[KYC][Personalized Requirement][Other Document Details]</com:KYCName>");
		req.append("	             <com:KYCValue>03</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][FED Exempted]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][Special FED Tax Rate]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	          <req:AddField>");
		req.append("	 <com:KYCName>[KYC][Tax Attributes][Special Withholding Income Tax Rate]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	   <com:KYCName>[KYC][Tax Attributes][Special Withholding Sales Tax Rate]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	  <com:KYCName>[KYC][Tax Attributes][Withholding Income Tax Exempted]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	             <req:AddField>");
		req.append("	  <com:KYCName>[KYC][Tax Attributes][Withholding Sales Tax Exempted]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][Province]</com:KYCName>");
		req.append("	             <com:KYCValue>Punjab</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][Registered]</com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName></com:KYCName>");
		req.append("	             <com:KYCValue>0</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][Legal Status]</com:KYCName>");
		req.append("	             <com:KYCValue>Unknown</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	           <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Tax Attributes][National Tax Number(NTN)]</com:KYCName>");
		req.append("	             <com:KYCValue>123408</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	         <req:AddField>");
		req.append("	             <com:KYCName>[KYC][Business Info][Merchant Category Code]</com:KYCName>");
		req.append("	             <com:KYCValue>5678</com:KYCValue>");
		req.append("	          </req:AddField>");

		req.append("	       </req:SimpleKYCUpdateData>");

		// Product section adding one product by ID; further products would need more AddProduct
		// elements here.
		req.append("	       <req:UpdateProductsData> ");
		req.append("	          <req:AddProduct> ");
		req.append("	             <req:ProductID>10001215</req:ProductID>");
		req.append("	          </req:AddProduct> ");

		req.append("	       </req:UpdateProductsData>");
		// One identity document record is attached: type value, number and expiry date in
		// eight-digit form.
		req.append("	        <req:UpdateIDDetails> ");
		req.append("	          <req:AddIDRecord> ");
		req.append("	             <com:IDTypeValue>01</com:IDTypeValue>");
		req.append("	             <com:IDNumber>1098020544055</com:IDNumber>");
		req.append("	             <com:IDExpiryDate>20990225</com:IDExpiryDate>");
		req.append("	          </req:AddIDRecord> ");
		req.append("	       </req:UpdateIDDetails> ");
		// The rule-profile update element is emitted even though it has no children, so the
		// request always contains it.
		req.append("	       <req:UpdateAccountRuleProfileData> ");
		req.append("	       </req:UpdateAccountRuleProfileData>");
		req.append("	    </req:CreateTopOrgRequest> ");

		// The remark sits after CreateTopOrgRequest but still inside req:Body, which closes on the
		// next line.
		req.append("	    <req:Remark>11</req:Remark> ");
		req.append("			</req:Body>");
		req.append("		</api:Request>");
		req.append("	</soapenv:Body>");
		req.append("</soapenv:Envelope>");

		// The whole envelope comes back as one unbroken string for whichever inherited code
		// invokes this override.
		return req.toString();
	}

	@Override
	public CpsOrgCommunicatorDTO createTopOrgSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Logs the incoming DTO fields together with the current test settings before any delay.
		// Element 1 of the current thread's stack trace is normally this method's frame, so the
		// logged number is the line of this call.
		loggingService.info(logger ,dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto,Thread.currentThread().getStackTrace()[1].getLineNumber());

		// The pause happens only when Util.isNotEmptyValidLong accepts the configured text. For
		// example, a setting of 2000 delays the call by about two seconds. Thread.sleep rejects a
		// negative value with IllegalArgumentException, and an interrupt surfaces as
		// InterruptedException through the declared throws clause.
		if(Util.isNotEmptyValidLong(testSleepTimeMilliSec))
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));

		// The inherited request method returns a BaseCommunicatorDTO-compatible object. The cast
		// throws ClassCastException if that object is not a CpsOrgCommunicatorDTO.
		dto=(CpsOrgCommunicatorDTO) doHttpRequesTest(dto);
		

		// Returns whatever object doHttpRequesTest produced, which may differ from the instance
		// the caller passed in.
		return dto;
	}

	@Override
	public CpsOrgCommunicatorDTO createTopOrgErrorTest(CpsOrgCommunicatorDTO dto) throws Exception {
		// Same input logging as the success path, including the current test settings, so both
		// paths leave comparable log entries.
		loggingService.info(logger ,dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "registerSuccessTest.input", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec, dto,Thread.currentThread().getStackTrace()[1].getLineNumber());

		// Uses the same optional delay as the success path, so error responses arrive with the
		// same configured timing.
		if(Util.isNotEmptyValidLong(testSleepTimeMilliSec))
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));


		// Canned failure envelope with response code 10, its description and service status 2. The
		// inner response document sits in a CDATA section inside req:ResponseMsg, so an envelope
		// parser reads it as character data rather than child elements.
		String res="<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header />   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response><ResponseCode>10</ResponseCode>"
				+ "<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				+ "<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				+ "<ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>"
				+ "   </soapenv:Body>"
				+ "</soapenv:Envelope>";

		// No network call is made: the DTO is paired directly with the canned text through the
		// inherited parser.
		parseResponse(dto, res);

		// Returns the same instance given to parseResponse, so anything that method records on it
		// is visible to the caller.
		return dto;
	}

	@Override
	public String createSampeResponse(BaseCommunicatorDTO dto) throws Exception {
		// Builds exactly the same failure text that createTopOrgErrorTest parses, so both produce
		// response code 10 with the same description. The dto argument plays no part in the
		// result.
		String res="<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">   <soapenv:Header />   <soapenv:Body>"
				+ "      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Response><ResponseCode>10</ResponseCode>"
				+ "<ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID>"
				+ "<ResponseDesc>Request message structure is invalid.</ResponseDesc>"
				+ "<ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>"
				+ "   </soapenv:Body>"
				+ "</soapenv:Envelope>";

		// Returned as raw envelope text, without parsing, so the caller sees the CDATA-wrapped
		// inner response unchanged.
		return res;
	}
}
