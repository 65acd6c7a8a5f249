/*
 * Subtype of BadRequestException that can be caught on its own while still treated as a bad
 * request; both constructors only forward a message or a code and field.
 */
package com.cyvonor.mfs.cps.exception;

import com.cyvonor.common.exception.BadRequestException;

@SuppressWarnings("serial")

public class NadraCnicExpiredException extends BadRequestException{

    private static final long serialVersionUID = 1L;

    public NadraCnicExpiredException(final String message) {
        super(message);
    }

    public NadraCnicExpiredException(final String code, final String field) {
        super(code,field);

    }
}
