/*
 * Sends a change-organization-status command to CPS over HTTP and reads back the result that CPS
 * posts later, by filling in the hooks of BaseCpsHttpService. changeOrganizationStatus passes the
 * DTO to the inherited doHttpReques, and changeOrganizationStatusResult passes the callback input
 * to the inherited parseResult. The overrides below supply what those base methods work from: the
 * command id, the callback URL, the XML body, the request logging, the DTO lookup by id, and the
 * mapping of response fields onto the DTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.data.service.ICpsOrgCommunicatorService;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.IChangeOrganizationStatusHttpService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChangeOrganizationStatusHttpService extends BaseCpsHttpService implements IChangeOrganizationStatusHttpService {
    private static final Logger logger = LoggerFactory.getLogger(ChangeOrganizationStatusHttpService.class);

    @Autowired
    ICpsCacheService cpsCacheService;

    @Autowired
    ICpsOrgCommunicatorService cpsOrgCommunicatorService;

    @Override
    public CpsOrgCommunicatorDTO changeOrganizationStatus(CpsOrgCommunicatorDTO dto) throws Exception {

        // The base method returns a BaseCommunicatorDTO, so this cast throws ClassCastException if
        // it ever returns a different subtype.
        dto = (CpsOrgCommunicatorDTO) super.doHttpReques(dto);
        return dto;
    }

    @Override
    public CpsOrgCommunicatorDTO changeOrganizationStatusResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {

        CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) super.parseResult(cpsResultInputDTO);
        return dto;
    }

    @Override
    protected void printRequst(BaseCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl, String requestXml) {
        CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;
        String logs = "CPS Input..waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl + ", requestXml="
                + requestXml;
        // Index 1 of the stack trace is normally the frame of printRequst itself, so the logged
        // line number points here.
        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
                dto.getDeviceSerialNo(), logs, Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
    }

    /**
     * Rethrows e unchanged, so a failure routed here reaches the caller as the original exception.
     */
    protected CpsOrgCommunicatorDTO registerFallBack(CpsOrgCommunicatorDTO dto, Throwable e) throws Throwable {
        throw e;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.ChangeOrganizationStatus.command();
    }

    @Override
    protected String getcallBackResultUrl() {
        // The path is appended directly to the cached base URL: a base of "B" yields
        // "B/api/v1/cpsmfs/changeOrganizationStatus/result". A base ending in "/" would therefore
        // produce a double slash.
        return this.cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/changeOrganizationStatus/result";
    }

    @Override
    public String getRequestBodyXml(BaseCommunicatorDTO baseCommunicatorDTO) {
        CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;

        StringBuilder requestXml = new StringBuilder();

        // Builds a fragment with no root element or XML declaration: Identity, then
        // ChangeOrganizationStatusRequest, then Remark, in that order. Tabs sit inside the text,
        // but no newlines are added.
        requestXml.append("<req:Identity>");
        // getInitiator's output is appended as is and is not passed through escapeXml here.
        requestXml.append(getInitiator(dto));
        requestXml.append("\t<req:ReceiverParty>");
        // Each DTO value goes through escapeXml, so a null field is sent as the text "null" rather
        // than being left out.
        requestXml.append("\t\t<req:IdentifierType>" + escapeXml(dto.getReceiverIdentifierType()) + "</req:IdentifierType>");
        requestXml.append("\t\t<req:Identifier>" + escapeXml(dto.getShortCode()) + "</req:Identifier>");
        requestXml.append("\t</req:ReceiverParty>");
        requestXml.append("</req:Identity>");

        requestXml.append("<req:ChangeOrganizationStatusRequest>");
        requestXml.append("\t<req:IdentityStatus>" + escapeXml(dto.getIdentityStatus()) + "</req:IdentityStatus>");
        requestXml.append("</req:ChangeOrganizationStatusRequest>");

        requestXml.append("<req:Remark>Change organization status.</req:Remark>");

        return requestXml.toString();
    }

    /**
     * String.valueOf turns null into the text "null", which is then sent as the value. Only the
     * five predefined XML entities are replaced; other characters pass unchanged. Example:
     * "A&B<1>" becomes "A&amp;B&lt;1&gt;".
     */
    private static String escapeXml(Object value) {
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
    protected BaseCommunicatorDTO parseResult(List<Element> respopnseElementList, BaseCommunicatorDTO baseCommunicatorDTO) {
        CpsOrgCommunicatorDTO dto = (CpsOrgCommunicatorDTO) baseCommunicatorDTO;

        // The same DTO instance passed in is filled in place and returned. Each field takes
        // whatever getValue finds under that element name in the response list.
        dto.setBOCompletedTime(getValue(respopnseElementList, "BOCompletedTime"));
        dto.setOldStatus(getValue(respopnseElementList, "OldStatus"));

        return dto;
    }

    @Override
    protected BaseCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
        // The id must be a decimal long, for example "42" becomes 42L. Any other text throws
        // NumberFormatException.
        return cpsOrgCommunicatorService.getDtoById(Long.parseLong(id));
    }

    @Override
    protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        // Returns a new, empty DTO each call, so no state is shared between requests.
        return new CpsOrgCommunicatorDTO();
    }

}
