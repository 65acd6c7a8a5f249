/*
 * Servlet filter, ordered first, that casts each request to HTTP and reads its applicationId
 * header before passing the request down the chain. If the cast or the header read throws, the
 * stack trace is printed, a 403 carrying a Basic WWW-Authenticate challenge and the exception
 * message is sent, and the chain is not called.
 */
package com.cyvonor.mfs.cps.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(1)
public class APIFilter implements Filter {

	private final Logger log = LoggerFactory.getLogger(APIFilter.class);

	/**
	 * Realm name placed in the WWW-Authenticate challenge that unauthorized builds.
	 */
	private String realm = "Protected";
	private String applicationIdKey = "applicationId";

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {

		try {
			final HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;

			httpRequest.getHeader(applicationIdKey);
		} catch (Exception exp) {
			exp.printStackTrace();
			unauthorized((HttpServletResponse) servletResponse, exp.getMessage());
			((HttpServletResponse) servletResponse).setStatus(HttpServletResponse.SC_FORBIDDEN);
			return;
		}

		filterChain.doFilter(servletRequest, servletResponse);

	}

	/**
	 * The challenge header is set before sendError, because sendError commits the response and
	 * headers changed after commit are ignored.
	 */
	private void unauthorized(HttpServletResponse response, String errMessage) throws IOException {
		response.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
		response.sendError(HttpServletResponse.SC_FORBIDDEN, errMessage);
	}

	@Override
	public void destroy() {

	}

}
