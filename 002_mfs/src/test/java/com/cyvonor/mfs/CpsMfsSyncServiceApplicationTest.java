package com.cyvonor.mfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvonor.mfs.cps.model.CpsCheckBalanceCommunicator;
import com.cyvonor.mfs.cps.repository.CPSCheckBalanceCommunicatorRepository;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The context starts with its real beans, serves the cache view, and a balance check reaches the
 * stand-in and comes back with its answer.
 */
class CpsMfsSyncServiceApplicationTest extends JobTestBase {

	@Autowired
	CPSCheckBalanceCommunicatorRepository checkBalanceRepository;

	@Test
	void servesTheCacheAndSendsABalanceCheckToCps() {
		ResponseEntity<JsonNode> cache = rest.getForEntity("/api/v1/cpsmfs/cache/view", JsonNode.class);
		assertEquals(HttpStatus.OK, cache.getStatusCode());
		assertTrue(cache.getBody().has("asyncCorePoolSize"));

		ResponseEntity<JsonNode> reply = post("/checkBalance/async", "{\"orderType\":\"balance\",\"msisdn\":\"923001234567\","
				+ "\"userName\":\"923001234567\",\"userPin\":\"1234\",\"thirdPartyId\":\"cps-sync\","
				+ "\"password\":\"test-password\",\"channelCode\":\"1\",\"callerType\":\"2\",\"isWaitForCpsResult\":\"Y\"}");
		assertEquals(HttpStatus.OK, reply.getStatusCode());

		CpsCheckBalanceCommunicator row = checkBalanceRepository.findAll().stream()
				.filter(r -> "923001234567".equals(r.getMsisdn())).findFirst().get();
		assertEquals("0", row.getResponseCode());
		// the stand-in knows no customer yet, so its Result says "Receiver invalid"
		assertEquals("2002", row.getResultCode());
	}
}
