/*
 * Implements the HTTP leg of the QueryCNICByMSISDN command on top of BaseCpsLegacyHttpService,
 * which sends requests via doHttpReques and parses callbacks via parseResult. This class supplies
 * the command id, the callback URL, the initiator and parameter XML, and the request logging with
 * the security credential masked. On the callback side it rebuilds the stored DTO by numeric id
 * and copies the returned CNIC parameter into targetCnic.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryCnicByMsisdnIbmDataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryCnicByMsisdnDTO;
import com.cyvonor.mfs.cps.legacy.service.IQueryCnicByMsisdnIbmHttpService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CpsQueryCnicByMsisdnIbmHttpService extends BaseCpsLegacyHttpService
		implements IQueryCnicByMsisdnIbmHttpService {
	private static final Logger logger = LoggerFactory.getLogger(CpsQueryCnicByMsisdnIbmHttpService.class);
	@Autowired
	ICpsQueryCnicByMsisdnIbmDataService cpsQueryCnicByMsisdnIbmDataService;

	@Override
	public CpsQueryCnicByMsisdnDTO queryCnicByMsisdn(CpsQueryCnicByMsisdnDTO dto) throws Exception {
		// The base class builds the request from the hooks below. The cast requires it to return a
		// CpsQueryCnicByMsisdnDTO.
		dto = (CpsQueryCnicByMsisdnDTO) super.doHttpReques(dto);	
		return dto;
	}


	@Override
	public CpsQueryCnicByMsisdnDTO queryCnicByMsisdnResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsQueryCnicByMsisdnDTO dto = (CpsQueryCnicByMsisdnDTO)super.parseResult(cpsResultInputDTO);
		return dto;
	}


	

	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsQueryCnicByMsisdnDTO dto= (CpsQueryCnicByMsisdnDTO) baseCommunicatorDTO;
		// mask the initiator credential before it reaches the log
		String maskedRequestXml = requestXml == null ? null
				: requestXml.replaceAll("(?s)<SecurityCredential>.*?</SecurityCredential>",
						"<SecurityCredential>****</SecurityCredential>");
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
		
		+ ", requestXml=" + maskedRequestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),
				dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", 
				dto.getMsisdn(), dto.getCnicNo(), null, 
				dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}


	

	/**
	 * Rethrows the original throwable unchanged, so failures are not converted into a fallback
	 * result.
	 */
	protected CpsQueryCnicByMsisdnDTO registerFallBack(CpsQueryCnicByMsisdnDTO dto, Throwable e) throws Throwable {
		 throw e;
	}
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryCNICByMSISDN.command();
	}

	@Override 
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/QueryCNICByMSISDN/result";
	}

	@Override
	protected String getInitiator(BaseLegacyCommunicatorDTO dto) {
		// A null, empty or Y isRetailer uses the base initiator. Any other value builds one from
		// the DTO's userName and userPin with identifier type "1".
		if(Util.isNullOrEmpty(dto.getIsRetailer()) || Util.isY(dto.getIsRetailer())) {
			return super.getInitiator(dto);
		}else {
			String identifierTypeSpecialOperator = "1";
			String identifier="";
			String securityCredential="";
			identifier = dto.getUserName();
			securityCredential = dto.getUserPin();
			// With a hard-coded PIN, all three initiator values come from the cache. The DTO's
			// userName is also overwritten, so later reads of getUserName return the merchant
			// identifier.
			if(Util.isY(dto.getIsHardCodedPin())) {
				identifierTypeSpecialOperator = cpsCacheService.getHardCodeMerchantIdentifierType();
				identifier = cpsCacheService.getHardCodeMerchantIdentifier();
				securityCredential = cpsCacheService.getHardCodeMerchantSecurityCredential();
				dto.setUserName(identifier);
			}
			StringBuilder xml = new StringBuilder();
			xml.append("  <Initiator> ");
			// Each value is escaped so that characters such as < or & in user input cannot break
			// the XML.
			xml.append("    <IdentifierType>"+escapeXml(identifierTypeSpecialOperator)+"</IdentifierType> "); 
			xml.append("    <Identifier>"+escapeXml(identifier) +"</Identifier> ");
			xml.append("    <SecurityCredential>"+escapeXml(securityCredential) +"</SecurityCredential> ");
			xml.append("  </Initiator> ");
			
			return xml.toString();
		}
		
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryCnicByMsisdnDTO dto= (CpsQueryCnicByMsisdnDTO) baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("  <Parameter> ");
		xml.append("    <Key>TargetMSISDN</Key> ");
		// escapeXml returns null for a null target, and string concatenation writes it as the text
		// "null".
		xml.append("    <Value>"+escapeXml(dto.getTargetMsisdn()) +"</Value> ");
		xml.append("  </Parameter>  ");
		return xml.toString();
	}

	/**
	 * "&" is replaced first so entities from later replacements are not escaped again: "a<b&c"
	 * becomes "a&lt;b&amp;c".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	
	@Override
	protected CpsQueryCnicByMsisdnDTO parseResult(List<Element> respopnseElementList,
			BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryCnicByMsisdnDTO dto= (CpsQueryCnicByMsisdnDTO)baseCommunicatorDTO;
		// Whatever getValueParameter returns for the CNIC key, including null, becomes targetCnic.
		String cNIC = getValueParameter(respopnseElementList, "CNIC");
		dto.setTargetCnic(cNIC);
		return dto;
	}

	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id throws NumberFormatException from Long.parseLong.
		return cpsQueryCnicByMsisdnIbmDataService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsQueryCnicByMsisdnDTO();
	}

	@Override
	public Long getCpsResultWaitInMilliSec() {
		// The wait time comes from the cache's check-balance setting.
		return cpsCacheService.getCpsResultWaitInMilliSecCheckBalance();
	}
	
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dtoBase) {
		CpsQueryCnicByMsisdnDTO dto= (CpsQueryCnicByMsisdnDTO)dtoBase;
		StringBuilder xml = new StringBuilder();
		// The receiver party is always empty, but the cast above still fails for any other DTO
		// type.
		return xml.toString();
	}
	
	

}
