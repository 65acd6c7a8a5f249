package com.cyvonor.mfs.cps.repository;

import com.cyvonor.mfs.cps.model.ConfigurationProperties;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Spring Data JPA repository for the <code>ConfigurationProperties</code> entity.
 */
public interface ConfigurationPropertiesRepository extends JpaRepository<ConfigurationProperties, Long> {

	/**
	 * Exact key match with no applicationId filter. If several rows share the key, Spring Data
	 * throws rather than picking one. No match gives null.
	 */
	ConfigurationProperties findByKey(String key);
	
	//find by key default value
	@Query("SELECT cp FROM ConfigurationProperties cp " +
            "WHERE lower(cp.key) = lower(:key) " +
            "AND cp.applicationId is NULL")
    ConfigurationProperties findByKeyDefault(String key);
	
	//find by key for a specific application
	ConfigurationProperties findByKeyAndApplicationId(String key, Long applicationId);
	
	//find default entries by status
    List<ConfigurationProperties> findByStatusAndApplicationIdIsNull(String status);
}
