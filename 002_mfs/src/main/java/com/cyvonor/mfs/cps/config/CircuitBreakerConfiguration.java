/*
 * Builds one Resilience4j circuit breaker registry bean whose breakers share a single count-based
 * configuration. The bean carries a qualifier name, so other beans can select this registry by
 * that constant.
 */
package com.cyvonor.mfs.cps.config;

import com.cyvonor.mfs.cps.exception.CircuitBreakerException;

import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.circuitbreaker.CircuitBreakerRegistry;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CircuitBreakerConfiguration {

	public static final String DEFAULT_CIRCUIT_BREAKER_REGISTRY = "DEFAULT_CIRCUIT_BREAKER_REGISTRY";
	
	private CircuitBreakerConfig getCircuitBreakerConfig() {
		// In a window of the last 5 calls, one recorded CircuitBreakerException gives a 20%
		// failure rate, above the 10% threshold, so the breaker opens. Only that exception type
		// counts as a failure. After 30 s open, it moves to half-open on its own and lets 2 trial
		// calls through.
		CircuitBreakerConfig cbConfig = CircuitBreakerConfig.custom().failureRateThreshold(10)
				.waitDurationInOpenState(Duration.ofMillis(30000)).permittedNumberOfCallsInHalfOpenState(2)
				.slidingWindowType(CircuitBreakerConfig.SlidingWindowType.COUNT_BASED).slidingWindowSize(5)
				.automaticTransitionFromOpenToHalfOpenEnabled(true)
				.recordExceptions(CircuitBreakerException.class).build();
		return cbConfig;
	}
	
	/**
	 * Breakers taken from this registry without a config of their own use the settings above.
	 */
	@Bean
	@Qualifier(DEFAULT_CIRCUIT_BREAKER_REGISTRY)
	public CircuitBreakerRegistry getCircuitBreakerRegistry() {
		return CircuitBreakerRegistry.of(getCircuitBreakerConfig());
	}
}
