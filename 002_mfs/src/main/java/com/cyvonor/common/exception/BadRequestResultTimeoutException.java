/*
 * Subtype of BadRequestException built from a code and message only, so data and entity stay null.
 */
package com.cyvonor.common.exception;

public class BadRequestResultTimeoutException extends BadRequestException {

	private static final long serialVersionUID = 1L;

	public BadRequestResultTimeoutException(String code, String message) {
		super(code, message);
	}
}
