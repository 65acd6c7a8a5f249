/*
 * Integration tests drive the customer and money endpoints over HTTP, then read the stored rows
 * back through the base class's database client. The static helpers createCustomer and row are
 * shared with IbmGatewayAndQueryJobsTest: createCustomer gives a later call a known customer, and
 * row polls a table until the row, which is saved without waiting, shows up with a STATUS other
 * than "2". Each test here uses its own msisdns, 03330000101 to 03330000107, so no test reads
 * another test's customers.
 */
package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Jobs 12-16: customer creation, the C2C transfer with reference items and the OTC transfers,
 * each through the CPS stand-in; plus a result for a ConversationID the service never sent.
 */
class CustomerAndOtcJobsTest extends JobTestBase {

	/** Creates a customer through /createCustomerViaBio/request (the stand-in starts without any). */
	static JsonNode createCustomer(JobTestBase test, String msisdn, String cnic, String name) {
		// Only the body is returned and the HTTP status is never checked; userName reuses the
		// msisdn, and customerType, gender M and trustLevel 2 are fixed, which is why the gateway
		// tests expect LimitInfo to start with TrustLevel:2; and a gender KYC value of M.
		return test.post("/createCustomerViaBio/request", "{\"msisdn\":\"" + msisdn + "\",\"cnicNo\":\"" + cnic
				+ "\",\"userName\":\"" + msisdn + "\",\"customerType\":\"1002\",\"personInfoIdentityOwnerName\":\"" + name
				+ "\",\"personInfoGender\":\"M\",\"trustLevel\":\"2\"}").getBody();
	}

