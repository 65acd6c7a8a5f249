package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.r2dbc.core.DatabaseClient;

import com.cyvonor.mfs.stub.cps.CpsStub;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * cps-service with its real beans and H2, and the CPS stand-in started in-process on a free port.
 * The settings rows are pointed at the stand-in and at this test's server before a job runs.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class JobTestBase {

	protected static final CpsStub CPS = CpsStub.start(0);

	/** MSISDNs 0399xxxxxxx are handed out by customer(), one per call. */
	private static final AtomicInteger NEXT_CUSTOMER = new AtomicInteger();

	@LocalServerPort
	protected int port;

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected DatabaseClient db;

	@BeforeEach
	void pointSettingsAtThisMachine() {
		setting("serviceResultBaseUrl", "http://localhost:" + port);
		setting("cpsLegacyPaymentServiceApiUrl", "http://localhost:" + CPS.getPort() + "/legacy");
		setting("cpsWebServiceUrl", "http://localhost:" + CPS.getPort() + "/r5");
	}

	protected void setting(String key, String value) {
		db.sql("UPDATE configuration_properties_v2 SET VALUE_ = :value WHERE KEY_ = :key").bind("value", value)
				.bind("key", key).fetch().rowsUpdated().block();
	}

	/** POSTs a JSON job request with the APPLICATION-ID header and returns the reply. */
	protected ResponseEntity<JsonNode> post(String path, String json) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("APPLICATION-ID", "7");
		return rest.postForEntity("/api/v1/cpsmfs" + path, new HttpEntity<>(json, headers), JsonNode.class);
	}

	/** POSTs raw XML to a /result path, as CPS posts its Result. */
	protected ResponseEntity<String> postXml(String path, String xml) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.TEXT_XML);
		return rest.postForEntity("/api/v1/cpsmfs" + path, new HttpEntity<>(xml, headers), String.class);
	}

	/**
	 * The first row of a query with one parameter :v, once it exists and has left PENDING (STATUS 2); rows
	 * are saved without waiting, so this polls for up to 5 s. Null if no row turned up.
	 */
	protected Map<String, Object> storedRow(String sql, Object value) throws InterruptedException {
		for (int i = 0;; i++) {
			Map<String, Object> row = db.sql(sql).bind("v", value).fetch().first().block();
			if (i == 50 || row != null && !"2".equals(row.get("STATUS"))) {
				return row;
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Creates a new active customer (name Sara Khan, CNIC cnic(msisdn)) at the stand-in through
	 * /createCustomerViaBio/request; returns its MSISDN.
	 */
	protected String customer() {
		String msisdn = String.format("0399%07d", NEXT_CUSTOMER.incrementAndGet());
		post("/createCustomerViaBio/request", request(msisdn, ",'cnicNo':'" + cnic(msisdn)
				+ "','customerType':'1002','trustLevel':'2','personInfoIdentityOwnerName':'Sara Khan'"));
		return msisdn;
	}

	/** A legacy job request for this MSISDN plus more JSON fields written with ' for " (e.g. ",'amount':'5'"). */
	protected static String request(String msisdn, String fields) {
		return "{\"msisdn\":\"" + msisdn + "\",\"userName\":\"agent1\",\"orderType\":\"TEST\"" + fields.replace('\'', '"') + "}";
	}

	/** The reply and the stored row both tell of a successful CPS result for the same CPS transaction. */
	protected static void assertSucceeded(JsonNode reply, Map<String, Object> row) {
		assertThat(reply.path("status").asText()).isEqualTo("1");
		assertThat(reply.path("isSuccessful").asText()).isEqualTo("Y");
		assertThat(reply.path("resultCode").asText()).isEqualTo("0");
		assertThat(row).containsEntry("STATUS", "1").containsEntry("IS_SUCCESSFUL", "Y").containsEntry("RESULT_CODE", "0")
				.containsEntry("CPS_TRANSACTION_ID", reply.path("cpsTransactionID").asText());
	}

	protected static String cnic(String msisdn) {
		return "3520" + msisdn.substring(2);
	}
}
