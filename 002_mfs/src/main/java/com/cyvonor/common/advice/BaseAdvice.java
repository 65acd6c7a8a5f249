package com.cyvonor.common.advice;

/**
 * Base of the controller advices. The exceptions carry their own @ResponseStatus, so nothing is
 * handled here yet.
 */
public class BaseAdvice {
}
