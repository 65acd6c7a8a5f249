package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvonor.mfs.cps.model.CpsOrgCommunicator;
import com.cyvonor.mfs.cps.repository.CpsOrgCommunicatorRepository;
import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

/** Helpers of the organisation and operator job tests (MSISDNs 0321xxxxxxx). */
abstract class OrgJobTestSupport extends JobTestBase {

	@Autowired
	CpsOrgCommunicatorRepository orgRepository;

	/**
	 * An organisation or operator request with this MSISDN (also its user name and CNIC, and in its trackingId)
	 * and every field the create jobs require; results go to API_RESULT_URL. Pairs override or add fields.
	 */
	static String org(String msisdn, String... pairs) {
		Map<String, String> body = new LinkedHashMap<>();
		String[] base = { "msisdn", msisdn, "userName", msisdn, "cnicNo", "42101" + msisdn.substring(3), "orderType", "org",
				"customerType", "1002", "organizationName", "Test Shop",
				"personalbusinessIdentityOwnerName", "Ali Khan", "personalGender", "Male", "personalFatherHusbandsName", "Khan",
				"personalDateOfBirth", "19900101", "personalPlaceOfBirth", "Lahore", "personalMotherMaidenName", "Bibi",
				"personalPermanentAddress", "1 Mall Road", "businessInformation", "Retail", "businessNtn", "1234567",
				"businessMailingAddress", "1 Mall Road", "businessPermanentAddress", "1 Mall Road", "businessMonthlyIncome", "50000",
				"businessMajorBuyer", "public", "businessMerchantCategoryCode", "5411", "addressMailAddress", "1 Mall Road",
				"addressCityCode", "LHR", "contactPreferredNotificationReceivingEmail", "shop@test.pk", "taxProvince", "Punjab",
				"idexpiryDate", "20301231", "incomeTypeCode", "01", "incomeTypeDetail", "salary", "kinName", "Sara",
				"kinCnic", "4210100000099", "kinRelationship", "sister", "knowMorePurposeOfAccount", "business",
				"knowMoreOtherAccountDetails", "none", "thirdPartyId", "tp", "password", "pw", "trackingId", "org-" + msisdn,
				"apiResultUrl", API_RESULT_URL };
		for (String[] kv : new String[][] { base, pairs }) {
			for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
		}
		try {
			return new ObjectMapper().writeValueAsString(body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	ResponseEntity<JsonNode> postOk(String path, String json) {
		ResponseEntity<JsonNode> reply = post(path, json);
		assertTrue(reply.getStatusCode().is2xxSuccessful(), path + " -> " + reply);
		return reply;
	}

	/** The row of this MSISDN and sub order type, once its result has been taken (status no longer pending). */
	CpsOrgCommunicator done(String msisdn, String subOrderType) throws InterruptedException {
		return await(() -> row(msisdn, subOrderType).filter(r -> !Status.PENDING.codeStr().equals(r.getStatus())).orElse(null));
	}

	/** The result of this sub order type that the service posted to the request's apiResultUrl. */
	static JsonNode handedOn(String msisdn, String subOrderType) throws InterruptedException {
		return await(() -> Optional.ofNullable(API_RESULTS.get("org-" + msisdn))
				.filter(r -> subOrderType.equals(r.path("subOrderType").asText())).orElse(null));
	}

	/** As done(), and the result was a success. */
	CpsOrgCommunicator succeeded(String msisdn, String subOrderType) throws InterruptedException {
		CpsOrgCommunicator row = done(msisdn, subOrderType);
		assertEquals("0", row.getResultCode(), row.getResultDesc());
		assertEquals(Status.SUCCESS.codeStr(), row.getStatus());
		return row;
	}

	/** No row of this sub order type appears for the MSISDN (the chain stopped). */
	void noRow(String msisdn, String subOrderType) throws InterruptedException {
		Thread.sleep(1500);
		assertTrue(row(msisdn, subOrderType).isEmpty(), subOrderType + " was sent for " + msisdn);
	}

	/** Creates an M0 top organisation with its operator (this MSISDN) and returns the short code. */
	String topOrgWithOperator(String msisdn) throws InterruptedException {
		postOk("/createM0TopOrg/async", org(msisdn, "subOrderType", "createM0TopOrg"));
		return succeeded(msisdn, "createOrgOperatorM0Top").getShortCode();
	}

	private Optional<CpsOrgCommunicator> row(String msisdn, String subOrderType) {
		return orgRepository.findAll().stream()
				.filter(r -> msisdn.equals(r.getMsisdn()) && subOrderType.equals(r.getSubOrderType())).findFirst();
	}
}
