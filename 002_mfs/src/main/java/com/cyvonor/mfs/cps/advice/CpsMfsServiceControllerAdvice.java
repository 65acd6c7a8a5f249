/*
 * Applies the exception handling inherited from BaseAdvice to REST controllers in the
 * com.cyvonor.mfs.cps.controller package; the class adds no handlers of its own.
 */
package com.cyvonor.mfs.cps.advice;

import com.cyvonor.common.advice.BaseAdvice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice ("com.cyvonor.mfs.cps.controller")
@ControllerAdvice
public class CpsMfsServiceControllerAdvice extends BaseAdvice{
	private static final Logger log = LoggerFactory.getLogger(CpsMfsServiceControllerAdvice.class);
	
	public CpsMfsServiceControllerAdvice() {
		
	}

}
