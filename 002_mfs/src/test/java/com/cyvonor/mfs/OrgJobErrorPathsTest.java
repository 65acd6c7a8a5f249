package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cpsservice.client.constant.Status;

import org.junit.jupiter.api.Test;

/** A refused request, a failed result that stops the chain, and an organisation CPS does not know. */
class OrgJobErrorPathsTest extends OrgJobTestSupport {

	/** The legacy endpoint cannot read an R5 request and refuses it (ResponseCode 1002). */
	@Test
	void cpsRefusalEndsTheJobWithoutAResult() throws Exception {
		setting("cpsWebServiceUrl", "http://localhost:" + CPS.getPort() + "/legacy");
		assertFalse(post("/createM0TopOrg/async", org("03211000300", "subOrderType", "createM0TopOrg")).getStatusCode()
				.is2xxSuccessful());

		CpsOrgCommunicator row = done("03211000300", "createM0TopOrg");
		assertEquals(Status.ERROR.codeStr(), row.getStatus());
		assertEquals("1002", row.getResponseCode());
		assertNull(row.getResultCode());
		noRow("03211000300", "createOrgOperatorM0Top");
	}

	/** Closing an operator the organisation does not have fails, so the organisation is not closed. */
	@Test
	void failedResultStopsTheChain() throws Exception {
		String shortCode = topOrgWithOperator("03211000310");
		postOk("/changeOrganizationStatus/closed/async", org("03211000311", "shortCode", shortCode));

		CpsOrgCommunicator row = done("03211000311", "ChangeOrgOperatorStatus");
		assertEquals(Status.ERROR.codeStr(), row.getStatus());
		assertEquals("2002", row.getResultCode());
		assertEquals("2002", handedOn("03211000311", "ChangeOrgOperatorStatus").path("resultCode").asText());
		noRow("03211000311", "ChangeOrganizationStatus");
	}

	@Test
	void childOfAnUnknownOrganisation() throws Exception {
		postOk("/createM2ChildOrg/async", org("03211000320", "subOrderType", "createM2ChildOrg", "parentShortCode", "999999"));

		CpsOrgCommunicator row = done("03211000320", "createM2ChildOrg");
		assertEquals(Status.ERROR.codeStr(), row.getStatus());
		assertEquals("2002", row.getResultCode());
		noRow("03211000320", "createOrgOperatorM2Child");
	}
}
