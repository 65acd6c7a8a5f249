/*
 * Contract for key-value configuration records. It covers lookup by key with a fallback default,
 * criteria search with optional paging, a count under the same criteria, saving records, and
 * refreshing cached values from stored records.
 */
package com.cyvonor.mfs.service;

import com.cyvonor.mfs.cps.model.ConfigurationProperties;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface IConfigurationPropertiesService {

	ConfigurationProperties addConfigurationProperty(ConfigurationProperties configurationProperties)
			throws Exception;

	ConfigurationProperties getConfigurationPropertyByKey(String key, String delfaultValue) throws Exception;

	String getValueByKey(String key, String delfaultValue);

	ConfigurationProperties save(ConfigurationProperties configurationProperties);

	List<ConfigurationProperties> getListByCriteria(ConfigurationProperties entity, Pageable pageable) throws Exception;

	Long getCountByCriteria(ConfigurationProperties entity) throws Exception;

	void loadConfigurationPropertiesList()throws Exception;

}
