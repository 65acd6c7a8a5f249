/*
 * Tests the organisation jobs through the helpers of OrgJobTestSupport: each test posts a create
 * request, then looks up the stored rows for the MSISDN and sub-order type through succeeded and
 * handedOn. It compares the short code across the created organisation, its chained operator row
 * and the request handed on. One test calls the two HTTP services directly to inspect the KYC
 * entries in the request XML they build.
 */
package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;
import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.service.impl.CreateAgentHttpService;
import com.cyvonor.mfs.cps.service.impl.CreateM0TopOrgHttpService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creating organisations: the stand-in gives each new organisation a short code, which the result
 * carries into the stored row and on into the operator request the result chains.
 */
class OrgCreateJobsTest extends OrgJobTestSupport {

	@Autowired
	CreateM0TopOrgHttpService topOrgHttpService;

	@Autowired
	CreateAgentHttpService agentHttpService;

	@ParameterizedTest
	@ValueSource(strings = { "0", "1", "2" })
	void topOrgChainsItsOperator(String level) throws Exception {
		// Each level gets its own MSISDN, so level 1 gives 03211000001.
		String msisdn = "0321100000" + level;
		JsonNode reply = postOk("/createM" + level + "TopOrg/async", org(msisdn, "subOrderType", "createM" + level + "TopOrg")).getBody();
		assertEquals(1, reply.path("applicationId").asInt()); // the APPLICATION-ID header

		CpsOrgCommunicator created = succeeded(msisdn, "createM" + level + "TopOrg");
		assertNotNull(created.getShortCode());
		assertEquals("03", created.getIdentityStatus());
		// The chained operator row and the request handed on must both carry the short code the
		// stub gave the organisation.
		assertEquals(created.getShortCode(), succeeded(msisdn, "createOrgOperatorM" + level + "Top").getShortCode());
		assertEquals(created.getShortCode(), handedOn(msisdn, "createOrgOperatorM" + level + "Top").path("shortCode").asText());
	}

	/** Read back through FindController /cpsOrgCommunicator/find. */
	@Test
	void childOrgChainsTheM2ChildOperator() throws Exception {
		// topOrgWithOperator returns a top organisation's short code, which the child request
		// names as its parent.
		String parent = topOrgWithOperator("03211000010");
		assertEquals(1, postOk("/createM2ChildOrg/async", org("03211000011", "subOrderType", "createM2ChildOrg", "parentShortCode", parent))
				.getBody().path("applicationId").asInt());
		CpsOrgCommunicator operator = succeeded("03211000011", "createOrgOperatorM2Child");

		JsonNode found = postOk("/cpsOrgCommunicator/find", "{\"msisdn\":\"03211000011\"}").getBody();
		// Two rows share the child MSISDN, the child organisation and its operator, and each
		// carries the parent and the operator's short code.
		assertEquals(2, found.size());
		for (JsonNode row : found) {
			assertEquals(parent, row.get("parentShortCode").asText());
			assertEquals(operator.getShortCode(), row.get("shortCode").asText());
			assertEquals("0", row.get("resultCode").asText());
		}
	}

	@Test
	void agentChainsTheM2ChildOperator() throws Exception {
		// No parentShortCode is sent, so the parent on the stored row must come from the service's
		// configuration.
		assertEquals(1, postOk("/createAgent/async", org("03211000020", "subOrderType", "createM2ChildOrg")).getBody()
				.path("applicationId").asInt());
		CpsOrgCommunicator agent = succeeded("03211000020", "createM2ChildOrg");
		assertEquals("100000", agent.getParentShortCode()); // cps.agent.parent.short.code
		assertEquals(agent.getShortCode(), succeeded("03211000020", "createOrgOperatorM2Child").getShortCode());
	}

	/** Each KYC field of a create request carries its own value from the request. */
	@Test
	void createRequestsSendTheBusinessPermanentAddressAndOtherAccountDetails() {
		CpsOrgCommunicatorDTO dto = new CpsOrgCommunicatorDTO();
		dto.setBusinessMailingAddress("PO Box 9");
		dto.setBusinessPermanentAddress("7 Canal Bank");
		dto.setKnowMorePurposeOfAccount("business");
		dto.setKnowMoreOtherAccountDetails("none");
		// (?s) lets .* span the XML's newlines, and \s* allows any whitespace between the KYC name
		// and value elements.
		String permanent = "(?s).*\\[Business Permanent Address]</com:KYCName>\\s*<com:KYCValue>7 Canal Bank<.*";
		assertTrue(topOrgHttpService.getRequestBodyXml(dto).matches(permanent));
		String agentXml = agentHttpService.getRequestBodyXml(dto);
		assertTrue(agentXml.matches(permanent)); // the child organisation's request
		assertTrue(agentXml.matches("(?s).*\\[Other Account Details]</com:KYCName>\\s*<com:KYCValue>none<.*"));
	}

	/** The stand-in's seeded organisation 100000 takes the new operator. */
	@ParameterizedTest
	@ValueSource(strings = { "0", "1", "2" })
	void operatorJoinsAnOrganisation(String level) throws Exception {
		String msisdn = "0321100003" + level;
		postOk("/createOrgOperatorm" + level + "Top/async",
				org(msisdn, "subOrderType", "createOrgOperatorM" + level + "Top", "shortCode", "100000"));
		// The stored operator row keeps the short code from the request.
		assertEquals("100000", succeeded(msisdn, "createOrgOperatorM" + level + "Top").getShortCode());
	}
}
