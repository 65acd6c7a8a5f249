/*
 * Declares getters for legacy CPS configuration on top of ICacheService, and each one declares
 * ConfiguationMissingException. Credentials come in plain and Encrypted forms through separate
 * getters (getPassword and getPasswordEncrypted, getHardCodeSecurityCredential and
 * getHardCodeSecurityCredentialEncrypted), so callers pick the form by the method they call. The
 * three find methods return boxed Long sizing values for an async pool and its queue.
 */
package com.cyvonor.mfs.cps.service.cache;

import com.cyvonor.mfs.cache.service.ICacheService;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;

public interface ICpsLegacyCacheService extends ICacheService {

    String getUsername() throws ConfiguationMissingException;

    String getPassword() throws ConfiguationMissingException;

    String getHardCodeIdentifierType() throws ConfiguationMissingException;

    String getHardCodeIdentifier() throws ConfiguationMissingException;

    String getHardCodeSecurityCredential() throws ConfiguationMissingException;

    String getCpsLegacyPaymentServiceApiUrl() throws ConfiguationMissingException;

    String getChannelCodeBio() throws ConfiguationMissingException;

    String getMsisdnIdentifierType() throws ConfiguationMissingException;

    String getHardCodeSecurityCredentialEncrypted() throws ConfiguationMissingException;

    String getPasswordEncrypted() throws ConfiguationMissingException;

    Long findAsyncCorePoolSize() throws ConfiguationMissingException;

    Long findAsyncMaxPoolSize() throws ConfiguationMissingException;

    Long findQueueCapacity() throws ConfiguationMissingException;
}
