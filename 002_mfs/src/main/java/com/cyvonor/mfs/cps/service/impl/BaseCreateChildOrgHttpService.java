/*
 * Builds and sends a create-child-organization command to CPS over HTTP, and copies the reply back
 * onto the caller's DTO. createChildOrg and createChildOrgResult are thin entry points into the
 * inherited request and result flow. The overrides here supply the command id, the XML request
 * body, request logging, lookup of a stored DTO by id and the parsing of reply elements. The body
 * is assembled from fixed markup plus DTO values. Each value goes through xmlText, except the
 * initiator block, the two product dates and the text returned by the subclass hook
 * addCustomKYCData, which are appended as given. Concrete subclasses differ only in the KYC fields
 * they add after the common set.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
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
 * Abstract because each concrete service must supply addCustomKYCData. Everything else about the
 * command is fixed here, so a subclass only changes the tail of the KYC field list.
 */
public abstract class BaseCreateChildOrgHttpService extends BaseCpsHttpService {

	@Autowired
	ICpsCacheService cpsCacheService;

	/**
	 * Used only by getDtoById to load a stored organization DTO by its numeric id.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	/**************************************************************************************
	 * <b>Purpose:</b> createChildOrg
	 * <p>
	 * <b>Description:</b> This Method use for make Http call with the parameter
	 * CpsOrgCommunicatorDTO
	 * 
	 * 
	 * @param CpsOrgCommunicatorDTO
	 *            request
	 * @return CpsOrgCommunicatorDTO
	 **************************************************************************************/

	public CpsOrgCommunicatorDTO createChildOrg(CpsOrgCommunicatorDTO request) throws Exception {
		// The inherited call returns a BaseCommunicatorDTO, and the cast assumes it is the
		// organization DTO type. If any other subtype comes back, a ClassCastException is thrown
		// here.
		request = (CpsOrgCommunicatorDTO) super.doHttpReques(request);
		return request;

	}

	/**************************************************************************************
	 * <b>Purpose:</b> createChildOrgResult
	 * <p>
	 * <b>Description:</b>This Method use for receive CPS result and parse it.
	 * 
	 * @param CpsResultInputDTO
	 *            cpsResultInputDTO
	 * @return CpsOrgCommunicatorDTO
	 **************************************************************************************/

