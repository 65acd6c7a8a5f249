/*
 * Simulates a CPS HTTP exchange without a network call: doHttpRequesTest takes a sample request
 * and a canned response from subclass hooks, logs both through the request/response log service
 * and parses the response into the DTO. Asynchronous results go through
 * parseResult(CpsResultInputDTO), which cuts out the Result element, loads the stored DTO by its
 * conversation id and copies the result fields, marking a repeated result code as a duplicate.
 * Subclasses supply the command id, logger, sample XML, DTO lookup and command-specific result
 * fields. Timeouts, credentials and masking flags are read from the cache service, and XML is
 * parsed from temporary files that are deleted afterwards.
 */
package com.cyvonor.mfs.cps.test.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.service.BaseHttpService;
import com.cyvonor.mfs.service.IEncryptonService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * loggingService, getValue, isTest and testSleepTimeMilliSec are not declared here and are
 * inherited through BaseHttpService.
 */
public abstract class BaseCpsHttpTestService extends BaseHttpService {
	
	
	/**
	 * Source of the runtime settings read below: user name, service URL, timeouts, hard-coded
	 * merchant credentials and logging flags.
	 */
	@Autowired
	protected ICpsCacheService cpsCacheService;
	
	/**
	 * Bound to the default resilience4j retry wait duration; BaseCreateTopOrgHttpTestService
	 * prints it in its request log.
	 */
	@Value("${resilience4j.retry.configs.default.waitDuration}")
    public Long waitDurationInMilliseconds;
	
	@Value("${isEncryptMFS}")
    public String isEncryptMFS;
	
	@Autowired
	public IEncryptonService encryptonService;
	
	/**
	 * Stores request, response and result log entries through save, each tagged with the matching
	 * CPS action.
	 */
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService ;
	
	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsCommunicatorService;
	
	
	/**
	 * Runs the whole simulated exchange in a fixed order. doPreSend must run before printing so
	 * that sendTime is set. doPostSend must follow the canned response so that the elapsed time
	 * covers it. The DTO is changed in place and also returned.
	 */
	public BaseCommunicatorDTO doHttpRequesTest(BaseCommunicatorDTO dto) throws Exception {
		loggingService.info(getLogger(), dto, "doHttpRequesTest.input"
				,"isTest="+isTest+",testSleepTimeMilliSec="+testSleepTimeMilliSec
				,Thread.currentThread().getStackTrace()[1].getLineNumber());
		
		// Optional artificial delay: a value of 500 passing the Util check pauses the thread for
		// 500 ms before the fake request is built.
		if(Util.isNotEmptyValidLong(testSleepTimeMilliSec))
			Thread.sleep(Long.parseLong(testSleepTimeMilliSec));
		
		String userName = cpsCacheService.getCpsMerchantUserName();//cache content
		String wsURL = cpsCacheService.getCpsPaymentServiceApiUrl();//cache content
		// These timeouts are only copied onto the DTO in doPreSend; nothing in this method waits
		// on them.
		Long responseTimeoutMilliSec = cpsCacheService.getResponseTimeoutMilliSec();
		Long cpsResultWaitInMilliSec = cpsCacheService.getCpsResultWaitInMilliSec(); 
		
		// The DTO id is parsed as a BigInteger, so a non-numeric id throws NumberFormatException
		// before the request log is saved.
		BigInteger requestId = new BigInteger(dto.getId().toString());
		// The request body comes from the subclass hook; doPreSend saves it before the masked copy
		// is printed.
		String requestXml = createSampleXml();
		doPreSend(dto,requestXml,responseTimeoutMilliSec,cpsResultWaitInMilliSec);
		dto.setRequestXml(requestXml);
		// The masked copy is used only for printing, while the DTO keeps the raw requestXml set
		// just above.
		String requestToPrint =cpsReqResResultLogService.convertAllCreticalDataToStars(requestXml);
		
		printRequst(dto, requestId, wsURL,requestToPrint);

		// Defaults a missing sync flag to N before the subclass builds its response, so
		// createSampeResponse sees it set.
		if(Util.isNullOrEmpty(dto.getIsSync())) {
			dto.setIsSync(YES_NO_CODE.N.code());
		}
		// The response text is produced by the subclass rather than received over the network.
		String responseXml = createSampeResponse(dto);
		
		dto.setResponseXml(responseXml);
		doPostSend(dto,responseXml);
		loggingService.info(getLogger(),dto, "CPSResponseXml",
				"responseXml="+responseXml
				+",userName="+userName
				,Thread.currentThread().getStackTrace()[1].getLineNumber());
		// Reassigns dto to the returned object; parseResponse throws on empty or unparsable text
		// after doPostSend has already saved the response log.
		dto = parseResponse(dto,responseXml);
		// Fallback so that printValuesAfterResponse has a response timestamp to subtract from.
		if(dto.getResponseTime() == null) {
			dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		}
		printValuesAfterResponse(dto, requestId);
		return dto;
		
	}
	
	
	/**
	 * Copies the cached timeouts onto the DTO and stamps sendTime before saving the request log,
	 * so both the saved entry and the later elapsed-time calculation see the send time.
	 */
	private void doPreSend(BaseCommunicatorDTO dto, String requestXml, Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec) throws Exception {
		
		dto.setResponseTimeoutMilliSec(responseTimeoutMilliSec);
		dto.setCpsResultWaitInMilliSec(cpsResultWaitInMilliSec);
		dto.setSendTime(DateUtil.getCurrentTimeStamp());
		cpsReqResResultLogService.save(dto,requestXml,CPS_ACTIONS.request.action());//copy of cps request log
		
	}
	
