/*
 * Contract for reading a concurrent string-keyed cache and a flag for masking values in logs, and
 * for clearing that cache.
 */
package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;

import java.util.concurrent.ConcurrentMap;

public interface ICacheService {

    boolean getIsValueConvertToStarsInLogs() throws ConfiguationMissingException;

    /**
     * A ConcurrentMap can be read from several threads at once.
     */
    ConcurrentMap<String, String> getAllCache() throws ConfiguationMissingException;

    void clearCache();

}
