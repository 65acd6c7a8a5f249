/*
 * Tests the IBM JSON gateway and the R5 identity query end to end: each test posts a hand-built
 * IBM request, expects ResultCode 0 and the echoed OriginatorConversationID, and often reads the
 * stored row with CustomerAndOtcJobsTest.row. The fixed PAYER and PAYEE are prepared by
 * customers(), which creates the payee and funds the payer only when creating the payer answers
 * resultCode 0. The identity-query test also points the cpsWebServiceUrl setting at an unreachable
 * address and removes its cached entry before and after that call.
 */
package com.cyvonor.mfs;

import static com.cyvonor.mfs.CustomerAndOtcJobsTest.createCustomer;
import static com.cyvonor.mfs.CustomerAndOtcJobsTest.row;
import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import com.cyvonor.mfs.cpsservice.service.impl.AbstractCacheService;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Job 18, POST /ibm/request: each CommandID the handler dispatches answers with the CPS result of the stand-in
 * (the only start of the result-only paths); an unknown CommandID gets the handler's error reply. Job 17, the R5
 * identity query, with a failing result too, and job 19, the timing probe.
 */
class IbmGatewayAndQueryJobsTest extends JobTestBase {

	/**
	 * Both msisdns are fixed for every test in this class, so customers() may run several times
	 * against the same customers.
	 */
	private static final String PAYER = "03330000201", PAYEE = "03330000202";

	/** Posts an IBM request; {@code transaction} and {@code top} are appended to the Transaction and the top-level object. */
	private JsonNode ibm(String command, String receiver, String params, String transaction, String top) {
		// The JSON is built by concatenation: params goes into the Parameter array and must
		// already be comma-joined param() strings, while transaction and top are either empty or
		// start with a comma. OriginatorConversationID is "ibm-" plus the command, which
		// assertSuccess expects to be echoed; the initiator is always PAYER with
		// SecurityCredential 1234.
		return post("/ibm/request", "{\"Identity\":{\"Caller\":{\"CallerType\":\"2\"},\"Initiator\":{\"IdentifierType\":\"1\","
				+ "\"Identifier\":\"" + PAYER + "\",\"SecurityCredential\":\"1234\"},\"ReceiverParty\":{\"IdentifierType\":\"1\","
				+ "\"Identifier\":\"" + receiver + "\"}},\"Transaction\":{\"CommandID\":\"" + command + "\","
				+ "\"OriginatorConversationID\":\"ibm-" + command + "\",\"Parameters\":{\"Parameter\":[" + params + "]}"
				+ transaction + "},\"KeyOwner\":1" + top + "}").getBody();
	}

	/**
	 * Produces one {"Key":...,"Value":...} object, the shape shared by Parameter and
	 * ReferenceItem.
	 */
	private static String param(String key, String value) {
		return "{\"Key\":\"" + key + "\",\"Value\":\"" + value + "\"}";
	}

	/** The ResultParameters of an IBM reply as a map. */
	private static Map<String, String> resultParameters(JsonNode reply) {
		// A reply without ResultParameters yields an empty map, because path() returns a missing
		// node whose forEach visits nothing; a duplicated key keeps its last value.
		Map<String, String> map = new HashMap<>();
		reply.path("Result").path("ResultParameters").path("ResultParameter")
				.forEach(p -> map.put(p.path("Key").asText(), p.path("Value").asText()));
		return map;
	}

	private static void assertSuccess(JsonNode reply, String command) {
		// as() adds the command and the whole reply to the failure message.
		assertThat(reply.path("Result").path("ResultCode").asText()).as(command + " " + reply).isEqualTo("0");
		assertThat(reply.path("Response").path("OriginatorConversationID").asText()).isEqualTo("ibm-" + command);
	}

	private void customers() {
		// Only when creating the payer answers resultCode 0 are the payee created and the payer
		// given 1000; otherwise both are taken to exist already, so the deposit is not repeated.
		if (createCustomer(this, PAYER, "3333300002011", "Hina Rabbani").path("resultCode").asText().equals("0")) {
			createCustomer(this, PAYEE, "3333300002021", "Imran Nazir");
			post("/initCustomerDeposit/async", "{\"msisdn\":\"" + PAYER + "\",\"userName\":\"" + PAYER + "\",\"amount\":\"1000\"}");
		}
	}

