/*
 * Builds the create-customer-via-BIO command for the base HTTP service. createCustomerViaBIO
 * passes the DTO to the base request routine, and this class supplies its hooks: the command id,
 * the callback URL, the receiver party and the request body. The body is a run of Key/Value
 * Parameter elements built from the DTO's KYC fields. Values are XML-escaped and several are
 * normalised: dashes are removed from dates, gender is shortened to a letter, and a "Lifetime"
 * expiry becomes a fixed date. Result inputs go through the base parseResult. getDtoById and
 * getNewDto supply DTOs, and the parseResult override here copies InitiateTime into the DTO.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.constant.IDENITIFIER_TYPE;
import com.cyvonor.mfs.cps.data.service.ICpsCreateCustomerViaBIODataService;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCreateCustomerViaBIOCommunicatorDTO;
import com.cyvonor.mfs.cps.legacy.service.ICreateCustomerViaBIOHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Class CreateCustomerViaBIOHttpService.
 */
@Service
public class CreateCustomerViaBIOHttpService extends BaseCpsLegacyHttpService implements ICreateCustomerViaBIOHttpService {
	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.getLogger(CreateCustomerViaBIOHttpService.class);	


	/** The cps cache service. */
	@Autowired
	ICpsCacheService cpsCacheService;
	
	/** The cps create customer via bio data service. */
	@Autowired
	ICpsCreateCustomerViaBIODataService cpsCreateCustomerViaBIODataService;

	@Override
	public CpsCreateCustomerViaBIOCommunicatorDTO createCustomerViaBIO(CpsCreateCustomerViaBIOCommunicatorDTO dto) throws Exception {

		// The base class sends the request and returns the DTO, which is cast back to this
		// command's type.
		dto = (CpsCreateCustomerViaBIOCommunicatorDTO) super.doHttpReques(dto);

		return dto;
	}
	
