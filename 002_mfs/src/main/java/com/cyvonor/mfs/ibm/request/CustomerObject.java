/*
 * Holds a single request ID string behind a plain getter and setter.
 */
package com.cyvonor.mfs.ibm.request;

public class CustomerObject {

	private String requestID;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
}