	@Test
	void legacyQueryCommandsAnswerWithTheCpsResult() {
		customers();

		JsonNode balance = ibm("InitTrans_CheckBalance", PAYER, "", "", "");
		assertSuccess(balance, "InitTrans_CheckBalance");
		assertThat(resultParameters(balance)).containsKey("AvailableBalance");

		JsonNode limit = ibm("InitTrans_CheckLimit", PAYER, "", "", "");
		assertSuccess(limit, "InitTrans_CheckLimit");
		// The prefix follows from the trustLevel 2 that createCustomer always sends.
		assertThat(resultParameters(limit).get("LimitInfo")).startsWith("TrustLevel:2;");
		// The reply's ConversationID is used as the row ID, so the two must match, and LIMIT_INFO
		// must equal the LimitInfo parameter exactly.
		assertThat(row(this, "CPS_CHECK_LIMIT_IBM_v2", "ID = :v0", limit.path("Result").path("ConversationID").asLong()))
				.containsEntry("RESULT_CODE", "0").containsEntry("LIMIT_INFO", resultParameters(limit).get("LimitInfo"));

		JsonNode identity = ibm("CheckMSISDNAndCNIC", PAYER,
				param("TargetMSISDN", PAYEE) + "," + param("TargetCNIC", "3333300002021"), "", "");
		assertSuccess(identity, "CheckMSISDNAndCNIC");
		assertThat(resultParameters(identity)).containsEntry("TargetName", "Imran Nazir").containsEntry("MPINStatus", "Active");

		JsonNode cnic = ibm("QueryCNICByMSISDN", PAYER, param("TargetMSISDN", PAYEE), "", "");
		assertSuccess(cnic, "QueryCNICByMSISDN");
		assertThat(resultParameters(cnic)).containsEntry("CNIC", "3333300002021");
		// This row is found by the reply's TransactionID instead, stored as CPS_TRANSACTION_ID.
		assertThat(row(this, "CPS_QUERY_CNIC_BY_MSISDN_V2", "CPS_TRANSACTION_ID = :v0",
				cnic.path("Result").path("TransactionID").asText())).containsEntry("TARGET_MSISDN", PAYEE);
	}

	@Test
	void moneyCommandsAnswerWithTheCpsResult() {
		customers();

		// The receiver identifier and MerchantID are both 100000; the stored RESULT_AMOUNT is the
		// requested 100 formatted as 100.00.
		JsonNode payment = ibm("InitTrans_MerchantPaymentByCustomer", "100000",
				param("Amount", "100") + "," + param("MerchantID", "100000") + "," + param("ReservedField1", "order-7"), "", "");
		assertSuccess(payment, "InitTrans_MerchantPaymentByCustomer");
		String paymentId = payment.path("Result").path("TransactionID").asText();
		assertThat(row(this, "CPS_INTTRAN_MERCHTPAYBYCUST_V2", "CPS_TRANSACTION_ID = :v0", paymentId))
				.containsEntry("RESULT_AMOUNT", "100.00");

		// Confirms the payment by passing its TransactionID as TransID; the Amount reported back
		// is that payment's 100.00.
		JsonNode confirm = ibm("ComfirmTransaction", PAYER, param("TransID", paymentId) + "," + param("IsSuccess", "true"), "", "");
		assertSuccess(confirm, "ComfirmTransaction");
		assertThat(resultParameters(confirm)).containsEntry("Amount", "100.00");

		// The transaction fragment adds ReferenceData, and the reply must carry the Gift item back
		// under Result.ReferenceData.
		JsonNode transfer = ibm("InitTrans_MoneyTransfer(C2C)", PAYEE, param("Amount", "50"),
				",\"ReferenceData\":{\"ReferenceItem\":[" + param("Purpose", "Gift") + "]}", "");
		assertSuccess(transfer, "InitTrans_MoneyTransfer(C2C)");
		assertThat(transfer.path("Result").path("ReferenceData").path("ReferenceItem").get(0).path("Value").asText()).isEqualTo("Gift");
	}

	@Test
	void r5CommandsAnswerWithTheCpsResultAndStoreTheirRows() {
		customers();
		// The identity lookup goes in the top-level ExtendedRequest, not in Transaction, and the
		// same fragment serves two commands.
		String byMsisdn = ",\"ExtendedRequest\":{\"QueryIdentityInformationRequest\":{\"MSISDN\":\"" + PAYEE + "\"}}";

		JsonNode identity = ibm("QueryIdentityInformation", PAYEE, "", "", byMsisdn);
		assertSuccess(identity, "QueryIdentityInformation");
		assertThat(identity.at("/Result/CustomizedResult/QueryIdentityInformationResult/IdentityOwnerName").asText())
				.isEqualTo("Imran Nazir");

		JsonNode v2 = ibm("QueryIdentityInformationV2", PAYEE, "", "", ",\"ExtendedRequest\":{\"QueryIdentityInformationRequestV2\":"
				+ "{\"CNIC\":\"3333300002021\",\"KYCField\":\"[KYC][Personal Info][Gender]\"}}");
		assertSuccess(v2, "QueryIdentityInformationV2");
		// JSON Pointer reads item 0 of IdentityInformation; the requested gender field must answer
		// M, the personInfoGender that createCustomer sends.
		assertThat(v2.at("/Result/CustomizedResult/QueryIdentityInformationResultV2/IdentityData/IdentityInformation/0/KYCValue")
				.asText()).isEqualTo("M");

		JsonNode info = ibm("QueryCustomerInfo", PAYEE, "", "", byMsisdn);
		assertSuccess(info, "QueryCustomerInfo");
		assertThat(info.at("/Result/QueryCustomerInfoResult/CustomerBasicData/PrimaryMSISDN").asText()).isEqualTo(PAYEE);
		assertThat(info.at("/Result/QueryCustomerInfoResult/CustomerBasicData/TrustLevel").asText()).isEqualTo("2");
		assertThat(info.at("/Result/QueryCustomerInfoResult/CredentialData/CredentialItem/0/CredentialType").asText()).isEqualTo("MPIN");
		// The ConversationID arrives as text and is parsed to a Long for binding against
		// CPS_COMMUNICATOR_ID; a non-numeric value would throw NumberFormatException here.
		Object id = Long.valueOf(info.path("Result").path("ConversationID").asText());
		assertThat(row(this, "CPS_SIM_DEVICE_DATA_IBM_v2", "CPS_COMMUNICATOR_ID = :v0", id)).containsEntry("MSISDN", PAYEE);
		assertThat(row(this, "CPS_CREDENTIAL_DATA_IBM_V2", "CPS_COMMUNICATOR_ID = :v0", id)).containsEntry("CREDENTIAL_TYPE", "MPIN");
	}

