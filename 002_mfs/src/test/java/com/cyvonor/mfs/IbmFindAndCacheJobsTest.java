/*
 * Exercises the IBM JSON gateway end to end: each request is built as Identity/Transaction JSON
 * and posted to the versioned ibm/request path. The reply's Result is checked for result code 0,
 * the echoed OriginatorConversationID and the values the stub returned, and some answers are
 * cross-checked against the row stored under the reply's ConversationID. The class also reads rows
 * back through the find endpoints, moves a settings value through the cache view, refresh and
 * clear endpoints, and checks the replies to an unknown CommandID and to a result no request asked
 * for. The three customers are created once, guarded by a static flag, because several tests need
 * them.
 */
package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvonor.mfs.cache.service.impl.AbstractCacheService;
import com.cyvonor.mfs.cps.model.ConfigurationProperties;
import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.model.CpsQuerycustomerInfoIbm;
import com.cyvonor.mfs.cps.repository.CPSCheckBalanceCommunicatorRepository;
import com.cyvonor.mfs.cps.repository.CpsQueryCnicByMsisdnIbmRepository;
import com.cyvonor.mfs.cps.repository.CpsQuerycustomerInfoIbmRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Jobs 14-16: the IBM gateway (v1, and v2 where its path differs) answers each CommandID with the
 * stand-in's result, the FindController finds return the stored rows, and the settings cache is
 * shown, refreshed and cleared; plus an unknown CommandID and a result nobody asked for.
 */
class IbmFindAndCacheJobsTest extends JobTestBase {

	/**
	 * PAYER is the initiator of every gateway request; TARGET and TARGET_CNIC must match the
	 * customer created in customers(), since several commands look that customer up at the stub.
	 */
	private static final String PAYER = "03120000001", TARGET = "03120000002", TARGET_CNIC = "3520100000002";

	/**
	 * Static so the flag survives JUnit creating a new instance for each test; it is set right
	 * after the posts, whose results are not awaited.
	 */
	private static boolean customersCreated;

	@Autowired
	CPSCheckBalanceCommunicatorRepository checkBalanceRepository;

	@Autowired
	CpsQueryCnicByMsisdnIbmRepository queryCnicRepository;

	@Autowired
	CpsQuerycustomerInfoIbmRepository customerInfoRepository;

	/** The stand-in knows customers only once they were created; the creation's own result is not awaited. */
	private void customers() {
		if (!customersCreated) {
			customer(PAYER, "3520100000001", "Sana Qureshi");
			customer(TARGET, TARGET_CNIC, "Bilal Ahmed");
			// The third customer is used only by findsReturnTheStoredRows, which changes its
			// MSISDN.
			customer("03120000003", "3520100000003", "Asma Javed");
			customersCreated = true;
		}
	}

	private void customer(String msisdn, String cnic, String name) {
		// No trackingId or apiResultUrl is sent, so there is nothing to wait on and the later
		// queries rely on the creation having finished.
		post("/createCustomerViaBIO/async", "{\"msisdn\":\"" + msisdn + "\",\"cnicNo\":\"" + cnic + "\",\"identityOwnerName\":\""
				+ name + "\",\"permananetAddress\":\"Lahore\",\"gender\":\"Male\",\"trustLevel\":\"2\",\"customerType\":\"1\","
				+ "\"userName\":\"" + msisdn + "\",\"userPin\":\"1234\",\"channelCode\":\"1\",\"orderType\":\"MFS\"}");
	}

