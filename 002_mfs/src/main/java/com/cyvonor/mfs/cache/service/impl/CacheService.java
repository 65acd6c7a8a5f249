/*
 * Spring service that builds the cache contract on the base class's single static map, so every
 * instance reads and clears the same entries.
 */
package com.cyvonor.mfs.cache.service.impl;

import com.cyvonor.mfs.cache.service.ICacheService;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;

import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Service;

@Service
public class CacheService extends AbstractCacheService implements ICacheService {

    @Override
    public boolean getIsValueConvertToStarsInLogs() throws ConfiguationMissingException {
        // True only when the configured value passes Util.isY; a missing key throws through
        // getValue.
        return getTrueForYValue("is.value.convert.to.stars.in.logs");
    }

    /**
     * Returns the shared live map, not a copy.
     */
    @Override
    public ConcurrentMap<String, String> getAllCache() throws ConfiguationMissingException {
        //return static member concurrent hashmap
        return cacheConcurrentHashMap;
    }

    /**
     * Later getValue calls reload the cleared keys from the configuration service.
     */
    @Override
    public void clearCache()
    {
        //clear cache
        if(cacheConcurrentHashMap!= null && cacheConcurrentHashMap.size() > 0){
            try {
                cacheConcurrentHashMap.clear();
            } catch (Exception e) {
                throw new ConfiguationMissingException("Unable to clear cache");
            }
        }
    }
}
