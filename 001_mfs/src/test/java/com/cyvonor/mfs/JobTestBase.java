package com.cyvonor.mfs;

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
}
