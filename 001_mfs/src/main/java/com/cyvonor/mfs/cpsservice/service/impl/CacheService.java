/*
 * Concrete service over the static cache of AbstractCacheService: it reads the log-masking flag as
 * a Y value and hands out or empties that shared map, so after a clear the next getValue of each
 * key goes back to the properties service.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cpsservice.service.ICacheService;

import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Service;

@Service
public class CacheService extends AbstractCacheService implements ICacheService {

    @Override
    public boolean getIsValueConvertToStarsInLogs() throws ConfiguationMissingException {
        return getTrueForYValue("is.value.convert.to.stars.in.logs");
    }

    @Override
    public ConcurrentMap<String, String> getAllCache() throws ConfiguationMissingException {
        // Returns the live shared map itself, not a snapshot.
        return cacheConcurrentHashMap;
    }

	@Override
	public void clearCache() {
		if (cacheConcurrentHashMap != null && cacheConcurrentHashMap.size() > 0) {
			try {
				cacheConcurrentHashMap.clear();
			} catch (Exception e) {
				throw new ConfiguationMissingException("Unable to clear cache");
			}
		}
		
		
	}
}
