/*
 * Supplies the command-specific hooks that the base legacy HTTP service needs for the
 * ModifyCustExtensibleKYC call. These are the command id, the callback URL, a request body
 * carrying the three KIN guardian parameters, request logging, and creation or lookup of the DTO.
 * The two public methods delegate to the base class's send and result-parse routines and cast
 * their output back to CpsModifcustextensiblkycCommDTO. Response elements are not read, so a
 * parsed result is the DTO unchanged.
 */
package com.cyvonor.mfs.cps.legacy.service.impl;

import com.cyvonor.mfs.cpsservice.client.dto.CpsResultInputDTO;
import com.cyvonor.mfs.constant.CPS_COMMANDS;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsModifcustextensiblkycCommDTO;
import com.cyvonor.mfs.cps.legacy.service.IModifyCustExtensibleKYCBIOHttpService;
import com.cyvonor.mfs.cps.service.ICpsModifcustextensiblkycCommService;
import com.cyvonor.mfs.cps.service.cache.ICpsCacheService;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModifyCustExtensibleKYCHttpService extends BaseCpsLegacyHttpService
        implements IModifyCustExtensibleKYCBIOHttpService {
    private static final Logger logger = LoggerFactory.getLogger(ModifyCustExtensibleKYCHttpService.class);

    @Autowired
    ICpsCacheService cpsCacheService;

    @Autowired
    ICpsModifcustextensiblkycCommService cpsModifcustextensiblkycCommService;

    @Override
    public CpsModifcustextensiblkycCommDTO modifyCustExtensibleKYC(CpsModifcustextensiblkycCommDTO dto) throws Exception {
        // The cast requires the base send routine to return a CpsModifcustextensiblkycCommDTO; any
        // other type raises ClassCastException.
        dto = (CpsModifcustextensiblkycCommDTO) super.doHttpReques(dto);
        return dto;
    }

    @Override
    public CpsModifcustextensiblkycCommDTO modifyCustExtensibleKYCResult(CpsResultInputDTO cpsResultInputDTO) throws Exception {
        CpsModifcustextensiblkycCommDTO dto = (CpsModifcustextensiblkycCommDTO) super.parseResult(cpsResultInputDTO);
        return dto;
    }

    @Override
    protected void printRequst(BaseLegacyCommunicatorDTO baseCommunicatorDTO, BigInteger requestId, String wsUrl,
            String requestXml) {
        CpsModifcustextensiblkycCommDTO dto = (CpsModifcustextensiblkycCommDTO) baseCommunicatorDTO;
        // waitDurationInMilliseconds is inherited from the base class and is logged alongside the
        // target URL and the full request XML.
        String logs = "CPS Input.." + "waitDurationInMilliseconds=" + waitDurationInMilliseconds + ", wsUrl=" + wsUrl
                + ", requestXml=" + requestXml;

        loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(), dto.getSubOrderType(),
                "CPSRquestXml", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(), dto.getDeviceImei(),
                dto.getDeviceSerialNo(), logs, Thread.currentThread().getStackTrace()[1].getLineNumber());
    }

    protected CpsModifcustextensiblkycCommDTO registerFallBack(CpsModifcustextensiblkycCommDTO dto,
            Throwable th) throws Throwable {
        // Rethrows the original throwable unchanged, so no fallback DTO is produced.
        throw th;

    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected String getCommandId() {
        return CPS_COMMANDS.ModifyCustExtensibleKYC.command();
    }

    @Override
    protected String getcallBackResultUrl() {
        // The fixed path is appended directly to the cached base URL, so a base ending in a slash
        // would give a double slash.
        return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/modifyCustExtensibleKYC/result";
    }

    /*
     * <Parameter> <Key>[KYC][KIN][Guardian Name]</Key>
     * <Value></Value> </Parameter>
     * <Parameter> <Key>[KYC][KIN][Guardian MSISDn]</Key>
     * <Value></Value> </Parameter>
     * <Parameter> <Key>[KYC][KIN][Guardian CNIC]</Key>
     * <Value></Value> </Parameter>
     */
    @Override
    public String getRequestBodyXml(BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        CpsModifcustextensiblkycCommDTO dto = (CpsModifcustextensiblkycCommDTO) baseCommunicatorDTO;
        final StringBuilder xml = new StringBuilder();

        // Each guardian field becomes one Parameter element with a bracketed Key; a null field
        // yields an empty Value rather than the text null.
        xml.append("<Parameter>");
        xml.append("<Key>[KYC][KIN][Guardian Name]</Key>");
        xml.append("<Value>" + escapeXml(dto.getKinGaurdianName()) + "</Value>");
        xml.append("</Parameter>");

        xml.append("<Parameter>");
        xml.append("<Key>[KYC][KIN][Guardian MSISDn]</Key>");
        xml.append("<Value>" + escapeXml(dto.getKinGaurdianMsisdn()) + "</Value>");
        xml.append("</Parameter>");

        xml.append("<Parameter>");
        xml.append("<Key>[KYC][KIN][Guardian CNIC]</Key> ");
        xml.append("<Value>" + escapeXml(dto.getKinGaurdianCnic()) + "</Value>");
        xml.append("</Parameter>");

        return xml.toString();
    }

    /**
     * Ampersand is replaced first so that the entities added by the later replacements are not
     * escaped again; e.g. A<B & C becomes A&lt;B &amp; C.
     */
    private static String escapeXml(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected CpsModifcustextensiblkycCommDTO parseResult(List<Element> respopnseElementList,
            BaseLegacyCommunicatorDTO baseCommunicatorDTO) {
        // The response elements are ignored, and the DTO is returned as received with no fields
        // taken from the CPS reply.
        CpsModifcustextensiblkycCommDTO dto = (CpsModifcustextensiblkycCommDTO) baseCommunicatorDTO;
        return dto;
    }

    @Override
    protected BaseLegacyCommunicatorDTO getDtoById(String id) throws NumberFormatException, Exception {
        // The id must parse as a decimal long; text such as abc makes Long.parseLong throw
        // NumberFormatException.
        return cpsModifcustextensiblkycCommService.getDtoById(Long.parseLong(id));
    }

    @Override
    protected BaseLegacyCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
        return new CpsModifcustextensiblkycCommDTO();
    }
}
