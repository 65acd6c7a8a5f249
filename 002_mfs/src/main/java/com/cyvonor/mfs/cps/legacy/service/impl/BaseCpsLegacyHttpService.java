/*
 * Sends legacy CPS requests as SOAP calls and collects their results, both from the immediate
 * acknowledgment and from a later result callback. doHttpReques builds the request XML, stamps
 * send details through doPreSend, sends it (or uses a canned reply when isTest is set), records
 * the reply through doPostSend and parses the <Response> acknowledgment. When the dto asks to
 * wait, doWaitForResult then polls the stored record through getDtoById until its status settles
 * or time runs out. Separately, parseResult(CpsResultInputDTO) handles the result callback: it
 * finds the record by ConversationID and fills it from the <Result> element. Subclasses supply the
 * command id, callback URL, body parameters, lookups and logger.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.ERROR_CODES;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.constant.YES_NO_CODE;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.common.exception.BadRequestConnectionException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_ACTIONS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryIdentityInfoCommunicatorService;
import com.cyvonor.mfs.cps.data.service.ICpsReqResResultLogService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;
import com.cyvonor.mfs.cps.service.cache.ICpsLegacyCacheService;
import com.cyvonor.mfs.service.BaseHttpService;
import com.cyvonor.mfs.service.IEncryptonService;
import com.cyvonor.mfs.service.IHttpSoapService;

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
 * Abstract base for the legacy CPS communicators; the Spring-injected services are shared by every
 * subclass, and the abstract hooks below are the only command-specific parts.
 */
public abstract class BaseCpsLegacyHttpService extends BaseHttpService {
	
	@Autowired
	protected ICpsCacheService cpsCacheService;	
	
	@Autowired
	protected ICpsLegacyCacheService cpsLegacyCacheService;
	
	/**
	 * Taken from the default retry configuration's wait duration; in this class it is only written
	 * into the input log line.
	 */
	@Value("${resilience4j.retry.configs.default.waitDuration}")
	 Long waitDurationInMilliseconds;
	
	
	
	@Value("${isEncryptMFSLegacy}")
	public String isEncryptMFSLegacy;
	
	@Autowired
	public IEncryptonService encryptonService;
	
	
	@Autowired
	IHttpSoapService httpSoapService;		
	
	@Autowired
	ICpsReqResResultLogService cpsReqResResultLogService;
	
	@Autowired
	ICpsQueryIdentityInfoCommunicatorService cpsCommunicatorService;
	
	
	
	/**
	 * Runs the full request cycle and returns the dto, or throws BadRequestConnectionException on
	 * any failure. A failure that is not already of that type is rethrown wrapped with the
	 * CONNECT_ERROR code. The order of steps matters: doPreSend must stamp sendTime before the
	 * send so that doPostSend can compute the elapsed time.
	 */
	public BaseLegacyCommunicatorDTO  doHttpReques(BaseLegacyCommunicatorDTO dto ) throws Exception  {
		try {
			String userName = dto.getThirdPartyId();
			String password = dto.getPassword();		
			// The URL and both time limits are read from the cache services on every call, so a
			// changed cached value applies to the next request.
			String wsURL = cpsLegacyCacheService.getCpsLegacyPaymentServiceApiUrl();
			Long responseTimeoutMilliSec = cpsCacheService.getResponseTimeoutMilliSec();
			Long cpsResultWaitInMilliSec = cpsCacheService.getCpsResultWaitInMilliSec();
			
			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
					dto.getOrderType(), dto.getSubOrderType(), "input", dto.getMsisdn(), dto.getCnicNo(), 
					null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "userName="+userName
					+", wsURL="+wsURL+", Approperties.waitDurationInMilliseconds="+waitDurationInMilliseconds
					+", isTest="+isTest
					, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			// The dto id is also the ConversationID sent in the request. A null id fails here with
			// a NullPointerException, which the outer handler turns into a CONNECT_ERROR.
			BigInteger requestId = new BigInteger(dto.getId().toString());
			
			// The request is built before doPreSend so that the exact text sent is the text stored
			// on the dto.
			String requestXml = buildRequestXml(dto, userName,password);
			doPreSend(dto, requestXml, responseTimeoutMilliSec, cpsResultWaitInMilliSec);
			// Only this masked copy is logged; the unmasked requestXml is what goes on the wire.
			String requestToPrint = cpsReqResResultLogService.convertAllCreticalDataToStars(requestXml) ;
			printRequst(dto, requestId, wsURL, requestToPrint);
			
		    try {
		    	// Sends the request and parses only the immediate <Response> acknowledgment; the
		    	// final result comes later, by callback or by polling.
		    	dto = doASyncRequest(dto,requestXml, requestId, wsURL, responseTimeoutMilliSec,cpsResultWaitInMilliSec);
		    }
		    catch(BadRequestConnectionException ex) {
		    	// A BadRequestConnectionException passes through unchanged, keeping its own error
		    	// code instead of CONNECT_ERROR.
		    	throw ex;
		    }
		    catch (Exception ex) {
				
		    	// When no reply was stored yet, stores the exception message as the response text,
		    	// with the elapsed time, before the dto is marked with response code -1 and the
		    	// error is rethrown.
		    	if(dto.getResponseTime()==null) {
		    		doPostSend(dto, ex.getMessage());
		    	}
		    	
		    	// These fields are set on the dto object that is current when the exception hits,
		    	// so the failure details stay on that object after the rethrow.
		    	dto.setResponseCode("-1");
		    	dto.setResponseDesc(ex.getMessage());
		    				
				loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
						dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), 
						null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
						ex, Thread.currentThread().getStackTrace()[1].getLineNumber());
				
				throw new BadRequestConnectionException(ERROR_CODES.CONNECT_ERROR.codeStr(), ex.getMessage());
			}
		    
