/*
 * Wraps one request ID string; no JSON key is declared, so Jackson's default property naming
 * applies.
 */
package com.cyvonor.mfs.ibm.request;

import lombok.Data;

@Data
public class CustomerObject {

    private String requestID;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
