/*
 * Unchecked exception holding just a message, so callers need not declare it; Spring MVC maps it
 * to a 404 response when unhandled.
 */
package com.cyvonor.mfs.cpsservice.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class CpsResultNotReceivedException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public CpsResultNotReceivedException(final String message) {
        super(message);
    }
}
