/*
 * Sends the change-organization-trust-level command over HTTP and maps its asynchronous result
 * onto a CpsOrgCommunicatorDTO. changeOrgTrustLevel and changeOrgTrustLevelResult pass their input
 * to the base class's doHttpReques and parseResult and cast what comes back. The overrides give
 * the base class this command's id, callback URL, request XML, logging, response parsing and DTO
 * lookup. The request body has one open point, addCustomKYCData: it returns an empty string here,
 * and a subclass can override it to put extra XML inside the request.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseChangeOrgTrustLevelHttpService extends BaseCpsHttpService {
	private static final Logger logger = LoggerFactory.getLogger(BaseChangeOrgTrustLevelHttpService.class);

	@Autowired ICpsCacheService cpsCacheService;
	@Autowired	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	public CpsOrgCommunicatorDTO changeOrgTrustLevel(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) throws Exception {
		// The cast needs the base call to return a CpsOrgCommunicatorDTO; any other type throws
		// ClassCastException.
		cpsOrgCommunicatorDTO = (CpsOrgCommunicatorDTO) super.doHttpReques(cpsOrgCommunicatorDTO);
		return cpsOrgCommunicatorDTO;
	}

	public CpsOrgCommunicatorDTO changeOrgTrustLevelResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO= (CpsOrgCommunicatorDTO)super.parseResult(cpsResultInputDTO);
		return cpsOrgCommunicatorDTO;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		// Logs the inherited wait duration, the URL and the full request XML, tagged with the
		// DTO's tracking, subscriber and device fields.
		CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+waitDurationInMilliseconds +", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		loggingService.info(logger, cpsOrgCommunicatorDTO.getTrackingId(), cpsOrgCommunicatorDTO.getTransactionId(), cpsOrgCommunicatorDTO.getOrderType(),
				cpsOrgCommunicatorDTO.getSubOrderType(), "CPSRquestXml", cpsOrgCommunicatorDTO.getMsisdn(), cpsOrgCommunicatorDTO.getCnicNo(), null,
				cpsOrgCommunicatorDTO.getUserName(), cpsOrgCommunicatorDTO.getId(), cpsOrgCommunicatorDTO.getDeviceImei(), cpsOrgCommunicatorDTO.getDeviceSerialNo(),
				logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
		}
	/**
	 * Rethrows the given Throwable unchanged, so a fallback fails the same way as the call it
	 * replaced.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO, Throwable e) throws Throwable {
		throw e; 
	}
	
	@Override	protected Logger getLogger() {return logger;	}	
	
	@Override	protected String getCommandId() {return CPS_COMMANDS.ChangeOrgTrustLevel.command();}	

	@Override
	protected String getcallBackResultUrl() {
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrgTrustLevel/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		// Produces Identity and ChangeOrgTrustLevelRequest as sibling elements with no root.
		// Inside the request, TrustLevel comes first, then the output of addCustomKYCData, then an
		// empty UpdateProductsData element that is always present. Field values go through
		// escapeXmlText, so a null trust level is written as "null". The addCustomKYCData output
		// is appended without escaping, so an override must return well-formed XML.
		CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();
		requestXml.append( "<req:Identity>");
		requestXml.append(getInitiator(cpsOrgCommunicatorDTO));
		requestXml.append( "\t<req:ReceiverParty>" + 
				"\t\t<req:IdentifierType>"+escapeXmlText(cpsOrgCommunicatorDTO.getReceiverIdentifierType())+"</req:IdentifierType>" + 
				"\t\t<req:Identifier>"+escapeXmlText(cpsOrgCommunicatorDTO.getShortCode())+"</req:Identifier>" + 
				"\t</req:ReceiverParty>");
		requestXml.append( "</req:Identity>" + 
				"<req:ChangeOrgTrustLevelRequest>");
		requestXml.append( "\t<req:TrustLevel>"+escapeXmlText(cpsOrgCommunicatorDTO.getTrustLevel())+"</req:TrustLevel>");
		requestXml.append(addCustomKYCData(cpsOrgCommunicatorDTO));
		requestXml.append( "<req:UpdateProductsData/>");
		requestXml.append( "</req:ChangeOrgTrustLevelRequest> ");
		return requestXml.toString();
	}

	/**
	 * The ampersand is replaced first, so later entities are not escaped twice. For example,
	 * "x&y>z" becomes "x&amp;y&gt;z". A null value becomes the text "null".
	 */
	private static String escapeXmlText(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO cpsCommunicatorDTO=(CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// BOCompletedTime is the only value taken from the response. It is set on the DTO that was
		// passed in.
		cpsCommunicatorDTO.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return cpsCommunicatorDTO;
	}
	
	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// A non-numeric id such as "7x" makes Long.parseLong throw NumberFormatException, which
		// propagates to the caller.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	protected String addCustomKYCData(CpsOrgCommunicatorDTO cpsOrgCommunicatorDTO) {
		// Adds nothing by default, so the request goes straight from TrustLevel to
		// UpdateProductsData.
		return "";
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Gives the base class an empty DTO of the organization type, to fill from a request or a
		// result.
		return new CpsOrgCommunicatorDTO();
	}
}
