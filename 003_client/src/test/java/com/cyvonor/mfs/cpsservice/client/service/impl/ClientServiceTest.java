/*
 * Runs the CPS client services against a JDK HttpServer on a free local port. The server records
 * each request's path, APPLICATION-ID header, X_AUTH_TOKEN header and body, then answers with the
 * current reply after delayMillis. Each test sets reply or delayMillis, builds a service with
 * client() and a DTO with request(), then checks the recorded calls and the parsed result. A new
 * server is started before each test and stopped after it, and JUnit makes a new instance per
 * test, so calls starts empty each time.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.web.reactive.function.client.WebClient;

import com.cyvonor.mfs.cpsservice.client.dto.CpsCheckIdentityRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsDepConfirmTransactionRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerDepositRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsInitCustomerWithdrawResultDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsMigrateCustomerTrustlevelRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsRequestDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsResetMpinRequestDTO;
import com.cyvonor.mfs.cpsservice.client.service.r5.impl.QueryIdentityInformationClientService;
import com.sun.net.httpserver.HttpServer;

/**
 * The client services against a local HTTP endpoint standing for the cps-service.
 */
class ClientServiceTest {

	private HttpServer server;
	/**
	 * One entry per request, in arrival order, as "path applicationId token=value body". Tests cut
	 * at the first space to get the path.
	 */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Volatile because the handler reads it on a server thread while the test thread sets it. The
	 * default empty text makes the handler send a 200 with no body.
	 */
	private volatile String reply = "";
	private volatile long delayMillis;

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which base() reads back from the started
		// server.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			calls.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("APPLICATION-ID")
					+ " token=" + exchange.getRequestHeaders().getFirst("X_AUTH_TOKEN") + " " + body);
			try {
				// Holding the answer lets a test outlast the client timeout. The default of 0
				// answers at once.
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared, then answers anyway.
				Thread.currentThread().interrupt();
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// -1 tells HttpServer there is no body, while 0 would mean a chunked body of unknown
			// length. So an empty reply goes out as headers only.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		// Stops without waiting for exchanges still open, so the port is closed before the next
		// test.
		server.stop(0);
	}

	/**
	 * Sets the service's fields directly in place of configuration. The two messages are the texts
	 * the failure tests expect back.
	 */
	private <T extends BaseCpsServiceClient> T client(T service, String baseUrl) {
		service.cpsWebClient = WebClient.create();
		service.applicationId = 1L;
		service.serviceRequestTimeoutInSeconds = 2L;
		service.cpsServiceBaseUrl = baseUrl;
		service.serviceTimeoutMsg = "timed out";
		service.serviceErrorMsg = "service error";
		return service;
	}

	private String base() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/**
	 * Every request carries applicationId 7, which shows up in the APPLICATION-ID header, and
	 * transactionId 42, which is checked in the bodies.
	 */
	private static <T extends CpsRequestDTO> T request(T dto) {
		dto.setApplicationId(7L);
		dto.setMsisdn("03001234567");
		dto.setTransactionId(42L);
		return dto;
	}

	@Test
	void withdrawPostsTheRequestAsJsonAndReadsTheReply() throws Throwable {
		reply = "{\"status\":\"SUCCESS\",\"conversationID\":\"15\",\"availableBalance\":\"900\"}";
		CpsInitCustomerWithdrawResultDTO result = client(new CustomerWithdrawInitiateClientService(), base())
				.initCustomerWithdrawSync(request(new CpsInitCustomerWithdrawRequestDTO()));

		assertEquals("SUCCESS", result.getStatus());
		assertEquals("15", result.getConversationID());
		assertEquals("900", result.getAvailableBalance());
		String call = calls.get(0);
		// The header shows 7 from the DTO, not the service's 1. "token= " means the X_AUTH_TOKEN
		// header was sent empty, since a missing header would print token=null.
		assertTrue(call.startsWith("/api/v1/cpsmfs/initCustomerWithdraw/async 7 token= {"), call);
		// The body is pretty-printed JSON, with spaces around the colon.
		assertTrue(call.contains("\"msisdn\" : \"03001234567\""), call);
	}

	@Test
	void eachClientPostsToItsOwnPath() throws Throwable {
		reply = "{\"status\":\"SUCCESS\"}";
		String base = base();
		client(new CustomerDepositInitiateClientService(), base).initCustomerDeposit(request(new CpsInitCustomerDepositRequestDTO()));
		client(new CustomerDepositConfirmClientService(), base).confirm(request(new CpsDepConfirmTransactionRequestDTO()));
		client(new MigrateCustomerTrustLevelClientService(), base).migrateCustomerTrustLevel(request(new CpsMigrateCustomerTrustlevelRequestDTO()));
		client(new ResetMpinClientService(), base).resetMpin(request(new CpsResetMpinRequestDTO()));
		client(new CheckIdentityAndCnicClientService(), base).identityAndCnic(request(new CpsCheckIdentityRequestDTO()));
		client(new QueryIdentityInformationClientService(), base).doRequest(request(new CpsRequestDTO()));

		List<String> paths = calls.stream().map(c -> c.substring(0, c.indexOf(' '))).toList();
		assertEquals(List.of("/api/v1/cpsmfs/initCustomerDeposit/async", "/api/v1/cpsmfs/customerDepositConfirm/async",
				"/api/v1/cpsmfs/migrateCustomerTrustlLevelViaBIO/async", "/api/v1/cpsmfs/resetMpin/async",
				"/api/v1/cpsmfs/checkIdentityAndCnic/async", "/api/v1/cpsmfs/queryIdentityInformation/async"), paths);
		assertTrue(calls.stream().allMatch(c -> c.contains("\"transactionId\" : 42")), calls.toString());
	}

	@Test
	void anEmptyReplyOrTheNoDataMarkerIsKo() throws Throwable {
		// No reply is set yet, so this call gets a 200 with no body.
		CustomerWithdrawInitiateClientService service = client(new CustomerWithdrawInitiateClientService(), base());
		CpsInitCustomerWithdrawResultDTO empty = service.initCustomerWithdrawSync(request(new CpsInitCustomerWithdrawRequestDTO()));
		reply = "#NODATAINRESPONSE#";
		CpsInitCustomerWithdrawResultDTO marker = service.initCustomerWithdrawSync(request(new CpsInitCustomerWithdrawRequestDTO()));

		for (CpsInitCustomerWithdrawResultDTO result : List.of(empty, marker)) {
			assertEquals("KO", result.getStatus());
			// An empty body and the marker text both come back as status KO with the
			// serviceErrorMsg given in client().
			assertEquals("service error", result.getErrorMsg());
		}
	}

	@Test
	void aRefusedConnectionOrATimeoutGivesItsMessage() {
		// 3000 ms is longer than the 2-second timeout client() sets, so the first call gives the
		// timeout message.
		delayMillis = 3000;
		BaseCpsServiceClient service = client(new ResetMpinClientService(), base());
		String timedOut = service.processCPSRequest(new StringBuilder(), 1L, 1L, "", "{}", 1L, base() + "/slow",
				"timed out", "service error");
		// With the server stopped, the same port refuses connections, and that failure gives the
		// error message rather than the timeout one.
		server.stop(0);
		String refused = service.processCPSRequest(new StringBuilder(), 1L, 1L, "", "{}", 1L, base() + "/gone",
				"timed out", "service error");

		assertEquals("timed out", timedOut);
		assertEquals("service error", refused);
	}
}
