/*
 * Builds the create-agent request by reusing the child-organisation request flow of its
 * superclass. It changes only the extra KYC fields, the logger, the callback URL and the DTO type.
 * getRequestBodyXml and parseResult pass straight through to the superclass. addCustomKYCData
 * returns an XML fragment of AddField entries, and each value in it goes through escapeXml so it
 * cannot break the surrounding elements.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.ICreateAgentHttpService;

import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateAgentHttpService extends CreateM2ChildOrgHttpService implements ICreateAgentHttpService {
	
	private static final Logger logger = LoggerFactory.getLogger(CreateAgentHttpService.class);

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {

		return super.getRequestBodyXml(baseCommunicatorDTO);
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		
		return super.parseResult(respopnseElementList, baseCommunicatorDTO);
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	
	@Override
	protected String addCustomKYCData(CpsOrgCommunicatorDTO dto) {

		StringBuilder requestXml = new StringBuilder();


		/*
		 * Add AddField [Know More] [Purpose of Account]
		 */
		requestXml.append("\t          <req:AddField>");
		requestXml.append("\t             <com:KYCName>[KYC][Know More][Purpose of Account]</com:KYCName>");
		requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMorePurposeOfAccount()) + "</com:KYCValue>");
		requestXml.append("\t          </req:AddField>");

		/*
		 * Add AddField [Address Info][Union Council]
		 */
		requestXml.append("\t           <req:AddField>");
		requestXml.append("\t       <com:KYCName>[KYC][Address Info][Union Council]</com:KYCName>");
		requestXml.append("\t\t\t<com:KYCValue>" + escapeXml(dto.getAddressUnionCouncil()) + "</com:KYCValue>");
		requestXml.append("\t          </req:AddField>");

		/*
		 * Add AddField [KYC] [Know More] [Other Account Details]
		 */
		requestXml.append("\t          <req:AddField>");
		requestXml.append("\t             <com:KYCName>[KYC][Know More][Other Account Details]</com:KYCName>");
		requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMoreOtherAccountDetails()) + "</com:KYCValue>");
		requestXml.append("\t          </req:AddField>");

		
		/*
		 * Add AddField [KYC] [Know More] [Comments]
		 */
		requestXml.append("\t           <req:AddField>");
		requestXml.append("\t             <com:KYCName>[KYC][Know More][Comments]</com:KYCName>");
		// A missing comment is sent as "NA" instead of being left out.
		requestXml.append(
				"\t             <com:KYCValue>" + (dto.getKnowMoreComments() == null ? "NA" : escapeXml(dto.getKnowMoreComments())) + "</com:KYCValue>");
		requestXml.append("\t          </req:AddField>");
		
		
		
		/*
		 * Add Custom [KYC] [KIN] [KIN Name]
		 */
		if (Util.isNotNullAndEmpty(dto.getKinName())) {
			
			requestXml.append("\t          <req:AddField>");
			requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Name]</com:KYCName>");
			requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinName()) + "</com:KYCValue>");
			requestXml.append("\t          </req:AddField>");
			
		}
		
		/*
		 * Add Custom [KYC] [KIN] [KIN CNIC]
		 */
		if (Util.isNotNullAndEmpty(dto.getKinCnic())) {
			
			requestXml.append("\t          <req:AddField>");
			requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN CNIC]</com:KYCName>");
			requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinCnic()) + "</com:KYCValue>");
			requestXml.append("\t          </req:AddField>");
			
		}
		
		/*
		 * Add Custom [KYC] [KIN] [KIN Relationship]
		 */
		if (Util.isNotNullAndEmpty(dto.getKinRelationship())) {
			
			requestXml.append("\t          <req:AddField>");
			requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Relationship]</com:KYCName>");
			requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinRelationship()) + "</com:KYCValue>");
			requestXml.append("\t          </req:AddField>");
			
		}
		


		// The fragments are joined without line breaks, so the tabs inside them only affect
		// spacing within the text.
		return requestXml.toString();

	}
	
	/**
	 * Replaces the five XML special characters with entities so a value cannot close or open
	 * elements. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns a null into the text "null", so an always-written field with no
		// value is sent as the word null rather than left empty.
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Joins the cached base URL of the result service with the create-agent result path.
		// cpsCacheService comes from the superclass.
		return  cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createAgent/result";
				
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// The superclass gets its fresh DTO from here, so create-agent work runs on the same DTO
		// type that addCustomKYCData takes.
		return new CpsOrgCommunicatorDTO();
	}
}
