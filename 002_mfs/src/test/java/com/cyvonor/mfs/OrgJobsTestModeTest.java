package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cpsservice.client.constant.Status;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** With isTest on (own context and database) the cps.test counterpart answers instead of CPS. */
@TestPropertySource(properties = { "isTest=true", "spring.datasource.url=jdbc:h2:mem:cpsmfssync-testmode;DB_CLOSE_DELAY=-1;QUERY_CACHE_SIZE=0" })
class OrgJobsTestModeTest extends OrgJobTestSupport {

	@Test
	void m1TopOrgIsAnsweredByTheTestService() throws Exception {
		assertFalse(post("/createM1TopOrg/async", org("03211000400", "subOrderType", "createM1TopOrg")).getStatusCode()
				.is2xxSuccessful());

		CpsOrgCommunicator row = done("03211000400", "createM1TopOrg");
		assertEquals(Status.ERROR.codeStr(), row.getStatus());
		// the canned reply of CreateM0TopOrgHttpTestService; the stand-in never answers so
		assertEquals("10", row.getResponseCode());
		assertEquals("Request message structure is invalid.", row.getResponseDesc());
	}
}