	/**
	 * Stamps responseTime, derives the round trip and saves the response log; e.g. sendTime 1000
	 * ms and responseTime 1250 ms give 250. Without a send time the duration stays null.
	 */
	private void doPostSend(BaseCommunicatorDTO dto,String responseXml) throws Exception {
		dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		Long responseReceivedMilliSec = null;
		if(dto.getSendTime()!=null) {
			responseReceivedMilliSec = dto.getResponseTime().getTime() - dto.getSendTime().getTime();
		}
		dto.setResponseReceivedMilliSec(responseReceivedMilliSec);
		
		// A null response is saved as an empty string rather than passed on as null.
		if(responseXml == null) {
			responseXml="";
		}
		cpsReqResResultLogService.save(dto,responseXml,CPS_ACTIONS.response.action());//copy of cps response log
		
	}
	
	/**
	 * Logs the send-to-response gap, which stays 0 when either timestamp is missing.
	 */
	protected void printValuesAfterResponse(BaseCommunicatorDTO dto, BigInteger requestId)
	{
		long diffInMillseconds=0;
		if (dto.getSendTime() != null && dto.getResponseTime() != null) {
			long nadraResponseTime = dto.getResponseTime().getTime();
			long ndraSendTime = dto.getSendTime().getTime();
			diffInMillseconds = nadraResponseTime - ndraSendTime;
		}

		String logs = "CPS output="+", CPS DiffMilliseconds=" + diffInMillseconds;
		loggingService.info(getLogger(), dto, "esponse.dto.populated", logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	@Override
	protected String applyCertificate() {
		return cpsCacheService.getIsApplyCertificate();
	}
	
	/**
	 * Builds the Initiator XML fragment. By default it uses identifier type 14 with the DTO's own
	 * user name and PIN. When the hard-coded PIN flag is Y, all three values come from the cache
	 * instead, and the DTO's user name is overwritten with the cached identifier, so later logging
	 * shows that identifier.
	 */
	protected String getInitiator(BaseCommunicatorDTO dto) {
		String identifierTypeSpecialOperator = "14";
		String identifier = dto.getUserName();
		String securityCredential = dto.getUserPin();
		
		if(Util.isY(dto.getIsHardCodedPin())) 
		{
			identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
			identifier = cpsCacheService.getHardCodeMerchantIdentifier();//cache content
			securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
			
			dto.setUserName(identifier);
		}
		
		
		// Returns a fragment, not a full document; the caller must embed it in an enclosing
		// request element.
		StringBuilder xml = new StringBuilder();
		xml.append("  <req:Initiator> ");
		xml.append("    <req:IdentifierType>" + identifierTypeSpecialOperator + "</req:IdentifierType> ");
		xml.append("    <req:Identifier>" + identifier + "</req:Identifier> ");
		xml.append("    <req:SecurityCredential>"+ securityCredential + "</req:SecurityCredential> ");
		
		
		xml.append("  </req:Initiator> ");
		return xml.toString();
	}
	
	
	/**
	 * Sets ResponseCode, ResponseDesc and ServiceStatus on the DTO from the direct children of the
	 * root element. Empty input throws before any file is created.
	 */
	protected BaseCommunicatorDTO parseResponse(BaseCommunicatorDTO dto,String responseXml) throws Exception {
		File temp = null;
		try {
			if(Util.isNullOrEmpty(responseXml)) {
				throw new Exception("Response is empty");
			}
			
			// A literal "<--" inside error text is not well-formed XML, so it is flattened before
			// parsing.
			responseXml=responseXml.replace("System error. <-- ", "System error.");
			// Unwraps a Response document that arrives inside a CDATA section with its own XML
			// declaration, so its markup is parsed as elements instead of character data.
			responseXml=responseXml.replace("<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>", "<Response>");
			responseXml=responseXml.replace("</Response>]]>", "</Response>");
			responseXml = responseXml.trim();

			// The temp file prefix joins the current millisecond with the DTO id, e.g. time 123456
			// and id 42 give 12345642; createTempFile adds its own unique part.
			String fileName = "" + System.currentTimeMillis()+dto.getId();
			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(responseXml);
			out.close();
			SAXBuilder builder = new SAXBuilder(false);
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			
				// Parses the file just written; the null checks below turn an empty result into
				// the same "Not parsible Xml" error.
				Document dataXmlDocument = builder.build(temp);
				if(dataXmlDocument == null) {
					throw new Exception("Not parsible Xml");
				}
				rootElement = dataXmlDocument.getRootElement();
				if(rootElement == null) {
					throw new Exception("Not parsible Xml");
				}

				// Only direct children of the root are searched, so the three fields must sit one
				// level below the root.
				List<Element> respopnseElementList = rootElement.getChildren();
				String responseCode = getValue(respopnseElementList, "ResponseCode");
				String responseDesc = getValue(respopnseElementList, "ResponseDesc");
				String serviceStatus = getValue(respopnseElementList, "ServiceStatus");
				dto.setServiceStatus(serviceStatus);
				dto.setResponseCode(responseCode);
				dto.setResponseDesc(responseDesc);

			
		}catch(Throwable e) {
			throw e;
		}
		
		finally {
			// The temp file is deleted whether parsing succeeds or fails.
			if (temp != null) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}

		}
		
		
		return dto;
		
	}
	
	/**
	 * Extracts the Result elements from raw XML and applies the shared result parsing to a DTO the
	 * caller already holds.
	 */
	private BaseCommunicatorDTO parseResult(BaseCommunicatorDTO dto,String resultXml) throws Exception
	{
		
		List<Element> respopnseElementList = getElementList(resultXml);
		
		dto = parseBaseResult(respopnseElementList,dto);
		
		return dto;
	}
	
	/**
	 * Copies ResultType, ResultCode and ResultDesc onto the DTO, stamps resultTime, then calls the
	 * subclass hook for command-specific fields. If the DTO already holds the same result code, it
	 * only sets the duplicate flag and returns, leaving the earlier result fields and resultTime
	 * untouched.
	 */
	private BaseCommunicatorDTO parseBaseResult(List<Element> respopnseElementList,BaseCommunicatorDTO dto) throws Exception
	{
		try {
		String resultType = getValue(respopnseElementList, "ResultType");
		String resultCode = getValue(respopnseElementList, "ResultCode");
		
		String resultDesc = getValue(respopnseElementList, "ResultDesc");
		
	
			// The duplicate check runs before any field is overwritten, so a repeated callback
			// cannot change the stored result.
			if (Util.isNotNullAndEmpty(dto.getResultCode())
					&& resultCode.contentEquals(dto.getResultCode())) {
				dto.setIsDuplicteResultReceived(YES_NO_CODE.Y.code());
				
				
				loggingService.info(getLogger(), dto, "parseBaseResult","^^^^^^^^^^^^^DuplicateResultReceived"
						, Thread.currentThread().getStackTrace()[1].getLineNumber() );
				return dto;
			}
		
		
		
		dto.setResultType(resultType);
		dto.setResultCode(resultCode);
		dto.setResultDesc(resultDesc);
		// resultTime marks when this result was parsed; it is not a value taken from the XML.
		dto.setResultTime(DateUtil.getCurrentTimeStamp());
		
		// Resolves to the abstract List-based overload that subclasses implement, not the private
		// String overload.
		dto = parseResult(respopnseElementList,dto);
		return dto;
		
		}catch(Throwable e) {
			throw e;
		}
		
		
	}
	
	
	/**
	 * Entry point for an incoming result. The OriginatorConversationID element must hold a long,
	 * which is used to load the stored DTO through getDtoById. The shared result fields are then
	 * applied, and the raw result is saved with the result action.
	 */
	protected BaseCommunicatorDTO parseResult(CpsResultInputDTO resultDto) throws Exception
	{
		BaseCommunicatorDTO dto = null;
		try {
			List<Element> respopnseElementList = getElementList(resultDto.getResultXml());
			
			String originatorConversationID = getValue(respopnseElementList, "OriginatorConversationID");
			if(Util.isNullOrEmpty(originatorConversationID)) {
				throw new Exception("OriginatorConversationID is not valid");
			}
			// Trimmed before validation, so surrounding whitespace such as " 42 " still yields id
			// 42.
			originatorConversationID=originatorConversationID.trim();
			if(! Util.isNotEmptyValidLong(originatorConversationID))
				throw new Exception("OriginatorConversationID is not valid: "+originatorConversationID);
			
			dto = getDtoById(originatorConversationID);
			dto = parseBaseResult(respopnseElementList,dto);
			loggingService.info(getLogger(),dto, "CPSResultXml",
					"resultXml="+resultDto.getResultXml()
					,Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			// Runs after a duplicate is flagged too, so duplicate results are also saved.
			cpsReqResResultLogService.save(dto,resultDto.getResultXml(),CPS_ACTIONS.result.action());//copy of cps result log
			
		}catch(Exception e) {
			// dto is still null when the failure happens before getDtoById returns; in that case
			// the exception is only rethrown.
			if(dto != null) {
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), "handleException",
						dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "",
						dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			}
			throw e;
		}
		
		
		return dto;
	}
	
	/**
	 * Cuts the api:Result element out of a larger payload, parses it from a temp file and returns
	 * the root's direct children.
	 */
	private List<Element> getElementList(String resultXml) throws Exception{
		File temp = null;
		if(Util.isNullOrEmpty(resultXml)) {
			throw new Exception("resultXml is empty");
		}
		try {
			int startIndex = resultXml.indexOf("<api:Result");
			// 13 is the length of "</api:Result>", so endIndex points just past the closing tag;
			// e.g. a closing tag starting at 200 gives 213.
			int endIndex = resultXml.indexOf("</api:Result>")+13;
			
			// When the opening tag is absent, startIndex is -1 and substring throws
			// StringIndexOutOfBoundsException.
			resultXml = resultXml.substring(startIndex, endIndex);
		
			
			resultXml=resultXml.replace("System error. <-- ", "System error.");
			resultXml = resultXml.trim();
			
			
			// The prefix joins the current millisecond with Util.getRandomCode(5), since this path
			// has no DTO id to add.
			String fileName = System.currentTimeMillis()
					+ Util.getRandomCode(5);
			temp = File.createTempFile(fileName, ".xml");
			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(resultXml);
			out.close();
			
			SAXBuilder builder = new SAXBuilder(false);
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			
				Document dataXmlDocument = builder.build(temp);
				if(dataXmlDocument == null) {
					throw new Exception("Not parsible Xml");
				}
				rootElement = dataXmlDocument.getRootElement();
				if(rootElement == null) {
					throw new Exception("Not parsible Xml");
				}

				List<Element> respopnseElementList = rootElement.getChildren();
				// The returned elements stay usable after the finally block deletes the temp file,
				// because JDOM holds the built document in memory.
				return respopnseElementList;
			
		}catch(Throwable e) {
			throw e;
		}		
		finally {
			if (temp != null) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}

		}
	}
	

	
	/**
	 * The masking flag is read from the cache service on each call.
	 */
	protected boolean isEncodeDataToStarsforLogging() {

		boolean isValueConvertToStarsInLogs =cpsCacheService.getIsValueConvertToStarsInLogs();
		
		return isValueConvertToStarsInLogs;
	}
	
	
	/**
	 * Hook for command-specific result fields, called by parseBaseResult after the common fields
	 * are set and only when the result is not a duplicate.
	 */
	protected abstract BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,BaseCommunicatorDTO dto);
	
	protected abstract String getCommandId() ;
	protected abstract String getcallBackResultUrl() ;
	protected abstract Logger getLogger();
	/**
	 * Receives the masked request text, not dto.getRequestXml().
	 */
	protected abstract void printRequst(BaseCommunicatorDTO dto, BigInteger requestId, String wsURL, String requestXml);
	/**
	 * Called with the trimmed OriginatorConversationID after it has passed the long check.
	 */
	protected abstract BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception ;
	/**
	 * Supplies the request body that doHttpRequesTest saves and prints; the matching
	 * createSampeResponse hook stands in for the real reply and sees isSync already defaulted.
	 */
	protected abstract String createSampleXml() ;
	protected abstract String createSampeResponse(BaseCommunicatorDTO dto) throws Exception;
	
	
}
