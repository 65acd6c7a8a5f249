package com.cyvonor.mfs.cache.service.impl;

import com.cyvonor.mfs.cpsservice.client.util.Util;
import com.cyvonor.mfs.cps.exception.ConfiguationMissingException;
import com.cyvonor.mfs.service.IConfigurationPropertiesService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCacheService {


	/**
	 * Static, so every subclass and instance shares one map, and clearing it through any of them
	 * empties it for all.
	 */
	public static ConcurrentMap<String, String> cacheConcurrentHashMap = new ConcurrentHashMap<String, String>();


	@Autowired
	protected IConfigurationPropertiesService configurationPropertiesService;




	/**
	 * @param key
	 * @return the cached string value, loaded from the configuration
	 *         properties service when not cached yet.
	 *
	 * @throws ConfiguationMissingException
	 */
	public String getValue(String key) throws ConfiguationMissingException {
		//if not found in cacheConcurrentHashMap then find the value
		if (cacheConcurrentHashMap.get(key) != null) {
			return cacheConcurrentHashMap.get(key);
		}
		String value = configurationPropertiesService.getValueByKey(key, null);
		// Only non-empty values are stored (ConcurrentHashMap rejects null anyway), so a missing or
		// empty key goes back to the service, and throws, on every call.
		if(!Util.isNullOrEmpty(value)) {
			cacheConcurrentHashMap.put(key, value);
		}
		// Null and empty both count as missing and end in an exception.
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException(
					"NO VALUE FOR KEY=" + key);
		}
		return value;
	}

	/**
	 * @param key
	 * @return the configured value parsed as a Long.
	 *
	 * @throws ConfiguationMissingException
	 */
	protected Long getLongValue(String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException(
					"NO VALUE FOR KEY=" + key);
		} else {
			// Values that fail the Long check are reported as a configuration error rather than as
			// a parse exception.
			if (Util.isNotEmptyValidLong(value)) {
				return Long.parseLong(value);
			}
			throw new ConfiguationMissingException(
					"Not valid Long value of " + key + ", value=" + value);
		}
	}

	/**
	 * @param key
	 * @return TRUE if the configured value is considered true,
	 *         and false in all other cases.
	 *
	 * @throws ConfiguationMissingException
	 */

	protected boolean getBooleanValue(String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			throw new ConfiguationMissingException(
					"NO VALUE FOR KEY=" + key);
		}
		// Any value Util.isTrue does not accept gives false, not an error.
		if (Util.isTrue(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike getBooleanValue, an empty value gives false here instead of an exception, though
	 * getValue still throws when the key has no value. Only values Util.isY accepts give true.
	 */
	protected boolean getTrueForYValue(String key) throws ConfiguationMissingException {
		String value = getValue(key);
		if (Util.isNullOrEmpty(value)) {
			return false;
		}
		if (Util.isY(value)) {
			return true;
		}
		return false;
    }

    /**
     * getMessage declares no exception, so the ConfiguationMissingException from getValue reaches
     * the caller unchecked.
     */
    public String getMessage(String key) {
		String value = getValue(key);
		if (value != null) {
			return value.toString();
		} else {
			return key;
		}
	}

    public String getMessage(String key, Map<String, String> tokenMap) {

		String value = getValue(key);
		if (value != null) {
			return getMessageText(value.toString(), tokenMap);
		} else {
			return key;
		}
	}

    /**
     * Tokens are replaced in map iteration order, so a replacement that contains a later token is
     * replaced too. A null map returns the text unchanged.
     */
    protected String getMessageText(String sourceText,
			Map<String, String> map) {
		// Replace the token by its corresponding value
		if (map != null) {
			Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<String, String> entry = itr.next();
				String key = entry.getKey();
				String value = entry.getValue();
				sourceText = replaceText(sourceText, key, value);
			}
		}
		return sourceText;
	}

	/**
	 * Replaces every non-overlapping occurrence, scanning left to right. Example: source
	 * "a{x}b{x}", template "{x}", replacement "1" gives "a1b1". A null source gives "", and a null
	 * replacement is appended as the text "null".
	 */
	protected String replaceText(String sourceText, String template,
			String replacementText) {
		StringBuffer result = new StringBuffer();
		int templateLength = template.length();
		int startPosition = 0;
		int endPosition = 0;
		if (sourceText != null) {
			while ((endPosition = sourceText.substring(startPosition)
					.indexOf(template)) != -1) {
				result.append(sourceText.substring(startPosition,
						startPosition + endPosition));
				result.append(replacementText);
				// endPosition is relative to the substring, so it is added to startPosition, and
				// the skip past the template keeps inserted text from being searched again.
				startPosition += endPosition + templateLength;
			}
			result.append(sourceText.substring(startPosition));
		}
		return result.toString();
	}

}
