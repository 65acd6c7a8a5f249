/*
 * Builds the CPS CreateOrgOperator request body from a CpsOrgCommunicatorDTO and maps the CPS
 * response back into that DTO. The public methods delegate to the inherited doHttpReques and
 * parseResult of BaseCpsHttpService. The overridden protected methods supply that base class with
 * the command id, request XML, request logging, DTO lookup by id, a fresh DTO and the response
 * field mapping. Most of the code is getRequestBodyXml, which writes a fixed sequence of identity,
 * role, authentication, KYC and ID elements. Each DTO value passes through escapeXml before it is
 * inserted.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IBaseCreateOrgOperatorHttpService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service so that cpsOrgCommunicatorService gets injected. Every method
 * that takes a BaseCommunicatorDTO casts it to CpsOrgCommunicatorDTO, so passing any other DTO
 * type fails with ClassCastException.
 */
@Service
public class BaseCreateOrgOperatorHttpService extends BaseCpsHttpService implements IBaseCreateOrgOperatorHttpService {

	private static final Logger logger = LoggerFactory.getLogger(BaseCreateOrgOperatorHttpService.class);

	/**
	 * In this class the injected service is used only by getDtoById, to load a stored DTO by its
	 * numeric id.
	 */
	@Autowired
	ICpsOrgCommunicatorService cpsOrgCommunicatorService;

	@Override
	public CpsOrgCommunicatorDTO createOrgOperator(CpsOrgCommunicatorDTO dto) throws Exception {
		// The base request returns a BaseCommunicatorDTO. The cast holds only when that result is
		// the CpsOrgCommunicatorDTO type this class works with.
		dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsOrgCommunicatorDTO createOrgOperatorResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// The DTO returned here is whatever the base parseResult yields. In this class that is
		// either one loaded through getDtoById or one made by getNewDto, both of which produce
		// CpsOrgCommunicatorDTO.
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
		throw e;
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {

		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		StringBuilder requestXml = new StringBuilder();

		// The body is a fragment with no single root: an Identity element followed by a sibling
		// CreateOrgOperatorRequest. The tabs and spaces inside the literals only add whitespace
		// between elements.
		requestXml.append("<req:Identity>");
		requestXml.append(getInitiator(dto));
		requestXml.append("</req:Identity> ");
		requestXml.append("		<req:CreateOrgOperatorRequest> ");
		// Values go through escapeXml so that characters such as & or < in DTO fields cannot break
		// the element structure.
		requestXml.append("		   <req:ShortCode>" + escapeXml(dto.getShortCode()) + "</req:ShortCode> ");
		requestXml.append("		   <req:LanguageCode>" + escapeXml(dto.getLanguageCode()) + "</req:LanguageCode> ");
		requestXml.append("			 <req:RuleProfileID>" + escapeXml(dto.getRuleProfileId()) + "</req:RuleProfileID>");

		requestXml.append("		   <req:RoleUpdateData> ");

		// Three RoleItem entries are written in a fixed order: the role id, the all-org-permission
		// role id, then the primary operator role id. Equal ids are not merged, so they produce
		// repeated items.
		requestXml.append(addRoleId(dto.getRoleId(), dto));
		requestXml.append(addRoleId(dto.getAllOrgPermissionRoleId(), dto));
		requestXml.append(addRoleId(dto.getPrimaryOperatorRoleId(), dto));
		requestXml.append("		   </req:RoleUpdateData> ");

		// There are two authentication items, and both identify the operator by the same msisdn.
		// The first uses it as UserName; the second uses it as both OperatorID and MSISDN.
		requestXml.append("		   <req:AuthenticationTypeData> ");
		requestXml.append("			  <com:AuthenticationItem> ");
		requestXml.append("				<com:AuthenticationType>" + escapeXml(dto.getAuthenticationType1())
				+ "</com:AuthenticationType>");
		requestXml.append("				   <com:UserName>" + escapeXml(dto.getMsisdn()) + "</com:UserName> ");
		requestXml.append("			  </com:AuthenticationItem>");
		requestXml.append("			  <com:AuthenticationItem> ");
		requestXml.append("				 <com:AuthenticationType>" + escapeXml(dto.getAuthenticationType2())
				+ "</com:AuthenticationType>");
		requestXml.append("				 <com:OperatorID>" + escapeXml(dto.getMsisdn()) + "</com:OperatorID>");
		requestXml.append("				 <com:MSISDN>" + escapeXml(dto.getMsisdn()) + "</com:MSISDN>");
		requestXml.append("			  </com:AuthenticationItem> ");
		requestXml.append("		   </req:AuthenticationTypeData> ");

		// Each AddField pairs a fixed bracketed KYCName label with one DTO value. Labels must
		// match the receiving side exactly, so they are written verbatim rather than escaped.
		requestXml.append("		   <req:SimpleKYCUpdateData>");
		requestXml.append("			<req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Identity Owner Name]</com:KYCName> ");
		requestXml.append(
				"				 <com:KYCValue>" + escapeXml(dto.getPersonalbusinessIdentityOwnerName()) + "</com:KYCValue>");
		requestXml.append("			  </req:AddField>");

		requestXml.append("			<req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Gender]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getPersonalGender()) + "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append("	 <com:KYCName>[KYC][Personal Info][Father's/Husband's Name]</com:KYCName> ");
		// When the check on the father's or husband's name fails, the literal N/A is written, so
		// this field never depends on that DTO value.
		if (Util.isNotNullAndEmpty(dto.getPersonalFatherHusbandsName()))
			requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getPersonalFatherHusbandsName()) + "</com:KYCValue>");
		else
			requestXml.append("				 <com:KYCValue>" + "N/A" + "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Date of Birth]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getPersonalDateOfBirth()) + "</com:KYCValue> ");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append(
				"		 <com:KYCName>[KYC][Contact Details][Preferred Notification Channel]</com:KYCName> ");
		requestXml.append(
				"				 <com:KYCValue>" + escapeXml(dto.getContactPreferredNotificationChannel()) + "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append(
				"		 <com:KYCName>[KYC][Contact Details][Notification Receiving MSISDN]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getContactPreferredNotificationReceivingMSISDN())
				+ "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append(
				"		<com:KYCName>[KYC][Contact Details][Notification Receiving E-mail]</com:KYCName>");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getContactPreferredNotificationReceivingEmail())
				+ "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			<req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Address Info][Region/City]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getAddressCityCode()) + "</com:KYCValue>");
		requestXml.append("		  </req:AddField>");

