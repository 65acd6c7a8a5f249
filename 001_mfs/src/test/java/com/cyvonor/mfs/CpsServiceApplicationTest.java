package com.cyvonor.mfs;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Starts cps-service with its real beans and H2 settings and runs a balance check through the CPS
 * stand-in, which does not know the customer yet.
 */
class CpsServiceApplicationTest extends JobTestBase {

	@Test
	void checkBalanceIsStoredSentAndAnswered() {
		String body = "{\"msisdn\":\"03001234567\",\"cnicNo\":\"1234512345671\",\"userName\":\"03001234567\",\"userPin\":\"1234\",\"isRetailer\":\"N\",\"orderType\":\"TEST\"}";

		ResponseEntity<JsonNode> reply = post("/checkBalance/async", body);

		assertThat(reply.getStatusCode().is2xxSuccessful()).isTrue();
		JsonNode dto = reply.getBody();
		assertThat(dto.path("id").isNumber()).isTrue();
		assertThat(dto.path("subOrderType").asText()).isEqualTo("CheckBalance");
		assertThat(dto.path("applicationId").asLong()).isEqualTo(7L);
		assertThat(dto.path("msisdn").asText()).isEqualTo("03001234567");
		assertThat(dto.path("resultCode").asText()).isEqualTo("2002");
	}
}
