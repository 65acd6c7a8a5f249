/*
 * Builds the XML request that creates a top-level organization in CPS, and reads that command's
 * reply back onto a CpsOrgCommunicatorDTO. It does this by overriding hooks of BaseCpsHttpService:
 * getCommandId names the command, getRequestBodyXml renders the body from the DTO, printRequst
 * logs the outgoing request, getDtoById reloads a stored DTO, and the element-list parseResult
 * copies reply values onto it. createTopOrg and createTopOrgResult are the public entry points,
 * and both delegate to inherited methods. The KYC section combines fields common to every top
 * organization, from addCommonKYCData, with fields that each subclass supplies through
 * addCustomKYCData.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.constant.PROVINCES;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract, so a concrete subclass must supply addCustomKYCData. Every override here casts its
 * BaseCommunicatorDTO argument to CpsOrgCommunicatorDTO, so passing any other DTO type fails with
 * a ClassCastException.
 */
public abstract class BaseCreateTopOrgHttpService extends BaseCpsHttpService {
	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Injected by Spring; getDtoById loads stored organization DTOs through this service.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**
	 * Hands the DTO to the inherited doHttpReques and casts whatever it returns back to
	 * CpsOrgCommunicatorDTO. Callers should use the returned object, because the local variable is
	 * reassigned to that result rather than kept as the argument.
	 */
	public CpsOrgCommunicatorDTO createTopOrg(CpsOrgCommunicatorDTO dto) throws Exception {
		dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	/**
	 * Calls the inherited one-argument parseResult and casts its return. The explicit super
	 * bypasses any subclass override of that overload, and this class itself overrides only the
	 * two-argument form.
	 */
	public CpsOrgCommunicatorDTO createTopOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Puts the inherited wait duration, the target URL and the complete request body into one
		// log text. The body includes every KYC value that getRequestBodyXml rendered.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;

		// Passes null in the ninth position and the DTO's identifiers in the other positions.
		// Element 1 of the current thread's stack trace is normally this method's own frame, so
		// the logged line number points at this call rather than at the caller.
		loggingService.info(getLogger(), dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Rethrows the given Throwable unchanged, so a failure that reaches this handler goes on to
	 * the caller as it was, and no substitute DTO is returned.
	 */
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	protected String getCommandId() {
		// Selects the CreateTopOrg entry of CPS_COMMANDS, which ties this service and all its
		// subclasses to that single command.
		return CPS_COMMANDS.CreateTopOrg.command();
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		// Sets BOCompletedTime, ShortCode and IdentityStatus from the reply elements on the same
		// DTO it was given and returns that instance. The caller's object is therefore changed in
		// place, and its other fields keep their earlier values.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		dto.setShortCode(getValue(respopnseElementList, "ShortCode"));
		dto.setIdentityStatus(getValue(respopnseElementList, "IdentityStatus"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id arrives as text and is parsed as a decimal long. For example, "42" loads record
		// 42, while null, an empty string, "4x" or a value beyond the long range throws
		// NumberFormatException before the service is ever called.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Produces a fragment of three sibling elements, Identity, CreateTopOrgRequest and Remark,
		// with no enclosing root and no namespace declarations for the req and com prefixes. The
		// tabs and spaces inside the literals end up as whitespace text between elements.
		StringBuilder requestXml = new StringBuilder();

		// creating top org request body xml
		requestXml.append("<req:Identity>");
		// The initiator text is appended as it is, without going through xmlText, so it is treated
		// as ready-made XML.
		requestXml.append(getInitiator(dto));
		requestXml.append("</req:Identity> ");
		requestXml.append("		<req:CreateTopOrgRequest>");
		// ShortCode is always sent empty in the request. The ShortCode that parseResult later
		// stores on the DTO comes from the reply.
		requestXml.append("	       <req:ShortCode></req:ShortCode>");
		requestXml.append("	       <req:OrganizationName>" + xmlText(dto.getOrganizationName()) + "</req:OrganizationName>");
		requestXml.append("	       <req:ChargeProfileID>" + xmlText(dto.getChargeProfileId()) + "</req:ChargeProfileID>");
		requestXml.append("	       <req:RuleProfileID>" + xmlText(dto.getRuleProfileId()) + "</req:RuleProfileID>");
		requestXml.append("	       <req:TrustLevel>" + xmlText(dto.getTrustLevel()) + "</req:TrustLevel>");
		requestXml.append("	       <req:SimpleKYCUpdateData>");
		// Common KYC fields come first, and the subclass's fields follow inside the same
		// SimpleKYCUpdateData element. Whatever addCustomKYCData returns is therefore inserted at
		// that spot exactly as written and must fit there as XML.
		requestXml.append(addCommonKYCData(dto));

		requestXml.append(addCustomKYCData(dto));

		requestXml.append("	       </req:SimpleKYCUpdateData>");
		requestXml.append("	       <req:UpdateProductsData> ");
		requestXml.append("	          <req:AddProduct> ");
		// The request adds exactly one product, the DTO's product id.
		requestXml.append("	             <req:ProductID>" + xmlText(dto.getProductId()) + "</req:ProductID>");
		requestXml.append("	          </req:AddProduct> ");
		requestXml.append("	       </req:UpdateProductsData>");
		requestXml.append("	        <req:UpdateIDDetails> ");
		requestXml.append("	          <req:AddIDRecord> ");
		// A single ID record is added. Its type, number and expiry go through xmlText like the
		// other DTO values, so a null expiry date is sent as the text null.
		requestXml.append("	             <com:IDTypeValue>" + xmlText(dto.getIDTypeValue()) + "</com:IDTypeValue>");
		requestXml.append("	             <com:IDNumber>" + xmlText(dto.getIDNumber()) + "</com:IDNumber>");
		requestXml.append("	             <com:IDExpiryDate>" + xmlText(dto.getIDExpiryDate()) + "</com:IDExpiryDate>");
		requestXml.append("	          </req:AddIDRecord> ");
		requestXml.append("	       </req:UpdateIDDetails> ");
		// The rule-profile update element is always sent with no children.
		requestXml.append("	       <req:UpdateAccountRuleProfileData> ");
		requestXml.append("	       </req:UpdateAccountRuleProfileData>");
		requestXml.append("	    </req:CreateTopOrgRequest> ");
		requestXml.append("	    <req:Remark>11</req:Remark> ");
		return requestXml.toString();
	}

	/**
	 * Returns the KYC entries shared by every top organization, each one an AddField pairing a
	 * fixed KYCName label with a value from the DTO. Most values go through xmlText. Place of
	 * birth and the permanent, mail and two business addresses go through removeSepcialChars
	 * instead, and the province goes through a lookup, so none of these pass through xmlText. The
	 * channel is a fixed literal.
	 */
	private String addCommonKYCData(CpsOrgCommunicatorDTO dto) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("	       <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Identity Owner Name]</com:KYCName>");
		requestXml.append("	    <com:KYCValue>" + xmlText(dto.getPersonalbusinessIdentityOwnerName()) + "</com:KYCValue> ");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	        <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Gender]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getPersonalGender()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Father's/Husband's Name]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(dto.getPersonalFatherHusbandsName()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Date of Birth]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getPersonalDateOfBirth()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Place of Birth]</com:KYCName>");
		// removeSepcialChars, not xmlText, prepares this value, and the same is true for the
		// permanent, mail and business address values below.
		requestXml.append("	             <com:KYCValue>" + 
								removeSepcialChars(dto.getPersonalPlaceOfBirth()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getPersonalMotherMaidenName()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Permanent Address]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + 
							removeSepcialChars(dto.getPersonalPermanentAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	            <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Information]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getBusinessInformation()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	            <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][NTN]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getBusinessNtn()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	    <com:KYCName>[KYC][Contact Details][Preferred Notification Language]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getContactPreferredNotificationLang())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	     <com:KYCName>[KYC][Contact Details][Preferred Notification Channel]</com:KYCName>");
		// The notification channel is a fixed literal and is not read from the DTO, so every
		// request sends the same value here.
		requestXml.append("	             <com:KYCValue>1001</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	    <com:KYCName>[KYC][Contact Details][Notification Receiving MSISDN]</com:KYCName>");
		requestXml.append("	    <com:KYCValue>"
				+ xmlText(dto.getContactPreferredNotificationReceivingMSISDN()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
		requestXml.append("<com:KYCValue>"
				+ xmlText(dto.getContactPreferredNotificationReceivingEmail()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Address Info][Mail Address]</com:KYCName>");
		// Mail address, like the other address fields, is prepared by removeSepcialChars, whereas
		// the city code next to it goes through xmlText.
		requestXml.append("	             <com:KYCValue>" + removeSepcialChars(dto.getAddressMailAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getAddressCityCode()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	        <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Mailing Address]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + 
				removeSepcialChars(dto.getBusinessMailingAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Permanent Address]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + 
				removeSepcialChars(dto.getBusinessPermanentAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Average Monthly Income]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getBusinessMonthlyIncome()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	             <com:KYCName>[KYC][Business Info][Major Buyer(Goods/Service)]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getBusinessMajorBuyer()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	      <com:KYCName>[KYC][Personalized Requirement][Documents Acquired]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(dto.getPersonalizedDocumentsAcquired()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	   <com:KYCName>[KYC][Personalized Requirement][Client Acquired Via]</com:KYCName>");
		requestXml.append("	     <com:KYCValue>"
				+ xmlText(dto.getPersonalizedRequirementClientAcquiredVia()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	     <com:KYCName>[KYC][Personalized Requirement][Other Document Details]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(dto.getPersonalizedOtherDocument()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][FED Exempted]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxFEDExempted()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Special FED Tax Rate]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxSpecialFEDTaxRate()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	 <com:KYCName>[KYC][Tax Attributes][Special Withholding Income Tax Rate]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxSpecialWithholdingIncomeTaxRate())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	   <com:KYCName>[KYC][Tax Attributes][Special Withholding Sales Tax Rate]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxSpecialWithholdingSalesTaxRate())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Tax Attributes][Withholding Income Tax Exempted]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(dto.getTaxWithholdingIncomeTaxExempted()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	             <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Tax Attributes][Withholding Sales Tax Exempted]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(dto.getTaxWithholdingSaleTaxExempted()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Province]</com:KYCName>");
		// The DTO's tax province is translated through PROVINCES.getCpsProvinceName, and the
		// result is concatenated directly without xmlText. String concatenation turns a null
		// result into the text null.
		requestXml.append("	             <com:KYCValue>" + 
				PROVINCES.getCpsProvinceName((dto.getTaxProvince())) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Registered]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxRegistered()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Filer]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxFiler()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Legal Status]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxLegalStatus()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		// NTN appears twice in the body: once under Business Info from getBusinessNtn, and here
		// under Tax Attributes from getTaxNTN. The two getters are independent, so the two entries
		// can carry different values.
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][National Tax Number(NTN)]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(dto.getTaxNTN()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		return requestXml.toString();
	}

	/**
	 * Escapes the five XML special characters, so the result can go inside element text or a
	 * quoted attribute. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;". String.valueOf turns a
	 * null value into the four letters "null", so a missing DTO field is sent as that text, not as
	 * an empty element. An empty string stays empty.
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		// The builder starts with room for the input's length and grows as escapes lengthen the
		// text. A lone apostrophe grows from one character to six as &apos;, and an ampersand
		// grows to five as &amp;.
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			// Any other character, including non-ASCII letters and control characters, is copied
			// unchanged.
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * subclasses add their own kyc related fields into the soap-req body
	 */
	protected abstract String addCustomKYCData(CpsOrgCommunicatorDTO dto);

}
