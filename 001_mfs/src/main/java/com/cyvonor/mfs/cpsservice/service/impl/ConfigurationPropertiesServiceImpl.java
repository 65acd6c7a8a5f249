/*
 * Reads configuration values by key from the repository, falling back to a caller-supplied
 * default. loadConfigurationPropertiesList refreshes AbstractCacheService's shared static map.
 * Each key's current value is the default for its lookup and is then replaced by the result.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.model.ConfigurationPropertiesVO;
import com.cyvonor.mfs.cpsservice.repository.ConfigurationPropertiesRepository;
import com.cyvonor.mfs.cpsservice.service.IConfigurationPropertiesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class ConfigurationPropertiesServiceImpl implements IConfigurationPropertiesService{

	@Autowired
	private ConfigurationPropertiesRepository configurationPropertiesRepository;



	/**
	 * Wraps a default value in a VO not read from the repository.
	 */
	private ConfigurationPropertiesVO ConfigurationPropertiesVOWtiDefaultValue(String key, String value) {
		ConfigurationPropertiesVO configurationProperties = new ConfigurationPropertiesVO();
		configurationProperties.setKey(key);
		configurationProperties.setValue(value);
		return configurationProperties;
	}

	/**
	 * An empty key returns the default without querying. Otherwise the first matching row is
	 * returned, and blockFirst yields null when the key has no row.
	 */
	@Override
	public ConfigurationPropertiesVO getConfigurationPropertyByKey(String key, String defaultValue) throws Exception {
		if (Util.isNullOrEmpty(key)) {
			return ConfigurationPropertiesVOWtiDefaultValue(key, defaultValue);
		}

		Flux<ConfigurationPropertiesVO> configurationPropertiesVOFlux = configurationPropertiesRepository.findByKey(key);
		return configurationPropertiesVOFlux.blockFirst();
	}

	/**
	 * Returns the default when no row exists or the lookup throws. A row whose value is null still
	 * returns null.
	 */
	@Override
	public String getValueByKey(String key, String defaultValue) {
		try {
			ConfigurationPropertiesVO configurationProperties = getConfigurationPropertyByKey(key, defaultValue);
			if (configurationProperties == null) {
				return defaultValue;
			}

			return configurationProperties.getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	@Override
	public void loadConfigurationPropertiesList() throws Exception {
		// computeIfPresent replaces only keys still in the map. For example, a key holding "30"
		// with a stored value of "60" becomes "60", and it stays "30" when no row exists.
		for (String key : AbstractCacheService.cacheConcurrentHashMap.keySet()) {
			String delfaultValue = AbstractCacheService.cacheConcurrentHashMap.get(key);
			String value = getValueByKey(key, delfaultValue);
			AbstractCacheService.cacheConcurrentHashMap.computeIfPresent(key, (k, v) -> value);
		}
	}
}
