/*
 * Each test first builds an organisation with its operator through topOrgWithOperator, then posts
 * a job and reads the outcome back with found. found keeps posting the msisdn to a /find path
 * until it gets a row with the expected sub order type and a resultCode. The three tag jobs share
 * one request body and run in the order add, query, remove, so each later job works on the tag the
 * earlier one left.
 */
package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

/** State tags and organisation information, read back through their /find paths. */
class OrgTagAndInfoJobsTest extends OrgJobTestSupport {

	@Test
	void addQueryAndRemoveATag() throws Exception {
		String msisdn = "03211000200";
		// topOrgWithOperator runs while the arguments are evaluated, so the organisation exists
		// before the body is built. One body carries the fields of all three jobs: duration for
		// add, removeReason for remove.
		String tag = org(msisdn, "shortCode", topOrgWithOperator(msisdn), "tagName", "Barred", "duration", "2",
				"durationUnit", "Days", "removeReason", "review");
		for (String job : new String[] { "AddOrgStateTag", "QueryOrgStateTag", "RemoveOrgStateTag" }) {
			// The path is the job name with its first letter lowered, e.g. AddOrgStateTag gives
			// /addOrgStateTag/async.
			postOk("/" + Character.toLowerCase(job.charAt(0)) + job.substring(1) + "/async", tag);
			JsonNode row = found("/orgStateTag/find", msisdn, job);
			assertEquals("0", row.get("resultCode").asText(), job);
			assertEquals("Barred", row.get("tagName").asText());
			if (job.startsWith("Query")) assertFalse(row.get("autoremoveTime").asText().isEmpty()); // added time + 2 days
		}
	}

	@Test
	void queryOrgInfo() throws Exception {
		String msisdn = "03211000210";
		String shortCode = topOrgWithOperator(msisdn);
		postOk("/queryOrgInfo/async", org(msisdn, "shortCode", shortCode));
		JsonNode row = found("/queryOrgInfo/find", msisdn, "QueryOrganizationInfo");
		assertEquals("Test Shop", row.get("organizationName").asText());
		assertEquals("03", row.get("identityStatus").asText());
		assertEquals("76", row.get("trustLevel").asText());
	}

	/** The row of this sub order type that /find returns once its result has been taken. */
	private JsonNode found(String path, String msisdn, String subOrderType) throws InterruptedException {
		return await(() -> {
			JsonNode rows = postOk(path, "{\"msisdn\":\"" + msisdn + "\"}").getBody();
			// Rows without a resultCode are skipped, so a row still waiting for its result is
			// never returned. null is returned while nothing matches, and await then asks again.
			return StreamSupport.stream(rows.spliterator(), false)
					.filter(r -> subOrderType.equals(r.get("subOrderType").asText()) && r.hasNonNull("resultCode")).findFirst().orElse(null);
		});
	}
}