	public CpsOrgCommunicatorDTO createChildOrgResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Works the same way as createChildOrg. The inherited result parser is cast to the
		// organization DTO, so the caller gets the same type it sent.
		CpsOrgCommunicatorDTO result = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return result;

	}

	

	/**************************************************************************************
	 * <b>Purpose:</b> printRequst
	 * <p>
	 * <b>Description:</b>This Method use print request.
	 * 
	 * @param BaseCommunicatorDTO
	 *            request
	 * @param requestPartnerTransId
	 * @param wsUrl
	 * @param requestXml
	 **************************************************************************************/

	@Override
	protected void printRequst(BaseCommunicatorDTO request, BigInteger requestPartnerTransId, String wsUrl,
			String requestXml) {
		// Callers must pass a CpsOrgCommunicatorDTO. Any other BaseCommunicatorDTO fails with a
		// ClassCastException before anything is logged.
		CpsOrgCommunicatorDTO baseCpsOrgUneRedeemDTO = (CpsOrgCommunicatorDTO) request;
		// The inherited wait duration is logged next to the URL and the full request XML. Every
		// escaped KYC value therefore appears in the log exactly as it is sent.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;
		// Element 1 of the current thread's stack trace is this method's own frame, so the logged
		// line number points at this call site. The argument after the CNIC number is passed as
		// null.
		loggingService.info(getLogger(), baseCpsOrgUneRedeemDTO.getTrackingId(), baseCpsOrgUneRedeemDTO.getTransactionId(),
				baseCpsOrgUneRedeemDTO.getOrderType(), baseCpsOrgUneRedeemDTO.getSubOrderType(), "CPSRquestXml", baseCpsOrgUneRedeemDTO.getMsisdn(), baseCpsOrgUneRedeemDTO.getCnicNo(),
				null, baseCpsOrgUneRedeemDTO.getUserName(), baseCpsOrgUneRedeemDTO.getId(), baseCpsOrgUneRedeemDTO.getDeviceImei(), baseCpsOrgUneRedeemDTO.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**************************************************************************************
	 * <b>Purpose:</b> registerFallBack
	 * <p>
	 * <b>Description:</b>This Method rethrows the failure of the request.
	 * 
	 * @param CpsOrgCommunicatorDTO   request
	 * @param Throwable t
	 * @return never returns normally; t is rethrown.
	 **************************************************************************************/
	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO baseCpsOrgUneRedeemDTO, Throwable t)throws Throwable{
		// The original throwable is rethrown unchanged instead of building a substitute DTO. The
		// caller therefore sees the real failure, and no partly filled result stands in for it.
		throw t;
	}


	@Override
	protected String getCommandId() {
		// Identifies this request as the CreateChildOrg command from the shared command constants.
		// A subclass that changes this sends a different command with the same body.
		return CPS_COMMANDS.CreateChildOrg.command();
	}

	
	/**
	 * Copies three reply values onto the request DTO itself and returns that same object. Fields
	 * already set on the request, such as the tracking id used in logging, carry through to the
	 * result unchanged.
	 */
	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO request) {
		CpsOrgCommunicatorDTO baseCpsOrgUneRedeemDTO = (CpsOrgCommunicatorDTO) request;
		baseCpsOrgUneRedeemDTO.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		// The request always sends an empty ShortCode element, so this reply value is the only
		// place the new organization's short code shows up.
		baseCpsOrgUneRedeemDTO.setShortCode(getValue(respopnseElementList, "ShortCode"));
		baseCpsOrgUneRedeemDTO.setIdentityStatus(getValue(respopnseElementList, "IdentityStatus"));
		return baseCpsOrgUneRedeemDTO;
	}
	/**
	 * The request id arrives as text and is converted to a long before the lookup. A value such as
	 * "12a", or null, makes Long.parseLong throw NumberFormatException before the data service is
	 * called.
	 */
	@Override
	protected BaseCommunicatorDTO getDtoById(String requestId) throws NumberFormatException, Exception {
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(requestId));
	}
	
	/**
	 * Produces the body fragment without an envelope. It holds the Identity block, the
	 * CreateChildOrgRequest element and a Remark, in that order, and the element names carry the
	 * req: and com: prefixes used by CPS.
	 */
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO request) {
		CpsOrgCommunicatorDTO requesDTO = (CpsOrgCommunicatorDTO) request;
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<req:Identity>");
		// The initiator block is appended as returned by getInitiator, without passing through
		// xmlText.
		requestXml.append(getInitiator(requesDTO));
		requestXml.append("</req:Identity> ");
		requestXml.append("		<req:CreateChildOrgRequest>");
		// Left empty on purpose here, since the short code is read back from the reply in
		// parseResult rather than chosen by the caller.
		requestXml.append("	       <req:ShortCode></req:ShortCode>");
		requestXml.append("	<req:ParentShortCode>" + xmlText(requesDTO.getParentShortCode()) + "</req:ParentShortCode>");
		requestXml.append("	       <req:OrganizationName>" + xmlText(requesDTO.getOrganizationName()) + "</req:OrganizationName>");
		requestXml.append("	       <req:ChargeProfileID>" + xmlText(requesDTO.getChargeProfileId()) + "</req:ChargeProfileID>");
		requestXml.append("	       <req:RuleProfileID>" + xmlText(requesDTO.getRuleProfileId()) + "</req:RuleProfileID>");
		requestXml.append("	<req:ChargeDistributionModel>" + xmlText(requesDTO.getChargeDistributionModel())
				+ "</req:ChargeDistributionModel>");
		requestXml.append("	       <req:TrustLevel>" + xmlText(requesDTO.getTrustLevel()) + "</req:TrustLevel>");
		requestXml.append("	       <req:SimpleKYCUpdateData>");
		// Common KYC fields come first and subclass fields second, both inside
		// SimpleKYCUpdateData. Moving either call outside these tags would put the fields in a
		// different part of the request.
		requestXml.append(addCommonKYCData(requesDTO));
		requestXml.append(addCustomKYCData(requesDTO));
		requestXml.append("	       </req:SimpleKYCUpdateData>");
		requestXml.append("	       <req:UpdateProductsData> ");
		requestXml.append("	          <req:AddProduct> ");
		requestXml.append("	             <req:ProductID>" + xmlText(requesDTO.getProductId()) + "</req:ProductID>");
		// Both product dates are formatted by DateUtil.getDateCpsFormat and appended directly, not
		// through xmlText like the other values.
		requestXml.append("<req:EffectiveDate>" + DateUtil.getDateCpsFormat(requesDTO.getEffectiveDate())
				+ "</req:EffectiveDate>");
		requestXml.append(
				"<req:ExpiryDate>" + DateUtil.getDateCpsFormat(requesDTO.getExpirationDate()) + "</req:ExpiryDate>");
		requestXml.append("	          </req:AddProduct> ");
		requestXml.append("	       </req:UpdateProductsData>");
		requestXml.append("	        <req:UpdateIDDetails> ");
		requestXml.append("	          <req:AddIDRecord> ");
		// The ID record's child elements use the com: prefix, unlike the req: elements that wrap
		// them.
		requestXml.append("	             <com:IDTypeValue>" + xmlText(requesDTO.getIDTypeValue()) + "</com:IDTypeValue>");
		requestXml.append("	             <com:IDNumber>" + xmlText(requesDTO.getIDNumber()) + "</com:IDNumber>");
		requestXml.append("	             <com:IDExpiryDate>" + xmlText(requesDTO.getIDExpiryDate()) + "</com:IDExpiryDate>");
		requestXml.append("	          </req:AddIDRecord> ");
		requestXml.append("	       </req:UpdateIDDetails> ");
		// Sent as an empty element, with no rule profile changes carried in it.
		requestXml.append("	       <req:UpdateAccountRuleProfileData> ");
		requestXml.append("	       </req:UpdateAccountRuleProfileData>");
		requestXml.append("	    </req:CreateChildOrgRequest> ");
		// The remark is a fixed value, the same for every request, and is not read from the DTO.
		requestXml.append("	    <req:Remark>11</req:Remark> ");
		return requestXml.toString();
	}
	
	/**
	 * Returns a run of AddField elements, each pairing a fixed bracketed KYCName path with one DTO
	 * value. Most fields are written on every call, so an unset value is sent as the text "null"
	 * through xmlText. Five fields are written only when Util.isNotNullAndEmpty accepts them:
	 * monthly income, major buyer, province and merchant category code. The list order is the
	 * order the fields appear in the request.
	 */
	private String addCommonKYCData(CpsOrgCommunicatorDTO cpsKycEditDTO) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("	       <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Identity Owner Name]</com:KYCName>");
		requestXml.append("	    <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalbusinessIdentityOwnerName()) + "</com:KYCValue> ");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	        <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Gender]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalGender()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Father's/Husband's Name]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalFatherHusbandsName()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Date of Birth]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalDateOfBirth()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Place of Birth]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalPlaceOfBirth()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalMotherMaidenName()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Personal Info][Permanent Address]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalPermanentAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	            <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Information]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessInformation()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	            <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][NTN]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessNtn()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	    <com:KYCName>[KYC][Contact Details][Preferred Notification Language]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getContactPreferredNotificationLang()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	     <com:KYCName>[KYC][Contact Details][Preferred Notification Channel]</com:KYCName>");
		// The notification channel value is fixed text rather than a DTO value, so every
		// organization is created with the same channel.
		requestXml.append("	             <com:KYCValue>1001</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	    <com:KYCName>[KYC][Contact Details][Notification Receiving MSISDN]</com:KYCName>");
		requestXml.append("	    <com:KYCValue>" + xmlText(cpsKycEditDTO.getContactPreferredNotificationReceivingMSISDN())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
		requestXml.append("<com:KYCValue>" + xmlText(cpsKycEditDTO.getContactPreferredNotificationReceivingEmail())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Address Info][Mail Address]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getAddressMailAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getAddressCityCode()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	        <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Mailing Address]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessMailingAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Business Info][Business Permanent Address]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessPermanentAddress()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		// An optional field is left out entirely when the check fails, instead of being sent with
		// "null" text like the unconditional fields above.
		if (Util.isNotNullAndEmpty(cpsKycEditDTO.getBusinessMonthlyIncome())) {
			requestXml.append("	          <req:AddField>");
			requestXml.append("	             <com:KYCName>[KYC][Business Info][Average Monthly Income]</com:KYCName>");
			requestXml.append(
					"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessMonthlyIncome()) + "</com:KYCValue>");
			requestXml.append("	          </req:AddField>");
		}
		if (Util.isNotNullAndEmpty(cpsKycEditDTO.getBusinessMajorBuyer())) {
			requestXml.append("	          <req:AddField>");
			requestXml.append("	             <com:KYCName>[KYC][Business Info][Major Buyer(Goods/Service)]</com:KYCName>");
			requestXml.append(
					"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getBusinessMajorBuyer()) + "</com:KYCValue>");
			requestXml.append("	          </req:AddField>");
		}
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	      <com:KYCName>[KYC][Personalized Requirement][Documents Acquired]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalizedDocumentsAcquired())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	   <com:KYCName>[KYC][Personalized Requirement][Client Acquired Via]</com:KYCName>");
		requestXml.append("	     <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalizedRequirementClientAcquiredVia())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	     <com:KYCName>[KYC][Personalized Requirement][Other Document Details]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getPersonalizedOtherDocument()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][FED Exempted]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxFEDExempted()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Special FED Tax Rate]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxSpecialFEDTaxRate()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	          <req:AddField>");
		requestXml.append(
				"	 <com:KYCName>[KYC][Tax Attributes][Special Withholding Income Tax Rate]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxSpecialWithholdingIncomeTaxRate())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	   <com:KYCName>[KYC][Tax Attributes][Special Withholding Sales Tax Rate]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxSpecialWithholdingSalesTaxRate())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Tax Attributes][Withholding Income Tax Exempted]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxWithholdingIncomeTaxExempted())
				+ "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	             <req:AddField>");
		requestXml.append(
				"	  <com:KYCName>[KYC][Tax Attributes][Withholding Sales Tax Exempted]</com:KYCName>");
		requestXml.append(
				"	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxWithholdingSaleTaxExempted()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		// The stored province value is passed through PROVINCES.getCpsProvinceName, and the name
		// it returns is what gets escaped and sent. The field is skipped entirely when the
		// province is not set.
		if (Util.isNotNullAndEmpty(cpsKycEditDTO.getTaxProvince())) {
			requestXml.append("	           <req:AddField>");
			requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Province]</com:KYCName>");
			requestXml.append("	             <com:KYCValue>"
					+ xmlText(PROVINCES.getCpsProvinceName(cpsKycEditDTO.getTaxProvince())) + "</com:KYCValue>");
			requestXml.append("	          </req:AddField>");
		}
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Registered]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxRegistered()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Filer]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxFiler()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append("	             <com:KYCName>[KYC][Tax Attributes][Legal Status]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxLegalStatus()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		requestXml.append("	           <req:AddField>");
		requestXml.append(
				"	             <com:KYCName>[KYC][Tax Attributes][National Tax Number(NTN)]</com:KYCName>");
		requestXml.append("	             <com:KYCValue>" + xmlText(cpsKycEditDTO.getTaxNTN()) + "</com:KYCValue>");
		requestXml.append("	          </req:AddField>");
		// The merchant category code is the last common field and is optional. Subclass fields
		// from addCustomKYCData follow right after it.
		if (Util.isNotNullAndEmpty(cpsKycEditDTO.getBusinessMerchantCategoryCode())) {
			requestXml.append("	         <req:AddField>");
			requestXml.append(
					"	             <com:KYCName>[KYC][Business Info][Merchant Category Code]</com:KYCName>");
			requestXml.append("	             <com:KYCValue>"
					+ xmlText(cpsKycEditDTO.getBusinessMerchantCategoryCode()) + "</com:KYCValue>");
			requestXml.append("	          </req:AddField>");
		}
		// Returns only the inner AddField elements. getRequestBodyXml supplies the enclosing
		// SimpleKYCUpdateData tags.
		return requestXml.toString();
	}

	/**
	 * Every value placed between tags goes through here, so the five XML special characters cannot
	 * end the element early. For example, "A&B" becomes "A&amp;B", which grows from 3 to 7
	 * characters. A null value becomes the four letters "null", because String.valueOf writes that
	 * text rather than an empty element.
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		// The capacity starts at the input length and grows as needed, because each replaced
		// character expands to between four and six characters.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			// The apostrophe becomes &apos;. Together with &quot;, this also keeps the text usable
			// inside an attribute value.
			case '\'': escaped.append("&apos;"); break;
			// Every other character, including non-ASCII letters, is copied through as-is.
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * The returned text is inserted as given between the common fields and the closing
	 * SimpleKYCUpdateData tag. It is not escaped here, so a subclass must escape its own values,
	 * and returning an empty string adds no fields.
	 */
	protected abstract String addCustomKYCData(CpsOrgCommunicatorDTO cpsKycEditDTO) ;
}