	@Override
	public CpsCreateCustomerViaBIOCommunicatorDTO createCustomerViaBIOResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The cast requires the base parser to have produced this command's DTO type.
		CpsCreateCustomerViaBIOCommunicatorDTO dto = (CpsCreateCustomerViaBIOCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;

	}
	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#printRequst(com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO, java.math.BigInteger, java.lang.String, java.lang.String)
	 */
	@Override
	protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsCreateCustomerViaBIOCommunicatorDTO dto = (CpsCreateCustomerViaBIOCommunicatorDTO) baseCommunicatorDTO;
		// The logged text includes the whole request XML, so every KYC value sent appears in the
		// log.
		String logs = "CPS Input.." + "waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl  + ", requestXml=" + requestXml;
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
			dto.getSubOrderType(),"CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(),  logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
		

	}
	
	
	/**
	 * No fallback value is produced; the original failure is rethrown unchanged.
	 */
	protected CpsCreateCustomerViaBIOCommunicatorDTO registerFallBack(CpsCreateCustomerViaBIOCommunicatorDTO dto, Throwable e)
			throws Throwable {

		throw e;

	}
	
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#getCommandId()
	 */
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.CreateCustomerViaBIO.command();
	}

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#getcallBackResultUrl()
	 */
	@Override
	protected String getcallBackResultUrl() {
		// The fixed path is added to the cached base URL, so a base of B gives
		// B/api/v1/cpsmfs/createCustomerViaBIO/result.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createCustomerViaBIO/result";
	}
	
	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#getRequestBodyXml(com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO)
	 */
	@Override
	public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {

		// CustomerType, CNIC, MSISDN and TrustLevel are passed without a null check, so a null
		// value is appended as the text "null", since escapeXml returns null and string
		// concatenation prints it.
		CpsCreateCustomerViaBIOCommunicatorDTO dto = (CpsCreateCustomerViaBIOCommunicatorDTO) baseCommunicatorDTO;
	
		StringBuilder xml = new StringBuilder();

		xml.append("<Parameter>");
		xml.append("<Key>CustomerType</Key>");
		xml.append("<Value>" + escapeXml(dto.getCustomerType()) + "</Value>");
		xml.append("</Parameter>");

		
		
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][CNIC]</Key> ");
		xml.append("<Value>" + escapeXml(dto.getCnicNo()) + "</Value>");
		xml.append("</Parameter>");

		xml.append("<Parameter>");
		xml.append("<Key>CustomerMSISDN</Key> ");
		xml.append("<Value>" + escapeXml(dto.getMsisdn()) + "</Value>");
		xml.append("</Parameter>");

		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][Mother's Maiden Name]</Key> ");
		// A null mother's maiden name is sent as an empty Value rather than being left out.
		String motherMaidenName  = dto.getMotherMaidenName() != null ? dto.getMotherMaidenName() : "";
		xml.append("<Value>" + escapeXml(motherMaidenName) + "</Value>");
		xml.append("</Parameter>");
		

		String permananetAddress  = dto.getPermananetAddress();
		// "&" is turned into "and" before escaping, so the address never carries "&amp;"; for
		// example "A & B" becomes "A and B".
		if (permananetAddress != null && permananetAddress.contains("&")) {
			permananetAddress=permananetAddress.replaceAll("&", "and");
		}
		
		// The permanent address Parameter is the only one left out entirely when its value is null
		// or empty.
		if(Util.notEmptyAndNull(permananetAddress)) {
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][Permanent Address]</Key> ");
		xml.append("<Value>" + escapeXml(permananetAddress) + "</Value>");
		xml.append("</Parameter>");
		}
		
		xml.append("<Parameter>");
		xml.append("				<Key>[KYC][Personal Info][Identity Owner Name]</Key> ");
		String personName  = dto.getIdentityOwnerName() != null ? dto.getIdentityOwnerName() : "";
		xml.append("<Value>" + escapeXml(personName) + "</Value>");
		xml.append("</Parameter>");

		
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][CNIC Expiry]</Key> ");
		String cnicExpiry  = dto.getCnicExpiry() != null ? dto.getCnicExpiry() : "";
		// "Lifetime" in any letter case maps to 20990101. Any other value keeps its digits, so
		// "2030-05-01" becomes "20300501" after the next line.
		if("Lifetime".equalsIgnoreCase(cnicExpiry)) {
			cnicExpiry="20990101";
		}
		cnicExpiry = cnicExpiry.replaceAll("-", "");
		xml.append("<Value>" + escapeXml(cnicExpiry) + "</Value>");
		xml.append("</Parameter>");
			
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][Date of Birth]</Key> ");
		String dob  = dto.getDateOfBirth() != null ? dto.getDateOfBirth() : "";
		// Dashes are removed in the same way as for the expiry, so "1990-12-31" is sent as
		// "19901231"; a null date is sent as an empty Value.
		dob = dob.replaceAll("-", "");
		xml.append("<Value>" + escapeXml(dob) + "</Value>");
		xml.append("</Parameter>");
			
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][Gender]</Key> ");
		String gender  = dto.getGender() != null ? dto.getGender() : "";
		// "Female" and "Male" in any case become "F" and "M". Any other text is sent unchanged,
		// and a null gender is sent as an empty Value.
		if (gender != null) {
			if ("Female".equalsIgnoreCase(gender)) {
				gender = "F";
			} else if ("Male".equalsIgnoreCase(gender)) {
				gender = "M";
			}
		}
		xml.append("<Value>" + escapeXml(gender) + "</Value>");
		xml.append("</Parameter>");
		
		// Father Name is sent only when the DTO has one; the literal text "NULL", in any case, is
		// sent as "NA".
		if(dto.getFatherSpouseName() != null) {
			xml.append("<Parameter>");
			xml.append("<Key>[KYC][Personal Info][Father Name]</Key> ");
			String fatherSpouseName  = dto.getFatherSpouseName() != null ? dto.getFatherSpouseName() : "";
			if("NULL".equalsIgnoreCase(fatherSpouseName)) {
				fatherSpouseName = "";
				fatherSpouseName="NA";
			}
			xml.append("<Value>" + escapeXml(fatherSpouseName) + "</Value>");
			xml.append("</Parameter>");			
		}
		
		xml.append("<Parameter>");
		xml.append("<Key>[KYC][Personal Info][Place of Birth]</Key> ");
		String placeoOfBirth  = dto.getPlaceOfBirth() != null ? dto.getPlaceOfBirth() : "";
		xml.append("<Value>" + escapeXml(placeoOfBirth) + "</Value>");
		xml.append("</Parameter>");

		xml.append("<Parameter>");
		xml.append("<Key>TrustLevel</Key>");
		// A null trust level reaches the XML as the text "null", just like the other unchecked
		// fields.
		String trustLevel=dto.getTrustLevel();
		xml.append("<Value>" + escapeXml(trustLevel) + "</Value>");
		xml.append("</Parameter>");
		
		

		return xml.toString();
	}

	/**
	 * Escapes XML markup characters in a value; null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		// A value that is already escaped is escaped again, so "&amp;" becomes "&amp;amp;".
		if (value == null) {
			return null;
		}
		// "&" is replaced first so that the entities produced for "<" and ">" are not escaped a
		// second time; for example "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
	/**
	 * No receiver party is sent when the initiator is identified by user name.
	 */
	@Override
	protected String getReceiverParty(BaseLegacyCommunicatorDTO dto) {
		// The identifier type comes from the user name value itself. Only a value classed as a
		// user name suppresses the receiver party; every other type uses the base behaviour.
		String identifier = dto.getUserName();
		String identifierType = getCpsIdentifierType(identifier);
		if (IDENITIFIER_TYPE.isUSER_NAME(identifierType)) {
			return "";
		}

		return super.getReceiverParty(dto);

	}
	
	@Override
	protected CpsCreateCustomerViaBIOCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
		
		CpsCreateCustomerViaBIOCommunicatorDTO dto = (CpsCreateCustomerViaBIOCommunicatorDTO) baseCommunicatorDTO;
		// Only InitiateTime is taken from the response parameters, and the DTO passed in is
		// updated in place and returned.
		String initiateTime = getValueParameter(respopnseElementList, "InitiateTime");
		dto.setInitiateTime(initiateTime);
		return dto;
	}
	

	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#getDtoById(java.lang.String)
	 */
	@Override
	protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id must be a decimal number; any other text throws NumberFormatException before the
		// lookup.
		return cpsCreateCustomerViaBIODataService.getDtoById(Long.parseLong(id));
	}
	
	/* (non-Javadoc)
	 * @see com.cyvonor.mfs.cps.legacy.service.impl.BaseCpsLegacyHttpService#getNewDto()
	 */
	@Override
	protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCreateCustomerViaBIOCommunicatorDTO();
	}



}
