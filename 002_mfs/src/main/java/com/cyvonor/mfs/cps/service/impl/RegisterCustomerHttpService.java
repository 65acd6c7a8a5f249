/*
 * Registers a customer with the CPS service by extending BaseCpsHttpService and filling in its
 * register-customer specifics. registerCustomer hands the DTO to the inherited doHttpReques, while
 * the overrides here supply the command id, the callback result URL, the XML request body, the
 * channel code and the request log line. registerCustomerResult goes through the inherited
 * parseResult. The overrides for getDtoById, getNewDto and the element-list parseResult load a
 * stored DTO by numeric id, create an empty one, and copy BOCompletedTime into it. Every hook
 * casts its BaseCommunicatorDTO to CpsRegistercustomerCommDTO, so passing any other subtype throws
 * ClassCastException.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsRegistercustomerCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsRegistercustomerCommDTO;
import com.cyvonor.mfs.cps.service.IRegisterCustomerHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisterCustomerHttpService extends BaseCpsHttpService implements IRegisterCustomerHttpService {

	/**
	 * Static logger shared by all instances; getLogger returns it and printRequst passes it to
	 * loggingService.
	 */
	private static final Logger logger = LoggerFactory.getLogger(RegisterCustomerHttpService.class);

	/**
	 * Spring-injected cache service, read only for the result base URL when the callback address
	 * is built.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;


	/**
	 * Spring-injected data service that getDtoById uses to fetch a saved register-customer record.
	 */
	@Autowired
	ICpsRegistercustomerCommService cpsRegistercustomerCommService;
	
	
	@Override
	public CpsRegistercustomerCommDTO registerCustomer(CpsRegistercustomerCommDTO dto) throws Exception {
		// The cast assumes the inherited request flow returns a CpsRegistercustomerCommDTO; any
		// other type fails here with ClassCastException.
		dto = (CpsRegistercustomerCommDTO) super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsRegistercustomerCommDTO registerCustomerResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
		// Same cast rule as registerCustomer: the inherited result parsing must yield a
		// CpsRegistercustomerCommDTO.
		CpsRegistercustomerCommDTO dto = (CpsRegistercustomerCommDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}

	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
			String requestXml) {
		CpsRegistercustomerCommDTO dto = (CpsRegistercustomerCommDTO) baseCommunicatorDTO;

		// waitDurationInMilliseconds is an inherited field. The message puts it next to the target
		// URL and the full request XML, so the log output contains every KYC value in the body.
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
				+ ", requestXml=" + requestXml;

		// On common JVMs, index 0 of the stack trace is getStackTrace and index 1 is this method's
		// own frame, so the logged number is this call site's line. The literal CPSRquestXml marks
		// the entry type, and the null fills one argument of loggingService.info that is left
		// unset here.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), ("CPSRquestXml"), dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	/**
	 * Rethrows the received throwable unchanged, so a caller sees the original exception and no
	 * substitute DTO is returned.
	 */
	protected CpsRegistercustomerCommDTO registerFallBack(CpsRegistercustomerCommDTO dto, Throwable e)
			throws Throwable {

		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.RegisterCustomer.command();
	}

	@Override
	protected String getcallBackResultUrl() {
		// Plain concatenation, so a cached base URL that ends in a slash yields a double slash
		// before api.
		return this.cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/registerCustomer/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
			BaseCommunicatorDTO baseCommunicatorDTO) {

		CpsRegistercustomerCommDTO dto = (CpsRegistercustomerCommDTO) baseCommunicatorDTO;

		// getValue is inherited; the time is stored exactly as the response text, with no parsing
		// into a date.
		String txt = getValue(respopnseElementList, "BOCompletedTime");

		dto.setBOCompletedTime(txt);

		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong accepts only a decimal long: "42" loads record 42, while "abc" or null
		// throws NumberFormatException before the service is called.
		return this.cpsRegistercustomerCommService.getDtoById(Long.parseLong(id));
	}

	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		CpsRegistercustomerCommDTO dto = (CpsRegistercustomerCommDTO) baseCommunicatorDTO;

		StringBuilder requestXml = new StringBuilder();

		// The body is a fragment of sibling elements, not a full document. The req and com
		// prefixes are not declared here, so it only parses inside markup that declares them.
		requestXml.append("<req:Identity>");
		// The getInitiator output is appended as raw markup, unlike the DTO values below, which
		// pass through xmlText.
		requestXml.append(this.getInitiator(dto));
		requestXml.append("	</req:Identity>");
	
		requestXml.append("	<req:RegisterCustomerRequest>");

		// The tabs inside these literals become whitespace text in the XML; they do not change the
		// element structure.
		requestXml.append("	<req:CustomerType>" + xmlText(dto.getCustomerType()) + "</req:CustomerType>");

		requestXml.append("	<req:SIMDeviceData>");
		requestXml.append("	   <req:SIMDeviceItem>");
		requestXml.append("		  <req:MSISDN>" + xmlText(dto.getMsisdn()) + "</req:MSISDN>");
		requestXml.append("	   </req:SIMDeviceItem>");
		requestXml.append("	</req:SIMDeviceData>");

		requestXml.append("	<req:RuleProfileID>" + xmlText(dto.getRuleProfileId()) + "</req:RuleProfileID>");

		requestXml.append("	<req:ProductUpdateData>");
		requestXml.append("	  <req:AddProduct>");
		requestXml.append("		 <req:ProductID>" + xmlText(dto.getProductId()) + "</req:ProductID>");
		requestXml.append("		 <req:EffectiveDate>" + xmlText(dto.getEffectiveDate()) + "</req:EffectiveDate>");
		requestXml.append("		 <req:ExpiryDate>" + xmlText(dto.getExpiryDate()) + "</req:ExpiryDate>");
		requestXml.append("	  </req:AddProduct>");
		requestXml.append("	</req:ProductUpdateData>");

		requestXml.append("	<req:SimpleKYCUpdateData>");
		
		
		
		requestXml.append("		<req:AddField>");
		requestXml.append("		  <com:KYCName>[KYC][Personal Info][Identity Owner Name]</com:KYCName>");
		requestXml.append("		  <com:KYCValue>" + xmlText(dto.getIdentityOwnerName()) + "</com:KYCValue>");
		requestXml.append("	   </req:AddField>");

		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][Personal Info][Mother's Maiden Name]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getMotherMaidenName()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");
		
		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][Personal Info][Permanent Address]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getPermananetAddress()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");
		
		
		// Date of birth is the first optional KYC field and is added only when non-empty. The
		// other KYC fields are always sent, and xmlText renders a null value as the text null.
		if(Util.isNotNullAndEmpty(dto.getDateOfBirth())) {
			requestXml.append("<req:AddField>");
			requestXml.append(" <com:KYCName>[KYC][Personal Info][Date of Birth]</com:KYCName>");		
			requestXml.append(" <com:KYCValue>" + xmlText(dto.getDateOfBirth()) + "</com:KYCValue>");
			requestXml.append("</req:AddField>");
		}
	
		
		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][Personal Info][Gender]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getGender()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][Personal Info][Father Name]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getFatherSpouseName()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][Personal Info][Place of Birth]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getPlaceOfBirth()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		// Minor date of birth is likewise optional, and its whole AddField element is omitted when
		// it is null or empty.
		if(Util.isNotNullAndEmpty(dto.getMinorDateOfBirth())) {
			requestXml.append(" <req:AddField>");
			requestXml.append(" <com:KYCName>[KYC][KIN][Minor Date of Birth]</com:KYCName>");
			requestXml.append(" <com:KYCValue>" + xmlText(dto.getMinorDateOfBirth()) + "</com:KYCValue>");
			requestXml.append(" </req:AddField>");
		}
		
	
		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][KIN][Guardian CNIC]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getGuardianCnic()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][KIN][Guardian MSISDn]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getGuardianMisdn()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		requestXml.append("<req:AddField>");
		requestXml.append(" <com:KYCName>[KYC][KIN][Guardian Name]</com:KYCName>");
		requestXml.append(" <com:KYCValue>" + xmlText(dto.getGuardianName()) + "</com:KYCValue>");
		requestXml.append("</req:AddField>");

		requestXml.append("	</req:SimpleKYCUpdateData>");

		requestXml.append("	<req:IDDetailsUpdateData>");
		requestXml.append("	   <req:AddIDRecord>");
		requestXml.append("		  <com:IDTypeValue>" + xmlText(dto.getIdTypeValue()) + "</com:IDTypeValue>");
		requestXml.append("		  <com:IDNumber>" + xmlText(dto.getIdNumber()) + "</com:IDNumber>");
		requestXml.append("		  <com:IDExpiryDate>" + xmlText(dto.getIdExpiryDate()) + "</com:IDExpiryDate>");
		requestXml.append("	   </req:AddIDRecord>");
		requestXml.append("	</req:IDDetailsUpdateData>");

		requestXml.append("	<req:TrustLevel>" + xmlText(dto.getTrustLevel()) + "</req:TrustLevel>");

		requestXml.append("	</req:RegisterCustomerRequest>");

		// Remark sits after RegisterCustomerRequest, not inside it. When the DTO has none, the
		// fixed value 1212 is sent instead of an empty element.
		if (Util.isNullOrEmpty(dto.getRemark())) {
			requestXml.append("	<req:Remark>1212</req:Remark>");
		} else {
			requestXml.append("	<req:Remark>" + xmlText(dto.getRemark()) + "</req:Remark>");
		}

		return requestXml.toString();

	}


	/**
	 * This escapes the five XML-reserved characters so values cannot alter the element structure.
	 * For example, A&B <x> becomes A&amp;B &lt;x&gt;. String.valueOf turns null into the text
	 * "null", so a missing field is sent as that word, not as an empty element.
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		// Presized to the input length; the builder grows when escapes lengthen the output, for
		// example one ampersand adds four characters.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
	public String getChannelCode(BaseCommunicatorDTO dto) {
		// The same channel code is returned for every DTO, and the argument is never read.
		return "1010";	
	}


	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
	
		// Returns an empty DTO whose fields keep their defaults for the caller to fill.
		return new CpsRegistercustomerCommDTO();
	}
}
