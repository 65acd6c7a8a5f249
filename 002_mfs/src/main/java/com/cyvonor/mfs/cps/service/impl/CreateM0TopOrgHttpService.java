/*
 * Spring service for creating an M0 top org. It plugs into BaseCreateTopOrgHttpService by
 * supplying a logger, one extra KYC AddField entry holding the escaped merchant category code, the
 * M0 result callback path and a fresh CpsOrgCommunicatorDTO.
 */
package com.cyvonor.mfs.cps.service.impl;

import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.service.ICreateM0TopOrgHttpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * HTTP service for M0 top orgs. Request building and result parsing come from the base class; this
 * class adds the merchant category code to the KYC fields and names the callback URL.
 */
@Service
public class CreateM0TopOrgHttpService extends BaseCreateTopOrgHttpService implements ICreateM0TopOrgHttpService {
	private static final Logger logger = LoggerFactory.getLogger(CreateM0TopOrgHttpService.class);

	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Returns only an XML fragment; a single AddField element pairs the fixed KYC name with the
	 * DTO's merchant category code.
	 */
	@Override
	protected String addCustomKYCData(CpsOrgCommunicatorDTO dto) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("\t          <req:AddField>");
		requestXml.append("\t             <com:KYCName>[KYC][Business Info][Merchant Category Code]</com:KYCName>");
		requestXml.append("\t             <com:KYCValue>" + escapeXml(dto.getBusinessMerchantCategoryCode()) + "</com:KYCValue>");
		requestXml.append("\t          </req:AddField>");
		return requestXml.toString();
	}

	/**
	 * Ampersands are replaced first so the entities added later are not escaped again: A&B<C
	 * becomes A&amp;B&lt;C. String.valueOf turns null into the text null.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	protected String getcallBackResultUrl() {
		// The path is appended to the cached result base URL, so a base ending in a slash yields a
		// double slash.
		return cpsCacheService.getCpsMfsServiceResultBaseUrl() + "/api/v1/cpsmfs/createM0TopOrg/result";
	}

	@Override
	protected BaseCommunicatorDTO getNewDto() throws NumberFormatException, Exception {
		return new CpsOrgCommunicatorDTO();
	}
}
