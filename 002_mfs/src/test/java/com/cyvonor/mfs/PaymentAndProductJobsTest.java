/*
 * Sends product, refund and CheckMSISDNAndCNIC requests to the service and checks its replies, its
 * posted results and the rows that /find lists. The money the refunds need is set up with legacy
 * SOAP requests posted straight to the CPS server's /legacy endpoint. Their results come back to a
 * JDK HttpServer started once when the class loads. That server stores each body in LEGACY_RESULTS
 * under its ConversationID, so legacy can wait for its own result. merchantPayment chains three
 * legacy calls in a fixed order (create customer, deposit, pay) to give the refund tests a
 * TransactionID.
 */
package com.cyvonor.mfs;

import static com.cyvonor.mfs.CustomerJobsTest.createCustomer;
import static com.cyvonor.mfs.CustomerJobsTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Product, refund and CheckMSISDNAndCNIC jobs. The sync service has no job that moves money, so the
 * refund tests first deposit and pay a merchant with legacy requests sent straight to the stand-in.
 */
class PaymentAndProductJobsTest extends JobTestBase {

	/** Legacy results the stand-in posts for {@link #legacy}, by ConversationID. */
	static final Map<String, String> LEGACY_RESULTS = new ConcurrentHashMap<>();

	/**
	 * LEGACY_RESULTS is declared above this field, so the map exists before the result server's
	 * handler can write to it. The server is listening before any legacy request names this URL as
	 * its ResultURL.
	 */
	static final String LEGACY_RESULT_URL = legacyResultUrl();

