/*
 * Serves configuration values by key through one process-wide cache. getValue checks the static
 * map first and otherwise asks the injected properties service. It caches any non-empty answer and
 * throws ConfiguationMissingException for a missing or empty one. The typed getters and the
 * message methods all go through getValue, so they share the same cache and the same failure.
 */
package com.cyvonor.mfs.cpsservice.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cpsservice.exception.ConfiguationMissingException;
import com.cyvonor.mfs.cpsservice.service.IConfigurationPropertiesService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCacheService {

	/**
	 * Static, so every subclass instance reads and fills the same map; CacheService returns and
	 * clears this very map.
	 */
	public static ConcurrentMap<String, String> cacheConcurrentHashMap = new ConcurrentHashMap<>();

	@Autowired
	protected IConfigurationPropertiesService configurationPropertiesService;

	/**
	 * Empty or missing values are never cached, so each later call for such a key queries the
	 * properties service again and throws again.
	 */
	public String getValue(String key) throws ConfiguationMissingException {
		if (cacheConcurrentHashMap.get(key) != null) {
			return cacheConcurrentHashMap.get(key);
		}

		String value = configurationPropertiesService.getValueByKey(key,null);

		if (!Util.isNullOrEmpty(value)) {
			cacheConcurrentHashMap.put(key, value);
		}
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException("NO VALUE FOR KEY=" + key);
		}
		return value;
	}

	protected Long getLongValue (String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException("NO VALUE FOR KEY=" + key);
		}
		if (Util.isNotEmptyValidLong(value)) {
			return Long.parseLong(value);
		}
		throw new ConfiguationMissingException("Not valid Long value of " + key + ", value=" + value);
	}

	protected boolean getBooleanValue (String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException("NO VALUE FOR KEY=" + key);
		}
		if (Util.isTrue(value)) {
			return true;
		}
		return false;
	}

	protected boolean getTrueForYValue (String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			return false;
		}
		if (Util.isY(value)) {
			return true;
		}
		return false;
	}

	public String getMessage(String key){
		String value = getValue(key);
		if (value != null){
			return  value.toString();
		}
		return  key;
	}

	public String getMessage(String key, Map<String,String> tokenMap){
		String value = getValue(key);
		if (value != null){
			return  getMessageText(value.toString(),tokenMap);
		}
		return key;
	}

	/**
	 * Tokens are applied one after another in the map's iteration order, so a replacement text
	 * containing another token can be replaced again by a later entry; a null map returns the text
	 * unchanged.
	 */
	protected String getMessageText(String sourceText, Map<String,String> map){
		if (map != null){
			Iterator<Map.Entry<String,String>> itr = map.entrySet().iterator();
			while (itr.hasNext()){
				Map.Entry<String,String> entry = itr.next();
				String key = entry.getKey();
				String value = entry.getValue();
				sourceText = replaceText(sourceText,key,value); // it replace the key in sourceText with value

			}
		}
		return sourceText;
	}

	/**
	 * Replaces each non-overlapping match from left to right. For example, with source "Hi {n}!",
	 * template "{n}" and replacement "Bob", the match is at 3, so "Hi " and "Bob" are appended,
	 * the scan resumes at 6, and the tail "!" gives "Hi Bob!". A null source yields an empty
	 * string.
	 */
	protected String replaceText(String sourceText, String template, String replacementText){
		StringBuffer result= new StringBuffer();
		int templateLength = template.length();
		int startPosition = 0;
		int endPosition = 0;
		if (sourceText != null) {
			while ((endPosition = sourceText.substring(startPosition).indexOf(template)) != -1) {
				result.append(sourceText.substring(startPosition, startPosition + endPosition));
				result.append(replacementText);
				startPosition += endPosition + templateLength;
			}
			result.append(sourceText.substring(startPosition));
		}
		return  result.toString();
	}



}
