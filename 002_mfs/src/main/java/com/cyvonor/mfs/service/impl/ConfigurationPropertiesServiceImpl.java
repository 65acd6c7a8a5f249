/*
 * Reads configuration records through JPA criteria queries and refreshes the shared cache map from
 * them. getValueByKey goes through getConfigurationPropertyByKey and getListByCriteria. It falls
 * back to the caller's default when the key is blank, no row matches, or the lookup throws.
 * getListByCriteria and getCountByCriteria build their filters with the same setWhereClause, so a
 * page and its total agree for the same filter entity. loadConfigurationPropertiesList walks the
 * cache keys and overwrites each cached value with the stored one, using the cached value as the
 * default.
 */
package com.cyvonor.mfs.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.DateUtil;
import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cache.service.impl.AbstractCacheService;
import com.cyvonor.mfs.cps.model.ConfigurationProperties;
import com.cyvonor.mfs.cps.repository.ConfigurationPropertiesRepository;
import com.cyvonor.mfs.service.IConfigurationPropertiesService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationPropertiesServiceImpl implements IConfigurationPropertiesService {
	@Autowired
	private ConfigurationPropertiesRepository configurationPropertiesRepository;

	@Value("${applicationId}")
	private Long applicationId;

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * A null or empty key is rejected before any field is touched. Both timestamps are then
	 * stamped with the current time, and the record goes to save, whose result is returned.
	 */
	@Override
	public ConfigurationProperties addConfigurationProperty(ConfigurationProperties configurationProperties)
			throws Exception {
		if (Util.isNullOrEmpty(configurationProperties.getKey())) {
			throw new Exception("Key cannot be empty");
		}
		configurationProperties.setCreatedDate(DateUtil.getCurrentTimeStamp());
		configurationProperties.setUpdatedDate(DateUtil.getCurrentTimeStamp());
		configurationProperties = save(configurationProperties);
		return configurationProperties;
	}

	/**
	 * Builds an unsaved record holding only the key and the default value. Both fallback paths of
	 * getConfigurationPropertyByKey return one of these.
	 */
	private ConfigurationProperties ConfigurationPropertiesWtiDefaultValue(String key, String defaultValue) {
		ConfigurationProperties configurationProperties = new ConfigurationProperties();
		configurationProperties.setKey(key);
		configurationProperties.setValue(defaultValue);
		return configurationProperties;
	}

	@Override
	public ConfigurationProperties getConfigurationPropertyByKey(String key, String defaultValue) throws Exception {
		// A blank key is answered with the default record without querying the database.
		if (Util.isNullOrEmpty(key)) {
			return ConfigurationPropertiesWtiDefaultValue(key, defaultValue);
		}
		ConfigurationProperties configurationProperties = new ConfigurationProperties();
		configurationProperties.setKey(key);
		// A null pageable fetches the full list. Ordering by ascending id means list.get(0) is the
		// lowest-id row when a key is stored more than once.
		List<ConfigurationProperties> list = getListByCriteria(configurationProperties, null);
		if (Util.isNullOrEmpty(list)) {
			return ConfigurationPropertiesWtiDefaultValue(key, defaultValue);
		}
		return list.get(0);
	}

	@Override
	public String getValueByKey(String key, String defaultValue) {
		String value = "";
		try {
			ConfigurationProperties configurationProperties = getConfigurationPropertyByKey(key, defaultValue);
			if (configurationProperties == null) {
				return defaultValue;
			}
			value = configurationProperties.getValue();
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}

		return value;
	}

	@Override
	public List<ConfigurationProperties> getListByCriteria(ConfigurationProperties configurationProperties,
			Pageable pageable) throws Exception {

		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<ConfigurationProperties> query = builder.createQuery(ConfigurationProperties.class);
		Root<ConfigurationProperties> from = query.from(ConfigurationProperties.class);
		// The conjunction starts as an always-true predicate, so a filter entity with no fields
		// set matches every row.
		Predicate predicate = builder.conjunction();
		predicate = setWhereClause(configurationProperties, builder, predicate, from);
		query.where(predicate).orderBy(builder.asc(from.get("id")));
		List<ConfigurationProperties> result = null;
		// Paging uses the Pageable's offset, cast to int, and its page size. For example, page
		// index 2 with size 20 skips 40 rows and returns at most 20.
		if (pageable != null) {
			result = entityManager.createQuery(query).setFirstResult((int) pageable.getOffset())
					.setMaxResults(pageable.getPageSize()).getResultList();
		} else {
			result = entityManager.createQuery(query).getResultList();
		}
		return result;
	}

	@Override
	public Long getCountByCriteria(ConfigurationProperties entity) throws Exception {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> query = builder.createQuery(Long.class);
		Root<ConfigurationProperties> from = query.from(ConfigurationProperties.class);
		Predicate predicate = builder.conjunction();

		predicate = setWhereClause(entity, builder, predicate, from);
		query.where(predicate);
		// The count reuses the list query's filters but ignores paging and ordering.
		query.select(builder.count(from));
		Long total = entityManager.createQuery(query).getSingleResult();
		return total;
	}

	/**
	 * Adds one equality condition per set field. updatedBy, applicationId and id count as set when
	 * non-null; key and status count as set when Util.isNotNull accepts them. Unset fields add no
	 * condition, so an entity with only key "x" gives "true AND key = 'x'".
	 */
	private Predicate setWhereClause(ConfigurationProperties entiy, CriteriaBuilder builder, Predicate predicate,
			Root<ConfigurationProperties> from) {
		if (entiy.getUpdatedBy() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("updatedBy"), entiy.getUpdatedBy()));
		}
		if (entiy.getApplicationId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("applicationId"), entiy.getApplicationId()));
		}
		if (entiy.getId() != null) {
			predicate = builder.and(predicate, builder.equal(from.get("id"), entiy.getId()));
		}
		if (Util.isNotNull(entiy.getKey())) {
			predicate = builder.and(predicate, builder.equal(from.get("key"), entiy.getKey()));
		}
		if (Util.isNotNull(entiy.getStatus())) {
			predicate = builder.and(predicate, builder.equal(from.get("status"), entiy.getStatus()));
		}
		return predicate;
	}
	
	

	@Override
	public ConfigurationProperties save(ConfigurationProperties configurationProperties) {
		return null;
	}

	@Override
	public void loadConfigurationPropertiesList() throws Exception{
		// refresh each cached key with its configured value, keeping the cached one as default
		for (String key : AbstractCacheService.cacheConcurrentHashMap.keySet()) {
			// The current cached value doubles as the default, so a key with no stored row keeps
			// its cached value.
			String delfaultValue = AbstractCacheService.cacheConcurrentHashMap.get(key);
			String value = getValueByKey(key,delfaultValue);
			// computeIfPresent writes only while the key is still mapped, so a key removed during
			// the loop isn't re-added. If value is null, ConcurrentHashMap removes the mapping
			// instead.
			AbstractCacheService.cacheConcurrentHashMap.computeIfPresent(key, (k, v) -> value);
		}
	}

}
