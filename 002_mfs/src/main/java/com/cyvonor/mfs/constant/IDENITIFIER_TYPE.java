/*
 * Maps identifier types to string codes: MSISDN is "1", USER_NAME is "11".
 */
package com.cyvonor.mfs.constant;

public enum IDENITIFIER_TYPE {
	MSISDN("1"),
	USER_NAME("11");
	private final String id;

	IDENITIFIER_TYPE(String id) {
        this.id = id;
    }

    public String value() {
        return id;
    }
	
	/**
	 * The match ignores case, and null yields false, so isUSER_NAME("1") is false.
	 */
	public static boolean isUSER_NAME(String id) {
		if(id == null)
			return false;
		else
			return USER_NAME.id.equalsIgnoreCase(id);
	}

	public static boolean isMSISDN(String id) {
		if(id == null)
			return false;
		else
			return MSISDN.id.equalsIgnoreCase(id);
	}
	
}