	/**
	 * The first row matching {@code where} (values bound as :v0, :v1, ...) that is no longer pending; waits a
	 * little, since the result side saves its rows without waiting for them.
	 */
	static Map<String, Object> row(JobTestBase test, String table, String where, Object... values) {
		// There are up to 50 tries with 100 ms between them, so about five seconds pass before the
		// AssertionError is thrown.
		for (int i = 0; i < 50; i++) {
			// The table name and where clause are pasted into the SQL and only the values are
			// bound, so the clause must name them :v0, :v1, ... in the order of values; for
			// example "ID = :v0" with one value binds v0. bind returns the spec to continue with,
			// hence the reassignment.
			var spec = test.db.sql("SELECT * FROM " + table + " WHERE " + where + " ORDER BY ID");
			for (int v = 0; v < values.length; v++) {
				spec = spec.bind("v" + v, values[v]);
			}
			List<Map<String, Object>> rows = spec.fetch().all().collectList().block();
			// Only the first row by ID is checked: if it still has STATUS "2", the loop waits even
			// when later rows match, and a null STATUS counts as done because "2".equals(null) is
			// false.
			if (!rows.isEmpty() && !"2".equals(rows.get(0).get("STATUS"))) {
				return rows.get(0);
			}
			sleep();
		}
		throw new AssertionError("no row in " + table + " where " + where);
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the loop goes on; every later Thread.sleep then
			// throws at once, so the remaining tries run with no delay.
			Thread.currentThread().interrupt();
		}
	}

	@Test
	void createCustomerViaBioStoresTheCpsResult() {
		JsonNode reply = createCustomer(this, "03330000101", "3333300001011", "Asad Ali");

		assertThat(reply.path("resultCode").asText()).isEqualTo("0");
		assertThat(reply.path("subOrderType").asText()).isEqualTo("CreateCustomerViaBIO_HRA");
		// The stored row must agree with the reply: CPS_TRANSACTION_ID equals cpsTransactionID,
		// and the fee comes back formatted as 0.00.
		Map<String, Object> row = row(this, "CPS_CREATE_CUSTOMER_VIA_BIO_V2", "ID = :v0", reply.path("id").asLong());
		assertThat(row).containsEntry("RESULT_CODE", "0").containsEntry("STATUS", "1").containsEntry("FEE", "0.00")
				.containsEntry("MSISDN", "03330000101").containsEntry("CPS_TRANSACTION_ID", reply.path("cpsTransactionID").asText());
	}

	@Test
	void c2cTransferStoresRequestAndResultReferenceItems() {
		createCustomer(this, "03330000102", "3333300001021", "Babar Azam");
		createCustomer(this, "03330000103", "3333300001031", "Sana Mir");
		// Funds the sender with 500 so that the transfer of 200 can succeed; asserting here makes
		// a failed deposit fail the test at setup rather than at the transfer.
		assertThat(post("/initCustomerDeposit/async", "{\"msisdn\":\"03330000102\",\"userName\":\"03330000102\",\"amount\":\"500\"}")
				.getBody().path("resultCode").asText()).isEqualTo("0");

		// One reference item, Purpose=Rent, goes out with the transfer; the loop below expects it
		// stored twice, once under the request sub-order type and once under the result one, both
		// linked by CPS_COMMUNICATOR_ID to the transfer's id.
		JsonNode reply = post("/initTransMonyTrnsfrC2c/async", "{\"msisdn\":\"03330000102\",\"userName\":\"03330000102\","
				+ "\"initIdentifierType\":\"1\",\"receiverIdentifier\":\"03330000103\",\"amount\":\"200\","
				+ "\"cpsTransferMoneyC2CRefItemDTOList\":[{\"key\":\"Purpose\",\"value\":\"Rent\"}]}").getBody();

		assertThat(reply.path("resultCode").asText()).isEqualTo("0");
		assertThat(reply.path("subOrderType").asText()).isEqualTo("InitTrans_MoneyTransferC2C");
		long id = reply.path("id").asLong();
		// BENEFICIARY_NAME must be the name given when the receiver 03330000103 was created, so
		// the stored result carries the receiver's data.
		assertThat(row(this, "CPS_INIT_MONY_TRNSFR_C2C_V2", "ID = :v0", id)).containsEntry("RESULT_CODE", "0")
				.containsEntry("BENEFICIARY_NAME", "Sana Mir").containsEntry("SUB_ORDER_TYPE", "InitTrans_MoneyTransferC2C");
		for (String side : new String[] {"InitTrans_MoneyTransferC2C_request", "InitTrans_MoneyTransferC2C_REUSLT"}) {
			assertThat(row(this, "CPS_REF_ITM_MONY_TRNSFR_C2C_V2", "SUB_ORDER_TYPE = :v0 AND CPS_COMMUNICATOR_ID = :v1", side, id))
					.containsEntry("KEY_", "Purpose").containsEntry("VALUE_", "Rent");
		}
	}

	@Test
	void oftCreditOtcStoresTheBankTransferResult() {
		// No customer is created first; sender and receiver appear only in the request, and the
		// amount 250 is expected back as 250.00 in both RESLT_AMOUNT and DEDUCTION.
		JsonNode reply = post("/otcInitTransOFTCredit/request", "{\"msisdn\":\"03330000104\",\"userName\":\"03330000104\","
				+ "\"senderCnic\":\"3333300001041\",\"senderMsisdn\":\"03330000104\",\"bankAccountNumber\":\"PK36BANK0001\","
				+ "\"bankCode\":\"BNK\",\"amount\":\"250\",\"receiverMsisdn\":\"03330000105\"}").getBody();

		assertThat(reply.path("resultCode").asText()).isEqualTo("0");
		assertThat(row(this, "CPS_INITTRANS_OFTCREDITOTC_V2", "ID = :v0", reply.path("id").asLong()))
				.containsEntry("RESULT_CODE", "0").containsEntry("RESLT_SENDER_MSISDN", "03330000104")
				.containsEntry("RESLT_AMOUNT", "250.00").containsEntry("DEDUCTION", "250.00")
				.containsEntry("SUB_ORDER_TYPE", "otc_InitTrans_OFTCreditOTC");
	}

	@Test
	void cnicRemittanceIsCollectedViaBio() {
		// Only the receiver is created; the remitter 03330000106 appears only in the request.
		createCustomer(this, "03330000107", "3333300001071", "Umar Gul");
		JsonNode sent = post("/otcInitCnicRemittanceviaAPI/request", "{\"msisdn\":\"03330000106\",\"userName\":\"03330000106\","
				+ "\"remitterMsisdn\":\"03330000106\",\"remitterCnic\":\"3333300001061\",\"receiverMsisdn\":\"03330000107\","
				+ "\"receiverCnic\":\"3333300001071\",\"passCode\":\"1111\",\"amount\":\"300\",\"receiverType\":\"1\"}").getBody();

		assertThat(sent.path("resultCode").asText()).isEqualTo("0");
		assertThat(sent.path("subOrderType").asText()).isEqualTo("otc_InitTrans_CNICRemittanceViaAPI");
		assertThat(sent.path("amount").asText()).isEqualTo("300");
		assertThat(row(this, "CPS_INITCNICREMITTANCVIAAPI_V2", "ID = :v0", sent.path("id").asLong()))
				.containsEntry("BENEFICIARY_NAME", "Umar Gul").containsEntry("RESLT_RECEIVER_CNIC", "3333300001071")
				.containsEntry("DEDUCTION", "300.00");

		// remittanceId is the cpsTransactionID of the send, which chains the collection to that
		// remittance; the collection is made as the receiver, by msisdn and CNIC.
		JsonNode collected = post("/otcCollectRemittanceViaBio/request", "{\"msisdn\":\"03330000107\",\"userName\":\"03330000107\","
				+ "\"receiverCnic\":\"3333300001071\",\"remittanceId\":\"" + sent.path("cpsTransactionID").asText() + "\"}").getBody();

		assertThat(collected.path("resultCode").asText()).isEqualTo("0");
		assertThat(row(this, "CPS_COLLECTREMITTANCEVIABIO_V2", "ID = :v0", collected.path("id").asLong()))
				.containsEntry("RESLT_RECEIVER_MSISDN", "03330000107").containsEntry("RESLT_AMOUNT", "300.00");
	}

	@Test
	void resultForAnUnknownConversationIdStoresNoRow() {
		// The result is posted as TEXT_XML straight to the result endpoint, with a TransactionID
		// that no stored row carries, so the test can count rows by it afterwards.
		String xml = "<Result><ResultType>0</ResultType><ResultCode>0</ResultCode><ResultDesc>ok</ResultDesc>"
				+ "<ConversationID>987654321</ConversationID><TransactionID>880099000001</TransactionID>"
				+ "<ResultParameters><ResultParameter><Key>Amount</Key><Value>5.00</Value></ResultParameter></ResultParameters></Result>";
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.TEXT_XML);

		ResponseEntity<String> ack = rest.postForEntity("/api/v1/cpsmfs/confirmTransaction/result", new HttpEntity<>(xml, headers),
				String.class);

		assertThat(ack.getStatusCode().value()).isEqualTo(200);
		assertThat(ack.getBody()).isNullOrEmpty();
		// Counts rows directly instead of calling row(), which would wait its five seconds and
		// then throw when no row exists.
		assertThat(db.sql("SELECT COUNT(*) FROM CPS_DEP_CONFIRM_TRANSACTION_V2 WHERE CPS_TRANSACTION_ID = :v")
				.bind("v", "880099000001").map(r -> r.get(0, Long.class)).one().block()).isZero();
	}
}
