/*
 * Unchecked exception carrying only a message; the annotation makes Spring MVC answer 404 when it
 * escapes a handler unhandled.
 */
package com.cyvonor.mfs.cpsservice.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class CpsConversationIdNotInDBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CpsConversationIdNotInDBException(String message) {
		super(message);
	}
}
