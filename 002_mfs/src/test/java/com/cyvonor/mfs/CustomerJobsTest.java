/*
 * Drives each customer job through its async endpoint against the in-process CPS stub from
 * JobTestBase, then checks the outcome in up to three places: the immediate reply, the body posted
 * back to the apiResultUrl server (found by trackingId) and the row the job's find endpoint
 * returns. Most tests first create the customer through createCustomerViaBIO, because the stub
 * only knows customers once they are created. Each test uses its own MSISDN, so a find lists
 * exactly one row per job.
 */
package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The customer jobs (check balance, create via BIO, register, trust level, KYC, MSISDN, status,
 * rule profile): each reaches the stand-in, and the stand-in's result updates the stored row and is
 * returned (isWaitForCpsResult Y) or posted to the request's apiResultUrl.
 */
class CustomerJobsTest extends JobTestBase {

	/** A job request: the caller fields every job takes, then the given name/value pairs. */
	static String json(String... pairs) {
		// The JSON is built by plain concatenation, so values must not contain quotes or
		// backslashes; apiResultUrl points at JobTestBase's local server, which is how apiResult
		// later sees the posted result.
		StringBuilder s = new StringBuilder("{\"orderType\":\"test\",\"userName\":\"03450000000\",\"userPin\":\"1234\","
				+ "\"thirdPartyId\":\"cps-sync\",\"password\":\"pw\",\"channelCode\":\"1\",\"callerType\":\"2\","
				+ "\"apiResultUrl\":\"" + API_RESULT_URL + "\"");
		// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key; json("msisdn", "1") ends with ,"msisdn":"1"} before the closing brace.
		for (int i = 0; i < pairs.length; i += 2) {
			s.append(",\"").append(pairs[i]).append("\":\"").append(pairs[i + 1]).append('"');
		}
		return s.append('}').toString();
	}

	/** Creates a customer through the createCustomerViaBIO job and returns the posted result. */
	static JsonNode createCustomer(JobTestBase test, String msisdn) throws InterruptedException {
		// The trackingId is derived from the MSISDN so apiResult can wait for this exact creation;
		// the CNIC is "3" plus the MSISDN, so 03450000011 gives 303450000011.
		test.post("/createCustomerViaBIO/async", json("trackingId", "create-" + msisdn, "msisdn", msisdn, "cnicNo", "3" + msisdn,
				"identityOwnerName", "Ali Raza", "trustLevel", "2", "customerType", "1002", "gender", "Male"));
		// Blocks for up to 10 s until the result arrives, so the job a test runs next meets a
		// customer the stub already holds.
		return apiResult("create-" + msisdn);
	}

	/** The single row the job's find endpoint lists for this MSISDN. */
	JsonNode found(String job, String msisdn) {
		// Only the MSISDN is sent as the filter, so the size check below fails if any other row
		// for this job has the same MSISDN.
		ResponseEntity<JsonNode> rows = post("/" + job + "/find", "{\"msisdn\":\"" + msisdn + "\"}");
		assertEquals(HttpStatus.OK, rows.getStatusCode());
		assertEquals(1, rows.getBody().size(), rows.getBody().toString());
		return rows.getBody().get(0);
	}

	@Test
	void checkBalanceAnswersAtOnceAndPostsTheBalance() throws Exception {
		createCustomer(this, "03450000011");
		ResponseEntity<JsonNode> reply = post("/checkBalance/async", json("trackingId", "t-balance", "msisdn", "03450000011",
				"receiverIdentifierType", "1"));
		assertEquals(HttpStatus.OK, reply.getStatusCode());
		// Only responseCode is checked on the reply; the balance is read from the posted result
		// and from the stored row.
		assertEquals("0", reply.getBody().path("responseCode").asText());

		JsonNode posted = apiResult("t-balance");
		assertEquals("0.00", posted.path("availableBalance").asText());
		JsonNode row = found("checkBalance", "03450000011");
		assertEquals("0.00", row.path("availableBalance").asText());
		// The receiverIdentifierType from the request is kept on the stored row.
		assertEquals("1", row.path("receiverIdentifierType").asText());
	}

