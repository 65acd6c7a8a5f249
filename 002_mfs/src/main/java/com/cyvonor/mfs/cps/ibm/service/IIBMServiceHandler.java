/*
 * Single-method contract that turns an IBM base request into an IBM base response.
 */
package com.cyvonor.mfs.cps.ibm.service;

import com.cyvonor.mfs.ibm.request.IBMBaseRequest;
import com.cyvonor.mfs.ibm.response.IBMBaseResponse;

public interface IIBMServiceHandler {
    public IBMBaseResponse handleRequest(final IBMBaseRequest request);
}