		    // Unless the dto's wait flag is Y, the caller gets the dto right after the
		    // acknowledgment and the result is left to the callback path.
		    if(YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
				return dto;
			}
		    
		   
		    // An acknowledgment that isErrorResponse rejects means no result is coming, so polling
		    // is skipped.
		    if(isErrorResponse(dto)) {
		    	return dto;
		    }
		    
		    // Blocks until the stored record reaches a final status or the result wait time
		    // expires.
		    dto = doWaitForResult(dto);
		    
		    return dto;
		}
		catch(BadRequestConnectionException ex) {
	    	// Failures already converted by the inner handler pass up as they are, so they are not
	    	// logged or wrapped a second time.
	    	throw ex;
	    }
	    catch (Exception ex) {
			
	    	// A reply already stored by the send step is kept; only when none was stored is the
	    	// exception message recorded as the response text.
	    	if(dto.getResponseTime()==null) {
	    		doPostSend(dto, ex.getMessage());
	    	}
	    	
			loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
					dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), 
					null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
					ex, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			
			if(ex instanceof BadRequestConnectionException) {
				throw ex;
			}
			
			
			// Any other failure, such as request building or polling, is reported with the
			// CONNECT_ERROR code.
			throw new BadRequestConnectionException(ERROR_CODES.CONNECT_ERROR.codeStr(), ex.getMessage());
		}
	}
	
	 /**
	  * Polls the stored record until its status is success or error, or until the configured wait
	  * expires. For example, with a wait of 30000 ms started at time T, endTime is T+30000. The
	  * loop reloads the record through getDtoById on each pass with no pause between reads, and it
	  * logs progress at most once a second. On timeout the last loaded dto is returned with result
	  * code -1, status ERROR and the RESULT_WAIT_TIMEOUT code.
	  */
	 protected BaseLegacyCommunicatorDTO doWaitForResult(BaseLegacyCommunicatorDTO dto) 
	    		throws NumberFormatException, Exception {
	    	
    		// A null dto is returned as is, so callers must handle null themselves.
    		if(dto==null) {
	    		return dto;
	    	}
    		
	    	// The request text is captured because each pass replaces the local dto with a freshly
	    	// loaded one, and that text is copied onto every copy.
	    	String requestXml = dto.getRequestXml();
    		dto.getRequestXml();
    		
    		// The wait flag and error checks are repeated here, so a direct caller also gets the
    		// dto back untouched in those cases.
    		if(YES_NO_CODE.isNotY(dto.getIsWaitForCpsResult())) {
				return dto;
			}
    		
    		if(Status.isError(dto.getStatus())) {
    			return dto;
    		}
    		
	    	// Read freshly from the cache. A null value fails with a NullPointerException when it
	    	// is added to startTime.
	    	Long cpsResultWaitInMilliSec = getCpsResultWaitInMilliSec();
	    	long startTime = System.currentTimeMillis(); //fetch starting time
	    	long endTime = startTime + cpsResultWaitInMilliSec;
	    	
	    	Long id = dto.getId();
	    	
	    	
	    	loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId() ,  
    				dto.getOrderType(), dto.getSubOrderType(), "doWaitForResult.WAIT-START",
    				dto.getMsisdn(), dto.getCnicNo(), null,  dto.getUserName(), dto.getId(), 
    				dto.getDeviceImei(), dto.getDeviceSerialNo(),"cpsResultWaitInMilliSec="+cpsResultWaitInMilliSec	    				
    				, Thread.currentThread().getStackTrace()[1].getLineNumber());
	    	
	    	// Next moment at which a progress line may be logged; each log pushes it one second
	    	// further ahead.
	    	Long oneSecondLaterTime = System.currentTimeMillis()+1000;
	    	
	    	while (System.currentTimeMillis() < endTime) {			
				//Wait until timed out
	    		dto = getDtoById(id.toString());
	    		
	    		dto.setRequestXml(requestXml);
	    		dto.setRequestXml(requestXml);
	    		
	    		// Example: endTime T+30000 checked at T+12400 gives 17600, logged as 17600/30000.
	    		Long timeRemainig = endTime-System.currentTimeMillis();
	    		if(oneSecondLaterTime <= System.currentTimeMillis()) {
	    			oneSecondLaterTime = System.currentTimeMillis()+1000;
	    			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId() ,  
		    				dto.getOrderType(), dto.getSubOrderType(), 
		    				"doWaitForResult::timeRemainig(millisec):"+timeRemainig+"/"+cpsResultWaitInMilliSec  , 
		    				dto.getMsisdn(), dto.getCnicNo(), null,  dto.getUserName(), dto.getId(), 
		    				dto.getDeviceImei(), dto.getDeviceSerialNo(),"--->>>Status="+dto.getStatus()	    				
		    				, Thread.currentThread().getStackTrace()[1].getLineNumber());
	    		}
	    		
	    		try {
		    		// Either final status ends the wait at once; any other status keeps the loop
		    		// polling.
		    		if( Status.isSuccess(dto.getStatus()) ) {		    			
		    			return dto;
		    		}
					if( Status.isError(dto.getStatus()) ) {
						return dto;
					}
					
				}
				catch (Exception e) {
					// Status checks that throw are logged with the dto and then rethrown to
					// doHttpReques, which wraps them.
					loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
							dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), 
							null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
							e, Thread.currentThread().getStackTrace()[1].getLineNumber());
					throw e;
				}
			}
	    	
	    	loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId() ,  
    				dto.getOrderType(), dto.getSubOrderType(), ">>>>waitResultStatus.TIME-OUT", dto.getMsisdn(), dto.getCnicNo(),
    				null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),"cpsResultWaitInMilliSec="+cpsResultWaitInMilliSec	    				
    				, Thread.currentThread().getStackTrace()[1].getLineNumber());
	    	
	    	// The timeout is written into the same fields a failed result uses, so callers can
	    	// treat it as an error result with its own RESULT_WAIT_TIMEOUT code.
	    	dto.setResultCode("-1");
	    	dto.setResultDesc(cpsCacheService.getCpsResultWaitTimeoutMsg());    	
	    	dto.setStatus(Status.ERROR.codeStr());
	    	dto.setErrorMsg(cpsCacheService.getCpsResultWaitTimeoutMsg());
	    	dto.setCode(ERROR_CODES.RESULT_WAIT_TIMEOUT.codeStr());
	    	
	    	return dto;
	    }

	 
	/**
	 * Sends the request, or uses a fixed successful acknowledgment when Util.isTrue accepts
	 * isTest, and parses the <Response> part. doPostSend runs before parsing, so the raw reply and
	 * its responseTime are kept even if parsing throws. That is why the catch in doHttpReques then
	 * leaves the stored reply alone.
	 */
	private BaseLegacyCommunicatorDTO doASyncRequest(BaseLegacyCommunicatorDTO dto, String requestXml, BigInteger requestId, 
			String wsURL,Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec) throws Exception  {
		String responseXml = "";
		if (Util.isTrue(isTest)) {
			responseXml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
					         + "xmlns:req=\"http://cps.huawei.com/cpsinterface/request\">"
					           +"<soapenv:Header/>"
					             +"<soapenv:Body>"
					              +"<req:ResponseMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					                +"<Response>"+			
					                 "  <ResponseCode>0</ResponseCode>"
					                  +"  <ResponseDesc>The service request is processed successfully.</ResponseDesc>"
					                  +"  <OriginatorConversationID>S_X2013012921001</OriginatorConversationID>"
					                  +"  <ConversationID>AG_20130129T102103</ConversationID>"
					                  +"  <ServiceStatus>0</ServiceStatus>"
					                + "</Response>]]></req:ResponseMsg>"
					            +"</soapenv:Body>"
					        +"</soapenv:Envelope>";
		} else {
			// The Long timeout is narrowed to int; values up to 2147483647 ms pass unchanged.
			responseXml = httpSoapService.sendRequest(wsURL, responseTimeoutMilliSec.intValue(), "GenericAPIRequest", requestXml);
		}
			
		doPostSend(dto,responseXml);

		dto = parseResponse(dto,responseXml);
		
		if(dto.getResponseTime()==null) {
			dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		}
		printValuesAfterResponse(dto, requestId);	
		
		return dto;

	}
	 
	 
	/**
	 * Sends the request and parses a full <Result> reply directly, instead of an acknowledgment.
	 * It uses a fixed successful result when Util.isTrue accepts isTest.
	 */
	private BaseLegacyCommunicatorDTO doSyncRequest(BaseLegacyCommunicatorDTO dto, String requestXml, BigInteger requestId, 
			String wsURL,Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec) throws Exception  {
		String resultXml = "";
		if (Util.isTrue(isTest)) {
			resultXml = "<?xml version='1.0' encoding='UTF-8'?>"
					+"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
							+"<soapenv:Body><res:ResultMsg xmlns:res=\"http://cps.huawei.com/cpsinterface/result\">"
							  +"<Result>"
						           +"<ResultParameters>"
						     	+"<ResultParameter><Key>FED</Key><Value>0.00</Value></ResultParameter>"
						     	+"<ResultParameter><Key>WHT</Key><Value>0.00</Value></ResultParameter>"
						     	+"<ResultParameter><Key>Fee</Key><Value>0.00</Value></ResultParameter>"
						     	+"<ResultParameter><Key>Commission</Key><Value>0.00</Value></ResultParameter>"
						     	+"<ResultParameter><Key>TransEndDate</Key><Value>20201209</Value></ResultParameter>"
						     	+"<ResultParameter><Key>InitiateTime</Key><Value>150732</Value></ResultParameter>"
						     	+"<ResultParameter><Key>TransEndTime</Key><Value>150732</Value></ResultParameter>"
						     	+"<ResultParameter><Key>InitiateDate</Key><Value>20201209</Value></ResultParameter>"
						     +"</ResultParameters>"                
						     +"<ResultCode>0</ResultCode>"
						     +"<ResultType>0</ResultType>"
						     +"<OriginatorConversationID>825272</OriginatorConversationID>"
						     +"<ResultDesc>Process service request successfully.</ResultDesc>"
						     +"<TransactionID>110711250783</TransactionID>"
						 	 +"<ConversationID>AG_20201209_0000615a514bf45cb60e</ConversationID>"
						  +"</Result>" 
						  +"</res:ResultMsg>"
						+"</soapenv:Body>"
						+"</soapenv:Envelope>";


		} else {
			resultXml = httpSoapService.sendRequest(wsURL, responseTimeoutMilliSec.intValue(), "GenericAPIRequest", requestXml);
		}
			
		// The reply is not stored as response text: passing null makes doPostSend store an empty
		// string, and the result is only logged below.
		doPostSend(dto, null);
		
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
				dto.getOrderType(), dto.getSubOrderType(), "CPSResultXml",
				dto.getMsisdn(), dto.getCnicNo(), null, 
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "resultXml="+resultXml
				, Thread.currentThread().getStackTrace()[1].getLineNumber());

		List<Element> elementList = getElementList(resultXml);
			
		// Result fields are filled through parseBaseResult, which includes the duplicate-result
		// check and the subclass parseResult hook.
		dto = parseBaseResult(elementList, dto);
		if(dto.getResponseTime()==null) {
			dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		}
		
		printValuesAfterResponse(dto, requestId);

		return dto;

	}
	 
	
	
	
	/**
	 * Records the time limits, the send timestamp and the request on the dto. The sendTime stamped
	 * here is the base for the elapsed times computed in doPostSend and printValuesAfterResponse.
	 */
	private void doPreSend(BaseLegacyCommunicatorDTO dto,String requestXml,Long responseTimeoutMilliSec, Long cpsResultWaitInMilliSec) throws Exception 
	{
		dto.setResponseTimeoutMilliSec(responseTimeoutMilliSec);
		dto.setCpsResultWaitInMilliSec(cpsResultWaitInMilliSec);   				
		dto.setSendTime(DateUtil.getCurrentTimeStamp());		
		dto.setRequestXml(requestXml);
		
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
				dto.getOrderType(), dto.getSubOrderType(), "request.cpsReqResResultLogService.save.Ignored",
				dto.getMsisdn(), dto.getCnicNo(), null, 
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), ""
				, Thread.currentThread().getStackTrace()[1].getLineNumber());
		
	}
	
	/**
	 * Stamps responseTime and stores the reply text. The elapsed time is responseTime minus
	 * sendTime; for example, a send at 10:00:00.000 and a reply at 10:00:01.250 give 1250 ms.
	 * Without a sendTime the elapsed value stays null.
	 */
	private void doPostSend(BaseLegacyCommunicatorDTO dto, String responseXml) throws  Exception
	{
		dto.setResponseTime(DateUtil.getCurrentTimeStamp());
		
		Long responseReceivedMilliSec = null;
		if(dto.getSendTime()!=null) {
			responseReceivedMilliSec = (dto.getResponseTime().getTime()-dto.getSendTime().getTime());
		}
		dto.setResponseReceivedMilliSec(responseReceivedMilliSec);
		
		// A null reply is stored as an empty string, so responseXml on the dto is never null after
		// this call.
		if(responseXml==null) {
			responseXml = "";
		}
		
		dto.setResponseXml(responseXml);
		
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
				dto.getOrderType(), dto.getSubOrderType(), "response.cpsReqResResultLogService.save.Ignored",
				dto.getMsisdn(), dto.getCnicNo(), null, 
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "responseXml="+responseXml
				, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * Receives the children of ResultParameters after the common fields have been set, and adds
	 * the command-specific values.
	 */
	protected abstract BaseLegacyCommunicatorDTO  parseResult(List<Element> elementList,BaseLegacyCommunicatorDTO dto) ;	
	/**
	 * Loads the stored record by its id; used both by the polling loop and by the result callback.
	 */
	protected abstract BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception;  
	/**
	 * Supplies an empty dto for a callback whose ConversationID matches no stored record.
	 */
	protected abstract BaseLegacyCommunicatorDTO  getNewDto()throws NumberFormatException, Exception;
    
    
	/**
	 * Read from the cache on each call, so a changed wait time applies to the next wait.
	 */
	public  Long getCpsResultWaitInMilliSec() {
		return cpsCacheService.getCpsResultWaitInMilliSec();
	}


	/**
	 * Written unescaped into the CommandID element of every request.
	 */
	protected abstract String getCommandId();


	/**
	 * Written unescaped into the ResultURL element, so it must already be valid XML text.
	 */
	protected abstract String getcallBackResultUrl() throws Exception;
	
	/**
	 * Appended inside <Parameters> right after ChannelCode, so it must return whole <Parameter>
	 * elements with any special characters already escaped.
	 */
	public abstract String getRequestBodyXml(BaseLegacyCommunicatorDTO dto);


	protected abstract Logger getLogger();
	
	/**
	 * Receives the masked copy of the request, never the text that is sent.
	 */
	protected abstract void printRequst(BaseLegacyCommunicatorDTO dto, BigInteger requestId, 
			String wsURL, String requestToPrint) ;
	
	@Override
	protected String applyCertificate() {
		// The certificate flag comes from the cache service, not from a property of this class.
		return cpsCacheService.getIsApplyCertificate();
	}
	
	/**
	 * Does nothing by default; a subclass may override it.
	 */
	protected void refineResponse(BaseLegacyCommunicatorDTO dto) {
		
	}	
	
	/**
	 * Builds the request inside a CDATA section of the SOAP body. Values from the dto pass through
	 * escapeXmlText, which turns '>' into "&gt;". So they cannot hold "]]>" and end the section
	 * early.
	 */
	protected String buildRequestXml(BaseLegacyCommunicatorDTO dto,String username,String password) throws Exception {
		StringBuilder xmlInput = new StringBuilder();
		
		xmlInput.append("    <Request> ");
		xmlInput.append("    <Identity> ");
		xmlInput.append("        <Caller> ");
		xmlInput.append("          <CallerType>"+escapeXmlText(dto.getCallerType())+"</CallerType> ");
		
		xmlInput.append("          <ThirdPartyID>"+escapeXmlText(username)+"</ThirdPartyID> ");
		xmlInput.append("     <Password>"+escapeXmlText(password)+"</Password> ");
		// Unlike the dto values, the callback URL is inserted without escaping.
		xmlInput.append("          <ResultURL>"+this.getcallBackResultUrl()+"</ResultURL> ");
		xmlInput.append("        </Caller> ");
		xmlInput.append(getInitiator(dto));
		
		xmlInput.append(getReceiverParty(dto));
		
		xmlInput.append("    </Identity> ");
		xmlInput.append("      <Transaction> ");
		xmlInput.append("        <CommandID>"+ this.getCommandId()+"</CommandID> ");
		// The dto id sent here is what the result callback returns as ConversationID, and
		// parseResult(CpsResultInputDTO) uses it to find the record through getDtoById.
		xmlInput.append("        <ConversationID>"+ dto.getId()+"</ConversationID> ");
		// The tracking id is preferred as OriginatorConversationID; without one, the dto id fills
		// both conversation fields.
		if(dto.getTrackingId()!=null) {
			xmlInput.append("        <OriginatorConversationID>"
					 + escapeXmlText(dto.getTrackingId())+"</OriginatorConversationID> ");
			
		}else {			
			xmlInput.append("        <OriginatorConversationID>"
		     + dto.getId()+"</OriginatorConversationID> ");
		}
		xmlInput.append("      <Parameters> ");
		
		xmlInput.append("      <Parameter> ");
		xmlInput.append("        <Key>ChannelCode</Key> ");
		xmlInput.append("        <Value>"+escapeXmlText(dto.getChannelCode())+"</Value> ");
		xmlInput.append("      </Parameter> ");
		xmlInput.append(this.getRequestBodyXml(dto));
		xmlInput.append("      </Parameters> ");
		xmlInput.append("        <Timestamp>"+ DateUtil.getCPSFormatedCurrentTime()+"</Timestamp> ");
		xmlInput.append("      </Transaction> ");
		// KeyOwner is always sent as 1.
		xmlInput.append("\t<KeyOwner>1</KeyOwner>");
		xmlInput.append("    </Request> ");
		
		// The request body sits between the envelope start, which opens the CDATA section, and the
		// envelope end, which closes it.
		String requestXml = this.getRequestXmlSoapEnvelopeStart()+ xmlInput.toString()+ this.getRequestXmlSoapEnvelopeEnd();
		return requestXml;
	}
	
	
	/**
	 * Returns a fixed sample request in the same envelope; its dto, username and password
	 * arguments are not used.
	 */
	protected String buildRequestXmlSample(BaseLegacyCommunicatorDTO dto,String username,String password) throws Exception {
		StringBuilder xmlInput = new StringBuilder();
		
		xmlInput.append("<Request><Identity><Caller> <CallerType>2</CallerType> <ThirdPartyID>TEST_USER</ThirdPartyID> "
				+ "<Password>PASSWORD_PLACEHOLDER</Password> "
				+ "<ResultURL>http://cps-callback.example/mfsbioservertest/mfs_otc_call_back_result_accountreg.htm</ResultURL> "
				+ "</Caller> <Initiator> <IdentifierType>1</IdentifierType> <Identifier>03000000001</Identifier> "
				+ "<SecurityCredential>PASSWORD_PLACEHOLDER</SecurityCredential> </Initiator> </Identity> <Transaction><CommandID>"
				+ "CreateCustomerViaBIO</CommandID><ConversationID></ConversationID><OriginatorConversationID>825272</OriginatorConversationID><Parameters>"
				+ "<Parameter><Key>ChannelCode</Key> <Value>1015</Value> </Parameter><Parameter><Key>CustomerType</Key><Value>1002</Value></Parameter>"
				+ "<Parameter><Key>[KYC][Personal Info][CNIC]</Key> <Value>1234512345671</Value></Parameter><Parameter><Key>CustomerMSISDN</Key> "
				+ "<Value>03000000002</Value></Parameter><Parameter><Key>[KYC][Personal Info][Mother's Maiden Name]</Key> <Value>JANE SAMPLE</Value>"
				+ "</Parameter><Parameter><Key>[KYC][Personal Info][Permanent Address]</Key> <Value>HOUSE NUMBER 1 SAMPLE STREET"
				+ " SAMPLE DISTRICT SAMPLE CITY</Value></Parameter>"
				+ "<Parameter>\t\t\t\t<Key>[KYC][Personal Info][Identity Owner Name]</Key> <Value>JOHN SAMPLE</Value></Parameter>"
				+ "<Parameter><Key>[KYC][Personal Info][CNIC Expiry]</Key> <Value>20260622</Value></Parameter><Parameter>"
				+ "<Key>[KYC][Personal Info][Date of Birth]</Key> <Value>19840630</Value></Parameter>"
				+ "<Parameter><Key>[KYC][Personal Info][Gender]</Key> <Value>M</Value></Parameter>"
				+ "<Parameter><Key>[KYC][Personal Info][Father Name]</Key> <Value>NA</Value></Parameter>"
				+ "<Parameter><Key>[KYC][Personal Info][Place of Birth]</Key> <Value>SAMPLE CITY</Value></Parameter>"
				+ "<Parameter><Key>TrustLevel</Key><Value>2</Value></Parameter></Parameters><Timestamp>20201209150732</Timestamp></Transaction><KeyOwner>1</KeyOwner></Request>"+ "");
		
		
		String requestXml = this.getRequestXmlSoapEnvelopeStart()+ xmlInput.toString()+ this.getRequestXmlSoapEnvelopeEnd();
		return requestXml;
	}
	
	/**
	 * Builds the Initiator block from the dto's user name and PIN. The identifier type comes from
	 * getCpsIdentifierType for the dto's pin type and user name. When that type is a valid integer
	 * it is written back as the dto's pinType; for example, "4" sets pinType 4. A non-numeric type
	 * leaves pinType unchanged but is still sent as text.
	 */
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {
		String identifierType = "1";
		String identifier = dto.getUserName();
		String securityCredential = dto.getUserPin();
		
		identifierType = this.getCpsIdentifierType(dto.getPinType(), identifier);
		try {
			if(Util.isNotEmptyValidInteger(identifierType)) {
				dto.setPinType(Integer.parseInt(identifierType));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		StringBuilder xml = new StringBuilder();
		
		xml.append("  <Initiator> ");			
		xml.append("    <IdentifierType>"+escapeXmlText(identifierType)+"</IdentifierType> ");
		xml.append("    <Identifier>"+escapeXmlText(identifier)+"</Identifier> ");
		xml.append("    <SecurityCredential>"+escapeXmlText(securityCredential) +"</SecurityCredential> ");
		xml.append("  </Initiator> ");
		
		return xml.toString();		
		
	}
	
	/**
	 * The receiver is always identified by MSISDN with identifier type 1.
	 */
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		StringBuilder xml = new StringBuilder();
		xml.append(" <ReceiverParty> ");	
		xml.append("         <IdentifierType>1</IdentifierType> ");		
		xml.append("         <Identifier>"+escapeXmlText(dto.getMsisdn())+"</Identifier> ");
		xml.append("      </ReceiverParty> ");
		return xml.toString();
	}
	
	/**
	 * Escapes the five XML special characters; for example, a<b&c becomes a&lt;b&amp;c. A null
	 * value is written as the text "null".
	 */
	private static String escapeXmlText(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Cuts the reply down to its <Response> element, parses it and copies ResponseCode,
	 * ResponseDesc and ServiceStatus onto the dto. The end index adds 11, the length of
	 * "</Response>", so the closing tag is kept. For example, "x<Response>..</Response>y" becomes
	 * "<Response>..</Response>". A reply that lacks either tag fails here or at parsing, and the
	 * exception reaches the caller.
	 */
	protected BaseLegacyCommunicatorDTO  parseResponse(BaseLegacyCommunicatorDTO dto,String responseXml) throws Exception {
		File temp = null;
		try {
			if (Util.isNullOrEmpty(responseXml)) {
				throw new Exception("Response is empty");
			}
			int startIndex = responseXml.indexOf("<Response>");
			int endIndex = responseXml.indexOf("</Response>") + 11;
			responseXml = responseXml.substring(startIndex, endIndex);
			// The specific "System error. <-- " text loses its arrow first; any other "<--" then
			// becomes "--". Otherwise the parser would read the "<" as the start of a tag.
			responseXml = responseXml.replace("System error. <-- ", "System error.");
			responseXml = responseXml.replace("<--", "--");
			responseXml = responseXml.trim();

			responseXml = responseXml.trim();

			// The temporary file name prefix is built from the current millisecond and the dto id.
			String fileName = ""+System.currentTimeMillis()+dto.getId();
			// The parser reads from a temporary file, which the finally block removes.
			temp = File.createTempFile(fileName, ".xml");

			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(responseXml);
			out.close();

			// Non-validating parser, so a DOCTYPE in the reply is not checked.
			SAXBuilder builder = new SAXBuilder(false);
			// do not resolve external entities or DTDs from the remote response
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			Document dataXmlDocument = builder.build(temp);
			if (dataXmlDocument == null) {
				throw new Exception("Not parsible Xml");
			}
			rootElement = dataXmlDocument.getRootElement();
			if (rootElement == null) {
				throw new Exception("Not parsible Xml");
			}
			
			
			getLogger().info("*****ParsedXML:"+responseXml);

			// Only direct children of <Response> are searched, so the three values must be
			// immediate child elements.
			List<Element> respopnseElementList = rootElement.getChildren();

			String responseCode = this.getValue(respopnseElementList, "ResponseCode");
			String responseDesc = this.getValue(respopnseElementList, "ResponseDesc");
			String serviceStatus = this.getValue(respopnseElementList, "ServiceStatus");
			
			dto.setServiceStatus(serviceStatus);
			
			dto.setResponseCode(responseCode);
			dto.setResponseDesc(responseDesc);

		} catch (Throwable e) {
			throw e;
		} finally {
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
	 * Copies the common result fields and fees onto the dto, then hands the parameter list to the
	 * subclass parseResult. If the dto already holds a result code equal to the incoming one, the
	 * result counts as a duplicate. The dto is then flagged and returned without being
	 * overwritten; for example, stored "0" and incoming "0" gives a duplicate, while stored "0"
	 * and incoming "2001" is applied.
	 */
	private BaseLegacyCommunicatorDTO  parseBaseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO dto) throws Exception {
		try {				
			
			String resultType = this.getValue(respopnseElementList, "ResultType");
			String resultCode = this.getValue(respopnseElementList, "ResultCode");
			String resultDesc = this.getValue(respopnseElementList, "ResultDesc");
			String cpsTransactionID = this.getValue(respopnseElementList, "TransactionID");
			String conversationId= this.getValue(respopnseElementList, "ConversationID");
			
			if(Util.isEmpty(cpsTransactionID)) {
				// fallback for the misspelled node name
				cpsTransactionID = this.getValue(respopnseElementList, "TranactionID");
				
			}			

			if(Util.isNotNullAndEmpty(dto.getResultCode())
					&& resultCode.contentEquals(dto.getResultCode())) {
				
				dto.setIsDuplicteResultReceived(YES_NO_CODE.Y.code());
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "parseBaseResult", 
						dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "^^^^^^^^^^^^^DuplicateResultReceived", Thread.currentThread().getStackTrace()[1].getLineNumber());					
				return dto;
			}	
			
			dto.setResultType(resultType);
			dto.setResultCode(resultCode);
			dto.setResultDesc(resultDesc);
			dto.setCpsTransactionID(cpsTransactionID);
			dto.setResultTime(DateUtil.getCurrentTimeStamp());
			dto.setConversationID(conversationId);
			
			// A ResultParameters element must be present, since its children are read directly.
			Element parametersNode = this.getElement(respopnseElementList, "ResultParameters");
			List<Element> identityItemNodeList = parametersNode.getChildren();
			
			// Each value is looked up by its <Key> text among the <Parameter> entries; the failed
			// reason is stored as the result reason.
			String failedReason = this.getValueParameter(identityItemNodeList, "FailedReason");
			String fed = this.getValueParameter(identityItemNodeList, "FED");
			String wht = this.getValueParameter(identityItemNodeList, "WHT");
			String fee = this.getValueParameter(identityItemNodeList, "Fee");
			String commission = this.getValueParameter(identityItemNodeList, "Commission");
			String transEndDate = this.getValueParameter(identityItemNodeList, "TransEndDate");
			String transEndTime = this.getValueParameter(identityItemNodeList, "TransEndTime");
			
			dto.setResultReason(failedReason);
			dto.setFed(fed);
			dto.setWht(wht);
			dto.setFee(fee);
			dto.setCommission(commission);
			dto.setTransEndDate(transEndDate);
			dto.setTransEndTime(transEndTime);
			
			
			
			// The subclass reads its own keys from the same parameter list.
			dto = parseResult(identityItemNodeList,dto);

			return dto;

		} catch (Throwable e) {
			throw e;
		}

	}
	
	
	/**
	 * Handles a result callback and always returns a dto instead of throwing. It reads
	 * ConversationID, which is the dto id sent in the request, and loads that record, retrying
	 * once after a configured wait. If the record cannot be loaded, it uses a new dto marked as
	 * not found. Any failure in the main path ends in the outer handler, which marks the dto with
	 * CPS_TECHNICAL_ERROR and saves a resultError log entry.
	 */
	protected BaseLegacyCommunicatorDTO  parseResult(CpsResultInputDTO resultDto) throws Exception {
		BaseLegacyCommunicatorDTO dto = null;
		
		List<Element> respopnseElementList = null;
		try {
			respopnseElementList = getElementList(resultDto.getResultXml());
			
			String conversationID = getValue(respopnseElementList, "ConversationID");
			
			// An empty or "0" ConversationID is taken by string search instead: the text between
			// the first <ConversationID> and the last </ConversationID>. For example,
			// "<ConversationID>12345</ConversationID>" gives "12345".
			if(Util.isNullOrEmpty(conversationID) || "0".contentEquals(conversationID)) {
				
				try {						
					
					String conversationIDStarttag = "<ConversationID>";
					int startIndex = resultDto.getResultXml().indexOf(conversationIDStarttag)+conversationIDStarttag.length();
					int endIndex = resultDto.getResultXml().lastIndexOf("</ConversationID>");
					conversationID  = resultDto.getResultXml().substring(startIndex, endIndex);
					
				}catch (Exception e) {
					loggingService.error(getLogger(), null, null,
							"ExceptionAt.ConversationID ByIndex, id="+conversationID, null, null, null, null, 
							null, null, null,
							"resultXml="+resultDto.getResultXml(), dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
				
			}
			
			if(Util.isNullOrEmpty(conversationID)) {
				throw new Exception("ConversationID is not valid");
			}
			
			conversationID = conversationID.trim();
			
			// The id must parse as a long because it is used as the dto id both for the lookup and
			// for a new dto.
			if(!Util.isNotEmptyValidLong(conversationID)) {
				throw new Exception("ConversationID is not valid: "+conversationID);
			}				
			
			// Zero means no wait has happened yet; the handler below uses it to fetch the wait
			// time only when needed.
			Long dBWaitTimeForNoReultById = 0L;
			try {
				try {
					dto = getDtoById(conversationID);
					// wait once and retry when no record is found yet
					if(dto==null) {
						dBWaitTimeForNoReultById = cpsCacheService.getDBWaitTimeForNoReultById();
						Thread.sleep(dBWaitTimeForNoReultById);
						dto = getDtoById(conversationID);
					}
				}catch (Exception e) {
					
					
					if(dto!=null) {
						loggingService.error(getLogger(), null, null,
								"ExceptionAt.getDtoById dto!=null: dBWaitTimeForNoReultById+"+dBWaitTimeForNoReultById+", id="+conversationID, dto.getMsisdn(), 
								dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
								"resultXml="+resultDto.getResultXml(), dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
					}
					else {
						loggingService.error(getLogger(), null, null,
								"ExceptionAt.getDtoById dto==null: WaitFor "+dBWaitTimeForNoReultById+", id="+conversationID, 
								null, null, null,
								null, null, null, null,
								"resultXml="+resultDto.getResultXml(), dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
					}	
					
					
					// If the first lookup threw before any dto was found, the handler waits and
					// tries once more. A throw from this retry falls to the outer handler below.
					if(dto==null) {
						if(dBWaitTimeForNoReultById==0) {
							dBWaitTimeForNoReultById = cpsCacheService.getDBWaitTimeForNoReultById();
						}	
						Thread.sleep(dBWaitTimeForNoReultById);
						dto = getDtoById(conversationID);
					}
				}	
				
				// A dto that is still null after the retry makes these calls throw, which the
				// handler below treats like a failed lookup.
				dto.setConversationID(conversationID);
				dto.setResultXml(resultDto.getResultXml());
			}
			catch (Exception e) {						
				
				try {
					
					// A new dto is created with the ConversationID as its id and the found-flag N,
					// so the result is still parsed and returned.
					dto = getNewDto();
					dto.setId(Long.parseLong(conversationID));
					dto.setIsDataByIdFoundInResult(YES_NO_CODE.N.code());
					dto.setResultXml(resultDto.getResultXml());
					
					loggingService.error(getLogger(), null, null,
							"ExceptionAt.getDtoById: id="+conversationID, 
							dto.getMsisdn(), dto.getCnicNo(), null,
							dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),"resultXml="+resultDto.getResultXml()
							, dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}
				catch (Exception e1) {
						// The nested handler repeats the same steps once more if the first attempt
						// threw.
						dto = getNewDto();
						dto.setId(Long.parseLong(conversationID));
						dto.setIsDataByIdFoundInResult(YES_NO_CODE.N.code());
						dto.setResultXml(resultDto.getResultXml());
					loggingService.error(getLogger(), null, null,
							"handleException.getDtoById.AFTERW.WAIT.500ms: id="+conversationID, 
							dto.getMsisdn(), dto.getCnicNo(), null,
							dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo()
							,"resultXml="+resultDto.getResultXml()
							, dto, e, Thread.currentThread().getStackTrace()[1].getLineNumber());
				}	
				
				// The result is parsed even for an unmatched id, so its codes and fees are not
				// lost.
				dto = parseBaseResult(respopnseElementList,dto);
				loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "Exception.CPSResultXml", dto.getMsisdn(), dto.getCnicNo(),
						null, dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
						"resultXml="+resultDto.getResultXml(), dto
						, Thread.currentThread().getStackTrace()[1].getLineNumber());				
				return dto;
			}
			
			dto = parseBaseResult(respopnseElementList,dto);
			
			loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
					dto.getOrderType(), dto.getSubOrderType(), "result.cpsReqResResultLogService.save.Ignored", 
					dto.getMsisdn(), dto.getCnicNo(), null, 
					dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), 
					"resultXml="+resultDto.getResultXml()
					, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			return dto;

		
		} catch (Exception e) {
			// When no dto, or no dto id, is available, the handler tries one more lookup by
			// ConversationID. If that fails, an empty new dto is used, so a dto is always
			// returned.
			if(dto==null || (dto.getId()==null && respopnseElementList!=null)) {
				String id = this.getValue(respopnseElementList, "ConversationID");
				if (id != null) {
					try {
						dto = this.getDtoById(id);
						dto.setResultXml(resultDto.getResultXml());
					} catch (Exception e1) {						
						e1.printStackTrace();
					}
				}
			
				if(dto==null) {
					dto = getNewDto();
					
				}				
			}
			
			// Parsing failures are returned on the dto with CPS_TECHNICAL_ERROR and also saved
			// with the raw result XML under the resultError action.
			dto.setCode(ERROR_CODES.CPS_TECHNICAL_ERROR.codeStr());
			dto.setResultDesc("ExceptionAtParsing:"+e.getMessage());
			dto.setErrorMsg(e.getMessage());
			
			
			loggingService.error(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
					dto.getOrderType(), "Exception", dto.getMsisdn(), dto.getCnicNo(), 
					null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto,
					e, Thread.currentThread().getStackTrace()[1].getLineNumber());
			
			
			cpsReqResResultLogService.save(dto,
					"Exception="+e.getMessage()+", resultXML="+resultDto.getResultXml(),
					CPS_ACTIONS.resultError.action());
			 
			return dto;
		 }

	}

	/**
	 * Cuts the text down to its first element whose name starts with "Result", parses it and
	 * returns that element's children. The start search leaves out ">", so a tag with attributes
	 * also matches. The end index adds 9, the length of "</Result>". An empty input, or a text
	 * without these tags, fails, and the exception reaches the caller.
	 */
	private List<Element> getElementList(String resultXml) throws Exception {
		File temp = null;
		List<Element> respopnseElementList  =  null;
		if (Util.isNullOrEmpty(resultXml)) {
			throw new Exception("resultXml is empty");
		}
		try {
			int startIndex = resultXml.indexOf("<Result");
			int endIndex = resultXml.indexOf("</Result>") + 9;
			resultXml = resultXml.substring(startIndex, endIndex);
			resultXml = resultXml.replace("System error. <-- ", "System error.");
			resultXml = resultXml.replace("<--", "--");
			
			resultXml = resultXml.trim();
			
			
			// The temporary file name prefix combines the current millisecond with a random code.
			String fileName = System.currentTimeMillis()+Util.getRandomCode(5);
			temp = File.createTempFile(fileName, ".xml");

			BufferedWriter out = new BufferedWriter(new FileWriter(temp));
			out.write(resultXml);
			out.close();

			SAXBuilder builder = new SAXBuilder(false);
			// do not resolve external entities or DTDs from the remote result
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element rootElement = null;
			Document dataXmlDocument = builder.build(temp);
			if (dataXmlDocument == null) {
				throw new Exception("Not parsible Xml");
			}
			rootElement = dataXmlDocument.getRootElement();
			if (rootElement == null) {
				throw new Exception("Not parsible Xml");
			}

			respopnseElementList = rootElement.getChildren();

		} catch (Throwable e) {
			throw e;
		} finally {
			if (temp != null) {
				try {
					temp.delete();
				} catch (Exception e) {
				}
			}
		}
		return respopnseElementList;
	}

	/**
	 * Opens the envelope, body and request element and starts the CDATA section;
	 * getRequestXmlSoapEnvelopeEnd must follow to close all of them.
	 */
	private String getRequestXmlSoapEnvelopeStart() {
		return " <soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:req=\"http://cps.huawei.com/cpsinterface/request\"> <soapenv:Header/> "
				+ "<soapenv:Body> <req:RequestMsg><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?> ";
	}

	private String getRequestXmlSoapEnvelopeEnd() {
		return "]]></req:RequestMsg> </soapenv:Body> </soapenv:Envelope> ";
	}
	
	
	/**
	 * The masking flag is read from the cache on every call.
	 */
	protected boolean isEncodeDataToStarsforLogging() {
		boolean isValueConvertToStarsInLogs = cpsCacheService.getIsValueConvertToStarsInLogs();
		return isValueConvertToStarsInLogs;
	}
	
	/**
	 * Logs the elapsed time from send to response along with the response code and description.
	 * For example, a send at ...00.000 and a response at ...02.500 give 2500. The elapsed time is
	 * logged as 0 when either timestamp is missing.
	 */
	protected void printValuesAfterResponse(BaseLegacyCommunicatorDTO dto,BigInteger requestId) {
		long diffInMillseconds = 0;
		if(dto.getSendTime()!=null && dto.getResponseTime()!= null) {
			long nadraResponseTime = (dto.getResponseTime().getTime());
			long ndraSendTime = (dto.getSendTime().getTime());
			diffInMillseconds = nadraResponseTime-ndraSendTime;
		}		
		
		String logs = "CPS output=";
		logs  = logs+ ", CPS DiffMilliseconds="+diffInMillseconds;
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), 
				dto.getOrderType(), dto.getSubOrderType(), "response.dto.populated", dto.getMsisdn(), dto.getCnicNo(), 
				null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs+
				", responseCode="+dto.getResponseCode()+", resposneMsg="+dto.getResponseDesc() , Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

}
