package com.cyvonor.mfs.cpsservice.service;

import com.cyvonor.mfs.cpsservice.model.ConfigurationPropertiesVO;

/**
 * Configuration Properties Service
 */
public interface IConfigurationPropertiesService {

    /*
     * Get configuration property VO by key
     * @param module
     * @param key
     * @return pojo object
     */
    ConfigurationPropertiesVO getConfigurationPropertyByKey(String module, String key) throws Exception;

    /*
     * Get value by key
     * @param module
     * @param key
     * @return value related to this key
     */
    String getValueByKey(String module, String key);

    /**
     *  Load Configuration Properties List
     */
    void loadConfigurationPropertiesList() throws Exception;

}
