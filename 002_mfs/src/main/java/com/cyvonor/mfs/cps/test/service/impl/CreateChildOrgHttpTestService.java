/*
 * Test double for the CreateChildOrg command, built as a Spring service that fills in
 * command-specific hooks of BaseCpsHttpTestService: command id, result callback URL, request
 * logging, DTO lookup by id and reading BOCompletedTime from result elements. Both public test
 * methods first log the input and wait for the configured test delay, then feed XML text to the
 * inherited parseResponse and make no network call of their own. The success test feeds the sample
 * request built by createSampleXml, and the error test feeds a fixed error envelope. printRequst
 * and parseResult cast the shared BaseCommunicatorDTO to CpsOrgCommunicatorDTO, so they need that
 * type at runtime.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.test.ICreateChildOrgHttpTestService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Declares no mutable fields of its own besides injected collaborators; the public methods are
 * reached through ICreateChildOrgHttpTestService.
 */
@Service
public class CreateChildOrgHttpTestService extends BaseCpsHttpTestService implements ICreateChildOrgHttpTestService {
	/**
	 * Static per-class logger, passed to loggingService and returned by getLogger, so entries for
	 * this command carry this class's name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CreateChildOrgHttpTestService.class);

	/**
	 * Supplies the base URL that getcallBackResultUrl extends.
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
		// Throws ClassCastException for any other BaseCommunicatorDTO subtype.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Stack trace index 1 is this method's own frame, so the logged number points at this
		// call; wait time, URL and request XML share one entry.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());

	}

	/**
	 * Rethrows the original Throwable as is, so no fallback DTO is produced.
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
		// This value also fills the CommandID element of createSampleXml, so the sample request
		// and the command stay in step.
		return CPS_COMMANDS.CreateChildOrg.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Cached base URL plus the child-organization result path, joined without adding a
		// separator.
		return this.cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createM2ChildOrg/result";
	}

	@Override
	public String createSampeResponse(BaseCommunicatorDTO baseCommunicatorDTO) throws Exception {
		StringBuilder resultXml = new StringBuilder();
		// Fixed error envelope returned regardless of the DTO passed in.
		resultXml.append(
				"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">");
		resultXml.append("   <soapenv:Header />");
		resultXml.append("   <soapenv:Body>");
		// The inner Response is CDATA text inside ResponseMsg, holding ResponseCode 10 and
		// ServiceStatus 2.
		resultXml.append(
				"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>");
		resultXml.append("   </soapenv:Body>");
		resultXml.append("</soapenv:Envelope>");
		return resultXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is read from the result elements; the DTO is changed in place and
		// returned as the same instance.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id such as "abc" fails in Long.parseLong with NumberFormatException before
		// the service is reached; "17" looks up 17.
		return this.cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public CpsOrgCommunicatorDTO createChildOrgSuccessTest(CpsOrgCommunicatorDTO baseCommunicatorDTO) throws Exception {
		this.loggingService.info(logger, baseCommunicatorDTO.getTrackingId(), baseCommunicatorDTO.getTransactionId(),
				baseCommunicatorDTO.getOrderType(), baseCommunicatorDTO.getSubOrderType(), "registerSuccessTest.input",
				baseCommunicatorDTO.getMsisdn(), baseCommunicatorDTO.getCnicNo(), null,
				baseCommunicatorDTO.getUserName(), baseCommunicatorDTO.getId(), baseCommunicatorDTO.getDeviceImei(),
				baseCommunicatorDTO.getDeviceSerialNo(),
				"isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, baseCommunicatorDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Sleeps only when Util.isNotEmptyValidLong accepts testSleepTimeMilliSec, so the parse
		// never runs on a value that failed that check.
		if (Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		// No HTTP request is sent here; the sample request text stands in as the response text.
		String requetXml = this.createSampleXml();
		// The parse result replaces the DTO reference and is cast back to the organization DTO, so
		// a different subtype from parseResponse would fail here.
		baseCommunicatorDTO = (CpsOrgCommunicatorDTO) this.parseResponse(baseCommunicatorDTO, requetXml);
		return baseCommunicatorDTO;
	}

	@Override
	public CpsOrgCommunicatorDTO createChildOrgErrorTest(CpsOrgCommunicatorDTO baseCommunicatorDTO) throws Exception {
		this.loggingService.info(logger, baseCommunicatorDTO.getTrackingId(), baseCommunicatorDTO.getTransactionId(),
				baseCommunicatorDTO.getOrderType(), baseCommunicatorDTO.getSubOrderType(), "registerSuccessTest.input",
				baseCommunicatorDTO.getMsisdn(), baseCommunicatorDTO.getCnicNo(), null,
				baseCommunicatorDTO.getUserName(), baseCommunicatorDTO.getId(), baseCommunicatorDTO.getDeviceImei(),
				baseCommunicatorDTO.getDeviceSerialNo(),
				"isTest=" + this.isTest + ",testSleepTimeMilliSec=" + this.testSleepTimeMilliSec, baseCommunicatorDTO,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Same delay rule as the success test, keeping both paths equally slow under a configured
		// test sleep.
		if (Util.isNotEmptyValidLong(this.testSleepTimeMilliSec)) {
			Thread.sleep(Long.parseLong(this.testSleepTimeMilliSec));
		}
		// Run a canned error response through the normal response parsing
		StringBuilder errorResponse = new StringBuilder();
		errorResponse.append(
				"<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">");
		errorResponse.append("   <soapenv:Header />");
		errorResponse.append("   <soapenv:Body>");
		// The inner Response document is wrapped in CDATA so it travels as plain text inside
		// ResponseMsg, carrying ResponseCode 10 and ServiceStatus 2.
		errorResponse.append(
				"      <req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ResponseCode>10</ResponseCode><ConversationID>AG_20201020_00006f49071c3ec41956</ConversationID><ResponseDesc>Request message structure is invalid.</ResponseDesc><ServiceStatus>2</ServiceStatus></Response>]]></req:ResponseMsg>");
		errorResponse.append("   </soapenv:Body>");
		errorResponse.append("</soapenv:Envelope>");
		// The value parseResponse returns is dropped; the caller gets back the same DTO reference
		// it passed in.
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
	protected String createSampleXml() {

		// Built from tab-indented fragments with no line breaks, so the result is a single line of
		// XML.
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<soapenv:Envelope");
		requestXml.append("\txmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		// These namespaces use the synccpsinterface paths, unlike the cpsinterface paths in the
		// status-change sample, so the two samples differ in their element namespaces.
		requestXml.append("\txmlns:api=\"http://cps.huawei.com/synccpsinterface/api_requestmgr\"");
		requestXml.append("\txmlns:req=\"http://cps.huawei.com/synccpsinterface/request\"");
		requestXml.append("\txmlns:com=\"http://cps.huawei.com/synccpsinterface/common\">");
		requestXml.append("\t<soapenv:Header />");
		requestXml.append("\t<soapenv:Body>");
		requestXml.append("\t\t<api:Request>");
		requestXml.append("\t\t\t<req:Header>");
		requestXml.append("\t\t\t\t<req:Version>1.0</req:Version>");
		// Taken from getCommandId so this sample follows any change to the CPS_COMMANDS entry.
		requestXml.append("\t\t\t\t<req:CommandID>" + getCommandId() + "</req:CommandID>");
		requestXml.append("\t\t\t\t<req:Caller>");
		requestXml.append("\t\t\t\t\t<req:CallerType>2</req:CallerType>");
		requestXml.append("\t\t\t\t\t<req:ThirdPartyID>POS_Broker</req:ThirdPartyID>");
		requestXml.append("\t\t\t\t\t<req:Password>PASSWORD_PLACEHOLDER</req:Password>");
		requestXml.append("\t\t\t\t\t<req:ResultURL>http://203.0.113.11:8085/mockSYNCAPIRequestMgrBinding");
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
		requestXml.append("\t\t\t\t\t<req:SecurityCredential>SECURITY_CREDENTIAL_PLACEHOLDER</req:SecurityCredential>");
		requestXml.append("\t\t\t</req:Initiator>");
		requestXml.append("\t\t\t</req:Identity>");
		// The request body names the new short code, its parent short code, an organization name
		// and a charge distribution model before the KYC, product and tax sections.
		requestXml.append("\t\t\t<req:CreateChildOrgRequest>");
		requestXml.append("\t\t\t\t<req:ShortCode>9969339</req:ShortCode>");
		requestXml.append("\t\t\t\t<req:ParentShortCode>9969269</req:ParentShortCode>");
		requestXml.append("\t\t\t\t<req:OrganizationName>Org636699</req:OrganizationName>");
		requestXml.append("\t\t\t\t<req:ChargeDistributionModel>20013</req:ChargeDistributionModel>");
		// Each AddField pairs one KYC name, written as a bracketed path, with its value; three
		// fields are added here.
		requestXml.append("\t\t\t\t<req:SimpleKYCUpdateData>");
		requestXml.append("\t\t\t\t\t<req:AddField>");
		requestXml.append(
				"\t\t\t\t\t\t<com:KYCName>[KYC][Contact Details][Preferred Notification Channel]</com:KYCName>");
		requestXml.append("\t\t\t\t\t\t<com:KYCValue>1001</com:KYCValue>");
		requestXml.append("\t\t\t\t\t</req:AddField>");
		requestXml.append("\t\t\t\t\t<req:AddField>");
		requestXml.append(
				"\t\t\t\t\t\t<com:KYCName>[KYC][Contact Details][Notification Receiving MSISDN]</com:KYCName>");
		requestXml.append("\t\t\t\t\t\t<com:KYCValue>123456</com:KYCValue>");
		requestXml.append("\t\t\t\t   </req:AddField>");
		requestXml.append("\t\t\t\t\t<req:AddField>");
		requestXml.append(
				"    \t\t\t\t\t <com:KYCName>[KYC][Contact Details][Preferred Notification Language]</com:KYCName>");
		requestXml.append("\t\t\t\t\t\t <com:KYCValue>en</com:KYCValue>");
		requestXml.append("\t\t\t\t\t</req:AddField>");
		requestXml.append("\t\t\t\t</req:SimpleKYCUpdateData>");
		// Adds exactly one product to the new organization.
		requestXml.append("\t\t\t\t<req:UpdateProductsData>");
		requestXml.append("\t\t\t\t\t<req:AddProduct>");
		requestXml.append("\t\t\t\t\t\t<req:ProductID>10000035</req:ProductID>");
		requestXml.append("\t\t\t\t\t</req:AddProduct>");
		requestXml.append("\t\t\t\t</req:UpdateProductsData>");
		// One tax code item with an effective and an expiration date.
		requestXml.append("\t\t\t\t\t<req:TaxExemptionData>");
		requestXml.append("\t\t\t\t\t\t<req:TaxCodeItem>");
		requestXml.append("\t\t\t\t\t\t<req:TaxCode>20015</req:TaxCode>");
		requestXml.append("\t\t\t\t\t\t<req:EffectiveDate>20180417</req:EffectiveDate>");
		requestXml.append("\t\t\t\t\t\t<req:ExpirationDate>20190411</req:ExpirationDate>");
		requestXml.append("\t\t\t\t\t</req:TaxCodeItem>");
		requestXml.append("\t\t\t\t</req:TaxExemptionData>");
		requestXml.append("\t\t\t</req:CreateChildOrgRequest>");
		requestXml.append("\t\t <req:Remark>11</req:Remark>");
		requestXml.append("\t\t</req:Body>");
		requestXml.append("\t  </api:Request>");
		requestXml.append("\t</soapenv:Body>");
		requestXml.append("</soapenv:Envelope>");
		return requestXml.toString();

	}
}