	@Test
	void unknownCommandIdGetsTheServiceNotFoundReply() {
		// No customers are needed; the expected reply is ResponseCode -1 with ResponseDesc
		// "Service not found".
		JsonNode reply = ibm("NoSuchCommand", PAYER, "", "", "");

		assertThat(reply.path("Response").path("ResponseCode").asText()).isEqualTo("-1");
		assertThat(reply.path("Response").path("ResponseDesc").asText()).isEqualTo("Service not found");
	}

	@Test
	void queryIdentityInformationStoresTheIdentityRowsAndAFailedResult() {
		customers();

		// Calls the R5 query endpoint directly rather than through the IBM gateway, and expects
		// the identity rows linked by CPS_COMMUNICATOR_ID to the reply's id.
		JsonNode found = post("/queryIdentityInformation/async",
				"{\"msisdn\":\"" + PAYER + "\",\"cnicNo\":\"3333300002011\",\"orderType\":\"MFS\"}").getBody();

		assertThat(found.path("resultCode").asText()).isEqualTo("0");
		assertThat(found.path("identityOwnerName").asText()).isEqualTo("Hina Rabbani");
		assertThat(row(this, "CPS_IDENTITY_DATA_IBM_V2", "CPS_COMMUNICATOR_ID = :v0", found.path("id").asLong()))
				.containsEntry("MSISDN", PAYER).containsEntry("IDENTITY_STATUS", "03").containsEntry("MPIN_STATUS", "Active");

		// 03330000299 is never created, so the reply and the stored row must both show resultCode
		// 2002 and status 3.
		JsonNode missing = post("/queryIdentityInformation/async", "{\"msisdn\":\"03330000299\",\"orderType\":\"MFS\"}").getBody();

		assertThat(missing.path("resultCode").asText()).isEqualTo("2002");
		assertThat(missing.path("status").asText()).isEqualTo("3");
		assertThat(row(this, "CPS_QUERYIDENTITY_INFO_IBM_V2", "ID = :v0", missing.path("id").asLong()))
				.containsEntry("RESULT_CODE", "2002").containsEntry("STATUS", "3");

		// CPS cannot be reached: the reply and the row tell of the error.
		setting("cpsWebServiceUrl", "http://localhost:1/r5");
		// The cached copy is dropped so that the value changed just above is the one read for the
		// next call.
		AbstractCacheService.cacheConcurrentHashMap.remove("cpsWebServiceUrl");
		try {
			JsonNode unreachable = post("/queryIdentityInformation/async",
					"{\"msisdn\":\"" + PAYER + "\",\"orderType\":\"MFS\"}").getBody();

			assertThat(unreachable.path("status").asText()).isEqualTo("3");
			assertThat(row(this, "CPS_QUERYIDENTITY_INFO_IBM_V2", "ID = :v0", unreachable.path("id").asLong()))
					.containsEntry("STATUS", "3");
		} finally {
			// Removed again in finally so that later tests do not reuse the cached unreachable
			// URL, even when an assertion above fails.
			AbstractCacheService.cacheConcurrentHashMap.remove("cpsWebServiceUrl");
		}
	}

	@Test
	void timingProbeAnswersWithBothTimings() {
		HttpHeaders headers = new HttpHeaders();
		// The probe is a GET that carries only the APPLICATION-ID header.
		headers.set("APPLICATION-ID", "7");

		String body = rest.exchange("/api/v1/test/test", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();

		// Each timing may hold digits, dots, E and minus, so a value like 1.2E-4 matches; the four
		// colons separate the v1 part from the v2 part.
		assertThat(body).matches("v1:[0-9.E-]+::::v2:[0-9.E-]+");
	}
}
