/*
 * Unchecked exception that Spring answers with HTTP 400 through @ResponseStatus; each shorter
 * constructor delegates to the four-argument one and passes null for whatever it omits, so getDto,
 * getCode and getEntity may return null.
 */
package com.cyvonor.mfs.cpsservice.exception;

import java.io.Serializable;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

import lombok.Getter;

/**
 * Unchecked base of the service's request errors; carries an optional code, entity name and the
 * DTO that was being handled.
 */
@Getter
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class BadRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed Serializable so that any DTO or entity of the service can be attached; it is null
	 * unless a constructor with a dto is used.
	 */
	private final Serializable dto;
	private final String code;
	private final String entity;

	public BadRequestException(String message) {
		this(null, null, null, message);
	}

	public BadRequestException(String code, String message) {
		this(null, code, null, message);
	}

	public BadRequestException(String code, String entity, String message) {
		this(null, code, entity, message);
	}

	public BadRequestException(Serializable dto, String code, String message) {
		this(dto, code, null, message);
	}

	public BadRequestException(Serializable dto, String code, String entity, String message) {
		// Only the message reaches RuntimeException, so getMessage returns it and no cause is set.
		super(message);
		this.dto = dto;
		this.code = code;
		this.entity = entity;
	}
}
