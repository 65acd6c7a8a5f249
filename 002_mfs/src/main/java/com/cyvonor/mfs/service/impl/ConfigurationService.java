/*
 * Masks values for logs by passing them to Util.convertToStars together with the cache service's
 * star-masking flag. The flag is fetched from the cache service on every call rather than stored
 * in this class.
 */
package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cache.service.ICacheService;
import com.cyvonor.mfs.service.IConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService implements IConfigurationService {

	@Override
	public String convertToStars(String value) {
		boolean isValueConvertToStarsInLogs = cacheService.getIsValueConvertToStarsInLogs();
		return Util.convertToStars(value,isValueConvertToStarsInLogs);
	}

	@Autowired
	ICacheService cacheService;

	@Override
	public String convertToStars(Double value) {
		boolean isValueConvertToStarsInLogs = cacheService.getIsValueConvertToStarsInLogs();
		return Util.convertToStars(value,isValueConvertToStarsInLogs);
	}

}
