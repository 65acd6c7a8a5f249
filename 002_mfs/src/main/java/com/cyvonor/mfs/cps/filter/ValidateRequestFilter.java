/*
 * Servlet filter that passes OPTIONS requests and paths without /v1/ straight through, and for the
 * merchant check and add paths requires a Bearer token in X_AUTH_TOKEN that validates against an
 * application id. On success a newly created app token is added to the response header
 * X_AUTH_TOKEN and the chain continues; any failure answers 401 and stops the chain. Other /v1/
 * paths continue without a token check.
 */
package com.cyvonor.mfs.cps.filter;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.service.IJwtTokenService;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

/**
 * This filter checks incoming requests and, if the request is for one of the
 * paths given in the targetPaths[] array, authenticates the application using
 * a JWT token sent in the request headers.
 */
@Component
public class ValidateRequestFilter implements Filter {

	private final Logger LOGGER = LoggerFactory.getLogger(ValidateRequestFilter.class);

	/**
	 * Default application id, used when Util.isNotNull rejects the APPLICATION-ID header.
	 */
	@Value("${merchantAppId}")
	private Long merchantAppId;

	@Autowired
	private IJwtTokenService jwtTokenService;

	/**
	 * List of Paths in requests which will be verified for JWT Token in the
	 * Headers.
	 */
	private final String[] targetPaths = { "/v1/merchant/check", "/v1/merchant/add" };

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;

		// Substring match on the servlet path, not a prefix match: for the path /x/v1/merchant/add
		// both the /v1/ test and the add target match.
		Predicate<String> pathsPredicate = e -> httpServletRequest.getServletPath().indexOf(e) != -1;

		LOGGER.info("::pathsPredicate:" + pathsPredicate);

		Long appId = merchantAppId;
		boolean invalidAppId = false;
		String applicationId = httpServletRequest.getHeader("APPLICATION-ID");
		if (Util.isNotNull(applicationId)) {
			try {
				// A non-numeric header such as abc sets invalidAppId, which is acted on only for
				// target paths; elsewhere the request passes regardless.
				appId = Long.valueOf(applicationId);
			} catch (NumberFormatException ex) {
				invalidAppId = true;
			}
		}

		if (HttpMethod.OPTIONS.name().equals(httpServletRequest.getMethod()) || !pathsPredicate.test("/v1/")) {
			chain.doFilter(request, response);
		} else {
			if (Arrays.stream(targetPaths).anyMatch(pathsPredicate)) {

				if (invalidAppId) {
					httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
							"Application id is invalid.");
					return;
				}

				// The token is created before validation but sent back only once the incoming
				// token passes.
				String responseJwt = jwtTokenService.createAppToken(appId);
				LOGGER.info("::responseJwt created");

				String headerJWTToken = httpServletRequest.getHeader("X_AUTH_TOKEN");
				LOGGER.info("::header present:" + (headerJWTToken != null));

				// the client must provide the JWT Token and it must be valid
				if (null == headerJWTToken || !headerJWTToken.startsWith("Bearer ")) {
					httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
							"Authentication token is missing in request.");
					return;
				}

				// The whole header value, Bearer prefix included, is handed to validateAppToken;
				// any exception from it is answered with the same 401 message as a failed check.
				try {
					boolean validationResult = jwtTokenService.validateAppToken(headerJWTToken, appId);

					if (!validationResult) {
						httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
								"Token invalid or expired.");
						return;
					}
					httpServletResponse.addHeader("X_AUTH_TOKEN", responseJwt);

				} catch (Exception ex) {
					LOGGER.error(ex.getMessage());
					httpServletResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Token invalid or expired.");
					return;
				}

			}

			chain.doFilter(request, response);
		}

	}

}
