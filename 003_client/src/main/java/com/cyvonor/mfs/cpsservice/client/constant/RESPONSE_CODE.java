/*
 * Maps the three response outcomes to numeric codes held as strings, each with a readable message;
 * for example, ERROR gives "500" and "Error".
 */
package com.cyvonor.mfs.cpsservice.client.constant;

public enum RESPONSE_CODE {

	SUCCESS("200", "Success"), SUCCESS_WITH_ERROR("201", "Success With Error"), ERROR("500", "Error");

	String statusCode;
	String statusMessage;

	private RESPONSE_CODE(String code, String status) {
		this.statusCode = code;
		this.statusMessage = status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
