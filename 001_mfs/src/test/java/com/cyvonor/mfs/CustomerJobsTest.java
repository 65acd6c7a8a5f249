/*
 * Each test gets a fresh customer from customer(), posts one customer-change command for it, loads
 * the stored row by the reply's id through storedRow, and checks reply and row together with
 * assertSucceeded before the fields that are specific to the command. The extra request fields are
 * passed as a fragment that starts with a comma and uses single quotes, for example
 * ",'amount':'10'", which request combines with the msisdn. cnic(msisdn) supplies the CNIC both
 * for the request and for the value expected in the row, so both sides derive the same number.
 */
package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** The identity checks and the changes to a customer, each for a new customer of the stand-in. */
class CustomerJobsTest extends JobTestBase {

	/**
	 * Returns only the reply body; the HTTP status is not checked here.
	 */
	private JsonNode send(String path, String msisdn, String fields) {
		return post(path, request(msisdn, fields)).getBody();
	}

	@Test
	void checkIdentityAndCnicRunsTheIdentityCommand() throws Exception {
		String msisdn = customer();

		// The path and the expected sub-order type differ from the plain identity check below,
		// though both store into CPS_CHECK_IDENTITY_COMM_V2.
		JsonNode reply = send("/checkIdentityAndCnic/async", msisdn, ",'cnicNo':'" + cnic(msisdn) + "'");

		assertThat(reply.path("subOrderType").asText()).isEqualTo("CheckIdentityAndCNIC");
		var row = storedRow("SELECT * FROM CPS_CHECK_IDENTITY_COMM_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("CNIC_NO", cnic(msisdn)).containsEntry("SUB_ORDER_TYPE", "CheckIdentityAndCNIC");
	}

	@Test
	void checkIdentityMatchesMsisdnAndCnic() throws Exception {
		String msisdn = customer();

		JsonNode reply = send("/checkIdentity/async", msisdn, ",'cnicNo':'" + cnic(msisdn) + "'");

		var row = storedRow("SELECT * FROM CPS_CHECK_IDENTITY_COMM_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("MSISDN", msisdn).containsEntry("SUB_ORDER_TYPE", "CheckIdentity");
		// The target name and the Active MPIN status come from the CPS answer for the customer
		// made by customer().
		assertThat(reply.path("targetName").asText()).isEqualTo("Sara Khan");
		assertThat(reply.path("mpinStatus").asText()).isEqualTo("Active");
	}

	@Test
	void changeStatusLegacyChangesTheCustomerStatus() throws Exception {
		String msisdn = customer();

		// oldStatus 03 matches the IDENTITY_STATUS that the identity query test expects for a new
		// customer, and the change moves it to 05.
		JsonNode reply = send("/changeStatusLegacy/async", msisdn, ",'identityStatus':'05','oldStatus':'03','changeReason':'test'");

		var row = storedRow("SELECT * FROM CPS_CUSTOMER_CHANGESTATUS_COMM_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("IDENTITY_STATUS", "05").containsEntry("CHANGE_REASON", "test");
		// The stand-in now refuses money for the inactive customer.
		assertThat(send("/initCustomerDeposit/async", msisdn, ",'amount':'10'").path("resultCode").asText()).isEqualTo("2005");
	}

	@Test
	void migrateTrustLevelIsStoredSentAndAnswered() throws Exception {
		String msisdn = customer();

		// Requests trust level 3, while customers start with trust level 2 in the gateway tests;
		// the stored SUB_ORDER_TYPE is MigrateCustomerViaBIO, not the path name.
		JsonNode reply = send("/migrateCustomerTrustlLevelViaBIO/async", msisdn, ",'trustLevel':'3'");

		var row = storedRow("SELECT * FROM CPS_MIGRATE_CUST_TRUSTLVL_COMM_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("TRUST_LEVEL", "3").containsEntry("SUB_ORDER_TYPE", "MigrateCustomerViaBIO");
	}

	@Test
	void resetMpinIsStoredSentAndAnswered() throws Exception {
		String msisdn = customer();

		// The CNIC is sent along with the msisdn, and the row must hold the same CNIC under
		// SUB_ORDER_TYPE ResetCustomerMPIN.
		JsonNode reply = send("/resetMpin/async", msisdn, ",'cnicNo':'" + cnic(msisdn) + "'");

		var row = storedRow("SELECT * FROM CPS_RESET_MPIN_COMM_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("CNIC_NO", cnic(msisdn)).containsEntry("SUB_ORDER_TYPE", "ResetCustomerMPIN");
	}
}
