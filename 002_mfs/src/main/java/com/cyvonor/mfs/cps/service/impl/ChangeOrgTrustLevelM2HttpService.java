/*
 * Supplies the plan-specific hooks of BaseChangeOrgTrustLevelHttpService for a trust-level change:
 * a class-named logger, result parsing that defers to the base class, and a KYC update XML
 * fragment built from a CpsOrgCommunicatorDTO. Each DTO value is passed through a private escaping
 * helper before it goes into the markup. The fragment uses the req and com prefixes without
 * declaring them, so the document it is placed in must declare those namespaces.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IChangeOrgTrustLevelM2HttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeOrgTrustLevelM2HttpService extends BaseChangeOrgTrustLevelHttpService implements IChangeOrgTrustLevelM2HttpService {

	/**
	 * Static logger named after this class, handed out through getLogger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ChangeOrgTrustLevelM2HttpService.class);
	
	@Autowired
	ICpsCacheService													cpsCacheService;
	@Autowired
	ICpsOrgCommunicatorService											cpsOrgCommunicatorService;
	
	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		// Delegates unchanged to the base parsing, so results are read the same way as in the base
		// service.
		return super.parseResult(respopnseElementList, baseCommunicatorDTO);
	}

	
	@Override
	protected String addCustomKYCData(CpsOrgCommunicatorDTO dto){
		// Builds one SimpleKYCUpdateData element holding eight ModifyField entries, each pairing a
		// bracketed KYC path with a value read from the DTO. The order is kin, then income, then
		// know-more fields. The tabs and spaces in the literals end up as whitespace text between
		// elements.
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<req:SimpleKYCUpdateData>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][KIN][KIN Name]</com:KYCName>");
		// A null getter result reaches escapeXml, which writes the literal text "null" as the
		// value.
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getKinName())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][KIN][KIN CNIC]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getKinCnic())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][KIN][KIN Relationship]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getKinRelationship())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][Income][Income Type Detail]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getIncomeTypeDetail())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][Income][Income Type]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getIncomeTypeCode())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	          <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][Know More][Purpose of Account]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getKnowMorePurposeOfAccount())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	            <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][Know More][Other Account Details]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>"+escapeXml(dto.getKnowMoreOtherAccountDetails())+"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("	           <req:ModifyField>");
		requestXml.append("	             <com:KYCName>[KYC][Know More][Comments]</com:KYCName>");
		// Comments is the only field with a null default: a null value is sent as "NA" instead of
		// "null", and a non-null value is escaped as usual.
		requestXml.append("	             <com:KYCValue>"+(dto.getKnowMoreComments() == null ? "NA" : escapeXml(dto.getKnowMoreComments())) +"</com:KYCValue>");
		requestXml.append("	          </req:ModifyField>");
		requestXml.append("</req:SimpleKYCUpdateData>");
		return requestXml.toString();
	}

	/**
	 * Escapes the five XML special characters one at a time, so "A&B <x>" becomes "A&amp;B
	 * &lt;x&gt;". An existing "&amp;" becomes "&amp;amp;", and all other characters pass through
	 * unchanged.
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns a null argument into the four characters "null", so this method
		// never returns null.
		String text = String.valueOf(value);
		// The starting capacity matches the input length. Each entity makes the output longer, so
		// the builder grows past it; for example, "O'Neil" becomes "O&apos;Neil".
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
