/*
 * Subtype of BadRequestException that can be caught on its own but is still handled as a bad
 * request; both constructors only pass their arguments to the parent.
 */
package com.cyvonor.mfs.cps.exception;

import com.cyvonor.common.exception.BadRequestException;

@SuppressWarnings("serial")

public class CircuitBreakerException extends BadRequestException{

    private static final long serialVersionUID = 1L;

    public CircuitBreakerException(String message) {

        super(message);
    }

    public CircuitBreakerException(String code, String field) {

        super(code, field);
    }
}
