/*
 * Builds the request pieces for migrating a customer's trust level over the legacy CPS HTTP
 * interface. It supplies the base HTTP service's hooks: command id, callback result URL, receiver
 * party XML and request body XML. Sending and result parsing are delegated to the base class, and
 * the per-element parseResult override returns the DTO unchanged, so no response fields are read
 * here. The receiver is identified by MSISDN, the body carries one TrustLevel parameter, and both
 * values are XML-escaped before insertion.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsMigrateCustomerTrustlevelDataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsMigrateCustTrustlevelCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.IMigrateCustomerViaBIOHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MigrateCustTrustlevelHttpService extends BaseCpsLegacyHttpService implements IMigrateCustomerViaBIOHttpService {

	private static final Logger logger = LoggerFactory.getLogger(MigrateCustTrustlevelHttpService.class);

	@Autowired
	ICpsCacheService cpsCacheService;

	@Autowired
	ICpsMigrateCustomerTrustlevelDataService cpsMigrateCustTrustlevelDataService;
	
	@Override
	public CpsMigrateCustTrustlevelCommunicatorDTO migrateCustomerViaBIO(CpsMigrateCustTrustlevelCommunicatorDTO dto)
			throws Exception {
		// The base class performs the call; the cast relies on it returning the same DTO type.
		dto = (CpsMigrateCustTrustlevelCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsMigrateCustTrustlevelCommunicatorDTO migrateCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO)baseCommunicatorDTO;
		String logs = "CPS Input.."+ "waitDurationInMilliseconds=" + this.waitDurationInMilliseconds + ", wsUrl="
				+ wsUrl + ", requestXml=" + requestXml;

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(),
					dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml",
						dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), 
						dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());


	}

	/**
	 * Rethrows the given error unchanged, so no fallback DTO is produced.
	 */
	protected CpsMigrateCustTrustlevelCommunicatorDTO registerFallBack(CpsMigrateCustTrustlevelCommunicatorDTO dto, Throwable e)
			throws Throwable {
		
		throw e;
	}
	
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.MigrateCustTrustlevel.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// The callback path is appended to the cached result base URL.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/result";
	}

	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		// For a trust level "A&B" this yields
		// <Parameter><Key>TrustLevel</Key><Value>A&amp;B</Value></Parameter>; a null trust level
		// gives escapeXml null, which concatenation writes as "null".
		CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO)baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		xml.append("<Parameter>");
			xml.append("<Key>TrustLevel</Key>");
			String trustLevel = dto.getTrustLevel();
			xml.append("<Value>" + escapeXml(trustLevel) + "</Value>");				
		xml.append("</Parameter>");		
		return  xml.toString();
	}

	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO  baseCommunicatorDTO) {
		CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO)baseCommunicatorDTO;
		StringBuilder xml = new StringBuilder();
		// The identifier type comes from the legacy cache and is inserted as is; only the MSISDN
		// is escaped.
		String identifierType = this.cpsLegacyCacheService.getMsisdnIdentifierType();
		xml.append("<ReceiverParty>");
			xml.append("<IdentifierType>" + identifierType + "</IdentifierType>");
			String msisdn = dto.getMsisdn();
			xml.append("<Identifier>" + escapeXml(msisdn) + "</Identifier>");		
		xml.append("</ReceiverParty>");		
		return  xml.toString();
	}

	/**
	 * Replaces the five XML special characters, so "A&B<C" becomes "A&amp;B&lt;C". Null in gives
	 * null out.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Sized to the input length; the builder grows when entities lengthen the text.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	
	@Override
	protected CpsMigrateCustTrustlevelCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseDto)
	{
		// Ignores the response elements and returns the given DTO cast to this type.
		CpsMigrateCustTrustlevelCommunicatorDTO dto = (CpsMigrateCustTrustlevelCommunicatorDTO)baseDto;
		return dto;
	}

	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception
	{
		// The id must be a decimal long; a non-numeric id throws NumberFormatException, which the
		// method declares.
		return cpsMigrateCustTrustlevelDataService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsMigrateCustTrustlevelCommunicatorDTO();
	}

}
