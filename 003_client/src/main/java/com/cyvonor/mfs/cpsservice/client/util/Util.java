package com.cyvonor.mfs.cpsservice.client.util;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Collection;

/**
 * Static helpers shared by the client library and both services: null/empty checks, Y/true flags,
 * random codes, elapsed-time figures for the logs and masking of secure values.
 */
public class Util {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Util() {
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	public static boolean isNotNull(Object value) {
		return value != null;
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNullOrEmpty(Collection<?> value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNullOrEmpty(Long value) {
		return value == null;
	}

	public static boolean isEmpty(String value) {
		return isNullOrEmpty(value);
	}

	public static boolean isNotNullAndEmpty(String value) {
		return !isNullOrEmpty(value);
	}

	public static boolean isNotNullAndEmpty(Long value) {
		return value != null;
	}

	public static boolean notEmptyAndNull(String value) {
		return !isNullOrEmpty(value);
	}

	public static boolean isNumeric(String value) {
		return !isNullOrEmpty(value) && value.trim().matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isNotEmptyValidLong(String value) {
		try {
			Long.parseLong(value.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean isNotEmptyValidInteger(String value) {
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean isY(String value) {
		return "Y".equalsIgnoreCase(value);
	}

	public static boolean isTrue(String value) {
		return "true".equalsIgnoreCase(value);
	}

	/**
	 * A code of the given length made of digits, the first one never 0.
	 */
	public static String getRandomCode(int length) {
		StringBuilder code = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			code.append(i == 0 ? 1 + RANDOM.nextInt(9) : RANDOM.nextInt(10));
		}
		return code.toString();
	}

	public static Timestamp getCurrentDate() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Seconds elapsed since startTime, a System.nanoTime() reading.
	 */
	public static double totalTransactionTime(long startTime) {
		return (System.nanoTime() - startTime) / 1_000_000_000.0;
	}

	public static String calculateTransactionTime(long startTime) {
		return "time:" + (System.nanoTime() - startTime) / 1_000_000 + "ms";
	}

	/**
	 * Elapsed time for the log, flagged when it passes maxTimeInMilliSecond.
	 */
	public static String calculateTransactionTime(long startTime, Long maxTimeInMilliSecond, String text) {
		long millis = (System.nanoTime() - startTime) / 1_000_000;
		String flag = maxTimeInMilliSecond != null && millis > maxTimeInMilliSecond ? "::MAX_TIME_EXCEEDED" : "";
		return "::" + text + "::time:" + millis + "ms" + flag + "::";
	}

	/**
	 * A sample legacy CPS response for the given conversation, as the timing probe parses it.
	 */
	public static String getTestResponse(long conversationId) {
		return "<Response><ResponseCode>0</ResponseCode><ResponseDesc>Accept the service request successfully."
				+ "</ResponseDesc><ConversationID>" + conversationId
				+ "</ConversationID><ServiceStatus>0</ServiceStatus></Response>";
	}

	/**
	 * Replaces the text between startText and endText with stars, in the first or in every pair.
	 */
	public static String replaceToStar(String data, String startText, String endText, boolean isAll) {
		if (data == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(data);
		int from = 0;
		int start;
		while ((start = result.indexOf(startText, from)) >= 0) {
			int valueStart = start + startText.length();
			int end = result.indexOf(endText, valueStart);
			if (end < 0) {
				break;
			}
			result.replace(valueStart, end, "*".repeat(end - valueStart));
			from = end + endText.length();
			if (!isAll) {
				break;
			}
		}
		return result.toString();
	}

	public static String convertToStars(String value, boolean isValueConvertToStars) {
		if (!isValueConvertToStars || value == null) {
			return value;
		}
		return "*".repeat(value.length());
	}

	public static String convertToStars(Double value, boolean isValueConvertToStars) {
		return convertToStars(value == null ? null : value.toString(), isValueConvertToStars);
	}
}
