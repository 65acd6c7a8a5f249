/*
 * Each constructor forwards unchanged to the BadRequestException constructor with the same
 * parameters. There is no (data, code, message) form, so attaching a DTO means passing an entity
 * too.
 */
package com.cyvonor.common.exception;

import com.cyvonor.mfs.cpsservice.client.dto.SerializableDTO;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * When this escapes a controller unhandled, Spring answers HTTP 417 rather than a plain
 * bad-request status.
 */
@ResponseStatus(value = HttpStatus.EXPECTATION_FAILED)
public class BadRequestExpectationFailedException extends BadRequestException {

	private static final long serialVersionUID = 1L;

	public BadRequestExpectationFailedException(String message) {
		super(message);
	}

	public BadRequestExpectationFailedException(String code, String message) {
		super(code, message);
	}

	public BadRequestExpectationFailedException(String code, String entity, String message) {
		super(code, entity, message);
	}

	/**
	 * Passing null as entity gives the same field values as the parent's three-argument DTO
	 * constructor.
	 */
	public BadRequestExpectationFailedException(SerializableDTO dto, String code, String entity, String message) {
		super(dto, code, entity, message);
	}

}
