package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * How the legacy jobs record what goes wrong: a request CPS refuses, a failed CPS result, a result for a
 * ConversationID the service never sent, and a request its validator refuses.
 */
class LegacyErrorPathsTest extends JobTestBase {

	@Test
	void aRequestCpsRefusesIsStoredAndAnsweredAsAnError() throws Exception {
		// CallerType goes into the request XML as it is, so "2&" makes it unreadable and the stand-in answers 1002.
		JsonNode reply = post("/resetMpin/async", request(customer(), ",'callerType':'2&'")).getBody();

		assertThat(reply.path("status").asText()).isEqualTo("3");
		assertThat(reply.path("isSuccessful").asText()).isEqualTo("N");
		assertThat(reply.path("responseCode").asText()).isEqualTo("201");
		assertThat(reply.path("errorMsg").asText()).startsWith("Parameter missing or data type error");
		assertThat(storedRow("SELECT * FROM CPS_RESET_MPIN_COMM_V2 WHERE ID = :v", reply.path("id").asLong()))
				.containsEntry("STATUS", "3").containsEntry("IS_SUCCESSFUL", "N").containsEntry("RESPONSE_CODE", "201")
				.containsEntry("ERROR_MSG", reply.path("errorMsg").asText()).containsEntry("RESULT_CODE", null);
	}

	@Test
	void aFailedResultIsStoredAndAnsweredAsAnError() throws Exception {
		String msisdn = customer();

		JsonNode reply = post("/initCustomerWithdraw/async", request(msisdn, ",'amount':'50'")).getBody();

		String error = "Balance insufficient, Reason: " + msisdn + " has 0.00, needs 50.00";
		assertThat(reply.path("status").asText()).isEqualTo("3");
		assertThat(reply.path("isSuccessful").asText()).isEqualTo("N");
		assertThat(reply.path("resultCode").asText()).isEqualTo("2006");
		assertThat(reply.path("errorMsg").asText()).isEqualTo(error);
		assertThat(storedRow("SELECT * FROM CPS_INIT_CUSTOMER_WITHDRAW_V2 WHERE ID = :v", reply.path("id").asLong()))
				.containsEntry("STATUS", "3").containsEntry("IS_SUCCESSFUL", "N").containsEntry("RESULT_CODE", "2006")
				.containsEntry("ERROR_MSG", error).containsEntry("RESULT_REASON", msisdn + " has 0.00, needs 50.00");
	}

	@Test
	void aResultForAnUnknownConversationStoresNoRow() throws Exception {
		String result = "<Result><ResultType>0</ResultType><ResultCode>0</ResultCode><ResultDesc>ok</ResultDesc>"
				+ "<ConversationID>%s</ConversationID><TransactionID>%s</TransactionID></Result>";

		// An id no row has: the lookup is retried, then given up; no row is stored for the result.
		assertThat(postXml("/initCustomerDeposit/result", String.format(result, "987654321", "990000000001"))
				.getStatusCode().is2xxSuccessful()).isTrue();
		assertThat(db.sql("SELECT COUNT(*) FROM CPS_INIT_CUSTOMER_DEPOSIT_V2 WHERE CPS_TRANSACTION_ID = :v")
				.bind("v", "990000000001").map(r -> r.get(0, Long.class)).one().block()).isZero();

		// An id that is no number is refused; the result log keeps the reason with the XML.
		assertThat(postXml("/initCustomerDeposit/result", String.format(result, "abc", "990000000002"))
				.getStatusCode().is2xxSuccessful()).isTrue();
		assertThat(storedRow("SELECT * FROM CPS_REQ_RES_RESULT_LOG_IBM_V2 WHERE DATA LIKE :v",
				"Exception=ConversationID is not valid: abc, resultXML=<Result>%")).containsEntry("ACTION", "result");
	}

	@Test
	void aRequestWithoutARequiredFieldIsRefusedAndNotStored() {
		String msisdn = "03990999999";

		ResponseEntity<JsonNode> reply = post("/initCustomerDeposit/async", request(msisdn, ""));

		assertThat(reply.getStatusCode().value()).isEqualTo(400);
		assertThat(db.sql("SELECT COUNT(*) FROM CPS_INIT_CUSTOMER_DEPOSIT_V2 WHERE MSISDN = :v").bind("v", msisdn)
				.map(r -> r.get(0, Long.class)).one().block()).isZero();

		// The reactive check balance is validated as the other one is.
		assertThat(post("/checkBalance/react", "{\"msisdn\":\"" + msisdn + "\",\"userName\":\"agent1\"}").getStatusCode().value())
				.isEqualTo(400);
		assertThat(db.sql("SELECT COUNT(*) FROM CPS_CHECK_BALANCE_COMM_v2 WHERE MSISDN = :v").bind("v", msisdn)
				.map(r -> r.get(0, Long.class)).one().block()).isZero();
	}
}
