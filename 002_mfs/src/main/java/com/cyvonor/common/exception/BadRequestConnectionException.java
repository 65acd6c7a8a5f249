/*
 * Subtype of BadRequestException built from a code and message only, so data and entity stay null.
 */
package com.cyvonor.common.exception;

public class BadRequestConnectionException extends BadRequestException {

	private static final long serialVersionUID = 1L;

	public BadRequestConnectionException(String code, String message) {
		super(code, message);
	}
}
