/*
 * Reports absent data as a BadRequestException subtype that Spring MVC maps to 404 when unhandled.
 * Most constructors forward their arguments unchanged to the parent, while one composes the
 * message itself.
 */
package com.cyvonor.mfs.cpsservice.exception;

import java.io.Serializable;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class ThridPartyDataNotFoundException extends BadRequestException {

	private static final long serialVersionUID = 1L;

	public ThridPartyDataNotFoundException(String message) {
		super(message);
	}

	/**
	 * Builds the message by string concatenation, so resourceName "Rate" and service 42 give "Rate
	 * does't exist for : 42", and a null service appears as "null".
	 */
	public ThridPartyDataNotFoundException(String resourceName, Object service) {
		super(resourceName + " does't exist for : " + service);
	}

	public ThridPartyDataNotFoundException(String code, String message) {
		super(code, message);
	}

	public ThridPartyDataNotFoundException(String code, String entity, String message) {
		super(code, entity, message);
	}

	public ThridPartyDataNotFoundException(Serializable dto, String code, String entity, String message) {
		super(dto, code, entity, message);
	}

}
