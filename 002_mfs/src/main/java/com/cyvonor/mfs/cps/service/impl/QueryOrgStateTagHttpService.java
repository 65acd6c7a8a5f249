/*
 * Sends the CPS QueryOrgStateTag request over HTTP and maps the asynchronous result back onto a
 * CpsQueryAddRemovOrgStateDTO. queryOrgStateTag delegates to the inherited doHttpReques, and
 * queryOrgStateTagResult delegates to the inherited parseResult. The protected overrides below
 * supply that base flow with its pieces: the command id, the callback URL, the request body,
 * request logging, and DTO lookup or creation. The list-based parseResult copies the response
 * fields onto the DTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsQueryAddRemovOrgStateService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsQueryAddRemovOrgStateDTO;
import com.cyvonor.mfs.cps.service.IQueryOrgStateTagHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryOrgStateTagHttpService extends BaseCpsHttpService implements IQueryOrgStateTagHttpService {

	private static final Logger logger = LoggerFactory.getLogger(QueryOrgStateTagHttpService.class);
	@Autowired
	ICpsCacheService cpsCacheService;
	@Autowired
	ICpsQueryAddRemovOrgStateService cpsQueryAddRemovOrgStateService;

	@Override
	public CpsQueryAddRemovOrgStateDTO queryOrgStateTag(CpsQueryAddRemovOrgStateDTO dto) throws Exception {
		// The base call's result replaces the argument and is cast back to this DTO type; any
		// other returned type would raise ClassCastException.
		dto = (CpsQueryAddRemovOrgStateDTO)super.doHttpReques(dto);
		return dto;
	}
	
	@Override
	public CpsQueryAddRemovOrgStateDTO queryOrgStateTagResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsQueryAddRemovOrgStateDTO dto = (CpsQueryAddRemovOrgStateDTO)super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected  void printRequst(BaseCommunicatorDTO baseCommunicatorDTO,BigInteger requestId,String wsUrl,String requestXml){
		CpsQueryAddRemovOrgStateDTO dto =(CpsQueryAddRemovOrgStateDTO)baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Stack frame 1 is printRequst itself (frame 0 is getStackTrace), so the logged line
		// number points at this call.
		loggingService.info(logger,dto.getTrackingId(), dto.getTransactionId()
				,dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml",
				dto.getMsisdn(), dto.getCnicNo(), null,dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),
				logs ,Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * Rethrows the failure unchanged, so no fallback DTO is ever produced and callers see the
	 * original exception.
	 */
	protected 	CpsQueryAddRemovOrgStateDTO registerFallBack(CpsQueryAddRemovOrgStateDTO dto, Throwable e)throws Throwable{
		throw e;
	}
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryOrgStateTag.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The fixed path is appended directly with no separator check, so the cached base URL
		// should not end with a slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/queryOrgStateTag/result";
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryAddRemovOrgStateDTO dto =(CpsQueryAddRemovOrgStateDTO)baseCommunicatorDTO;
		StringBuilder xmlInput = new StringBuilder();
		xmlInput.append("<req:Identity> ");
		xmlInput.append(super.getInitiator(dto));
		xmlInput.append("\t<req:ReceiverParty>");
		// escapeXml returns null for a null value, and string concatenation then writes the
		// literal text "null" into the element.
		xmlInput.append("\t\t<req:IdentifierType>"+escapeXml(dto.getReceiverIdentifierType())+"</req:IdentifierType>");
		xmlInput.append("\t\t<req:Identifier>"+escapeXml(dto.getShortCode())+"</req:Identifier>");
		xmlInput.append("\t</req:ReceiverParty>");
		xmlInput.append("</req:Identity>");
		// The query element is empty because the request is fully described by the initiator and
		// receiver identity above it.
		xmlInput.append("<req:QueryOrgStateTagRequest>");	
		xmlInput.append("</req:QueryOrgStateTagRequest>");
		return xmlInput.toString();
	}

	@Override
	protected CpsQueryAddRemovOrgStateDTO parseResult(List<Element> respopnseElementList ,BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsQueryAddRemovOrgStateDTO dto =(CpsQueryAddRemovOrgStateDTO)baseCommunicatorDTO;
		
		// Fields are looked up by response element name and written onto the same DTO that is
		// returned. Note that AutoRemoveTime feeds autoremoveTime, and Reason feeds removeReason.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setTagName(getValue(respopnseElementList, "TagName"));
		dto.setAddedTime(getValue(respopnseElementList, "AddedTime"));
		dto.setDuration(getValue(respopnseElementList, "Duration"));
		dto.setDurationUnit(getValue(respopnseElementList, "DurationUnit"));
		dto.setAutoremoveTime(getValue(respopnseElementList, "AutoRemoveTime"));
		dto.setRemoveReason(getValue(respopnseElementList, "Reason"));
		
		
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id must be a decimal long; text such as "abc" throws NumberFormatException before
		// any lookup.
		return cpsQueryAddRemovOrgStateService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws Exception {
		return new CpsQueryAddRemovOrgStateDTO();
	}

	private String escapeXml(String value) {
		// Escapes &, < and > for element text, so "A&B" becomes "A&amp;B"; null passes through
		// unchanged.
		return value == null ? null : new XMLOutputter().escapeElementEntities(value);
	}

}
