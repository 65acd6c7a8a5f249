/*
 * Posts a DTO's JSON form to a URL supplied by the caller and records the outcome on that same
 * DTO. Both doPost overloads stamp the result time, reject a missing URL and build the JSON. They
 * then hand off to doPostToAPI, which sends the JSON with Apache HttpClient and sets the result
 * status from the HTTP code. Any exception along the way is caught in doPost, stored on the DTO as
 * its message plus ERROR status, and logged. Callers therefore learn of failures through the DTO
 * rather than through a thrown exception.
 */
package com.cyvonor.mfs.http.service.imp;

import com.cyvonor.mfs.cpsservice.client.constant.Status;
import com.cyvonor.mfs.cpsservice.client.dto.CpsBaseResponseCommunicatorDTO;
import com.cyvonor.common.exception.BadRequestException;
import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cps.dto.BaseCommunicatorDTO;
import com.cyvonor.mfs.cps.dto.BaseLegacyCommunicatorDTO;
import com.cyvonor.mfs.http.service.IHttpRequestService;
import com.cyvonor.mfs.log.service.ILoggingService;
import com.cyvonor.mfs.cpsservice.client.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HttpRequestService implements IHttpRequestService {

	private static final Logger logger = LoggerFactory.getLogger(HttpRequestService.class);

	/**
	 * Receives every request, response and failure log entry that this class writes.
	 */
	@Autowired
	ILoggingService loggingService;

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
			// The failure stays on the DTO for the caller to read, and the exception itself is not
			// rethrown.
			dto.setApiResultError(e.getMessage());
			dto.setApiResultStatus(Status.ERROR.codeStr());
			// getStackTrace()[1] is normally this method's own frame, so the logged number is the
			// line of this call.
			loggingService.error(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					"handleException", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
					Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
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
			loggingService.error(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
					"handleException", dto.getMsisdn(), dto.getCnicNo(), null, dto.getUserName(), dto.getId(),
					dto.getDeviceImei(), dto.getDeviceSerialNo(), "", dto, e,
					Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
		}
	}

	/**
	 * Both DTO kinds reach this method through their shared CpsBaseResponseCommunicatorDTO type.
	 * The target URL and the full JSON body are logged before any connection is attempted.
	 */
	private void doPostToAPI(CpsBaseResponseCommunicatorDTO dto, String api, String jsonStr) throws Exception {

		loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
				dto.getSubOrderType(), ">>>>>>>>>Client.Postresult.Request", dto.getMsisdn(), dto.getCnicNo(), null,
				dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),
				"Posting result to api=" + api + ", jsonStr=" + jsonStr,
				Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));

		CloseableHttpClient client = null;

		try {
			String url = api;
			int timeout = 30;
			// One value of 30 sets all three limits: 30 * 1000 = 30000 ms to connect, to lease a
			// connection, and to wait between bytes on the socket.
			RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout * 1000)
					.setConnectionRequestTimeout(timeout * 1000).setSocketTimeout(timeout * 1000).build();
			// A new client is built for each call and closed in the finally block, so no
			// connection state is kept between posts.
			client = HttpClientBuilder.create().setDefaultRequestConfig(config).build();
			StringEntity entity = new StringEntity(jsonStr, ContentType.APPLICATION_JSON);
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);

			HttpResponse response = client.execute(request);
			// The status is set from the response code as soon as execute returns. If reading the
			// body fails later, the caller's catch replaces it with ERROR.
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 2xx codes count as success. A 204 gives SUCCESS, while a 404 or 500 gives ERROR
			// even though execute returned normally.
			dto.setApiResultStatus(statusCode >= 200 && statusCode < 300 ? Status.SUCCESS.codeStr()
					: Status.ERROR.codeStr());

			String output = "";
			// A response without an entity leaves br null, which skips the loop, so no response
			// line is logged.
			BufferedReader br = response.getEntity() == null ? null
					: new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

			// Each line of the body is logged as its own entry, together with the status code.
			while (br != null && (output = br.readLine()) != null) {

				loggingService.info(logger, dto.getTrackingId(), dto.getTransactionId(), dto.getOrderType(),
						dto.getSubOrderType(), "<<<<<<<<<Client.Postresult.Response", dto.getMsisdn(), dto.getCnicNo(),
						null, dto.getUserName(), null, dto.getDeviceImei(), dto.getDeviceSerialNo(),
						",RESPONSEcode=" + response.getStatusLine().getStatusCode() + ", " + "******APi-RESPONSE="
								+ output,
						Integer.valueOf(Thread.currentThread().getStackTrace()[1].getLineNumber()));
			}
		} finally {
			// Errors from closing the client are ignored, so they cannot replace an exception that
			// is already leaving the try block.
			try {
				if (client != null) {
					client.close();
				}
			} catch (Exception e) {

			}
		}
	}

}
