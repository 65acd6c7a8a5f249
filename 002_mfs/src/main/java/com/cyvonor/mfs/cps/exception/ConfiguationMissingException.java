/*
 * Subtype of BadRequestException that can be caught on its own while staying a bad request; both
 * constructors only forward either a message or a code and field.
 */
package com.cyvonor.mfs.cps.exception;

import com.cyvonor.common.exception.BadRequestException;

@SuppressWarnings("serial")

public class ConfiguationMissingException extends BadRequestException{

    private static final long serialVersionUID = 1L;

    public ConfiguationMissingException(final String message) {
        super(message);
    }

    public ConfiguationMissingException(final String code, final String field) {
        super(code,field);

    }
}
