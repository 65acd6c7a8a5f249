package com.cyvonor.mfs;

import static com.cyvonor.mfs.CustomerJobsTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * What the jobs rest on when CPS says no: a rejected request, a failed result, a repeated result and
 * a result for a conversation this service never started.
 */
class ResultErrorPathsTest extends JobTestBase {

	/** A legacy result as the stand-in sends it, for the row with this id. */
	static String result(long id, String code, String desc) {
		return "<Result><ResultType>0</ResultType><ResultCode>" + code + "</ResultCode><ResultDesc>" + desc
				+ "</ResultDesc><ConversationID>" + id + "</ConversationID><TransactionID>1</TransactionID>"
				+ "<ResultParameters></ResultParameters></Result>";
	}

	JsonNode migrateRow(String msisdn) {
		return post("/migrateCustomerTrustlLevelViaBIO/find", "{\"msisdn\":\"" + msisdn + "\"}").getBody().get(0);
	}

	@Test
	void rejectedRequestEndsInError() {
		// the stand-in's legacy endpoint cannot read an R5 request and answers ResponseCode 1002
		setting("cpsWebServiceUrl", "http://localhost:" + CPS.getPort() + "/legacy");
		ResponseEntity<JsonNode> reply = post("/customerChangeStatus/async", json("trackingId", "t-rejected", "msisdn", "03450000041",
				"identityStatus", "05"));
		assertEquals("3", reply.getBody().path("status").asText());
		JsonNode row = post("/customerChangeStatus/find", "{\"msisdn\":\"03450000041\"}").getBody().get(0);
		assertEquals("3", row.path("status").asText());
		assertEquals("1002", row.path("responseCode").asText());
	}

	@Test
	void failedResultIsPostedAndItsRepeatIgnored() throws Exception {
		post("/migrateCustomerTrustlLevelViaBIO/async", json("trackingId", "t-failed", "msisdn", "03450000042", "trustLevel", "3"));
		JsonNode posted = apiResult("t-failed");
		assertEquals("3", posted.path("status").asText());
		assertEquals("Receiver invalid, Reason: customer 03450000042 is not registered", posted.path("errorMsg").asText());
		JsonNode row = migrateRow("03450000042");
		assertEquals("2002", row.path("resultCode").asText());

		API_RESULTS.remove("t-failed");
		rest.postForEntity("/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/result", result(row.path("id").asLong(), "2002", "again"),
				String.class);
		Thread.sleep(1000);
		assertEquals("Receiver invalid", migrateRow("03450000042").path("resultDesc").asText());
		assertFalse(API_RESULTS.containsKey("t-failed"));
	}

	@Test
	void resultForAnUnknownConversationIsStoredAsANewRow() throws Exception {
		ResponseEntity<String> ack = rest.postForEntity("/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/result",
				result(987654, "0", "ok"), String.class);
		assertEquals(HttpStatus.OK, ack.getStatusCode());
		JsonNode row = await(() -> {
			for (JsonNode r : post("/migrateCustomerTrustlLevelViaBIO/find", "{}").getBody()) {
				if (r.path("conversationID").asText().equals("987654")) {
					return r;
				}
			}
			return null;
		});
		assertTrue(row.path("msisdn").isMissingNode());
		// no request, so no apiResultUrl to post to
		assertEquals("3", row.path("apiResultStatus").asText());
	}
}
