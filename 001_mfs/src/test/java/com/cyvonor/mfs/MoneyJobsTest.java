package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

/**
 * Balance, cash-in, cash-out and the two confirmations, each for a new customer of the stand-in, whose
 * balances follow from the amounts sent.
 */
class MoneyJobsTest extends JobTestBase {

	/**
	 * Builds the body with request() and posts it with post(), returning only the JSON body;
	 * callers read fields with path(), which yields a missing node rather than throwing when a
	 * field is absent.
	 */
	private JsonNode send(String path, String msisdn, String fields) {
		return post(path, request(msisdn, fields)).getBody();
	}

	/**
	 * The amount travels as a JSON string: deposit(m, "200") appends ,'amount':'200', which
	 * request() turns into ,"amount":"200".
	 */
	private JsonNode deposit(String msisdn, String amount) {
		return send("/initCustomerDeposit/async", msisdn, ",'amount':'" + amount + "'");
	}

	@Test
	void checkBalanceAnswersTheBalanceLeftByADeposit() throws Exception {
		String msisdn = customer();
		deposit(msisdn, "200");

		JsonNode reply = send("/checkBalance/async", msisdn, "");

		// The 200 deposited comes back formatted with two decimals as 200.00.
		assertThat(reply.path("availableBalance").asText()).isEqualTo("200.00");
		var row = storedRow("SELECT * FROM CPS_CHECK_BALANCE_COMM_v2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("AVAILABLE_BALANCE", "200.00").containsEntry("RESERVED_BALANCE", "0.00");
	}

	@Test
	void checkBalanceReactiveAnswersTheSame() throws Exception {
		String msisdn = customer();
		deposit(msisdn, "75");

		JsonNode reply = send("/checkBalance/react", msisdn, "");

		// The 75 deposited reads as 75.00 on the reactive path as well, and its row goes to the
		// same table as the async check.
		assertThat(reply.path("availableBalance").asText()).isEqualTo("75.00");
		assertSucceeded(reply, storedRow("SELECT * FROM CPS_CHECK_BALANCE_COMM_v2 WHERE ID = :v", reply.path("id").asLong()));
	}

	@Test
	void depositIsStoredSentAndAnswered() throws Exception {
		JsonNode reply = deposit(customer(), "500");

		// The name comes from the customer that customer() created with the owner name Sara Khan.
		assertThat(reply.path("beneficiaryName").asText()).isEqualTo("Sara Khan");
		var row = storedRow("SELECT * FROM CPS_INIT_CUSTOMER_DEPOSIT_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("AMOUNT", "500").containsEntry("BENEFICIARY_NAME", "Sara Khan")
				.containsEntry("SUB_ORDER_TYPE", "InitTrans_CustomerDeposit");
	}

	@Test
	void withdrawWaitsForTheResult() throws Exception {
		String msisdn = customer();
		deposit(msisdn, "100");

		// With isWaitForCpsResult Y the reply already carries the final result, so assertSucceeded
		// can expect status 1 at once.
		JsonNode reply = send("/initCustomerWithdraw/async", msisdn, ",'amount':'40','isWaitForCpsResult':'Y'");

		var row = storedRow("SELECT * FROM CPS_INIT_CUSTOMER_WITHDRAW_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("AMOUNT", "40").containsEntry("SUB_ORDER_TYPE", "InitTrans_CustomerWithdraw");
	}

	@Test
	void withdrawWithoutWaitingPostsTheResultToTheApiResultUrl() throws Exception {
		// Completed by the listener with the raw body the service posts; the 10 s get below fails
		// the test if nothing arrives.
		CompletableFuture<String> posted = new CompletableFuture<>();
		// Port 0 lets the OS pick a free port, read back through getAddress().getPort() when
		// apiResultUrl is built.
		HttpServer listener = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		listener.createContext("/withdraw-result", exchange -> {
			posted.complete(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		// Answers 500 with no body, so the test can see how the service records a result URL that
		// did not accept the result.
		listener.createContext("/refused", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		listener.start();
		try {
			String msisdn = customer();
			deposit(msisdn, "100");

			JsonNode reply = send("/initCustomerWithdraw/async", msisdn, ",'amount':'30','isWaitForCpsResult':'N',"
					+ "'apiResultUrl':'http://localhost:" + listener.getAddress().getPort() + "/withdraw-result'");

			// Without waiting, the reply comes back while still PENDING (status 2); the final
			// result reaches the listener later.
			assertThat(reply.path("status").asText()).isEqualTo("2");
			JsonNode result = new ObjectMapper().readTree(posted.get(10, TimeUnit.SECONDS));
			assertThat(result.path("id").asLong()).isEqualTo(reply.path("id").asLong());
			assertThat(result.path("resultCode").asText()).isEqualTo("0");
			// 100 deposited minus 30 withdrawn leaves 70.00.
			assertThat(result.path("balance").asText()).isEqualTo("70.00");
			assertThat(storedRow("SELECT * FROM CPS_INIT_CUSTOMER_WITHDRAW_V2 WHERE ID = :v", reply.path("id").asLong()))
					.containsEntry("STATUS", "1").containsEntry("API_RESULT_STATUS", "1");

			// A result URL that answers with an error status and no body has not taken the result.
			JsonNode refused = send("/initCustomerWithdraw/async", msisdn, ",'amount':'5','isWaitForCpsResult':'N',"
					+ "'apiResultUrl':'http://localhost:" + listener.getAddress().getPort() + "/refused'");
			// The IS NOT NULL condition keeps storedRow polling until the delivery outcome is
			// written, not just until the row has left PENDING; 3 marks the refused delivery while
			// STATUS stays 1.
			assertThat(storedRow("SELECT * FROM CPS_INIT_CUSTOMER_WITHDRAW_V2 WHERE ID = :v AND API_RESULT_STATUS IS NOT NULL",
					refused.path("id").asLong())).containsEntry("STATUS", "1").containsEntry("API_RESULT_STATUS", "3");
		} finally {
			// Stops the listener in finally so its port is released even when an assertion fails.
			listener.stop(0);
		}
	}

	@Test
	void depositConfirmConfirmsTheDeposit() throws Exception {
		// The confirm needs a real CPS transaction id, taken from the deposit reply.
		String transId = deposit(customer(), "60").path("cpsTransactionID").asText();

		JsonNode reply = send("/customerDepositConfirm/async", "", ",'transId':'" + transId + "','isSuccess':'true'");

		var row = storedRow("SELECT * FROM CPS_DEP_CONFIRM_TRANSACTION_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("TRANS_ID", transId).containsEntry("SUB_ORDER_TYPE", "CustomerDeposit_confirm");
	}

	@Test
	void otcConfirmReversesAWithdrawal() throws Exception {
		String msisdn = customer();
		deposit(msisdn, "100");
		// Withdrawing 40 from 100 leaves 60 until the confirm below.
		String transId = send("/initCustomerWithdraw/async", msisdn, ",'amount':'40'").path("cpsTransactionID").asText();

		// isSuccess false reverses the withdrawal, so the balance check that follows is back at
		// 100.00.
		JsonNode reply = send("/otcConfirm/request", msisdn, ",'transId':'" + transId + "','isSuccess':'false'");

		var row = storedRow("SELECT * FROM CPS_DEP_CONFIRM_TRANSACTION_V2 WHERE ID = :v", reply.path("id").asLong());
		assertSucceeded(reply, row);
		assertThat(row).containsEntry("TRANS_ID", transId).containsEntry("IS_SUCCESS", "false");
		assertThat(send("/checkBalance/async", msisdn, "").path("availableBalance").asText()).isEqualTo("100.00");
	}
}
