package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.r2dbc.core.DatabaseClient;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Starts cps-service with its real beans and H2 settings and runs a balance check. The CPS URL is
 * the one in data.sql: with the CPS stand-in up the job completes, without it the reply carries
 * the connection error; either way a stored, answered job comes back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CpsServiceApplicationTest {

	@LocalServerPort
	int port;

	@Autowired
	TestRestTemplate rest;

	@Autowired
	DatabaseClient db;

	@Test
	void checkBalanceIsStoredSentAndAnswered() {
		// CPS posts its result to this test's server, not to the configured port 8080.
		db.sql("UPDATE configuration_properties_v2 SET VALUE_ = :url WHERE KEY_ = 'serviceResultBaseUrl'")
				.bind("url", "http://localhost:" + port).fetch().rowsUpdated().block();

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("APPLICATION-ID", "7");
		String body = "{\"msisdn\":\"03001234567\",\"cnicNo\":\"1234512345671\",\"userName\":\"03001234567\",\"userPin\":\"1234\",\"isRetailer\":\"N\"}";

		ResponseEntity<JsonNode> reply = rest.postForEntity("/api/v1/cpsmfs/checkBalance/async",
				new HttpEntity<>(body, headers), JsonNode.class);

		assertThat(reply.getStatusCode().is2xxSuccessful()).isTrue();
		JsonNode dto = reply.getBody();
		assertThat(dto.path("id").isNumber()).isTrue();
		assertThat(dto.path("subOrderType").asText()).isEqualTo("CheckBalance");
		assertThat(dto.path("applicationId").asLong()).isEqualTo(7L);
		assertThat(dto.path("msisdn").asText()).isEqualTo("03001234567");
		// Completed by the CPS result, or ended with the CPS error text.
		assertThat(dto.path("isCompleted").asText().equals("Y") || !dto.path("errorMsg").asText().isEmpty()).isTrue();
	}
}
