/*
 * Defines processing statuses, each with an integer code and display text. Static helpers turn a
 * code given as an Integer or a String into a status, its text, or a yes/no test. toString returns
 * the code rather than the name, so SUCCESS prints as "1".
 */
package com.cyvonor.mfs.cpsservice.client.constant;

import com.cyvonor.mfs.cpsservice.client.util.Util;

public enum Status {
	SUCCESS(1, "Success"),
	PENDING(2, "Pending"),
	ERROR(3, "Deleted/Error"),
	LEFT_COMPANY(4, "Left company"),
	EXCEPTION(5, "Exception"),
	NO_DATA_FOUND(6, "No Data Found"),
	IN_PROCESS(7, "In Process"),
	REQUEST_TIMEOUT(11, "Request Timeout"),
	RESPONSE_PARSING_ERROR(12, "Parsing Error");
	
	private final Integer code;
	private final String text;

	/**
	 * Returns null both for a null code and for a code with no matching constant, such as 8.
	 */
	public static Status getStatus(Integer code) {
		if (code == null) {
			return null;
		}

		for (Status status : Status.values()) {
			if (status.code == code) {
				return status;
			}
		}
		return null;
	}

	/**
	 * Falls back to an empty string rather than null when getStatus finds nothing.
	 */
	public static String getText(Integer code) {
		Status status = getStatus(code);

		if (status == null) {
			return "";
		}

		return status.getText();
	}

	public static boolean isError(Integer code) {
		if (code == null) {
			return false;
		}

		if (Status.ERROR.code.intValue() == code.intValue()) {
			return true;
		}

		return false;
	}

	/**
	 * A string that Util.isNotEmptyValidLong rejects leaves codeInt null, which the Integer
	 * overload turns into false; "3" gives true.
	 */
	public static boolean isError(String code) {
		if (code == null) {
			return false;
		}

		Integer codeInt = null;

		if (Util.isNotEmptyValidLong(code)) {
			codeInt = Integer.parseInt(code);
		}

		return isError(codeInt);
	}

	private Status(Integer code, String text) {
		this.code = code;
		this.text = text;
	}

	public Integer code() {
		return this.code;
	}

	public String codeStr() {
		return this.code != null ? this.code.toString() : "";
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return this.code.toString();
	}
	
	public static boolean isSuccess(String status) {

		if (Util.isNullOrEmpty(status)) {
			return false;
		}

		if(!Util.isNotEmptyValidLong(status)) {
			return false;
		}

		
		if (Status.SUCCESS.code().intValue() == Integer.parseInt(status)) {
			return true;
		}
	
		return false;
	}
	
	
	/**
	 * Unlike isSuccess, this treats blank or non-numeric input as pending, so isPending("abc") is
	 * true and isNotPending("abc") is false.
	 */
	public static boolean isPending(String status) {
		if (Util.isNullOrEmpty(status)) {
			return true;
		}
		
		if(!Util.isNotEmptyValidLong(status)) {
			return true;
		}
		
		if(Status.PENDING.code().intValue() == Integer.parseInt(status)) {
			return true;
		}
		return false;
	}
	
	
	public static boolean isNotPending(String status) {
		return !isPending(status);
	}
}