	/** Sends a legacy request to the stand-in and returns the TransactionID of its (successful) result. */
	static String legacy(String command, String initiator, String receiver, String... params) throws Exception {
		// The nanoTime suffix makes each ConversationID unique, so two calls of the same command
		// never pick up each other's result.
		String conversation = command + "-" + System.nanoTime();
		StringBuilder p = new StringBuilder();
		// params are key/value pairs, e.g. ("Amount", "500") gives one Parameter element. An odd
		// count fails with an index error on the last key.
		for (int i = 0; i < params.length; i += 2) {
			p.append("<Parameter><Key>").append(params[i]).append("</Key><Value>").append(params[i + 1]).append("</Value></Parameter>");
		}
		// The inner Request sits in CDATA inside RequestMsg. ReceiverParty, with identifier type
		// 4, is left out when receiver is null, as for customer creation and deposit.
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<RequestMsg><![CDATA[<Request><Identity><Caller><ResultURL>" + LEGACY_RESULT_URL + "</ResultURL></Caller>"
				+ "<Initiator><IdentifierType>1</IdentifierType><Identifier>" + initiator + "</Identifier></Initiator>"
				+ (receiver == null ? "" : "<ReceiverParty><IdentifierType>4</IdentifierType><Identifier>" + receiver
						+ "</Identifier></ReceiverParty>")
				+ "</Identity><Transaction><CommandID>" + command + "</CommandID><ConversationID>" + conversation
				+ "</ConversationID><Parameters>" + p + "</Parameters></Transaction></Request>]]></RequestMsg></soapenv:Body></soapenv:Envelope>";
		// The HTTP reply is discarded. The outcome is known only from the result posted back to
		// LEGACY_RESULT_URL.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + CPS.getPort() + "/legacy"))
				.POST(HttpRequest.BodyPublishers.ofString(request)).build(), HttpResponse.BodyHandlers.discarding());
		String result = await(() -> LEGACY_RESULTS.get(conversation));
		// Any ResultCode other than "0" fails the test, with the whole result XML as the message.
		assertEquals("0", tag(result, "ResultCode"), result);
		return tag(result, "TransactionID");
	}

	static String tag(String xml, String name) {
		// Takes the text of the first element with that name. It gives null when no such element
		// exists or when the element holds nested tags, because [^<]* must be followed directly by
		// the closing tag.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String legacyResultUrl() {
		try {
			// Port 0 lets the system pick a free port, which is read back from getAddress when the
			// URL is built.
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/legacy-result", exchange -> {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				LEGACY_RESULTS.put(tag(body, "ConversationID"), body);
				// A length of -1 sends the 200 with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			return "http://localhost:" + server.getAddress().getPort() + "/legacy-result";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A customer with 500.00 who paid 200.00 to the stand-in's merchant 100000; gives the payment's TransactionID. */
	static String merchantPayment(String msisdn) throws Exception {
		// The CNIC is "3" followed by the MSISDN, e.g. 03450000031 gives 303450000031.
		legacy("CreateCustomerViaBIO", "03450000000", null, "CustomerMSISDN", msisdn, "[KYC][Personal Info][CNIC]", "3" + msisdn);
		legacy("InitTrans_CustomerDeposit", "03450000000", null, "CustomerMSISDN", msisdn, "Amount", "500");
		// The customer is the initiator and 100000 the receiver. The returned TransactionID is the
		// payment the refunds point at through originalTid.
		return legacy("InitTrans_MerchantPaymentByCustomer", msisdn, "100000", "Amount", "200");
	}

	@Test
	void refundWaitsForItsResultThenConfirmsTheRefund() throws Exception {
		String payment = merchantPayment("03450000031");
		// The payment is confirmed before the refund is requested.
		legacy("ComfirmTransaction", "03450000031", null, "TransID", payment, "IsSuccess", "true");
		// With isWaitForCpsResult set to Y, the reply body itself carries resultCode and amount,
		// which are checked next.
		ResponseEntity<JsonNode> reply = post("/refundInitTrans/async", json("trackingId", "t-refund", "msisdn", "03450000031",
				"originalTid", payment, "isWaitForCpsResult", "Y"));
		assertEquals("0", reply.getBody().path("resultCode").asText());
		assertEquals("200.00", reply.getBody().path("amount").asText());

		// Polls until exactly one Confirm row exists for this MSISDN and its status is other than
		// "2".
		JsonNode confirm = await(() -> {
			JsonNode rows = post("/refundConfirm/find", "{\"msisdn\":\"03450000031\",\"subOrderType\":\"Confirm\"}").getBody();
			return rows.size() == 1 && !rows.get(0).path("status").asText().equals("2") ? rows.get(0) : null;
		});
		assertEquals("0", confirm.path("resultCode").asText(), confirm.toString());
		assertEquals(reply.getBody().path("cpsTransactionID").asText(), confirm.path("originalTid").asText());
		assertEquals("0.00", confirm.path("reversalFee").asText());
		// The refund leaves two refundInitTrans rows for this MSISDN.
		assertEquals(2, post("/refundInitTrans/find", "{\"msisdn\":\"03450000031\"}").getBody().size());
	}

	@Test
	void refundConfirmPostsItsResult() throws Exception {
		String payment = merchantPayment("03450000032");
		// isSuccess is false, yet the posted result is still expected to show resultCode "0" and
		// the 200.00 amount.
		post("/refundConfirm/async", json("trackingId", "t-confirm", "msisdn", "03450000032", "originalTid", payment,
				"isSuccess", "false"));
		JsonNode posted = apiResult("t-confirm");
		assertEquals("0", posted.path("resultCode").asText());
		assertEquals("200.00", posted.path("amount").asText());
	}

	@Test
	void updateThenQueryCustomerProducts() throws Exception {
		createCustomer(this, "03450000033");
		post("/updateCustomerProducts/async", json("trackingId", "t-update", "msisdn", "03450000033", "trustLevel", "2"));
		assertEquals("1", apiResult("t-update").path("status").asText());
		JsonNode rows = post("/updateCustomerProducts/find", "{\"msisdn\":\"03450000033\"}").getBody();
		assertEquals("10000009", rows.get(0).path("productId").asText());

		post("/queryCustomerProducts/async", json("trackingId", "t-query", "msisdn", "03450000033"));
		JsonNode products = apiResult("t-query").path("cpsProductDataDTOList");
		assertEquals(1, products.size());
		assertEquals("10000009", products.get(0).path("productId").asText());
	}

	@Test
	void checkMsisdnAndCnicFindListsItsOwnRows() throws Exception {
		createCustomer(this, "03450000034");
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// The check goes through the JSON IBM request endpoint, not an async path. The reply is
		// ignored, and only the row that /find lists afterwards is checked.
		rest.postForEntity("/api/v1/cpsmfs/ibm/request", new HttpEntity<>("{\"Identity\":{\"Caller\":{\"CallerType\":\"2\",\"ThirdPartyID\":\"cps-sync\",\"Password\":\"pw\"},"
				+ "\"Initiator\":{\"IdentifierType\":\"1\",\"Identifier\":\"03450000000\",\"SecurityCredential\":\"1234\"},"
				+ "\"ReceiverParty\":{\"IdentifierType\":\"1\",\"Identifier\":\"03450000034\"}},"
				+ "\"Transaction\":{\"CommandID\":\"CheckMSISDNAndCNIC\",\"OriginatorConversationID\":\"t-ibm-check\","
				+ "\"Parameters\":{\"Parameter\":[{\"Key\":\"TargetMSISDN\",\"Value\":\"03450000034\"},"
				+ "{\"Key\":\"TargetCNIC\",\"Value\":\"303450000034\"},{\"Key\":\"ChannelCode\",\"Value\":\"1\"}]}}}", headers), String.class);
		JsonNode rows = post("/CheckMSISDNAndCNIC/find", "{\"msisdn\":\"03450000034\"}").getBody();
		assertEquals(1, rows.size());
		assertEquals("Ali Raza", rows.get(0).path("targetName").asText());
	}
}
