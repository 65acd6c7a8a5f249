/*
 * Sends an update-customer-products command to the CPS back end and handles the matching result
 * passed in as a CpsResultInputDTO. The class fills in hooks of BaseCpsHttpService: the inherited
 * routines take from it the command id, the callback URL, the XML body and request logging. On the
 * result side they take DTO lookup by id, DTO creation and field extraction.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.service.IUpdateCustomerProductsHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpdateCustomerProductsHttpService extends BaseCpsHttpService implements IUpdateCustomerProductsHttpService{		
	private static final Logger logger = LoggerFactory.getLogger(UpdateCustomerProductsHttpService.class);


	/**
	 * The cache service supplies only the base of the callback URL here; the data service is used
	 * only to load a stored DTO by numeric id.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	@Autowired
	ICpsCustomerProductCommService cpsCustomerProductCommService;
	
	
	
	@Override
	public CpsCustomerProductCommDTO updateCustomerProducts(CpsCustomerProductCommDTO dto) throws Exception {
		dto = (CpsCustomerProductCommDTO)super.doHttpReques(dto);
		return dto;		
	}
	
	@Override
	public CpsCustomerProductCommDTO updateCustomerProductsResult(CpsResultInputDTO cpsResultInputDTO) throws Exception{		
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO) super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml){
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO)baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds="+this.waitDurationInMilliseconds+", wsUrl="+wsUrl
				+", requestXml="+requestXml;
		// Element 1 of the current thread's stack trace is normally this method's own frame, so
		// the number logged is the line of this logging call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(),
				dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs,
				Thread.currentThread().getStackTrace()[1].getLineNumber());
	}
	
	/**
	 * The given failure is rethrown unchanged, so a caller sees the original exception rather than
	 * a substitute result.
	 */
	protected  CpsCustomerProductCommDTO registerFallBack(CpsCustomerProductCommDTO dto, Throwable e) throws Throwable{
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.UpdateCustomerProducts.command();
	}
	
	@Override
	protected String getcallBackResultUrl() {
		// The cached base is fetched on every call, and this command's fixed path is appended to
		// it directly.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/updateCustomerProducts/result";
	}

	@Override
	protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,  BaseCommunicatorDTO baseCommunicatorDTO) {
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO) baseCommunicatorDTO;
		// Only BOCompletedTime is copied from the response elements onto the DTO; other returned
		// fields are left unread.
		dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
		return dto;
	}

	@Override
	protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// The id arrives as text; a value such as "12a" makes Long.parseLong throw
		// NumberFormatException before the data service is called.
		return cpsCustomerProductCommService.getDtoById(Long.parseLong(id));
	}
	
	
	/**
	 * Builds the request body: adds the product when no product status is set,
	 * otherwise modifies the product with the given status.
	 */
	@Override
	public String getRequestBodyXml(BaseCommunicatorDTO  baseCommunicatorDTO){	
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO) baseCommunicatorDTO;
		StringBuilder requestXml=new StringBuilder();
		requestXml.append("<req:Identity>");
		// The base class's initiator fragment is inserted as is, while every DTO value below goes
		// through xmlText.
		requestXml.append(getInitiator(dto));
		requestXml.append("	<req:ReceiverParty>");
		requestXml.append("	<req:IdentifierType>" + xmlText(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
		requestXml.append("	<req:Identifier>" + xmlText(dto.getMsisdn()) + "</req:Identifier>");					
		requestXml.append("	</req:ReceiverParty>");
		requestXml.append("	</req:Identity>");
		requestXml.append("	<req:UpdateCustomerProductsRequest>");
		requestXml.append("	<req:ProductUpdateData>");
		
		// Util.isEmpty decides what counts as empty; a non-empty status such as "X" selects the
		// modify branch and is sent in the Status element.
		if(Util.isEmpty(dto.getProductStatus())) {
			requestXml.append("	<req:AddProduct>");				
			requestXml.append("	<req:ProductID>" + xmlText(dto.getProductId()) + "</req:ProductID>");
			// The effective date is the moment the body is built, so building the same DTO again
			// later gives a different date.
			requestXml.append("	<req:EffectiveDate>" + DateUtil.getDateCpsFormat(new Date()) + "</req:EffectiveDate>");
			requestXml.append("	<req:ExpiryDate>20990101</req:ExpiryDate>");
			requestXml.append("	<req:ChargeProfileID>" + xmlText(dto.getChargeProfileId()) + "</req:ChargeProfileID>");
			requestXml.append("	</req:AddProduct>");
		}else {
			requestXml.append("	<req:ModifyProduct>");				
			requestXml.append("	<req:ProductID>" + xmlText(dto.getProductId()) + "</req:ProductID>");
			requestXml.append("	<req:EffectiveDate>" + DateUtil.getDateCpsFormat(new Date()) + "</req:EffectiveDate>");
			// The modify branch sends empty expiry and charge profile elements, so the DTO's
			// charge profile id is not used on this path.
			requestXml.append("	<req:ExpiryDate/>");
			requestXml.append("	<req:ChargeProfileID/>");
			requestXml.append("	<req:Status>" + xmlText(dto.getProductStatus()) + "</req:Status>");				
			requestXml.append("	</req:ModifyProduct>");
		}
		
		requestXml.append("	</req:ProductUpdateData>");
		requestXml.append("	</req:UpdateCustomerProductsRequest>");							
		requestXml.append("	<req:Remark>Update Customer Product.</req:Remark>");
		
		// The result is a fragment with several top-level elements rather than a complete
		// document.
		return requestXml.toString();
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsCustomerProductCommDTO();
	}
	
	/**
	 * Escapes element text only. Ampersand must be replaced first, or the entities made by the
	 * later replacements would be escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c",
	 * while replacing ampersand last would turn "&lt;" into "&amp;lt;". A null value is written as
	 * the text "null".
	 */
	private static String xmlText(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
}
