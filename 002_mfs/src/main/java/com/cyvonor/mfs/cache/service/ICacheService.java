/*
 * Contract for reading the shared configuration cache, a log-masking flag, the whole cache map,
 * and clearing it.
 */
package com.cyvonor.mfs.cache.service;

import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;

import java.util.concurrent.ConcurrentMap;

public interface ICacheService {
    ;
    boolean getIsValueConvertToStarsInLogs() throws ConfiguationMissingException;
    ConcurrentMap<String,String> getAllCache() throws ConfiguationMissingException;
    void clearCache();
}