	@Test
	void createCustomerViaBioPostsTheNewCustomer() throws Exception {
		JsonNode posted = createCustomer(this, "03450000012");
		assertEquals("0", posted.path("resultCode").asText());
		assertEquals("Ali Raza", posted.path("identityOwnerName").asText());
		JsonNode row = found("createCustomerViaBIO", "03450000012");
		assertEquals("1", row.path("status").asText());
		assertEquals("0", row.path("resultCode").asText());
	}

	@Test
	void registerCustomerWaitsForTheResult() throws Exception {
		// With isWaitForCpsResult Y the reply itself carries the final status, so no apiResult
		// wait is needed; the customer is not created first because this job registers it.
		ResponseEntity<JsonNode> reply = post("/registerCustomer/async", json("trackingId", "t-register", "msisdn", "03450000013",
				"cnicNo", "3450000000013", "identityOwnerName", "Sara Khan", "trustLevel", "2", "customerType", "1002",
				"isWaitForCpsResult", "Y"));
		assertEquals("1", reply.getBody().path("status").asText());
		JsonNode row = found("registerCustomer", "03450000013");
		assertEquals("0", row.path("resultCode").asText());
		// The request sends no productId, so this value is filled in by the service or by the CPS
		// reply.
		assertEquals("10000009", row.path("productId").asText());
	}

	@Test
	void migrateTrustLevelPostsTheResult() throws Exception {
		createCustomer(this, "03450000014");
		// The reply is ignored; only the posted result and the stored row are checked.
		post("/migrateCustomerTrustlLevelViaBIO/async", json("trackingId", "t-migrate", "msisdn", "03450000014", "trustLevel", "3"));
		assertEquals("0", apiResult("t-migrate").path("resultCode").asText());
		JsonNode row = found("migrateCustomerTrustlLevelViaBIO", "03450000014");
		assertEquals("1", row.path("status").asText());
		// The row keeps the requested trust level 3, not the 2 the customer was created with.
		assertEquals("3", row.path("trustLevel").asText());
	}

	@Test
	void modifyKycSendsTheGuardian() throws Exception {
		createCustomer(this, "03450000015");
		ResponseEntity<JsonNode> reply = post("/modifyCustExtensibleKYC/async", json("trackingId", "t-kyc", "msisdn", "03450000015",
				"kinGaurdianName", "Omar Khan", "kinGaurdianMsisdn", "03450000099", "kinGaurdianCnic", "3450000000099"));
		// The guardian name must appear as a Value element in the SOAP XML that the reply echoes
		// back as requestXml.
		assertTrue(reply.getBody().path("requestXml").asText().contains("<Value>Omar Khan</Value>"));
		assertEquals("0", apiResult("t-kyc").path("resultCode").asText());
		assertEquals("1", found("modifyCustExtensibleKYC", "03450000015").path("status").asText());
	}

	@Test
	void changeMsisdnPostsTheResult() throws Exception {
		createCustomer(this, "03450000016");
		post("/changeCustomerMSISDN/async", json("trackingId", "t-msisdn", "msisdn", "03450000016", "newMsisdn", "03450000017"));
		// The result is found by trackingId, not by MSISDN, so it arrives even though the
		// customer's number has changed.
		JsonNode posted = apiResult("t-msisdn");
		assertEquals("1", posted.path("status").asText());
		assertEquals("03450000017", posted.path("newMsisdn").asText());
	}

	@Test
	void changeStatusPostsTheOldStatus() throws Exception {
		createCustomer(this, "03450000018");
		post("/customerChangeStatus/async", json("trackingId", "t-status", "msisdn", "03450000018", "identityStatus", "05"));
		// oldStatus reports the status the customer held after creation, before the requested 05
		// was applied.
		assertEquals("03", apiResult("t-status").path("oldStatus").asText());
		JsonNode row = found("customerChangeStatus", "03450000018");
		assertEquals("1", row.path("status").asText());
		assertEquals("05", row.path("identityStatus").asText());
	}

	@Test
	void changeRuleProfileSendsTheMappedProfile() throws Exception {
		createCustomer(this, "03450000019");
		// Only trustLevel is sent; the service maps it to the rule profile, and for trust level 3
		// the posted result carries 1012.
		post("/changeCustRuleProfile/async", json("trackingId", "t-rule", "msisdn", "03450000019", "trustLevel", "3"));
		JsonNode posted = apiResult("t-rule");
		assertEquals("1", posted.path("status").asText());
		assertEquals("1012", posted.path("identityRuleProfileId").asText());
	}
}
