/*
 * Lists error codes, each with a numeric code, a short description and an optional message, and
 * offers static lookups from a number back to its entry. getDescription and getMessage both rely
 * on getEnum, which scans the entries in declaration order.
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum ERROR_CODES {
	NO_DATA_FOUND(101,"NO_DATA_FOUND","Resource not found"),
	SYSTEM_ERROR(100,"SYSTEM_ERROR"),
	REQUIRED_ERROR(102,"REQUIRED_ERROR"),
	INVALID_ERROR(103,"INVALID_ERROR"),
	NADRA_ERROR(104,"NADRA_ERROR"),
	NOT_EXISTS(105,"NOT_EXISTS"),
	AUTHENTICATION_ERROR(401, "Authentication Error"),
	CONNECT_ERROR(106, "CONNECT_ERROR"),
	INVALID_LENGTH(115, "INVALID_LENGTH"),
	CPS_ERROR(107, "CPS_ERROR","Connection to CPS Failed"),
	BLACK_LISTED(108, "BLACK_LISTED_ERROR"),
	ALREADY_EXISTS(109, "ALREADY_EXISTS"),
	CANNOT_BE_UPDATED(110, "CANNOT_BE_UPDATED"),
	CRM_ERROR(111, "CRM_ERROR","Connection to CRM Failed"),
	TRANSLATION_ERROR(112,"TRANSLATION_ERROR"),
	QR_CODE_GENERATION_ERROR(113,"QR_CODE_GENERATION_ERROR","QR Code generation failed"),
	ENCRYPTION_ERROR(114,"ENCRYPTION_ERROR","Encryption failed"),
	FILE_CREATE_ERROR(115, "FILE_CREATE_ERROR","File Create failed"),
	DIRECTOTY_CREATE_ERROR(116, "DIRECTOTY_CREATE_ERROR","Directory Create failed"),
	USER_PIN_ERROR(1555, "PIN_CODE_ERROR","PIN Code Generation failed"),
	USER_OTP_EXPIRED_ERROR_CODE(1777, "PIN_CODE_ERROR","User OTP expired"),
	USER_OTP_LIMIT_EXCEED(1888, "USER_OTP_LIMIT_EXCEED","User OTP Limit Exceeds"),
	USER_SESSION_EXPIRED(1004, "USER_SESSION_EXPIRED","User Session Expired"),
	INVALID_ERROR_MESSAGE(117, "INVALID_ERROR_MESSAGE"),
	NADRA_VERISYS_WRONG_ANSWAR_MOTHER_NAME_BIRTH_PLACE(117,"NADRA_VERISYS_WRGON_ANSWAR_MOTHER_NAME_BIRTH_PLACE","Wrong Answar"),
	CPS_TECHNICAL_ERROR(118,"CPS_TECHNICAL_ERROR","Technical error"),
	NADRA_VERIFICATION_ERROR(119, "NADRA_VERIFICATION_ERROR"),
	RESULT_WAIT_TIMEOUT(411, "WAIT_TIMEOUT");
	
	/**
	 * These fields are public and not final. The two-argument constructor leaves message null.
	 */
	public  Integer code;
	public  String description;
	public  String message;
	
	
	private ERROR_CODES (Integer code, String description) {
		this.code = code;
		this.description = description;
	}
	private ERROR_CODES (Integer code, String description, String message) {
		this.code = code;
		this.description = description;
		this.message = message;
	}

	public Integer code() {
		return this.code;
	}

	public String codeStr() {
		return this.code.toString();
	}
	
	public static ERROR_CODES getEnum (Integer code) {

		if (code == null) return null;

		ERROR_CODES[] values = values();
		for (ERROR_CODES verification : values) {
			// Compares int values rather than Integer references, because == on boxed Integers
			// outside the cached range -128 to 127 compares identity. Codes 115 and 117 each
			// appear twice, so the entry declared first wins: 115 gives INVALID_LENGTH and 117
			// gives INVALID_ERROR_MESSAGE.
			if (verification.code.intValue() == code.intValue()) {
				return verification;
			}
		}
		return null;
	}
	
	public static String getDescription (Integer value) {

		ERROR_CODES verification = getEnum(value);

		if (verification == null) return "";

		return verification.description;

	}

	public static String getMessage (Integer value) {

		ERROR_CODES verification = getEnum(value);

		// An unknown code gives an empty string, but a known entry built without a message gives
		// null; for example, getMessage(100) returns null.
		if (verification == null) return "";

		return verification.message;

	}
	
	public static boolean isRESULT_WAIT_TIMEOUT(String code) {
		if (code==null) {return false; }

		if (code==null) {return false; }
		  try {
			    // The Integer code is unboxed and widened to long before the comparison, so the
			    // string "411" returns true. A string with spaces, such as " 411", throws
			    // NumberFormatException and returns false.
			    if(ERROR_CODES.RESULT_WAIT_TIMEOUT.code!=Long.parseLong(code)) {
			    	return false;
			    }
			  } catch (NumberFormatException e) {
				  e.printStackTrace();
				  return false;
			  } 
		  return true; 
	}
}
