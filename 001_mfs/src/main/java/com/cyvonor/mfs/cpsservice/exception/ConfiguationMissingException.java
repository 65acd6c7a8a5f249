/*
 * Signals a missing configuration value through BadRequestException, passing either a message or a
 * code and field to the parent constructors.
 */
package com.cyvonor.mfs.cpsservice.exception;

@SuppressWarnings("hiding")
public class ConfiguationMissingException extends BadRequestException {

	private static final long serialVersionUID = 1L;

	public ConfiguationMissingException(String message) {
		super(message);
	}

	public ConfiguationMissingException(String code, String field) {
		super(code, field);
	}

}
