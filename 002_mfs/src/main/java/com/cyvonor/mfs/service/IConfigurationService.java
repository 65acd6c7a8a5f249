/*
 * Contract for masking a text or numeric value as stars for log output.
 */
package com.cyvonor.mfs.service;

public interface IConfigurationService {

	String convertToStars(String value);

	String convertToStars(Double value);

}