	/** Posts an IBM request to /api/{version}/cpsmfs/ibm/request; {@code top} is appended to the top-level object. */
	private JsonNode ibm(String version, String command, String receiver, String params, String top) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("APPLICATION-ID", "1");
		// The OriginatorConversationID is "ibm-" plus version plus command, e.g.
		// ibm-v1InitTrans_CheckBalance, which assertSuccess expects echoed back; params are
		// appended after the fixed ChannelCode entry, so each must start with a comma, as param()
		// output does.
		String body = "{\"Identity\":{\"Caller\":{\"CallerType\":\"2\"},\"Initiator\":{\"IdentifierType\":\"1\",\"Identifier\":\""
				+ PAYER + "\",\"SecurityCredential\":\"1234\"},\"ReceiverParty\":{\"IdentifierType\":\"1\",\"Identifier\":\""
				+ receiver + "\"}},\"Transaction\":{\"CommandID\":\"" + command + "\",\"OriginatorConversationID\":\"ibm-"
				+ version + command + "\",\"Parameters\":{\"Parameter\":[{\"Key\":\"ChannelCode\",\"Value\":\"1\"}" + params + "]}},\"KeyOwner\":1"
				+ top + "}";
		// Only the body is returned and the HTTP status is not checked, so a failure shows up as
		// missing Result fields.
		return rest.postForEntity("/api/" + version + "/cpsmfs/ibm/request", new HttpEntity<>(body, headers), JsonNode.class)
				.getBody();
	}

	private static String param(String key, String value) {
		// param("TargetMSISDN", "03120000002") gives
		// ,{"Key":"TargetMSISDN","Value":"03120000002"}.
		return ",{\"Key\":\"" + key + "\",\"Value\":\"" + value + "\"}";
	}

	private static String byMsisdn(String msisdn) {
		// Passed as top, so ExtendedRequest becomes a sibling of Identity and Transaction in the
		// request object.
		return ",\"ExtendedRequest\":{\"QueryIdentityInformationRequest\":{\"MSISDN\":\"" + msisdn + "\"}}";
	}

	private static Map<String, String> resultParameters(JsonNode reply) {
		Map<String, String> map = new HashMap<>();
		// A missing list path yields a node with no elements, so the map stays empty; a repeated
		// Key keeps its last value.
		reply.at("/Result/ResultParameters/ResultParameter").forEach(p -> map.put(p.path("Key").asText(), p.path("Value").asText()));
		return map;
	}

	/** The reply carries the stand-in's result code 0 for this request, and returns the stored row id. */
	private static long assertSuccess(JsonNode reply, String version, String command) {
		// The whole reply is the failure message, so an error Response that has no Result shows up
		// in full.
		assertEquals("0", reply.at("/Result/ResultCode").asText(), reply.toString());
		assertEquals("ibm-" + version + command, reply.at("/Result/OriginatorConversationID").asText());
		// A missing ConversationID reads as 0, and the caller's findById(...).get() then throws
		// instead of loading a row.
		return reply.at("/Result/ConversationID").asLong();
	}

	/**
	 * A bodiless entity carrying only the APPLICATION-ID header, for the cache GET endpoints.
	 */
	private HttpEntity<Void> applicationId() {
		HttpHeaders headers = new HttpHeaders();
		headers.set("APPLICATION-ID", "1");
		return new HttpEntity<>(headers);
	}

	@Test
	void ibmGatewayAnswersEachCommandWithTheCpsResult() {
		customers();

		JsonNode balance = ibm("v1", "InitTrans_CheckBalance", PAYER, "", "");
		CpsCheckBalanceCommunicator balanceRow = checkBalanceRepository.findById(assertSuccess(balance, "v1", "InitTrans_CheckBalance")).get();
		assertEquals("0.00", resultParameters(balance).get("AvailableBalance"));
		assertEquals(PAYER, balanceRow.getMsisdn());
		// The stored row keeps the initiator's MSISDN but no CNIC or device IMEI, since the
		// request sends neither.
		assertNull(balanceRow.getCnicNo());
		assertNull(balanceRow.getDeviceImei());

		JsonNode limit = ibm("v1", "InitTrans_CheckLimit", PAYER, "", "");
		assertSuccess(limit, "v1", "InitTrans_CheckLimit");
		// LimitInfo packs trust level and balance into one semicolon-separated string; trust level
		// 2 is the one customers() creates with.
		assertEquals("TrustLevel:2;AvailableBalance:0.00", resultParameters(limit).get("LimitInfo"));

		// The MSISDN and CNIC pair matches the customer created for TARGET, whose name and MPIN
		// status come back.
		JsonNode check = ibm("v1", "CheckMSISDNAndCNIC", PAYER, param("TargetMSISDN", TARGET) + param("TargetCNIC", TARGET_CNIC), "");
		assertSuccess(check, "v1", "CheckMSISDNAndCNIC");
		assertEquals("Bilal Ahmed", resultParameters(check).get("TargetName"));
		assertEquals("Active", resultParameters(check).get("MPINStatus"));

		JsonNode cnic = ibm("v1", "QueryCNICByMSISDN", PAYER, param("TargetMSISDN", TARGET), "");
		// Checked twice: on the stored row, loaded by the reply's ConversationID, and in the
		// reply's CNIC parameter.
		assertEquals(TARGET_CNIC, queryCnicRepository.findById(assertSuccess(cnic, "v1", "QueryCNICByMSISDN")).get().getTargetCnic());
		assertEquals(TARGET_CNIC, resultParameters(cnic).get("CNIC"));

		// This command's answer sits under CustomizedResult rather than ResultParameters, so it is
		// read by JSON pointer.
		JsonNode identity = ibm("v1", "QueryIdentityInformation", TARGET, "", byMsisdn(TARGET));
		assertSuccess(identity, "v1", "QueryIdentityInformation");
		JsonNode identityResult = identity.at("/Result/CustomizedResult/QueryIdentityInformationResult");
		assertEquals("Bilal Ahmed", identityResult.path("IdentityOwnerName").asText());
		assertEquals(TARGET, identityResult.at("/IdentityData/IdentityInformation/0/MSISDN").asText());

		// Queries by CNIC for one KYC field path; the gender Male given at creation comes back as
		// M.
		JsonNode identityV2 = ibm("v1", "QueryIdentityInformationV2", TARGET, "", ",\"ExtendedRequest\":{"
				+ "\"QueryIdentityInformationRequestV2\":{\"CNIC\":\"" + TARGET_CNIC + "\",\"KYCField\":\"[KYC][Personal Info][Gender]\"}}");
		assertSuccess(identityV2, "v1", "QueryIdentityInformationV2");
		assertEquals("M", identityV2.at("/Result/CustomizedResult/QueryIdentityInformationResultV2/IdentityData/IdentityInformation/0/KYCValue")
				.asText());

		// QueryCustomerInfo answers with nested data blocks instead of parameters; 03 is the
		// identity status the customer holds after creation.
		JsonNode info = ibm("v1", "QueryCustomerInfo", TARGET, "", "");
		assertSuccess(info, "v1", "QueryCustomerInfo");
		assertEquals(TARGET, info.at("/Result/QueryCustomerInfoResult/CustomerBasicData/PrimaryMSISDN").asText());
		assertEquals("03", info.at("/Result/QueryCustomerInfoResult/CustomerBasicData/IdentityStatus").asText());
		assertEquals("MPIN", info.at("/Result/QueryCustomerInfoResult/CredentialData/CredentialItem/0/CredentialType").asText());
		// v2 reads the lists back the same way, each of its own query only
		JsonNode infoV2 = ibm("v2", "QueryCustomerInfo", TARGET, "", "");
		// size() of a missing path is 0, so these checks also fail when a list is absent from the
		// reply.
		assertEquals(1, infoV2.at("/Result/QueryCustomerInfoResult/SIMDeviceData/SIMDeviceItem").size(), infoV2.toString());
		assertEquals(1, infoV2.at("/Result/QueryCustomerInfoResult/CredentialData/CredentialItem").size(), infoV2.toString());

		// v2 differs only in its check-balance service
		JsonNode balanceV2 = ibm("v2", "InitTrans_CheckBalance", TARGET, "", "");
		// The echoed id now starts with ibm-v2, so it cannot be confused with the v1 call's.
		assertSuccess(balanceV2, "v2", "InitTrans_CheckBalance");
		assertEquals("0.00", resultParameters(balanceV2).get("AvailableBalance"));
	}

	@Test
	void findsReturnTheStoredRows() {
		customers();
		long id = assertSuccess(ibm("v1", "QueryIdentityInformation", PAYER, "", byMsisdn(PAYER)), "v1", "QueryIdentityInformation");
		// The second query, for TARGET, stores a row that the find by PAYER must not return.
		ibm("v1", "QueryIdentityInformation", TARGET, "", byMsisdn(TARGET));

		JsonNode found = post("/CpsQueryIdentityInfoCommunicator/find", "{\"msisdn\":\"" + PAYER + "\"}").getBody();
		assertEquals(1, found.size(), found.toString());
		assertEquals(PAYER, found.at("/0/cpsIdentityDataDTOList/0/msisdn").asText());

		// The id taken from the first reply's ConversationID selects exactly PAYER's query row.
		JsonNode byId = post("/CpsQueryIdentityInfoCommunicator/findByIdTidOrderType", "{\"id\":" + id + "}").getBody();
		assertEquals("Sana Qureshi", byId.at("/0/identityOwnerName").asText(), byId.toString());
		assertEquals("03", byId.at("/0/cpsIdentityDataDTOList/0/identityStatus").asText());

		// Sent without trackingId or apiResultUrl and not awaited; the find right after it reads
		// the row this request stored.
		post("/changeCustomerMSISDN/async", "{\"msisdn\":\"03120000003\",\"newMsisdn\":\"03120000004\",\"orderType\":\"MFS\"}");
		JsonNode changes = post("/cpsCustomerChangeMsisdnCommunicator/find", "{\"msisdn\":\"03120000003\"}").getBody();
		assertEquals("03120000004", changes.at("/0/newMsisdn").asText(), changes.toString());
	}

	@Test
	void cacheIsShownRefreshedAndCleared() {
		String key = "queueCapacity"; // read once at start, so nothing puts it back behind the test's back
		// The view serves the cached map, so this is the value loaded before the table is changed
		// below.
		assertEquals("500", rest.getForObject("/api/v1/cpsmfs/cache/view", JsonNode.class).path(key).asText());
		ConfigurationProperties row = configurationPropertiesRepository.findByKey(key);
		row.setValue("501");
		configurationPropertiesRepository.save(row);
		// Still 500: saving the row leaves the cached copy alone, unlike JobTestBase.setting,
		// which also removes the key.
		assertEquals("500", rest.getForObject("/api/v1/cpsmfs/cache/view", JsonNode.class).path(key).asText());

		ResponseEntity<JsonNode> refreshed = rest.exchange("/api/v1/cpsmfs/cache/refresh", HttpMethod.GET, applicationId(), JsonNode.class);
		// refresh reloads from the table and returns the new map, so the saved 501 shows up.
		assertEquals("501", refreshed.getBody().path(key).asText());

		// A copy taken before clearing, because clearcache empties the shared static map that
		// every test reads through the service.
		Map<String, String> cached = new HashMap<>(AbstractCacheService.cacheConcurrentHashMap);
		assertEquals(1L, rest.exchange("/api/v1/cpsmfs/clearcache", HttpMethod.GET, applicationId(), Long.class).getBody());
		// After clearing, the view lacks the key altogether rather than showing an empty value.
		assertFalse(rest.getForObject("/api/v1/cpsmfs/cache/view", JsonNode.class).has(key));
		AbstractCacheService.cacheConcurrentHashMap.putAll(cached); // the start-up values the other tests see
		// Puts 500 back in the table and drops the key from the restored map, so the next read
		// loads it from the table.
		setting(key, "500");
	}

	@Test
	void unknownCommandIdAndUnknownConversationId() throws Exception {
		// Both gateway versions must reject the command the same way.
		for (String version : new String[] { "v1", "v2" }) {
			JsonNode reply = ibm(version, "NoSuchCommand", PAYER, "", "");
			// An unknown command gets a Response element with code -2 instead of a Result, and
			// still echoes the OriginatorConversationID.
			assertEquals("-2", reply.at("/Response/ResponseCode").asText(), reply.toString());
			assertEquals("Unknown CommandID NoSuchCommand", reply.at("/Response/ResponseDesc").asText());
			assertEquals("ibm-" + version + "NoSuchCommand", reply.at("/Response/OriginatorConversationID").asText());
		}

		// Posted straight to the result callback as bare XML carrying only a header ConversationID
		// and the body's result fields; only a 2xx acknowledgement is required.
		ResponseEntity<String> ack = rest.postForEntity("/api/v1/cpsmfs/queryCustomerInfo/result",
				"<api:Result xmlns:api=\"urn:a\" xmlns:res=\"urn:r\"><res:Header><res:ConversationID>987651</res:ConversationID>"
						+ "</res:Header><res:Body><res:ResultType>0</res:ResultType><res:ResultCode>0</res:ResultCode>"
						+ "<res:ResultDesc>ok</res:ResultDesc></res:Body></api:Result>", String.class);
		assertTrue(ack.getStatusCode().is2xxSuccessful());
		// no request row has that id, so the result is stored as a row of its own, with no customer
		CpsQuerycustomerInfoIbm row = await(() -> customerInfoRepository.findAll().stream().filter(r -> r.getMsisdn() == null)
				.findFirst().orElse(null));
		assertEquals("0", row.getResultCode());
	}
}
