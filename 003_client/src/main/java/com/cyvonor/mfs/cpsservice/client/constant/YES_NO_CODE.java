/*
 * Represents a Y/N flag and offers null-aware checks on raw strings. Each comparison is exact and
 * case-sensitive, so "y" or "Yes" matches neither constant.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum YES_NO_CODE {

	/**
	 * N's message is the letter itself, while Y's message is the word "Yes".
	 */
	Y("Y", "Yes"), N("N", "N");

	String code;
	String statusMessage;

	private YES_NO_CODE(String code, String status) {
		this.code = code;
		this.statusMessage = status;
	}

	public String code() {
		return this.code;
	}
	
	/**
	 * Here null counts as not Y, so isNotY(null) is true, whereas isNullOrY treats null as Y.
	 */
	public static boolean isY(String code) {
		if (code == null) {
			return false;
		}
		
		if (YES_NO_CODE.Y.code.contentEquals(code)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isNotY(String code) {
		return !isY(code);
	}
	
	public static boolean isNullOrY(String code) {
		if (code == null) {
			return true;
		}
		
		if (YES_NO_CODE.Y.code.contentEquals(code)) {
			return true;
		}
		
		return false;
	}

	public static boolean isNullOrN(String code) {
		if (code == null) {
			return true;
		}
		
		if (YES_NO_CODE.N.code.contentEquals(code)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isN(String code) {
		if (code == null) {
			return false;
		}
		
		if (YES_NO_CODE.N.code.contentEquals(code)) {
			return true;
		}
		
		return false;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