		requestXml.append("		 <req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Address Info][Mail Address]</com:KYCName> ");
		// Address, place of birth and permanent address go through removeSepcialChars first and
		// are then escaped. The other KYC values are only escaped.
		requestXml.append("				 <com:KYCValue>" + escapeXml(removeSepcialChars(dto.getAddressMailAddress()))
				+ "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Place of Birth]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(removeSepcialChars(dto.getPersonalPlaceOfBirth()))
				+ "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(dto.getPersonalMotherMaidenName()) + "</com:KYCValue>");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("			  <req:AddField> ");
		requestXml.append("				 <com:KYCName>[KYC][Personal Info][Permanent Address]</com:KYCName> ");
		requestXml.append("				 <com:KYCValue>" + escapeXml(removeSepcialChars(dto.getPersonalPermanentAddress()))
				+ "</com:KYCValue> ");
		requestXml.append("			  </req:AddField> ");

		requestXml.append("		   </req:SimpleKYCUpdateData> ");

		// Exactly one ID record is added, built from the DTO's ID type value, number and expiry
		// date.
		requestXml.append("		   <req:UpdateIDDetails> ");
		requestXml.append("			<req:AddIDRecord> ");
		requestXml.append("			 <com:IDTypeValue>" + escapeXml(dto.getIDTypeValue()) + "</com:IDTypeValue> ");
		requestXml.append("	             <com:IDNumber>" + escapeXml(dto.getIDNumber()) + "</com:IDNumber>");
		requestXml.append("				 <com:IDExpiryDate>" + escapeXml(dto.getIDExpiryDate()) + "</com:IDExpiryDate>");
		requestXml.append("			</req:AddIDRecord>");
		requestXml.append("		   </req:UpdateIDDetails> ");

		requestXml.append("		</req:CreateOrgOperatorRequest> ");
		return requestXml.toString();
	}

	/**
	 * Returns one RoleItem fragment for the given role id. The effective and expiry dates come
	 * from the DTO rather than from the role, so all three role items in a request share the same
	 * dates.
	 */
	private String addRoleId(String roleId, CpsOrgCommunicatorDTO dto) {

		StringBuilder requestXml = new StringBuilder();
		requestXml.append("			  <req:RoleItem> ");
		requestXml.append("				 <req:RoleID>" + escapeXml(roleId) + "</req:RoleID>");
		requestXml.append(
				"				 <req:EffectiveDate>" + (DateUtil.getDateCpsFormat(dto.getEffectiveDate()))
						+ "</req:EffectiveDate>");
		requestXml.append(
				"				 <req:ExpiryDate>" + (DateUtil.getDateCpsFormat(dto.getExpirationDate()))
						+ "</req:ExpiryDate>");
		requestXml.append("			  </req:RoleItem> ");
		return requestXml.toString();
	}

	/**
	 * Escapes the five XML special characters. The ampersand is replaced first so the entities
	 * added by the later replacements are not escaped again. For example, a<b&c becomes
	 * a&lt;b&amp;c. A null value passes through as null.
	 */
	private static String escapeXml(Object value) {
		if (value == null) {
			return null;
		}
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
		// Copies three values from the response elements into the same DTO instance and returns
		// it. The DTO is changed in place, not copied.
		dto.setBOCompletedTime((getValue(respopnseElementList, "BOCompletedTime")));
		dto.setShortCode(getValue(respopnseElementList, "ShortCode"));
		dto.setIdentityStatus(getValue(respopnseElementList, "IdentityStatus"));

		return dto;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The string id is parsed as a long. For example, "42" becomes 42L, while a non-numeric id
		// throws NumberFormatException before the service is called.
		return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
	}

	@Override
	protected String getCommandId() {
		// Identifies this service's request type to the base class through the shared CPS_COMMANDS
		// constant.
		return CPS_COMMANDS.CreateOrgOperator.command();
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO dtoBase, BigInteger requestId, String wsURL, String requestXml) {
		CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) dtoBase;
		String logs ="CPS Input"+".."+"waitDurationInMilliseconds="+waitDurationInMilliseconds+", wsUrl="+wsURL+", requestXml="+requestXml;

		// In the array from Thread.getStackTrace, index 0 is normally getStackTrace itself and
		// index 1 is this method, so the logged line number points into printRequst.
		loggingService.info(this.getLogger(), dto.getTrackingId(), dto.getTransactionId(),
						dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(),
						dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
						dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
						Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	@Override
	protected String getcallBackResultUrl() throws Exception {
		throw new Exception("Add child implementation");
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Supplies an empty CpsOrgCommunicatorDTO to the base class. The cast is redundant, since
		// the object is already that type.
		return (CpsOrgCommunicatorDTO) new CpsOrgCommunicatorDTO();
	}

}
