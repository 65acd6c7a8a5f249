package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Status, trust level, PIN and KYC changes on an organisation created with its operator. */
class OrgStatusJobsTest extends OrgJobTestSupport {

	private static final String ORG = "ChangeOrganizationStatus", OPERATOR = "ChangeOrgOperatorStatus";

	/**
	 * Each route sends its first command; a successful result chains the other one where the code
	 * does: org active → operator, operator suspended/frozen/closed/dormant → org.
	 */
	@ParameterizedTest
	@CsvSource({ "changeOrganizationStatus/active, 03, 03211000100, " + ORG + ", " + OPERATOR,
			"changeOrganizationStatus/suspended, 04, 03211000101, " + OPERATOR + ", " + ORG,
			"changeOrganizationStatus/frozen, 05, 03211000102, " + OPERATOR + ", " + ORG,
			"changeOrganizationStatus/closed, 06, 03211000103, " + OPERATOR + ", " + ORG,
			"changeOrganizationStatus/dormant, 08, 03211000104, " + OPERATOR + ", " + ORG,
			"changeOrgOperatorStatus/active, 03, 03211000105, " + OPERATOR + ",",
			"changeOrgOperatorStatus/suspended, 04, 03211000106, " + OPERATOR + ", " + ORG,
			"changeOrgOperatorStatus/closed, 06, 03211000107, " + OPERATOR + ", " + ORG })
	void statusChangeAndItsChain(String route, String status, String msisdn, String first, String chained) throws Exception {
		String shortCode = topOrgWithOperator(msisdn);
		postOk("/" + route + "/async", org(msisdn, "shortCode", shortCode));

		CpsOrgCommunicator sent = succeeded(msisdn, first);
		assertEquals(status, sent.getIdentityStatus());
		assertEquals("03", sent.getOldStatus());
		if (chained == null) {
			noRow(msisdn, ORG);
		} else {
			assertEquals(status, succeeded(msisdn, chained).getIdentityStatus());
		}
		assertEquals(status, handedOn(msisdn, chained == null ? first : chained).path("identityStatus").asText());
	}

	@ParameterizedTest
	@CsvSource({ "m1, ChangeOrgTrustLevelM1, 77", "m2, ChangeOrgTrustLevelM2, 78" })
	void trustLevel(String level, String subOrderType, String trustLevel) throws Exception {
		String msisdn = "0321100011" + level.charAt(1);
		String shortCode = topOrgWithOperator(msisdn);
		postOk("/changeOrgTrustLevel/" + level + "/async", org(msisdn, "shortCode", shortCode));
		assertEquals(trustLevel, succeeded(msisdn, subOrderType).getTrustLevel()); // jazz trust level of the settings
	}

	/** The operator is the receiver party (it used to be a fixed one no CPS knows); the controller sets the sub order type. */
	@Test
	void resetOperatorPin() throws Exception {
		String shortCode = topOrgWithOperator("03211000120");
		postOk("/resetOrgOperatorPIN/async", org("03211000120", "shortCode", shortCode));
		succeeded("03211000120", "ResetOrgOperatorPIN");
	}

	@Test
	void organisationKycChainsOperatorKyc() throws Exception {
		String shortCode = topOrgWithOperator("03211000130");
		postOk("/updateOrganizationKYC/async", org("03211000130", "shortCode", shortCode, "addressCityCode", "KHI"));
		assertEquals("KHI", succeeded("03211000130", "UpdateOrganizationKYC").getAddressCityCode());
		assertEquals("KHI", succeeded("03211000130", "UpdateOrgOperatorKYC").getAddressCityCode());
	}

	@Test
	void operatorKyc() throws Exception {
		String shortCode = topOrgWithOperator("03211000131");
		postOk("/updateOrgOperatorKYC/async", org("03211000131", "shortCode", shortCode));
		succeeded("03211000131", "UpdateOrgOperatorKYC");
	}
}
