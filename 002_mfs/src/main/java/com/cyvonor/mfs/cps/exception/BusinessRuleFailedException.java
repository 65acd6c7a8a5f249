/*
 * Subtype of BadRequestException, so callers can catch this case separately while it still counts
 * as a bad request; both constructors only forward to the parent.
 */
package com.cyvonor.mfs.cps.exception;

import com.cyvonor.common.exception.BadRequestException;

@SuppressWarnings("serial")

public class BusinessRuleFailedException extends BadRequestException{

    private static final long serialVersionUID = 1L;

    public BusinessRuleFailedException(String message) {

        super(message);
    }

    public BusinessRuleFailedException(String code, String field) {

        super(code, field);
    }
}
