/*
 * Unchecked exception holding only a message. Its @ResponseStatus makes Spring answer HTTP 404
 * when it escapes a controller unhandled.
 */
package com.cyvonor.common.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class ResourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
