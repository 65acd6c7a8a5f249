/*
 * Reads configuration_properties_v2 entries by key, either across every application or narrowed to
 * one application id, on top of the inherited reactive CRUD operations keyed by Long.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.ConfigurationPropertiesVO;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ConfigurationPropertiesRepository extends ReactiveCrudRepository<ConfigurationPropertiesVO, Long> {

    /**
     * No application filter is applied, so rows sharing this key under different application ids
     * all come back in the same Flux.
     */
    @Query("SELECT * FROM configuration_properties_v2 WHERE key_ = :key")
    public Flux<ConfigurationPropertiesVO> findByKey(String key);

    /**
     * The :applicationId and :key placeholders are bound by parameter name, so renaming a Java
     * parameter means changing the query as well.
     */
    @Query("SELECT * FROM configuration_properties_v2 WHERE APPLICATION_ID = :applicationId and key_ = :key")
    public Flux<ConfigurationPropertiesVO> findByApplicationIdAndKey(Long applicationId, String key);


}
