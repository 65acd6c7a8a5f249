/*
 * Supplies the M2-specific hooks for a top-organization creation HTTP service whose request
 * building, response parsing and callback flow are inherited from BaseCreateTopOrgHttpService. The
 * hooks here are a logger, a fresh CpsOrgCommunicatorDTO, a callback result URL and a block of
 * eight KYC AddField XML elements read from that DTO. Both parseResult and addCustomKYCData work
 * on CpsOrgCommunicatorDTO, so the DTO passed in must be that type.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.ICreateM2TopOrgHttpService;

import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateM2TopOrgHttpService extends BaseCreateTopOrgHttpService implements ICreateM2TopOrgHttpService {
    /**
     * Handed to the base class through getLogger, so log lines written by inherited code carry
     * this class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateM2TopOrgHttpService.class);

    @Override
    public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
        return super.getRequestBodyXml(baseCommunicatorDTO);
    }

    @Override
    protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList,
            BaseCommunicatorDTO baseCommunicatorDTO) {
        CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
        // The base parser's result is cast back to the org DTO type, so a base result of any other
        // type throws ClassCastException here.
        dto=(CpsOrgCommunicatorDTO) super.parseResult(respopnseElementList, baseCommunicatorDTO);
        return dto;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected String addCustomKYCData(CpsOrgCommunicatorDTO dto) {
        // Eight AddField entries are appended in a fixed order, each a bracketed KYC name path
        // plus an escaped value. No newlines are added, so the tabs inside each fragment are only
        // padding within one long line.
        StringBuilder requestXml = new StringBuilder();

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][Income][Income Type]</com:KYCName>");
            // A null getter value is sent as the literal text "null", because escapeXml uses
            // String.valueOf. Only the Comments field below gets a default instead.
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getIncomeTypeCode()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][Income][Income Type Detail]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getIncomeTypeDetail()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][Know More][Purpose of Account]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMorePurposeOfAccount()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t            <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][Know More][Other Account Details]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMoreOtherAccountDetails()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t           <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][Know More][Comments]</com:KYCName>");
            // Null comments become "NA" before escaping. For example, null gives "NA", and "a&b"
            // gives "a&amp;b".
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKnowMoreComments() ==null?"NA":dto.getKnowMoreComments()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Name]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinName()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN CNIC]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinCnic()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            requestXml.append("\t          <req:AddField>");
            requestXml.append("\t             <com:KYCName>[KYC][KIN][KIN Relationship]</com:KYCName>");
            requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getKinRelationship()) + "</com:KYCValue>");
            requestXml.append("\t          </req:AddField>");

            return requestXml.toString();
    }

    // Escapes a value for use as XML element text; null still renders as "null"
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // "&" must be replaced first, otherwise the entities added after it would be escaped
        // again. For example, "<" must become "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected String getcallBackResultUrl() {
        // Joins the cached base URL and a fixed path with no separator check, so a base value
        // ending in "/" yields a double slash before "api".
        return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createM2TopOrg/result";
    }

    @Override
    protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        // Returns an empty instance of the same type that parseResult casts to, which keeps the
        // two hooks consistent.
        return new CpsOrgCommunicatorDTO();
    }
}
