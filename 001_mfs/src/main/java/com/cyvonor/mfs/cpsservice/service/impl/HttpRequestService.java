/*
 * Posts a communicator DTO as JSON to a given URL and records the outcome on the DTO itself. Both
 * public doPost overloads stamp the result time, reject an empty URL, build the JSON and hand off
 * to doPostToAPI. doPostToAPI sends the request synchronously, with a timeout read from the legacy
 * cache service. The DTO's result time, status and error fields are the shared state written along
 * the way.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.service.ICpsLegacyCacheService;
import com.cyvonor.mfs.cpsservice.service.IHttpRequestService;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@Service
public class HttpRequestService implements IHttpRequestService {

    private static final Logger logger = org.slf4j.LoggerFactory.getLogger(HttpRequestService.class);

    @Autowired
    WebClient apiWebClient;

    @Autowired
    ICpsLegacyCacheService cpsLegacyCacheService;

    @Override
    public void doPost(BaseLegacyCommunicatorDTO dto, String api) throws Exception {
        try {
            dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
            if (Util.isNullOrEmpty(api)) {
                throw new BadRequestException("api-result url is null/empy");
            }

            String jsonStr = dto.buildJson();
            doPostToAPI(dto, api, jsonStr);
        } catch (Exception e) {
            dto.setApiResultError(e.getMessage());
            dto.setApiResultStatus(Status.ERROR.codeStr());
            e.printStackTrace();
        }
    }

    @Override
    public void doPost(BaseCommunicatorDTO dto, String api) throws Exception {
        try {
            dto.setApiResultTime(DateUtil.getCurrentTimeStamp());

            if (Util.isNullOrEmpty(api)) {
                throw new BadRequestException("api-result url is null/empy");
            }

            String jsonStr = dto.buildJson();
            doPostToAPI(dto, api, jsonStr);
        } catch (Exception e) {
            dto.setApiResultError(e.getMessage());
            dto.setApiResultStatus(Status.ERROR.codeStr());
            e.printStackTrace();
        }
    }

    private void doPostToAPI(CpsBaseResponseCommunicatorDTO dto, String api, String jsonStr) throws Exception {
        Long applicationId = dto.getApplicationId();
        // A missing application id falls back to 1, so the APPLICATION-ID header always has a
        // value.
        if (applicationId == null) {
            applicationId = 1L;
        }
        String applicationIdHeader = applicationId.toString();
        // The timeout is read for each request. A null value would throw here and end in the
        // caller's catch.
        int timeoutInSeconds = cpsLegacyCacheService.findCpsRequestTimeoutInSeconds().intValue();

        // Status is set to success before sending. Only the error hook below or the caller's catch
        // overwrite it.
        dto.setApiResultStatus(Status.SUCCESS.codeStr());
        logger.info("postingRequest:api:" + api + ",id:" + dto.getId() + dto.getStatus());
        Mono<String> responseMono = apiWebClient.post().uri(api)
                .headers(httpHeaders -> {
                    httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/json");
                    httpHeaders.set("APPLICATION-ID", applicationIdHeader);
                })
                .bodyValue(jsonStr)
                .retrieve()
                .onStatus(HttpStatusCode::isError, clientResponse ->
                {
                    // Error statuses become a ResponseStatusException that carries the status and
                    // body. An empty body is turned into an empty string so that flatMap still
                    // runs and the error is raised.
                    return clientResponse.bodyToMono(String.class)
                            .defaultIfEmpty("")
                            .flatMap(errorResponseBody -> {
                                return Mono.error(new ResponseStatusException(clientResponse.statusCode(), errorResponseBody));
                            });
                })
                .bodyToMono(String.class)
                .doOnSuccess(s -> {
                    dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
                    logger.info("postingRequest:api:" + api + ",id:" + dto.getId() + ":response: " + s);
                })
                .switchIfEmpty(Mono.just("No Data"))
                .timeout(Duration.ofSeconds(timeoutInSeconds), Mono.error(new TimeoutException("Timeout")))
                .doOnError(ResponseStatusException.class, error -> {
                    logger.info("postingRequest:api:" + api + ",id:" + dto.getId() + ":error: " + error);
                    dto.setApiResultTime(DateUtil.getCurrentTimeStamp());
                    dto.setApiResultStatus(Status.ERROR.codeStr());
                    dto.setApiResultError(error.getMessage());
                });

        // Blocks the calling thread until a response, an error or the timeout, which makes the
        // post synchronous.
        responseMono.block();
    }
}
