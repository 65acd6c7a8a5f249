/*
 * Subtype of BadRequestException, so this case can be caught separately yet is still handled as a
 * bad request; both constructors just forward a message or a code and field.
 */
package com.cyvonor.mfs.cps.exception;

import com.cyvonor.common.exception.BadRequestException;

@SuppressWarnings("serial")

public class NadraFingerRetryCountExceedException extends BadRequestException{

    private static final long serialVersionUID = 1L;

    public NadraFingerRetryCountExceedException(final String message) {
        super(message);
    }

    public NadraFingerRetryCountExceedException(final String code, final String field) {
        super(code,field);

    }
}
