/*
 * Sends a query-customer-products command to CPS and parses a CPS result input into a
 * CpsCustomerProductCommDTO that holds a list of products. queryCustomerProducts and
 * queryCustomerProductsResult only pass their work to inherited BaseCpsHttpService methods. The
 * other members override that base class's hooks for the command id, callback URL, request body,
 * request logging, new and stored DTOs, and response parsing. Response parsing reads
 * BOCompletedTime, and getProductsData turns each child of the ProductData element into one
 * CpsCustomerProductDataDTO. Each override casts its BaseCommunicatorDTO argument to
 * CpsCustomerProductCommDTO, so any other subtype throws ClassCastException.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsCustomerProductCommService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductCommDTO;
import com.cyvonor.mfs.cps.dto.CpsCustomerProductDataDTO;
import com.cyvonor.mfs.cps.service.IQueryCustomerProductsHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryCustomerProductsHttpService extends BaseCpsHttpService
		implements IQueryCustomerProductsHttpService {

	private static final Logger logger = LoggerFactory.getLogger(QueryCustomerProductsHttpService.class);
	
	/**
	 * Supplies the result base URL that getcallBackResultUrl puts in front of this command's fixed
	 * path.
	 */
	@Autowired
	ICpsCacheService cpsCacheService;
	/**
	 * Loads a stored product-query DTO by numeric id for getDtoById.
	 */
	@Autowired
	ICpsCustomerProductCommService cpsCustomerProductCommService;
	
	@Override
	public 
	CpsCustomerProductCommDTO queryCustomerProducts(CpsCustomerProductCommDTO dto) throws Exception {
		// The cast assumes the inherited call returns the same DTO subtype it was given.
		dto = (CpsCustomerProductCommDTO)super.doHttpReques(dto);
		return dto;
	}

	@Override
	public CpsCustomerProductCommDTO queryCustomerProductsResult(CpsResultInputDTO cpsResultInputDTO)
			throws Exception {
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO)super.parseResult(cpsResultInputDTO);
		return dto;
	}
	
	@Override
	protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO) baseCommunicatorDTO;
		String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml=" + requestXml;			
		// Stack trace index 1 is normally this method's own frame, so the logged line number is
		// that of this call.
		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(), "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null,  dto.getUserName(), dto.getId(), dto.getDeviceImei(), dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
	}

	protected CpsCustomerProductCommDTO registerFallBack(CpsCustomerProductCommDTO dto, Throwable e)
			throws Throwable {
		// Rethrows the given throwable unchanged, so this method never returns a fallback DTO.
		throw e;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}
	@Override
	protected String getCommandId() {
		return CPS_COMMANDS.QueryCustomerProducts.command(); 
	}

	
	@Override
	protected String getcallBackResultUrl() {
		// The path is appended directly, with no slash added or removed between it and the cached
		// base URL.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl()+"/api/v1/cpsmfs/queryCustomerProducts/result";
	}

	@Override
	protected
	BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
		
		CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO)baseCommunicatorDTO;
		
			dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
			
			// If getElement yields null, getProductsData returns null and the DTO's product list
			// becomes null rather than an empty list.
			List<CpsCustomerProductDataDTO> cpsCustomerProductDataDTOList = getProductsData( getElement(respopnseElementList, "ProductData"), baseCommunicatorDTO);
			dto.setCpsProductDataDTOList(cpsCustomerProductDataDTOList);
		
		
		return dto;
	}
	

	/**
	 * Maps every direct child of the node, whatever its name, to one product DTO in document
	 * order, so a ProductData with two children gives a list of two. A null node gives null, while
	 * a node with no children gives an empty list.
	 */
	List<CpsCustomerProductDataDTO> getProductsData(Element identityDataNode, BaseCommunicatorDTO baseCommunicatorDTO){
		if(identityDataNode == null) {
			return null;
		}
		List<Element> identityItemNodeList = identityDataNode.getChildren();
		
		List<CpsCustomerProductDataDTO> cpsIdentityDataDTOList = new ArrayList<CpsCustomerProductDataDTO>();
		
		for(Element element : identityItemNodeList) {
			
			CpsCustomerProductDataDTO dto = new CpsCustomerProductDataDTO();
			
			// Each field is read from the child element with the inherited getValue. The
			// tag-to-setter mapping is fixed here, so a renamed response tag needs a change in
			// this block.
			dto.setProductId(getValue(element, "ProductID"));
			dto.setProductName(getValue(element, "ProductName"));
			dto.setEffectiveDate(getValue(element, "EffectiveDate"));
			dto.setExpiryDate(getValue(element, "ExpiryDate"));
			dto.setStatus(getValue(element, "Status"));
			dto.setChargeProfileId(getValue(element, "ChargeProfileID"));
			dto.setChargeProfileName(getValue(element, "ChargeProfileName"));
			
			
			cpsIdentityDataDTOList.add(dto);
			
		}
		return cpsIdentityDataDTOList;
	}
	

	@Override
	protected
	BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
		// Long.parseLong throws NumberFormatException for an id such as "7x" or an empty string
		// before the service is called, while "7" loads record 7.
		return cpsCustomerProductCommService.getDtoById(Long.parseLong(id));
	}
	@Override
	public 
	String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
		
		 CpsCustomerProductCommDTO dto = (CpsCustomerProductCommDTO) baseCommunicatorDTO;


		StringBuilder requestXml = new StringBuilder();
        // Builds the Identity block with initiator and receiver, followed by an empty
        // QueryCustomerProductsRequest element. The only DTO values in the body are those used by
        // getInitiator and the receiver's identifier type and MSISDN.
        requestXml.append("<req:Identity>");

        requestXml.append(getInitiator(dto));
        
        requestXml.append("\t<req:ReceiverParty>");
            requestXml.append("\t<req:IdentifierType>"+dto.getReceiverIdentifierType()+"</req:IdentifierType>");
            // The MSISDN is escaped, so a<b is written as a&lt;b, and a null MSISDN becomes the
            // text null.
            requestXml.append("\t<req:Identifier>"+escapeXmlText(dto.getMsisdn())+"</req:Identifier>");
        requestXml.append("\t</req:ReceiverParty>");
        
        requestXml.append("\t</req:Identity>");
        
        
        requestXml.append("<req:QueryCustomerProductsRequest />");
		
		return requestXml.toString();
	}

	/**
	 * The ampersand must be replaced first, or the ampersands added for lt and gt would be escaped
	 * again. For example, "x&y>z" becomes "x&amp;y&gt;z". Null becomes the text "null".
	 */
	private static String escapeXmlText(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	protected 
	BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		// Returns an empty DTO of the subtype that every cast in this class expects.
		return new CpsCustomerProductCommDTO();
	}


}
