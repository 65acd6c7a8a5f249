/*
 * Builds and handles the request for creating an M2 child organisation over HTTP, reusing the
 * inherited child-org flow and supplying only the M2-specific parts. The parts it supplies are the
 * extra KYC fields in the request, the result-callback URL, its own logger and a fresh empty DTO.
 * Request building and response parsing are delegated to the base class unchanged. Results are
 * always cast to CpsOrgCommunicatorDTO, which getNewDto creates.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.ICreateM2ChildOrgHttpService;

import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateM2ChildOrgHttpService extends BaseCreateChildOrgHttpService implements ICreateM2ChildOrgHttpService {
    private final static Logger logger = LoggerFactory.getLogger(CreateM2ChildOrgHttpService.class);
    
    @Override
    public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
        // Passes straight through to the base class, so the KYC fields arrive only through the
        // addCustomKYCData override.
        return super.getRequestBodyXml(baseCommunicatorDTO); 
    }
    
    
    
    
    @Override
    protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO){
        CpsOrgCommunicatorDTO dto;
        // This cast throws ClassCastException for any other DTO subtype before parsing starts.
        dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
        
        // The base parser's result is cast again, so it must also return a CpsOrgCommunicatorDTO,
        // as getNewDto supplies.
        dto = (CpsOrgCommunicatorDTO) super.parseResult(respopnseElementList, baseCommunicatorDTO);
       
        return dto;
    }

    
    
    
    
    @Override
	protected Logger getLogger() {
		// Returns this class's own logger, so log output routed through this method is attributed
		// to the M2 service.
		return logger;
	}   
    
    
    
    @Override
    protected String addCustomKYCData(CpsOrgCommunicatorDTO dto) {
        // Emits AddField entries in a fixed order: income type, income detail, purpose, other
        // accounts, comments, then the three kin fields. The tabs add only whitespace and no
        // newlines, so the whole fragment is a single line.
        StringBuilder requestXml = new StringBuilder();    
        
        // Each optional entry is skipped when Util.isNotNullAndEmpty rejects the value, and its
        // text is escaped first. For example, an income type "A&B" is sent as "A&amp;B".
        if(Util.isNotNullAndEmpty(dto.getIncomeTypeCode())) {
        	requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][Income][Income Type]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getIncomeTypeCode()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
        }
        
        if(Util.isNotNullAndEmpty(dto.getIncomeTypeDetail())) {
        	requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][Income][Income Type Detail]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getIncomeTypeDetail()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
        }
        
        if(Util.isNotNullAndEmpty(dto.getKnowMorePurposeOfAccount())) {
        	requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][Know More][Purpose of Account]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMorePurposeOfAccount()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
        }
        
        if(Util.isNotNullAndEmpty(dto.getKnowMoreOtherAccountDetails())) {
        	requestXml.append("\t            <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][Know More][Other Account Details]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMoreOtherAccountDetails()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
        }
        
        // The Comments entry is always sent. A null value becomes "NA", but an empty string is
        // kept, giving an empty KYCValue, because only null is tested here.
        requestXml.append("\t           <req:AddField>");
    	requestXml.append("\t             <com:KYCName>[KYC][Know More][Comments]</com:KYCName>");
    	requestXml.append("\t             <com:KYCValue>" + (dto.getKnowMoreComments() == null ? "NA" : escapeXml(dto.getKnowMoreComments())) + "</com:KYCValue>");
    	requestXml.append("\t          </req:AddField>");
    	
    	if(Util.isNotNullAndEmpty(dto.getKinName())) {
    		requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Name]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinName()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
    	}
    	
    	if(Util.isNotNullAndEmpty(dto.getKinCnic())) {
    		requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN CNIC]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinCnic()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
    	}
    	
    	if(Util.isNotNullAndEmpty(dto.getKinRelationship())) {
    		requestXml.append("\t          <req:AddField>");
        	requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Relationship]</com:KYCName>");
        	requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinRelationship()) + "</com:KYCValue>");
        	requestXml.append("\t          </req:AddField>");
    	}
        
        // With every optional field empty and comments null, the result is just the one Comments
        // entry holding "NA".
        return requestXml.toString();
    }

    /**
     * Escapes the five predefined XML entities so user text cannot break the request XML. Null
     * returns null. Each character is handled once, so existing entities are escaped again, not
     * kept. For example, "A&B<1>" becomes "A&amp;B&lt;1&gt;".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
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
	protected String getcallBackResultUrl() {
		// The cached base URL is joined to the path without a separator check, so a base ending in
		// "/" yields a double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createM2ChildOrg/result";
	}
    
    
    @Override
    protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        // Gives the inherited flow an empty DTO of the subtype that parseResult casts to.
        return new CpsOrgCommunicatorDTO();
    }
}
