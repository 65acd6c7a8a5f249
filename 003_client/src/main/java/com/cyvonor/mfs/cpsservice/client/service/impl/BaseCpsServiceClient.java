/*
 * Shared base for the CPS client services. processCPSRequest posts a JSON body through the
 * injected WebClient, blocks until the reply arrives and returns its raw text. Subclasses build
 * the JSON and full URL and then parse that string into a result DTO. Failures come back as
 * message strings and an empty body comes back as #NODATAINRESPONSE#, never as exceptions.
 */
package com.cyvonor.mfs.cpsservice.client.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@Service
public abstract class BaseCpsServiceClient {

    private static final Logger logger = LoggerFactory.getLogger(BaseCpsServiceClient.class);

    @Autowired
    WebClient cpsWebClient;

    /**
     * Used by subclasses in their log text; the APPLICATION-ID header instead takes the
     * applicationId argument of processCPSRequest.
     */
    @Value("${applicationId}")
    public Long applicationId;

    @Value("${serviceRequestTimeoutInSeconds}")
    public Long serviceRequestTimeoutInSeconds;

    /**
     * Subclasses prepend this to their endpoint paths, so processCPSRequest receives an absolute
     * URL as urlSuffix.
     */
    @Value("${cps.url.sync}")
    public String cpsServiceBaseUrl;

    @Value("${serviceTimeoutMsg}")
    public String serviceTimeoutMsg;

    @Value("${serviceErrorMsg}")
    public String serviceErrorMsg;

    /**
     * Returns the response body on success. On failure it returns serviceTimeoutMsg for a timeout
     * and serviceErrorMsg when the request cannot be sent. Any other failure, HTTP error statuses
     * included, returns "processCPSRequest Failed:" plus the exception message.
     */
    protected String processCPSRequest(StringBuilder loggerText,
                                       Long applicationId,
                                       Long referenceId,
                                       String jwt,
                                       String jsonData,
                                       Long serviceRequestTimeoutInSeconds,
                                       String urlSuffix,
                                       String serviceTimeoutMsg,
                                       String serviceErrorMsg) {
        long startTime = System.nanoTime();
        logger.info("processCPSRequest::id:" + referenceId + "::applicationId:" + applicationId + ":::call url::" + urlSuffix + "::" + loggerText);
        Mono<String> postMessageResponseMono = null;
        try {
            // The error-status handler turns a missing error body into an empty string, so a
            // ResponseStatusException is still raised. doOnSuccess runs before switchIfEmpty, so
            // an empty body is logged as "empty" before the marker replaces it. The timeout comes
            // last and bounds the whole exchange: a setting of 30 gives a TimeoutException after
            // 30 s.
            postMessageResponseMono =
                    cpsWebClient.post()
                            .uri(urlSuffix)
                            .contentType(MediaType.APPLICATION_JSON)
                            .contentType(MediaType.APPLICATION_JSON)
                            .header("APPLICATION-ID", applicationId + "")
                            .header("X_AUTH_TOKEN", jwt)
                            .body(Mono.just(jsonData), String.class)
                            .retrieve()
                            .onStatus(HttpStatusCode::isError, clientResponse ->
                                    clientResponse.bodyToMono(String.class).defaultIfEmpty("").flatMap(errorResponseBody ->
                                            Mono.error(new ResponseStatusException(clientResponse.statusCode(), errorResponseBody))
                                    ))
                            .bodyToMono
                                    (String.class)
                            .doOnSuccess(s -> logger.info("CPS Service Result Received::" + referenceId + "::" +
                                    Util.calculateTransactionTime(startTime) + "::status::" + (s != null ? s : "empty") + loggerText))

                            // an empty body is reported to callers as a marker string
                            .switchIfEmpty(Mono.just("#NODATAINRESPONSE#"))
                            .timeout(Duration.ofSeconds(serviceRequestTimeoutInSeconds), Mono.error(new TimeoutException(serviceTimeoutMsg)))
                            .doOnError(ResponseStatusException.class, error -> {
                                // A ResponseStatusException also matches the following
                                // Exception-typed handler, so it is logged twice.
                                logger.error("error ResponseStatusException::" + error.getStatusCode() + "::" + error.getClass().getCanonicalName() + "::" + error.getMessage());
                            }).doOnError(Exception.class, error -> {
                                logger.error("error::" + error.getClass().getCanonicalName() + "::" + error.getMessage());
                            });
            return postMessageResponseMono.block();
        } catch (Throwable e) {
            e.printStackTrace();
            logger.error("processCPSRequestException::" + referenceId + "::" + Util.calculateTransactionTime(startTime) + "::" + e.getClass().getCanonicalName() + "::cause:" + e.getCause() + "::" + e.getMessage() + "::" + loggerText);
            String exceptionMessage = "processCPSRequest Failed:" + e.getMessage();
            // A connection-level failure, such as a refused connection or an unknown host, maps to
            // serviceErrorMsg.
            if (e instanceof WebClientRequestException) {
                exceptionMessage = serviceErrorMsg;
            } else if (e.getCause() instanceof TimeoutException) {
                exceptionMessage = serviceTimeoutMsg;
            }
            return exceptionMessage;
        }
    }

}
