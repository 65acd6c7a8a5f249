/*
 * Declares three ways to encrypt a text string, each reporting failure through the checked
 * BadRequestExpectationFailedException.
 */
package com.cyvonor.mfs.cpsservice.service.r5;

import com.cyvonor.mfs.cpsservice.exception.BadRequestExpectationFailedException;

public interface IEncryptonService {

	String encryptMFsKey(String text) throws BadRequestExpectationFailedException;

	String encryptHuaweiKeyFile(String text) throws BadRequestExpectationFailedException;

	String encryptLegacyMFsKey(String text) throws BadRequestExpectationFailedException;
}
