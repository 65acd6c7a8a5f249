package com.cyvonor.mfs;

import com.cyvonor.mfs.cache.service.impl.AbstractCacheService;
import com.cyvonor.mfs.cps.model.ConfigurationProperties;
import com.cyvonor.mfs.cps.repository.ConfigurationPropertiesRepository;
import com.cyvonor.mfs.stub.cps.CpsStub;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The sync service with its real beans and H2, and the CPS stand-in started in-process on a free
 * port. Before each test the settings rows are pointed at the stand-in and at this test's server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class JobTestBase {

	protected static final CpsStub CPS = CpsStub.start(0);

	/** Bodies posted to {@link #API_RESULT_URL} (a request's apiResultUrl), by their trackingId. */
	protected static final Map<String, JsonNode> API_RESULTS = new ConcurrentHashMap<>();

	protected static final String API_RESULT_URL = apiResultUrl();

	@LocalServerPort
	protected int port;

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected ConfigurationPropertiesRepository configurationPropertiesRepository;

	@BeforeEach
	void pointSettingsAtThisMachine() {
		setting("cps.ibm.merchant.result.base.url", "http://localhost:" + port);
		setting("cpsLegacyPaymentServiceApiUrl", "http://localhost:" + CPS.getPort() + "/legacy");
		setting("cpsWebServiceUrl", "http://localhost:" + CPS.getPort() + "/r5");
	}

	/** Stores the value of an existing settings row and drops its cached copy. */
	protected void setting(String key, String value) {
		ConfigurationProperties row = configurationPropertiesRepository.findByKey(key);
		row.setValue(value);
		configurationPropertiesRepository.save(row);
		AbstractCacheService.cacheConcurrentHashMap.remove(key);
	}

	/** Polls (10 s at most) until the probe gives a value that is not null, and returns it. */
	protected static <T> T await(Supplier<T> probe) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T value = probe.get();
			if (value != null) {
				return value;
			}
		}
		throw new AssertionError("nothing arrived within 10 s");
	}

	/** Waits for the result the service posted to the apiResultUrl for this trackingId. */
	protected static JsonNode apiResult(String trackingId) throws InterruptedException {
		return await(() -> API_RESULTS.get(trackingId));
	}

	private static String apiResultUrl() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/api-result", exchange -> {
				JsonNode body = new ObjectMapper().readTree(exchange.getRequestBody());
				API_RESULTS.put(body.path("trackingId").asText(), body);
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			return "http://localhost:" + server.getAddress().getPort() + "/api-result";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** POSTs a JSON job request with the APPLICATION-ID header and returns the reply. */
	protected ResponseEntity<JsonNode> post(String path, String json) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("APPLICATION-ID", "1");
		return rest.postForEntity("/api/v1/cpsmfs" + path, new HttpEntity<>(json, headers), JsonNode.class);
	}
}
